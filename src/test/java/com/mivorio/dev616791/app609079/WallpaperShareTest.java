/*
 * Drives the gallery screens under Robolectric to check the set-as-wallpaper and share actions,
 * from grid context menus, detail options menus and the pager's photo context menu. Each test
 * builds its activity fresh, with image loading reset and the media store provider registered
 * first. Wallpaper tests check the runtime permission path, the copy under the public pictures
 * folder, the chooser or the direct fallback, and the menu when wallpapers are blocked. Share
 * tests check that each entry point sends a content URI built from the asset path of the chosen
 * photo.
 */
package com.mivorio.dev616791.app609079;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {

    /**
     * Prefix of every shared photo URI; the asset path inside the assets folder is appended
     * unchanged, so the expected URI mirrors the asset layout.
     */
    private static final String PROVIDER = "content://com.mivorio.dev616791.app609079.provider.FileAssetProvider/";
    /**
     * Asset path of the photo at index 1 of the first gallery, used both for the byte comparison
     * and the expected share URI.
     */
    private static final String ROSA_BLANCA = "Gallery90027/gallery_609079_616791_90027/rosa_blanca.jpg";

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, otherwise image loaders left over from an earlier
        // test would be reused.
        Screens.freshImageLoading();
        app = RuntimeEnvironment.getApplication();
        // The wallpaper path inserts the copied photo into the media store, so a provider must
        // answer for that authority.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new DeviceMediaStore());
    }

    /**
     * Counts from the first laid-out child, so it matches the adapter position only while the list
     * is unscrolled, as it is right after setup.
     */
    private static View thumbnail(Activity grid, int position) {
        return ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position);
    }

    @Test
    public void wallpaperFromTheGridCopiesThePhotoAndOffersTheSetAsChooser() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery90027 grid = Robolectric.buildActivity(Gallery90027.class).setup().visible().get();
        // Thumbnail 1 of this grid is expected to be the rosa_blanca asset, which the byte
        // comparison below relies on.
        Screens.chooseFromContextMenu(thumbnail(grid, 1), grid.getString(R.string.photo_context_menu_wallpaper));

        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Flores para amar y conquistar/wallpaper.jpg");
        assertArrayEquals(Screens.bytes(app.getAssets().open(ROSA_BLANCA)), Files.readAllBytes(copy.toPath()));
        // The chooser wraps the attach-data intent, so the inner intent is read from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Only the prefix is checked because the row id that the media store appends is not fixed.
        assertTrue(attach.getData().toString().startsWith(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void withoutThePermissionItIsRequestedAfterTheRationale() {
        Gallery90030 grid = Robolectric.buildActivity(Gallery90030.class).setup().visible().get();
        // No permission was granted here and no rationale is asked for, so the grid requests it at
        // once, with request code 2.
        Screens.chooseFromContextMenu(thumbnail(grid, 0), grid.getString(R.string.photo_context_menu_wallpaper));
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        Gallery90030_Content detail = Robolectric.buildActivity(Gallery90030_Content.class).setup().visible().get();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        // With the rationale flag set, the detail screen shows a dialog first instead of
        // requesting.
        assertNull(shadowOf(detail).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing the positive button requests the permission; idling lets that click's work run
        // before the check.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand, since Robolectric does not call back after a request.
        detail.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectly() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checks on, starting an intent that nothing resolves fails, which forces
        // the direct-set fallback.
        shadowOf(app).checkActivities(true);
        Gallery90029_Content detail = Robolectric.buildActivity(Gallery90029_Content.class,
                new Intent().putExtra("index_position", 2)).setup().visible().get();
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The test sends the change broadcast itself and then idles, so the receiver that shows
        // the success toast runs.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whereWallpapersAreBlockedThePagerOffersNone() {
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Gallery90027_Content detail = Robolectric.buildActivity(Gallery90027_Content.class).setup().visible().get();
        // Only the wallpaper item is removed; captions stays, showing the menu itself was still
        // built.
        assertNull(shadowOf(detail).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        assertNotNull(shadowOf(detail).getOptionsMenu().findItem(R.id.captions));
    }

    @Test
    public void shareSendsTheProviderUriOfThePhoto() {
        Gallery90030_Content detail = Robolectric.buildActivity(Gallery90030_Content.class,
                new Intent().putExtra("index_position", 1)).setup().visible().get();
        shadowOf(detail).clickMenuItem(R.id.share);
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse(PROVIDER + "Gallery90030/gallery_609079_616791_90030/girasol_doble.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        Gallery90027_Content pager = Robolectric.buildActivity(Gallery90027_Content.class,
                new Intent().putExtra("index_position", 1)).setup().visible().get();
        // Idling lets the pager create its pages before the child lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        View photo = ((android.view.ViewGroup) pager.findViewById(R.id.pager)).getChildAt(1).findViewById(R.id.photo);
        Screens.chooseFromContextMenu(photo, pager.getString(R.string.photo_context_menu_share));
        send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(PROVIDER + ROSA_BLANCA), send.getParcelableExtra(Intent.EXTRA_STREAM));

        Gallery90029 grid = Robolectric.buildActivity(Gallery90029.class).setup().visible().get();
        Screens.chooseFromContextMenu(thumbnail(grid, 2), grid.getString(R.string.photo_context_menu_share));
        send = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(PROVIDER + "Gallery90029/gallery_609079_616791_90029/tulipan_naranja.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
