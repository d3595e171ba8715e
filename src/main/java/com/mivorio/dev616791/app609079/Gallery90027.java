/*
 * Shows a grid of bundled asset photos and lets the user open one in a detail screen, set it as
 * wallpaper, or share it. onCreate sizes square thumbnails from the display, builds a PhotoAdapter
 * that loads each asset through ImageCache, and registers a wallpaper-change receiver that
 * onDestroy unregisters. Long-press menus built by PhotoViewHolder use the adapter position as the
 * item id. onContextItemSelected sends group 1 through a storage-permission check to
 * setAsWallpaper, and group 3 to a share chooser. setAsWallpaper copies the asset to public
 * Pictures storage, finds or inserts its MediaStore row and offers an attach-data chooser. In some
 * cases it instead writes the asset directly through WallpaperManager, using wallpaperPending to
 * trigger the success toast.
 */
package com.mivorio.dev616791.app609079;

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

public class Gallery90027 extends MivorioActivity implements PhotoClickListener {
  
  /**
   * Used only by isParentReachable, which asks it whether the current theme is "material".
   */
  private final static ThemeResolver parentChecker = new ThemeResolver();
  
  protected RecyclerView recyclerView;
  PhotoAdapter adapter;
  
  protected RecyclerView.LayoutManager layoutManager;

  /**
   * Set to 2 before a storage-permission request; onRequestPermissionsResult acts only on that
   * same code.
   */
  int permissionRequestCode;
  /**
   * Adapter position saved while the permission request is outstanding, so a later grant can set
   * the wallpaper for the photo that was long-pressed.
   */
  private int pendingItemId;
  
  

    /**
     * -1 means the theme style has not been resolved yet; onCreate fills it in once.
     */
    int themeStyle = -1;
  private int lastIndex = -1;
  /**
   * Gates both the share menu entry and whether holders register a context menu at all.
   */
  private static boolean canShare = true;
  
  /**
   * Computed once when the class loads, so every instance and every holder sees the same value.
   */
  private static final boolean canSetWallpaper;
  
  static {
    canSetWallpaper = !DeviceChecks.isWallpaperBlocked();
  }
  
  /**
   * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
   * broadcast, so changes made elsewhere produce no toast.
   */
  private boolean wallpaperPending = false;
  
  /**
   * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
  
  /**
   * Pixel edge of each square thumbnail, computed in onCreate and passed to the adapter.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  
  // Shows a toast once a pending wallpaper change has been applied
  private final class WallpaperResultReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // The receiver hears every wallpaper change, and the flag filters out changes this activity
      // did not make. Clearing the flag gives one toast per set.
      if(wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
  
  private Uri exportPhoto(int id, boolean forWallpaper) {
    Uri imageUri = null;
    String assetUri = assetPath(id);
    if(assetUri != "") {
      imageUri = Uri.parse(assetUri);
      if(imageUri != null) {
        File exportedFile = null;
        // Format new filename
        String originalFile = imageUri.getLastPathSegment();
        String baseName = originalFile;
        String ext = originalFile.substring(originalFile.lastIndexOf("."));
        // Wallpaper copies always use the base name "wallpaper" with the asset's extension. For
        // example, an asset "rose.png" becomes wallpaper.png, then wallpaper1.png on the next set.
        if(forWallpaper) {
          baseName = "wallpaper";
        }
        if((originalFile == null) || "".equals(originalFile)) {
          if(!forWallpaper) {
            baseName = "image";
          }
          ext = ".jpg";
        }
        File file = null;
        // API 8 and later use the public Pictures directory call. Older levels build the same path
        // by hand from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
                  File.separator + "Flores para amar y conquistar");
        } else {
          file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + 
                  File.separator + "Flores para amar y conquistar");
        }
        // The result of mkdirs is not checked; if the folder is missing, opening the output stream
        // in copyAsset fails with an IOException.
        if(!file.exists()) {
          file.mkdirs();
        }
        String exportedPath = uniqueFileUri(file.getAbsolutePath(), baseName, ext);
        if(exportedPath != null) {
          imageUri = Uri.parse(exportedPath);
          if(imageUri != null) {
            exportedFile = new File(imageUri.getPath());
          }
        }
        if(exportedFile != null) {
          try {
            // A failed copy is deleted and reported. The caller still receives the URI of the target
            // file, which then does not exist.
            AssetFileDescriptor afd = getResources().getAssets().openFd(assetUri);
            copyAsset(afd, exportedFile);
            // Asks the media scanner to index the new file, so gallery apps and the MediaStore
            // query in setAsWallpaper can find it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
          } catch (IOException e) {
            e.printStackTrace();
            exportedFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
    return imageUri;
  }

  private static String uniqueFileUri(String path, String filename, String ext) {
    String newFile = filename + ext;
    File dest = new File(path, newFile);
    int counter = 0;
    while (dest.exists()) {
      counter++;
      newFile = filename + counter + ext;
      dest = new File(path, newFile);
    }
    return "file://" + path + File.separator + newFile;
  }
  
  /**
   * Streams the asset into dest in 8192-byte chunks. Any read, write or close error is logged and
   * rethrown, so exportPhoto's catch deletes the partial file.
   */
  private static void copyAsset(AssetFileDescriptor src, File dest) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new BufferedInputStream(src.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(dest));
      byte[] buf = new byte[8192];
      int len;
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if(out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }
  
