/*
 * Shows a swipeable pager of photos that ship as app assets, where the file names, titles and
 * captions come from three parallel string arrays indexed by page position. A fragment-state
 * adapter builds one PhotoViewerFragment per page and keeps a weak reference to each live page, so
 * the caption toggle can reach every page still in memory. Menu and context-menu actions apply to
 * the pager's current item. Sharing sends a content URI built from the asset path, and setting a
 * wallpaper checks the external-storage write permission first, then either streams the asset
 * straight to WallpaperManager or copies it to the public Pictures folder, registers it with
 * MediaStore and offers a "set as" chooser. A broadcast receiver lives from onCreate to onDestroy
 * and shows a success toast only while a direct wallpaper set is pending, and caption visibility
 * survives recreation through the instance-state bundle.
 */
package com.mivorio.dev616791.app609079;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivorio.dev616791.app609079.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class  Gallery90029_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {

    /**
     * Creates pages from the resource arrays and records a weak reference per position, so the
     * activity can reach live fragments without keeping destroyed ones alive.
     */
    public final class PhotoPagerAdapter  extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position. Entries are replaced in instantiateItem and cleared, but never
         * removed, in destroyItem, so a key can map to a reference whose get() returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays, but clearing it makes the caption loop in onOptionsItemSelected
            // skip this destroyed page.
            WeakReference<Fragment> ref = fragments.get(position);

            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public int getCount() {
            // The page count follows the file array only. The title and caption arrays are read at
            // the same index in getItem, so each needs at least as many entries.
            return getResources().getStringArray(R.array.Gallery90029_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result = null;

            Resources res = getResources();
            if(res != null) {
                String[] photoFiles = getResources().getStringArray(R.array.Gallery90029_photo_files);
                String[] photoTitles = getResources().getStringArray(R.array.Gallery90029_photo_titles);
                String[] photoCaptions = getResources().getStringArray(R.array.Gallery90029_photo_captions);
                if(photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The asset path is the gallery folder prefix plus the file name. The new page
                    // also gets the current captionState, so a page created after captions were
                    // hidden starts hidden. It shares the single imageCache with every other page.
                    result = PhotoViewerFragment.newInstance("Gallery90029/gallery_609079_616791_90029/" + photoFiles[position], photoTitles[position], photoCaptions[position], Gallery90029_Content.this.captionState, Gallery90029_Content.this.imageCache);
                }
            }

            return result;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment it already holds for this position when there is
            // one, and otherwise builds one through getItem. updateFragment relies on this to
            // fetch pages repeatedly.
            Object item = super.instantiateItem(container, position);

            if (item != null) {
                // The cast holds because getItem only ever produces PhotoViewerFragment pages.
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> ref = fragments.get(position);
                // Any earlier reference for this slot is cleared before being replaced, so an
                // older fragment object is not reachable through the map.
                if (ref != null) {
                    ref.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }

    /**
     * One static resolver is shared by all instances and is consulted only by isParentReachable.
     */
    private static MivorioActivity.ThemeResolver themeResolver = new MivorioActivity.ThemeResolver();
    int themeId = -1;

    /**
     * Set to 2 before the rationale dialog appears, so a permission request started from its OK
     * button carries the code that onRequestPermissionsResult expects.
     */
    private int permissionRequestCode;
    /**
     * While true, onCreate jumps to the page named by the "index_position" intent extra.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Fixed when the activity is built. It gates the wallpaper context-menu item, the options-menu
     * item and the whole of setWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceChecks.isWallpaperBlocked();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Final, so the same receiver instance registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * True only around a direct WallpaperManager.setStream call. The chooser route never sets it,
     * so only direct sets produce the receiver's success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts equal to captionsEnabled. onCreate and onRestoreInstanceState override it from the
     * saved "CaptionState" value.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Filled in onCreate before the adapter exists, so every page created by getItem gets a
     * non-null cache.
     */
    private ImageCache imageCache = null;
    PhotoPagerAdapter adapter;
    PhotoViewPager viewPager;


    private Uri copyAssetToPictures(int itemIndex, boolean forWallpaper) {
        String pathName = getPhotoPath(itemIndex);
        Uri imageUri = null;
        File imageFile = null;


        if (pathName != "") {
            Uri assetUri = Uri.parse(pathName);
            if (assetUri != null) {

                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot. For "rose.png" the last '.' is at index 4, so the
                // extension is ".png".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper copies drop the original base name, so "rose.png" becomes
                // "wallpaper.png", or "wallpaper1.png" if that file already exists.
                if (forWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File picturesDirectory;
                // From FROYO on, the platform's public pictures directory is used. Older releases
                // build the path by hand from the external storage root plus "Pictures".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Flores para amar y conquistar");
                } else {
                    picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Flores para amar y conquistar");
                }

                // Creates the subfolder and any missing parents on first use, so uniqueFileUri and
                // the copy have a directory to write into.
                if (!picturesDirectory.exists()) {
                    picturesDirectory.mkdirs();
                }

                String imagePathName = picturesDirectory.getAbsolutePath();
                if (imagePathName != null) {
                    imagePathName =  uniqueFileUri(imagePathName, fileName, fileExtension);
                }

                if (imagePathName != null) {
                    imageUri = Uri.parse(imagePathName);
                    if (imageUri != null) {
                        imageFile = new File(imageUri.getPath());
                    }
                }

                if (imageFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package. Otherwise it throws IOException and the cleanup branch below
                        // runs.
                        copyAssetToFile(getResources().getAssets().openFd(pathName), imageFile);
                        // Asks the media scanner to index the new file so it appears in galleries.
                        // Scanning is asynchronous, which is why setWallpaper still inserts a
                        // MediaStore row itself when its lookup finds nothing.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException io) {
                        io.printStackTrace();
                        // Removes the partly written file so a failed copy leaves nothing in the
                        // Pictures folder.
                        imageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return imageUri;
    }

    private static String uniqueFileUri(String dirPath, String fileBasename, String ext) {
        int count = 0;
        String fileName = fileBasename + ext;
        File newFile = new File(dirPath, fileName);
        while (newFile.exists()) {
            count++;
            fileName = fileBasename + count + ext;
            newFile = new File(dirPath, fileName);
        }

        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * When the write permission is already granted, it sets the current page as wallpaper straight
     * away. Otherwise it requests the permission, showing a rationale dialog first when the
     * platform says one is due. Either request's answer reaches onRequestPermissionsResult under
     * code 2.
     */
    private void requestWallpaperPermission() {
        final int CALLBACK_GALLERYITEM_WALLPAPER = 2;

        permissionRequestCode = CALLBACK_GALLERYITEM_WALLPAPER;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String permMessage = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Uses the field set above, so this request and the direct one
                                // below share code 2.
                                ActivityCompat.requestPermissions(Gallery90029_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            // Cancel only closes the dialog, so no permission is requested and no
                            // wallpaper is set.
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                android.support.v7.app.AlertDialog.Builder alertBox = new android.support.v7.app.AlertDialog.Builder(this);
                alertBox.setMessage(permMessage).setPositiveButton(android.R.string.ok, listener).
                        setNegativeButton(android.R.string.cancel, listener);
                alertBox.create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CALLBACK_GALLERYITEM_WALLPAPER);
            }
        } else {
            setWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // All the actions primarily refer to the current picture
        int position = viewPager.getCurrentItem();
        if (position != -1) {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 is consumed without any action.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        requestWallpaperPermission();
                    }
                    return true;

                case 2:
                    return true;

                case 3:
                    if (shareEnabled) {
                        Intent intent = createShareIntent(position);

                        // createShareIntent returns null when sharing is off or the page has no
                        // photo path, and then nothing is started.
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery90029_activity_title);

        if (savedInstanceState != null) {
            // Read before the adapter is created, so the first pages built by getItem already use
            // the restored caption state.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        // Obtained before any page exists because getItem passes this cache to every fragment.
        imageCache = ImageCache.getInstance(this);

        // Watch for wallpaper changes so that a 'success' toast can be shown
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole activity lifetime and unregistered in onDestroy, so success
        // toasts can still appear after another app has handled the change.
        registerReceiver(wallpaperReceiver, filter);

        // Create an adapter for the view pager.
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        this.viewPager = this.findViewById(R.id.pager);

        // Add some paging margin so it looks like another picture is coming into view
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f,
                this.getResources().getDisplayMetrics());
        this.viewPager.setPageMargin(marginPx);

        this.viewPager.setAdapter(adapter);
        this.viewPager.setOnPageChangeListener(this);

        if (restoreIndexFromIntent) {
            int startPosition = -1;
            Bundle bundle = this.getIntent().getExtras();

            if (bundle != null) {
                // A missing extra leaves -1, which keeps the pager on page 0.
                startPosition = bundle.getInt("index_position", -1);
            }

            if (startPosition != -1) {
                // Passing false jumps to the page without the swipe animation.
                this.viewPager.setCurrentItem(startPosition, false);
            }
        }

        // Passes the content ad container and the CONTENT placement to AdBanner. onDelayedAdLoad
        // repeats this same call.
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // The action is carried by the group id (1 for wallpaper, 3 for share), which is what
            // onContextItemSelected switches on. Item ids are all 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Items that the feature flags turn off are removed from the inflated menu rather than
            // hidden.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code with id R.id.share, which is the id
            // onOptionsItemSelected matches.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver needs to be unregistered
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                return true;

            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                return true;

            case R.id.captions:
                // The new state is stored first, so pages created later by getItem use it too.
                captionState = !captionState;
                int pos = this.viewPager.getCurrentItem();

                // try to update the current fragment right away
                updateFragment(pos, captionState, true);
                // and update the other fragments that are still alive
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    Fragment cached = null;
                    WeakReference<Fragment> ref = this.adapter.fragments.get(i);
                    if (ref != null) {
                        cached = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    // The current page is skipped because it was already updated with animation
                    // above.
                    if (i != pos) {
                        if (fragment != null) {
                            fragment.setCaptionVisible(captionState, false);
                        }
                    }
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, both the page at position and the next one can be on screen, so both get
        // the caption state. updateFragment ignores position + 1 on the last page.
        updateFragment(position, this.captionState, false);
        updateFragment(position + 1, this.captionState, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Clears the pager's currentView before the newly selected page's caption is updated.
        this.viewPager.currentView = null;
        // show the caption of the current page
        this.updateFragment(position, this.captionState, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        final int CALLBACK_GALLERYITEM_WALLPAPER = 2;
        switch (requestCode) {
            // Matches the code used by both the rationale dialog's request and the direct request
            // in requestWallpaperPermission.
            case CALLBACK_GALLERYITEM_WALLPAPER:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first result is checked because exactly one permission is
                    // requested.
                    setWallpaper(viewPager.getCurrentItem());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same "CaptionState" key and default of true as onCreate and
            // onSaveInstanceState.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Stores the toggle so that both onCreate and onRestoreInstanceState can restore it
            // after recreation.
            outState.putBoolean("CaptionState", captionState);
        }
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
    protected void setContentView()	{
        // Uses the photo_main layout, which holds the pager and the ad container that onCreate
        // looks up.
        setContentView(R.layout.photo_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a resource array rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery90029_activity_title);
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the unpinned detail styles for their pinned versions. Any other style id from the
        // base class is returned unchanged.
        int resId = super.getDetailOverridesResId();

        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable()  {
        // Upward navigation to the parent is allowed only when the theme resolver reports the
        // "material" theme.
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

    private Intent createShareIntent(int itemIndex) {
        Intent intent=null;

        if (shareEnabled) {
            if (shareEnabled) {
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String assetPath = getPhotoPath(itemIndex);
                if (assetPath != "") {
                    Uri fileUri = Uri.parse("content://com.mivorio.dev616791.app609079.provider.FileAssetProvider/" + assetPath);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                } else {
                    intent = null;
                }
            }
        }

        if (intent != null) {
            intent = Intent.createChooser(intent, getString(R.string.share_using));
        }
        return intent;
    }

    private String getPhotoPath(int index) {
        // An empty result means "no photo". It covers an index outside the array as well as an
        // empty entry, and callers use it to skip their work.
        String result = "";
        String res[] = getResources().getStringArray(R.array.Gallery90029_photo_files);
        if (index >= 0 && index < res.length) {
            if (!"".equals(res[index])) {
                result = "Gallery90029/gallery_609079_616791_90029/" + res[index];
            }
        }
        return result;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in the
     * finally block, and closing the buffered output flushes its last chunk to the file. Read,
     * write and close errors are printed and then rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buff = new byte[8192];
            int len;

            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Takes one of two routes. On releases before GINGERBREAD without chooser support, it streams
     * the asset straight into WallpaperManager. Otherwise it copies the asset to Pictures, gets a
     * MediaStore content URI for the copy and opens a "set as" chooser. If no activity can handle
     * that chooser, it uses the legacy helper's fallback or a direct stream.
     */
    private void setWallpaper(int itemIndex) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !LegacyWallpaperHelper.supportsChooser()) {
                String assetName = getPhotoPath(itemIndex);

                if (assetName != "") {
                    try {
                        // The flag is raised before setStream because the wallpaper-changed
                        // broadcast that shows the success toast can arrive as soon as the stream
                        // is applied.
                        wallpaperPending = true;
                        try (InputStream is = getResources().getAssets().open(assetName)) {
                            WallpaperManager.getInstance(this).setStream(is);
                        }

                        if (wallpaperEnabled) {
                            getActivityTitleForAnalytics();
                        }
                    } catch (IOException e) {
                        // The flag is dropped on failure so a later wallpaper change made
                        // elsewhere does not trigger a false success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    String assetPath = getPhotoPath(itemIndex);
                    if (assetPath != "") {
                        // wallpaperEnabled is true in this branch, so the copy is named
                        // wallpaper<n> with the original extension.
                        Uri fileURI = copyAssetToPictures(itemIndex, wallpaperEnabled);

                        File file = new File(fileURI.getPath());
                        String filePath = file.getAbsolutePath();

                        // Try to get a "content://" schemed URI
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);

                        Uri imgUri = null;

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // The row id is appended to the external images URI, so id 57 gives
                            // EXTERNAL_CONTENT_URI followed by "/57".
                            imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // The file isn't registered, create it, and now it should be returned
                            if (file.exists()) {
                                // The scan broadcast is asynchronous and may not have created a
                                // row yet, so a row is inserted with just the file path, and
                                // insert returns its content URI.
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, filePath);
                                imgUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // Closed after the id is read and before the chooser starts, whichever
                        // branch ran.
                        if (cursor != null) cursor.close();

                        if (imgUri != null) {
                            Intent picIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            picIntent.setDataAndType(imgUri, "image/*");
                            picIntent.putExtra("mimeType", "image/*");
                            // The grant flags let whichever app the user picks open the content
                            // URI.
                            picIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(picIntent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            if (wallpaperEnabled) {
                                getActivityTitleForAnalytics();
                            }

                            try {
                                // No success toast follows this route because wallpaperPending is
                                // left false.
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // When no app answers ACTION_ATTACH_DATA, the legacy helper's
                                // fallback is tried first. If it has none, the asset is streamed
                                // directly, which sets the pending flag as in the first route.
                                if (LegacyWallpaperHelper.hasFallback()) {
                                    LegacyWallpaperHelper.launchFallback(this);
                                } else {
                                    try {
                                        // There is no "set as" activity, therefore just set the wallpaper
                                        String assetName = getPhotoPath(itemIndex);

                                        if (assetName != "") {
                                            try {
                                                wallpaperPending = true;
                                                try (InputStream is = getResources().getAssets().open(assetName)) {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                }

                                                if (wallpaperEnabled) {
                                                    getActivityTitleForAnalytics();
                                                }
                                            } catch (IOException ee) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // ignored
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateFragment(int position, boolean caption, boolean animate) {
        // Only update the caption if pos is within bounds
        if (position >= 0 && position < this.adapter.getCount()) {
            // instantiateItem returns the live page or builds it through getItem, so the caption
            // change reaches a page even if the pager has not created it yet.
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.adapter.instantiateItem(this.viewPager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(caption, animate);
            }
        }
    }

    /**
     * Runs on every ACTION_WALLPAPER_CHANGED broadcast but shows the success toast only while
     * wallpaperPending is true, then lowers the flag so one set produces one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
