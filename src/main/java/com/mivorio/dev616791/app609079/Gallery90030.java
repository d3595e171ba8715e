/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open, share or set any
 * of them as wallpaper. The adapter builds one cell per entry of the thumbnail name array, and a
 * tap passes the cell's position to a detail activity. A long press opens a context menu whose
 * item id is that position and whose group picks the action. Wallpaper requests first need the
 * storage permission, so the chosen index waits in pendingItemId while the request runs. Then the
 * asset is either streamed straight into WallpaperManager or copied to public Pictures, registered
 * in MediaStore and handed to a "Set as" chooser. A receiver registered in onCreate and removed in
 * onDestroy shows a success toast only while wallpaperPending is set.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery90030 extends MivorioActivity implements PhotoClickListener {
    /**
     * Static flags shared with the nested view holder, which reads them to decide whether cells
     * get a context menu and which entries it holds; wallpaperEnabled is computed once, when the
     * class loads.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !DeviceChecks.isWallpaperBlocked();
    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Shared by all instances and used only by isParentReachable.
     */
    private static MivorioActivity.ThemeResolver parentChecker = new MivorioActivity.ThemeResolver();
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it once.
     */
    int themeId = -1;
    private int lastIndex = -1;
    /**
     * Set just before this activity writes a wallpaper stream and cleared on failure or by the
     * receiver, so the success toast follows only changes started here.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects the grid layout with spacing; 0 or any other value gives a plain vertical list.
     */
    private int layoutMode = 1;
    /**
     * Carries the context-menu position across the asynchronous permission request so
     * onRequestPermissionsResult can resume the wallpaper action.
     */
    private int pendingItemId;
    int permissionRequestCode;

    private Uri savePhoto(int index, boolean isWallpaper) {
        final String filePath = getPhotoPath(index);
        // A blank array entry makes getPhotoPath return the literal "", so nothing is written for
        // it.
        if (filePath == "") {return null;}
        Uri photoUri = Uri.parse(filePath);
        if (photoUri == null) {return null;}
        String filename = photoUri.getLastPathSegment();
        String fileNoExt = filename;
        // The extension runs from the last dot, so "rose.png" gives ".png".
        String ext = filename.substring(filename.lastIndexOf("."));
        if (isWallpaper) {
            if (filename != null && !"".equals(filename)) {
                fileNoExt = "wallpaper";
                ext = filename.substring(filename.lastIndexOf("."));
            } else {
                ext = ".jpg";
                fileNoExt = "wallpaper";
            }
        } else {
            if (filename == null || "".equals(filename)) {
                fileNoExt = "image";
                ext = ".jpg";
            }
        }
        File storageDirectory;
        // From API 8 and up you can get the image folder using Environment.DIRECTORY_PICTURES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            storageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Flores para amar y conquistar");
        } else {
            storageDirectory = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "Pictures" + File.separator + "Flores para amar y conquistar");
        }
        // Creates the whole folder chain on first use so the FileOutputStream below has a parent
        // directory.
        if (!storageDirectory.exists()) {
            storageDirectory.mkdirs();
        }
        String newImagePath = storageDirectory.getAbsolutePath();
        if (newImagePath != null) newImagePath = uniqueFilePath(newImagePath, fileNoExt, ext);
        Uri newImageUri = null;
        if (newImagePath != null) newImageUri = Uri.parse(newImagePath);
        File f = null;
        if (newImageUri != null) f = new File(newImageUri.getPath());
        if (f != null) {
            try {
                // openFd works only on assets stored uncompressed; otherwise it throws a
                // FileNotFoundException, an IOException handled by the catch below.
                AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(filePath);
                copyAssetToFile(assetDescriptor, f);
                // Asks the media scanner to index the new file so it appears in gallery apps and,
                // in time, in the MediaStore query in setAsWallpaper.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newImageUri);
                sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
                // Removes any partly written copy so no truncated image stays in Pictures.
                f.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return newImageUri;
    }

    private static String uniqueFilePath(String storageDirectoryPath, String fileNoExt, String ext) {
        String fileName = fileNoExt + ext;
        File file = new File(storageDirectoryPath, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = fileNoExt+i+ext;
            file = new File(storageDirectoryPath, fileName);
        }
        return "file://" + storageDirectoryPath + File.separator + fileName;
    }

    /**
     * Streams the asset into destFile, logs any I/O error and rethrows it so savePhoto can clean
     * up and report it.
     */
    private static void copyAssetToFile(AssetFileDescriptor srcFd, File destFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(srcFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            // 8 KiB chunk buffer.
            byte[] buf = new byte[8 * 1024];
            int len;
            // read returns -1 at end of stream; only len bytes are written because the last chunk
            // is usually partial.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                // Closing the buffered output flushes its remaining bytes; without it the end of
                // the image would be missing from the file.
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the success toast can appear while the
        // activity exists, even when it is not in front.
        registerReceiver(wallpaperReceiver, filter);
        if (themeId == -1) {
            themeId = ThemeResolver.getThemeStyle(this);
        }
        setToolbarTitle(R.string.Gallery90030_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Columns are sized from a third of the shorter screen side. For 1080x1920,
            // maxColumnWidth = min(360, 640) = 360, so there are 3 columns of 360 px.
            int maxColumnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth()/maxColumnWidth;
            // This rounds the column count up so a column is never wider than maxColumnWidth. For
            // 1920x1080, maxColumnWidth = 360 and 1920/360 = 5.33, so there are 6 columns of 320 px
            // instead of 5 of 384 px.
            if (spanCount < (double) display.getWidth()/maxColumnWidth) spanCount++;
            // Each thumbnail is a square of this width; the adapter gets it as thumbSize. With 6
            // columns on 1920 px, each is 320 px.
            columnWidth = display.getWidth()/spanCount;
            // Cell size does not depend on content, so adapter changes never resize the
            // RecyclerView itself.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                case 0:
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode; the list layout has none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        // The ad container is filled here and again in onDelayedAdLoad.
        LinearLayout contentAdContainer = findViewById(R.id.contentAdLayout);
        AdBanner.show(this, contentAdContainer);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; leaving the receiver registered would leak this
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen counts as reachable only under the "material" theme.
        return parentChecker.isTheme(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery90030_activity_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public boolean  onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens the detail screen at the tapped position, found by class name; if that class cannot be
     * loaded, the click does nothing. CLEAR_TOP finishes any activities above an existing copy of
     * the detail screen instead of stacking another one.
     */
    @Override
    public final void onPhotoClick(int i) {
        try {
            Class<?> contentClass = Class.forName("com.mivorio.dev616791.app609079.Gallery90030_Content");
            Intent intent = new Intent(Gallery90030.this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", i);
            DetailNavigator.start(Gallery90030.this, intent);
        } catch (ClassNotFoundException e) {}
    }

    /**
     * Loads thumbnail file names once in the constructor, so item count and positions follow that
     * array. Position i must match index i of the full-size array that getPhotoPath, share and
     * wallpaper use.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        int filesArrayId = R.array.Gallery90030_photo_index_files;
        Resources resources;
        String[] files;
        private int thumbSize;
        private PhotoClickListener listener;
        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener l) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            files = resources.getStringArray(filesArrayId);
            this.thumbSize = thumbSize;
            listener = l;
        }

        @Override
        public PhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoAdapter.PhotoViewHolder(view, this.thumbSize, this.listener);
        }

        @Override
        public void onBindViewHolder(PhotoAdapter.PhotoViewHolder photoViewHolder, int position) {
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // Thumbnails come from a different string array than getPhotoPath but share the
                // same asset folder.
                final String filepath = "Gallery90030/gallery_609079_616791_90030/" + files[position];
                ImageLoadCallback callback = new ImageLoadCallback(photoViewHolder.thumbnail, filepath);
                // The tag records which path this recycled view waits for; it is cleared at once
                // when the cache already holds the drawable, so only views still loading keep a
                // tag.
                photoViewHolder.thumbnail.setTag(filepath);
                BitmapDrawable drawable = imageCache.getDrawable(filepath, callback);
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            return files.length;
        }

        /**
         * Cell holder that sizes its thumbnail as a thumbSize square and sends clicks and
         * context-menu creation back using the adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;
            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener l) {
                super(itemView);
                listener = l;
                itemView.setOnClickListener(this);
                // Without either action there is no context menu at all, so a long press does
                // nothing.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null) thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Maps an index to its full-size asset path, or "" for a blank entry. An index outside the
     * array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int photoIndex) {
        String photoPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery90030_photo_files);
        if (!"".equals(photoFiles[photoIndex])) {
            photoPath = "Gallery90030/" + "gallery_609079_616791_90030" + "/" + photoFiles[photoIndex];
        }
        return photoPath;
    }

    private void setAsWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            // Streams straight into WallpaperManager only below API 9 when the legacy helper
            // reports no chooser; every other device uses the save-and-share path.
            boolean setDirectly = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !LegacyWallpaperHelper.supportsChooser();
            if (setDirectly) {
                final String photoPath = getPhotoPath(photoIndex);
                if (photoPath != "") {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast it causes finds
                        // the flag and shows the toast.
                        wallpaperPending = true;
                        try (InputStream stream = getResources().getAssets().open(photoPath)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery90030.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                    if (wallpaperEnabled) {
                        final String photoFile = getPhotoPath(photoIndex);
                        if (photoFile != "") {
                            // Saves as "wallpaper<n>.<ext>" because wallpaperEnabled is true on
                            // this branch.
                            Uri mediaUri = savePhoto(photoIndex, wallpaperEnabled);
                            Uri photoUri = null;
                            File saved = new File(mediaUri.getPath());
                            String photoPath = saved.getAbsolutePath();
                            ContentResolver cr = getContentResolver();
                            // Looks up the MediaStore row whose DATA column equals the saved
                            // file's path. Scanning runs asynchronously, so the row may not exist
                            // yet; the branch below inserts one for the file.
                            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Images.Media._ID},
                                    MediaStore.Images.Media.DATA + "=? ",
                                    new String[]{photoPath}, null);
                            if (cur != null && cur.moveToFirst()) {
                                int photoId = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                                // Builds a content Uri such as .../images/media/42 from the found
                                // row id.
                                photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
                            } else if (saved.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, photoPath);
                                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                            if (cur != null) cur.close();
                            if (photoUri != null) {
                                // ATTACH_DATA inside a chooser lets the user pick which app
                                // applies the image; the grant flags give that app access to the
                                // content Uri. This hand-off does not set wallpaperPending, so no
                                // success toast follows it.
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(photoUri, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                                // Required to start the chooser in its own task.
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivityTitleForAnalytics();
                                try {
                                    startActivity(chooser);
                                } catch (ActivityNotFoundException e) {
                                    // With no app to handle the chooser, the legacy helper's
                                    // fallback is tried, then a direct setStream just like the
                                    // pre-API-9 path.
                                    if (LegacyWallpaperHelper.hasFallback()) {
                                        LegacyWallpaperHelper.launchFallback(this);
                                    } else {
                                        try {
                                            if (photoFile != "") {
                                                try {
                                                    wallpaperPending = true;
                                                    try (InputStream stream = getResources().getAssets().open(photoFile)) {
                                                        WallpaperManager.getInstance(this).setStream(stream);
                                                    }
                                                    getActivityTitleForAnalytics();
                                                } catch (IOException e1) {
                                                    wallpaperPending = false;
                                                    Toast.makeText(Gallery90030.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        } catch (NullPointerException e2) {}
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 2 matches the permissionRequestCode set for the wallpaper action. Denied or empty
        // results, as when the request is cancelled, leave the wallpaper unset.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position chosen when the menu was built.
        int i = item.getItemId();
        if (i != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        pendingItemId = i;
                        // Writing the copy into public Pictures needs WRITE_EXTERNAL_STORAGE, so
                        // the wallpaper action runs only once it is granted, either here or
                        // through onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission
                                (this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery90030.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Only OK starts the request; Cancel just closes the
                                                // dialog, and the pending index stays unused.
                                                switch (i) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        ActivityCompat.requestPermissions(Gallery90030.this,
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                permissionRequestCode);
                                                        break;
                                                }
                                            }
                                        };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create()
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(Gallery90030.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            // Permission has already been granted
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                }
                case 2:
                    break;
                case 3: {
                    if (shareEnabled) {
                        Intent chooser = null;
                        if (shareEnabled) {
                            final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            final String photoPath = getPhotoPath(i);
                            if (photoPath != "") {
                                // The receiving app reads the image through the provider authority
                                // with the asset path appended; the MIME type is fixed to JPEG
                                // whatever the file's extension.
                                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev616791.app609079.provider.FileAssetProvider/"+photoPath));
                                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    break;
                }
                default:
                    return super.onContextItemSelected(item);
            }
            // The menu event counts as handled for groups 1 to 3 even when no action started.
            return true;
        } else {
            return super.onContextItemSelected(item);
        }

    }

    /**
     * Inner class, so it reads and clears the enclosing activity's wallpaperPending. Wallpaper
     * changes made by other apps while the flag is false show no toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onDelayedAdLoad() {
        // Fills the same ad container as onCreate once the base class reports a delayed ad load.
        super.onDelayedAdLoad();
        LinearLayout contentAdContainer = findViewById(R.id.contentAdLayout);
        AdBanner.show(this, contentAdContainer);
    }
}
