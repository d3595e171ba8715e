/*
 * Shows the photos bundled in the app's assets as a swipeable pager and lets the user toggle
 * captions, share the current photo or set it as wallpaper. onCreate builds a PhotoPagerAdapter
 * over a string-array of file names, registers a wallpaper-change receiver and jumps to the page
 * given by the "index_position" extra. A page index becomes an asset path through getPhotoPath,
 * which sharing, copying and wallpaper setting all use. Setting a wallpaper first passes a storage
 * permission check, then either streams the asset into WallpaperManager or copies it to public
 * pictures storage, registers it with MediaStore and offers an attach-data chooser. The fields
 * captionState and wallpaperPending are shared by the menus, the pager callbacks, the adapter,
 * saved state and the broadcast receiver.
 */
package com.mivorio.dev616791.app609079;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery90027_Content
        extends MivorioActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * Request code for the storage permission. checkStoragePermission sets it to 2, and
     * onRequestPermissionsResult matches the literal 2, so the two values must stay the same.
     */
    private int storagePermissionRequest;
    /**
     * Static, so one resolver serves every instance of this activity; isParentReachable uses it.
     */
    private static MivorioActivity.ThemeResolver themeResolver =
            new MivorioActivity.ThemeResolver();
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    int selectedIndex = -1;
    // Using a working variable for this, just in case we want to implement a realtime setting
    // of this via preferences.
    private boolean restoreIndexFromIntent = true;

    /**
     * Returns a chooser that wraps an ACTION_SEND image/jpeg intent, or null when sharing is off
     * or the index has no photo. EXTRA_STREAM is a content URI made of the provider authority
     * followed by the same asset-relative path that getPhotoPath returns.
     */
    private Intent createShareIntent(int index) {
        Intent intent = null;
        Intent chooser = null;
        if(shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                Uri data = Uri.parse("content://com.mivorio.dev616791.app609079.provider.FileAssetProvider/" + photoPath);
                intent.putExtra(Intent.EXTRA_STREAM, data);
            } else {
                intent = null;
            }
        }

        // Create an options chooser for the target
        if(intent != null) {
            chooser = Intent.createChooser(intent, getString(R.string.share_using));
            if (chooser != null) {
                return chooser;
            }
        }
        return null;
    }

    /**
     * Maps a page index to an asset path by prefixing the gallery folder. For example, with a
     * five-entry array, index 3 holding "x.jpg" gives ".../x.jpg". Index 5, a negative index or a
     * blank entry gives "", which every caller treats as "no photo".
     */
    private String getPhotoPath(int index) {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery90027_photo_files);

        if(index >= 0 && index < photoFiles.length) {
            if (!"".equals(photoFiles[index])) {
                String basePath = "Gallery90027/gallery_609079_616791_90027/";
                return basePath + photoFiles[index];
            }
        }
        return "";
    }

    private Uri copyPhotoToGallery(int index, boolean isWallpaper) {
        String photoUriString = getPhotoPath(index);
        Uri outputUri = null;
        File saveFilePath = null;
        String extension = ".jpg";
        String prefix = "image";
        String desiredName = null;
        int indexOfChar = 0;
        Uri parsedUri = null;

        if(photoUriString != "") {
            parsedUri = Uri.parse(photoUriString);
            if(parsedUri != null) {
                // Get the file name from it and use that if possible
                desiredName = parsedUri.getLastPathSegment();
                // The extension keeps its dot, so "rose.png" gives ".png".
                indexOfChar = desiredName.lastIndexOf(".");
                extension = desiredName.substring(indexOfChar);

                if(isWallpaper) {
                    prefix = "wallpaper";
                    if(desiredName == null || "".equals(desiredName)) {
                        desiredName = prefix;
                        extension = ".jpg";
                    } else {
                        indexOfChar = desiredName.lastIndexOf(".");
                        extension = desiredName.substring(indexOfChar);
                        // For a wallpaper, only the extension of the asset name survives and the
                        // base becomes "wallpaper". "rose.png" is saved as wallpaper.png,
                        // wallpaper1.png and so on.
                        desiredName = prefix;
                    }
                } else {
                    if (desiredName == null || "".equals(desiredName)) {
                        desiredName = prefix;
                        extension = ".jpg";
                    }
                }

                // Check whether the name already exists and how many times so we can disambiguate
                // the files
                File externalStorageDirectory = null;
                String parsedName = null;

                // From Froyo on, the public Pictures directory API is used. Older builds assemble
                // the same Pictures path by hand under the external storage root. Both end in the
                // same named subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    String photoSaveFolder = File.separator + "Flores para amar y conquistar";
                    externalStorageDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), photoSaveFolder);
                } else {
                    String photoSaveFolder = File.separator + "Pictures" + File.separator + "Flores para amar y conquistar";
                    externalStorageDirectory = new File(Environment.getExternalStorageDirectory() +
                            photoSaveFolder);
                }
                // mkdirs also creates missing parents, so the existence probe in
                // findUniqueFilePath runs against a real directory.
                if (!externalStorageDirectory.exists()){
                    externalStorageDirectory.mkdirs();
                }
                String uniquePath = externalStorageDirectory.getAbsolutePath();
                parsedName = uniquePath;
                if(parsedName != null) {
                    parsedName = findUniqueFilePath(uniquePath, desiredName, extension);
                }
                if (parsedName != null) {
                    outputUri = Uri.parse(parsedName);
                    if (outputUri != null) {
                        saveFilePath = new File(outputUri.getPath());
                    }
                }
                if (saveFilePath != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package. A compressed asset throws an IOException and lands in the catch
                        // below.
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(photoUriString);
                        copyAssetToFile(descriptor, saveFilePath);
                        // The scan is asynchronous, which is why setAsWallpaper inserts a
                        // MediaStore row itself when its query finds none yet.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        saveFilePath.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return outputUri;
    }

    private static String findUniqueFilePath(String path, String baseName, String extension) {
        String parsedName = baseName + extension;
        File testFile = new File(path, parsedName);
        int count = 0;
        while (testFile.exists()) {
            count++;
            parsedName = baseName + count + extension;
            testFile = new File(path, parsedName);
        }
        return "file://" + path + File.separator + parsedName;
    }

    /**
     * Streams the asset into the file. Errors are printed and rethrown, so copyPhotoToGallery can
     * delete the partial file and toast.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            // Copies in 8 KB chunks until read returns -1. Only i bytes are written each pass,
            // because the last chunk is usually shorter than the buffer.
            byte[] buf = new byte[8192];
            int i = 0;
            while ((i = in.read(buf)) != -1) {
                out.write(buf, 0, i);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The bounds check lets callers pass position+1 past the last page harmlessly.
     * FragmentStatePagerAdapter.instantiateItem returns the fragment it already holds for that
     * position or creates one, and the override below records it in fragmentRefs.
     */
    private void refreshPhotoFragment(int index, boolean captionState, boolean updateAnimated) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment pvf = (PhotoViewerFragment)pagerAdapter
                    .instantiateItem(viewPager, index);
            if (pvf != null) {
                pvf.setCaptionVisible(captionState, updateAnimated);
            }
        }
    }

    /**
     * Evaluated once when the activity instance is constructed; it gates every wallpaper menu item
     * and setAsWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceChecks.isWallpaperBlocked();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call, so the receiver shows a success
     * toast only for changes this activity started. It is cleared on failure or by the first
     * wallpaper-change broadcast.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in textual order, so captionsEnabled is already true here and
     * captionState starts true. onCreate then sets it again from saved state.
     */
    private boolean captionState = captionsEnabled;
    private ImageCache imageCache = null;

    /**
     * If write permission is already granted, the current page is set as wallpaper right away.
     * Otherwise a permission request is made, preceded by an OK/Cancel rationale dialog when the
     * system asks for one, and the wallpaper is set later from onRequestPermissionsResult. Cancel
     * or denial sets nothing.
     */
    private void checkStoragePermission() {
        boolean requiresStoragePermission = true;
        storagePermissionRequest = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                String permissionRequestMessage = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery90027_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequest);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Do nothing
                                break;

                            default:
                                break;
                        }
                    }
                };
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder
                        .setMessage(permissionRequestMessage)
                        .setPositiveButton(android.R.string.ok, callback)
                        .setNegativeButton(android.R.string.cancel, callback);
                alertBuilder.create().show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(Gallery90027_Content.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storagePermissionRequest);
            }
        } else {
            requiresStoragePermission = false;
        }
        if(!requiresStoragePermission) {
            // Reached only when permission was already held; the request paths finish in
            // onRequestPermissionsResult instead.
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the code set in storagePermissionRequest.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the page showing when the user answers, which may differ from the page
                    // showing when the menu was opened.
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Add the set as wallpaper item
        if(wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        // Add the share item
        if(shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Get the currently selected photo.
        int selectedIndex = viewPager.getCurrentItem();
        int groupId = -1;

        // If the return value is -1, we did not have a valid index so we'll let Android
        // handle that
        if(selectedIndex == -1) {
            // We didn't handle this menu item, let Android handle it
            return super.onContextItemSelected(item);
        }

        // Handle item selection
        groupId = item.getGroupId();
        switch (groupId) {
            // Consumed even when wallpaper is disabled, so the event never reaches the superclass.
            case 1: // wallpaper;
                if(wallpaperEnabled) {
                    // Check storage permission before attempting to save the wallpaper
                    checkStoragePermission();
                }
                return true;
            case 2:
                return true;
            case 3:
                if(shareEnabled) {
                    Intent chooser = createShareIntent(selectedIndex);
                    if (chooser != null) {
                        startActivity(chooser);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery90027_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the unpinned detail override styles for their pinned counterparts. For example,
        // UnpinnedNoImage becomes PinnedNoImage, and any other style passes through unchanged.
        int alternateBaseThemeId = super.getDetailOverridesResId();
        if(alternateBaseThemeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (alternateBaseThemeId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        } else {
            return alternateBaseThemeId;
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Parent navigation is offered only when the resolver reports the "material" theme.
        return themeResolver.isTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

	@Override
    public void onBackPressed() {
        super.onBackPressed();
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery90027_activity_title);

        if (savedInstanceState != null) {
            // Same key that onSaveInstanceState writes. A missing key defaults to captions shown.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionState = captionsEnabled;
        }

        imageCache = ImageCache.getInstance(this);

        // Register the receiver for the wallpaper change so we can toast the message
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // A 16dp gap between pages converted to pixels; at density 2.0 that is 32px.
        viewPager.setPageMargin((int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // now check the extras for a page index to show.
        if(restoreIndexFromIntent) {
            // "index_position" selects the starting page. An absent extra or -1 leaves the pager
            // on page 0. The jump is unanimated so the page opens directly.
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The same banner load is repeated in onDelayedAdLoad.
        AdBanner.load(this, adLayout, com.mivorio.dev616791.app609079.ads.AdPlacement.CONTENT);
    }

    /**
     * The page count comes from the photo files array, and titles and captions are read at the
     * same position, so those two arrays must be at least as long. fragmentRefs holds weak
     * references by position, so a caption toggle can reach live pages without keeping destroyed
     * ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            Resources resources = getResources();
            String[] photoFiles = resources.getStringArray(R.array.Gallery90027_photo_files);
            // Reads the resource array on every call; an empty array gives zero pages.
            return photoFiles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery90027_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery90027_photo_titles);
                String[] photoTexts = resources.getStringArray(R.array.Gallery90027_photo_captions);

                if (photoFiles != null && photoTitles != null && photoTexts != null) {
                    String basePath = "Gallery90027/gallery_609079_616791_90027/";
                    // Each new page starts with the current captionState, which covers pages that
                    // were not alive when captions were toggled.
                    return PhotoViewerFragment.newInstance(basePath + photoFiles[position],
                            photoTitles[position], photoTexts[position], captionState, imageCache);
                }
            }
            // Only reached when resources or one of the arrays is missing.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int location) {
            // The previous reference for this position is cleared before the new one is stored, so
            // a stale fragment cannot be reached through the map.
            Object ret = super.instantiateItem(container, location);
            if (ret != null) {
                PhotoViewerFragment pvf = (PhotoViewerFragment) ret;
                WeakReference<Fragment> oldref = fragmentRefs.get(Integer.valueOf(location));
                if (oldref != null) {
                    oldref.clear();
                }
                fragmentRefs.put(Integer.valueOf(location), new WeakReference<Fragment>(pvf));
            }
            return ret;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After clearing, get() returns null and the caption loop skips this position. The map
            // entry itself is kept.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> oldref = fragmentRefs.get(Integer.valueOf(position));
            if (oldref != null) {
                oldref.clear();
            }
        }
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Show share as menu item
        if(shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
            case R.id.captions:
                // Flips the shared state. The visible page changes with animation and other live
                // pages change instantly. Pages not alive pick up the new value from getItem when
                // they are created.
                captionState = !captionState;
                int currentPageIndex = viewPager.getCurrentItem();
                refreshPhotoFragment(currentPageIndex, captionState, true);

                int pageIndex = 0;
                while(pageIndex < pagerAdapter.getCount()) {
                    PhotoViewerFragment pvf = null;
                    if (pagerAdapter != null) {
                        // The int pageIndex is autoboxed to Integer, matching the keys
                        // instantiateItem stores.
                        WeakReference<Fragment> fref = pagerAdapter.fragmentRefs.get(pageIndex);
                        if (fref != null) {
                            pvf = (PhotoViewerFragment)fref.get();
                        }
                    }
                    if(pageIndex != currentPageIndex) {
                        if (pvf != null) {
                            pvf.setCaptionVisible(captionState, false);
                        }
                    }
                    pageIndex++;
                }
                return true;
            case R.id.set_as_wallpaper:
                // Runs the same permission-then-wallpaper path as the context menu item.
                checkStoragePermission();
                return true;
            case R.id.share:
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                return true;
		}
		return super.onOptionsItemSelected(item);
	}

    /**
     * Registered for every wallpaper-change broadcast, but toasts only when this activity has
     * flagged a pending change, then clears the flag so later changes stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        // Ignore this, nothing to do here.
    }

    @Override
    public void onPageSelected(int position) {
        // Clears the pager's currentView before the newly selected page gets its caption state.
        viewPager.currentView = null;
        refreshPhotoFragment(position, captionState, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While swiping, the page at position and the page sliding in from the right both get the
        // current caption state. position+1 past the last page is dropped by the bounds check.
        refreshPhotoFragment(position, captionState, false);
        refreshPhotoFragment(position+1, captionState, false);
    }

    /**
     * Before Gingerbread, when the helper reports no chooser support, the asset is streamed
     * straight into WallpaperManager and success is reported by the receiver. Otherwise the photo
     * is copied to pictures storage, a MediaStore content Uri is found or created, and an
     * ACTION_ATTACH_DATA chooser is launched. If no activity can take the chooser, the legacy
     * fallback runs when available; otherwise the direct stream route is used.
     */
    private void setAsWallpaper(int index) {
        if(wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !LegacyWallpaperHelper.supportsChooser()) {
                String photoFilename = getPhotoPath(index);
                if (!"".equals(photoFilename)) {
                    try {
                        wallpaperPending = true;
                        // Try-with-resources closes the asset stream once setStream returns or
                        // throws.
                        try (InputStream in = getResources().getAssets().open(photoFilename)) {
                            WallpaperManager.getInstance(Gallery90027_Content.this).setStream(in);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery90027_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    String photoFilename = getPhotoPath(index);
                    if (!"".equals(photoFilename)) {
                        Intent attachIntent = null;
                        Intent chooser = null;
                        Uri outUri = null;

                        // wallpaperEnabled is true on this path, so the copy is saved under the
                        // "wallpaper" base name.
                        Uri destinationUri = copyPhotoToGallery(index, wallpaperEnabled);

                        // Place the image in the gallery and then send the URI to the Gallery with an 'attach data'
                        // command to actually set the wallpaper

                        // Create a Uri that can be set as wallpaper
                        File filePath = new File(destinationUri.getPath());
                        String absolutePath = filePath.getAbsolutePath();

                        // See if the photo has already been imported.
                        ContentResolver cR = getContentResolver();
                        String[] columns = {MediaStore.Images.Media._ID};
                        // Looks up an existing MediaStore row whose DATA column equals the copied
                        // file's absolute path. For example, a row with id 42 yields
                        // EXTERNAL_CONTENT_URI/42.
                        Cursor cursor = cR.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                columns,
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{absolutePath},
                                null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            outUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (filePath.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absolutePath);
                            outUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Closed after either branch so the cursor is not leaked when the lookup
                        // misses.
                        if (cursor != null) cursor.close();

                        if (outUri != null) {
                            attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(outUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            // The grants let whichever app handles the chooser open the MediaStore
                            // Uri.
                            attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException aex) {
                                // No activity handled the chooser; fall back to the legacy handler
                                // or set the wallpaper directly
                                if (LegacyWallpaperHelper.hasFallback()) {
                                    LegacyWallpaperHelper.launchFallback(this);
                                } else {
                                    try {
                                        // On this route, a NullPointerException ends the method
                                        // silently.
                                        if (photoFilename != "") {
                                            try {
                                                wallpaperPending = true;
                                                try (InputStream in = getResources().getAssets().open(photoFilename)) {
                                                    WallpaperManager.getInstance(Gallery90027_Content.this).setStream(in);
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(Gallery90027_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. The receiver stays registered while the
        // activity is stopped, so a broadcast arriving in the background still clears
        // wallpaperPending.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Load the ad
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Same placement and container as the load in onCreate.
        AdBanner.load(this, adLayout, com.mivorio.dev616791.app609079.ads.AdPlacement.CONTENT);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		// The value written here is read back under "CaptionState" by both onCreate and
		// onRestoreInstanceState.
		super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionState);
        }
	}

    @Override
    protected void setContentView() {
        // This layout is where onCreate's findViewById calls look for the pager and the ad
        // container.
        super.setContentView(R.layout.photo_main);
    }
}