  /**
   * Maps a grid position to an asset path under the gallery folder, or the empty string when that
   * array entry is empty. The index must be within the array bounds.
   */
  private String assetPath(int index) {
    String assetPath = "";
    // Thumbnails come from R.array.Gallery90027_photo_index_files while exports and shares index
    // this array. The same position is used for both, so the two arrays must list photos in the
    // same order.
    String[] photoAssets = getResources().getStringArray(R.array.Gallery90027_photo_files);
    if(!"".equals(photoAssets[index])) {
      assetPath = "Gallery90027/gallery_609079_616791_90027/" + photoAssets[index];
    }
    return assetPath;
  }
  
  /**
   * Takes one of two routes. On Gingerbread and later, or when LegacyWallpaperHelper supports a
   * chooser, it exports the photo and hands it to an ACTION_ATTACH_DATA chooser. Otherwise it
   * writes the asset stream straight to WallpaperManager.
   */
  private void setAsWallpaper(int index) {
    if(canSetWallpaper) {
      if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (LegacyWallpaperHelper.supportsChooser())) {
        if(canSetWallpaper) {
          String assetUri = assetPath(index);
          if(assetUri != "") {
            Uri imageUri = exportPhoto(index, true);
            Intent wallpaperIntent = null;
            File wallpaperFile = new File(imageUri.getPath());
            String wallpaperPath = wallpaperFile.getAbsolutePath();
            // Looks up the exported file by its DATA path to reuse an existing MediaStore row id
            // rather than insert a duplicate.
            Cursor wallpaperCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", 
                new String[] { wallpaperPath }, null);
            Uri targetUri = null;
            if (wallpaperCursor != null && wallpaperCursor.moveToFirst()) {
              int imageId = wallpaperCursor.getInt(wallpaperCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
              targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            } else if (wallpaperFile.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, wallpaperPath);
              targetUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);          
            } 
            if (wallpaperCursor != null) wallpaperCursor.close();
            if(targetUri != null) {
              wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
              wallpaperIntent.setDataAndType(targetUri, "image/*");
              wallpaperIntent.putExtra("mimeType", "image/*");
              // The grant flags let whichever app the user picks read the content URI.
              wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
              Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
              chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              getActivityTitleForAnalytics();
              try {
                startActivity(chooserIntent);
              } catch (ActivityNotFoundException e) {
                // When no activity can take the chooser and the helper offers no fallback screen,
                // the wallpaper is set directly from the asset.
                if(!LegacyWallpaperHelper.hasFallback()) {
                  // Set the wallpaper directly from the asset
                  try {
                    if(assetUri != "") {
                      try {
                        // The flag is raised before setStream so that the wallpaper-changed
                        // broadcast triggered by the call finds it set. An IOException lowers it
                        // again.
                        wallpaperPending = true;
                        try (InputStream wallpaperStream = getResources().getAssets().open(assetUri)) {
                          WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        }
                        getActivityTitleForAnalytics();
                      } catch (IOException e1) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                    }
                  } catch (NullPointerException e1) {
                  }
                }
                else {
                  LegacyWallpaperHelper.launchFallback(this);
                }
              }
            }
          }
        }
      }
      else {
        // Path for old platforms without chooser support. It skips the export and MediaStore
        // entirely.
        String assetUri = assetPath(index);
        if(assetUri != "") {
          try {
            wallpaperPending = true;
            try (InputStream wallpaperStream = getResources().getAssets().open(assetUri)) {
              WallpaperManager.getInstance(this).setStream(wallpaperStream);
            }
            getActivityTitleForAnalytics();
            
          } catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }
  
  private static final boolean handleCustomWindowColor = false;

  @Override
  protected boolean getHandleCustomWindowColor() {
    return handleCustomWindowColor;
  }

  /**
   * Opens the detail activity, which is looked up by class name, and passes the tapped position as
   * "index_position". CLEAR_TOP reuses an instance already on the back stack. If the class is not
   * found, the tap does nothing.
   */
  @Override
  public final void onPhotoClick(int pos) {
    try {
      Class contentClass = Class.forName("com.mivorio.dev616791.app609079." + "Gallery90027_Content");
      Intent listIntent = new Intent(this, contentClass);
      listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      listIntent.putExtra("index_position", pos);

      DetailNavigator.start(this, listIntent);
    } catch (ClassNotFoundException e) {
    }
  }
  

  
  /**
   * Binds one square thumbnail per entry of R.array.Gallery90027_photo_index_files, loading images
   * through ImageCache. Clicks and context menus are wired to the PhotoClickListener, which here
   * is the activity.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {
      private ImageCache imageCache = null;
      int photoArrayResId = R.array.Gallery90027_photo_index_files;
      private final LayoutInflater inflater;
      Resources resources;
      String[] photoFiles;
      private int thumbnailSize;
      private PhotoClickListener listener;

      public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        ImageView thumbnail = null;
        private PhotoClickListener listener;

        public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
          super(itemView);
          this.listener = listener;
          itemView.setOnClickListener(this);
          // With neither action enabled, no context menu is registered and a long-press does
          // nothing.
          if(canSetWallpaper || canShare) {
            itemView.setOnCreateContextMenuListener(this);
          }
          thumbnail = itemView.findViewById(R.id.thumbnail);
          if(thumbnail != null) {
            // Forces the thumbnail to a square of the size computed in onCreate, so the grid
            // columns fill the screen width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
            thumbnail.setLayoutParams(params);
          }
        }

        @Override
        public final void onClick(View v) {
          if (listener != null) {
            int position =  getAdapterPosition();
            listener.onPhotoClick(position);
          }

        }

        @Override
        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
          // The position becomes the menu item id, and the group ids 1 and 3 are the values
          // onContextItemSelected switches on. A holder no longer bound gives
          // RecyclerView.NO_POSITION.
          int tag = getAdapterPosition();
          menu.setHeaderTitle(R.string.photo_context_menu_title);
          if(canSetWallpaper) {
            menu.add(1, tag, 0, R.string.photo_context_menu_wallpaper);
          }
          if(canShare) {
            menu.add(3, tag, 0, R.string.photo_context_menu_share);
          }
          
        }
      }

      public PhotoAdapter(Context c, int thumbnailSize, PhotoClickListener listener) {
          this.inflater = LayoutInflater.from(c);
          imageCache = ImageCache.getInstance(c);
          resources = c.getResources();
          // Read once here; getItemCount returns its length, so the grid never changes while the
          // adapter lives.
          photoFiles = resources.getStringArray(photoArrayResId);
          this.thumbnailSize = thumbnailSize;
          this.listener = listener;
      }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PhotoViewHolder pHolder = (PhotoViewHolder)holder;
      if(pHolder != null && pHolder.thumbnail != null) {
        String filename = "Gallery90027/gallery_609079_616791_90027/" + photoFiles[position];
        ImageLoadCallback listener = new ImageLoadCallback(pHolder.thumbnail, filename);
        // The tag holds the filename only while the drawable was not returned at once. A cache hit
        // sets the image and clears the tag immediately.
        pHolder.thumbnail.setTag(filename);

        BitmapDrawable imageDrawable = imageCache.getDrawable(filename, listener);
        if(imageDrawable != null) {
          pHolder.thumbnail.setImageDrawable(imageDrawable);
          pHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Each view is inflated against the parent without attaching, as RecyclerView requires, then
      // sized by the holder.
      final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(view, thumbnailSize, listener);
    }

  }

  // Reloads the banner ad
  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdBanner.show(this, findViewById(R.id.contentAdLayout));    
  }

  @Override
  public String[] getParentClassNamesArray() {
    // Class names of the parent activities, read from a resource array for the base class.
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  

  /**
   * 1 selects a grid of columnCount columns with spacing. 0 and any other value select a vertical
   * list.
   */
  private int layoutStyle = 1;
  
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean handled = false;
    int tag = item.getItemId();
    // RecyclerView.NO_POSITION is returned when the holder is no longer bound. Such items go to
    // the superclass and never reach assetPath.
    if(tag == RecyclerView.NO_POSITION) {
      return super.onContextItemSelected(item);
    }
    switch(item.getGroupId()) {
    // Group 2 is consumed without any action.
    case 2:
        handled = true;
        break;
    // Writing the export to shared storage needs WRITE_EXTERNAL_STORAGE. If it is already granted,
    // the wallpaper is set at once; otherwise the request is resumed in onRequestPermissionsResult
    // using pendingItemId.
    case 1:
      // Set as wallpaper
      if(canSetWallpaper) {
        // Check external storage permission
        permissionRequestCode = 2;
        pendingItemId = tag;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case android.content.DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery90027.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            case android.content.DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                // The rationale dialog requests permission only on OK. Cancel leaves pendingItemId
                // set but nothing further happens.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        } else {
          setAsWallpaper(tag);
        }
      }
      handled = true;
      break;      
    case 3:
      if(canShare) {
        Intent chooserIntent = null;
        if(canShare) {
          Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
          shareIntent.setType("image/jpeg");
          String assetUri = assetPath(tag);
          if(assetUri != "") {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev616791.app609079.provider.FileAssetProvider/" + assetUri));
            chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
          }
        }  
        // If the asset path is empty, no chooser is built and the item is still reported as
        // handled.
        if(chooserIntent != null) {
          startActivity(chooserIntent);
        }
      }
      handled = true;
      break;
    default:
      return super.onContextItemSelected(item);
    }
    return handled;
  }
  
  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration comes right after super.onCreate so that wallpaper changes from any later step
    // reach the receiver.
    IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, wallpaperChangeFilter);
    if(themeStyle == -1) {
      themeStyle = ThemeResolver.getThemeStyle(this);
    }


    setToolbarTitle(R.string.Gallery90027_activity_title);
    
    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
        final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // The thumbnail starts at a third of the shorter side, and the column count is the width
        // divided by that, rounded up. On a 1080x1920 display, min(360, 640) = 360 and 1080/360 =
        // 3.0, giving 3 columns. On a 1920x1080 display, 360 gives 5.33, rounded up to 6.
        thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

        // Compute the number of columns that can be used with the current thumbnailSize
        double columnCountFraction = (double) display.getWidth() / thumbnailSize;
        columnCount = (int) columnCountFraction;
        if (columnCount < columnCountFraction) {
            ++columnCount;
        }

        // Fill the available width with a grid
        thumbnailSize = display.getWidth() / columnCount;

        recyclerView.setHasFixedSize(true);
        switch (layoutStyle) {
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, columnCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
        }
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PhotoAdapter(this, thumbnailSize, this);
        if (layoutStyle == 1) {
            // Spacing is added only for the grid layout, matching the layoutStyle switch above.
            recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.000000f));
        }
        recyclerView.setAdapter(adapter);
    }

    // Shown after the grid is set up. onDelayedAdLoad shows the banner again in the same
    // container.
    AdBanner.show(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  protected String getActivityTypeForAnalytics() {
      return "Photo Index";
  }
  
  @Override
  protected String getActivityTitleForAnalytics() {
      return getString(R.string.Gallery90027_activity_title);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      return super.onOptionsItemSelected(item);
  }


  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    // The parent screen counts as reachable only under the "material" theme.
    return parentChecker.isTheme(this, "material");
  }

  @Override
  protected void onPause() {
    super.onPause();  // Always call the superclass
  }

  @Override
  protected void onResume() {
    super.onResume();  // Always call the superclass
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
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 2:
        // An empty grantResults array means the request was cancelled, and it is treated like a
        // denial.
        if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(pendingItemId);
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }  
  
  @Override
  public void onDestroy() {
      super.onDestroy();
      // Pairs with registerReceiver in onCreate; a missing unregister would leak the receiver.
      unregisterReceiver(wallpaperReceiver);
  }
  
  @Override
  protected void setContentView() {
    // Supplies the layout that holds the recycler and the ad container looked up in onCreate.
    setContentView(R.layout.photo_index_main);
  }
}
