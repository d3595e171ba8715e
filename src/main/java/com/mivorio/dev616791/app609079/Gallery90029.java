/*
 * Shows a scrollable grid of photo thumbnails read from asset files listed in string-array
 * resources, and lets the user open a photo, set it as wallpaper or share it. onCreate sizes
 * square cells from the display and gives that size to PhotoGridAdapter, whose ThumbnailHolder
 * sends taps back to the activity through PhotoClickListener and builds a context menu whose item
 * ids carry the adapter position. onContextItemSelected dispatches on the menu group; the
 * wallpaper route checks the storage write permission first and keeps the position in
 * selectedPosition so onRequestPermissionsResult can resume with it. setWallpaper copies the asset
 * to the public pictures folder, registers it with the media store and offers an attach-data
 * chooser, setting the wallpaper directly when no chooser can run. A receiver registered in
 * onCreate and unregistered in onDestroy shows a success toast for a wallpaper change while
 * wallpaperPending is set.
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
import android.support.v7.app.AlertDialog;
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

public class Gallery90029
    extends MivorioActivity
    implements PhotoClickListener
{
   /**
    * Binds one thumbnail per entry of the index-files array, loading images through ImageCache and
    * using the view tag to tie a late result to the view that asked for it.
    */
   public static final class PhotoGridAdapter
       extends RecyclerView.Adapter
   {
       /**
        * Wraps one grid cell, forcing its thumbnail square and forwarding clicks and context-menu
        * requests.
        */
       public static final class ThumbnailHolder
          extends RecyclerView.ViewHolder
          implements View.OnClickListener, View.OnCreateContextMenuListener {
           ImageView thumbnail = null;
           private PhotoClickListener clickListener;

           /**
            * The context-menu listener is registered only when wallpaper or share is enabled, so a
            * long press on a cell builds no menu when both are off.
            */
           public ThumbnailHolder(View itemView, int size, PhotoClickListener clickListener) {
               super(itemView);
               this.clickListener = clickListener;
               itemView.setOnClickListener(this);
               if (wallpaperEnabled || shareEnabled) {
                   itemView.setOnCreateContextMenuListener(this);
               }

               thumbnail = itemView.findViewById(R.id.thumbnail);
               if (thumbnail != null) {
                   // Width and height both equal size, in pixels, so every cell is the square
                   // computed in onCreate.
                   thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
               }
           }

           @Override
           public void onClick(View v) {
               if (clickListener != null) {
                   // getAdapterPosition can be RecyclerView.NO_POSITION while the holder is being
                   // removed; the value is passed on unchanged.
                   int position = getAdapterPosition();
                   clickListener.onPhotoClick(position);
               }

           }

           @Override
           public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
               // The adapter position becomes the menu item id, and the group id picks the action:
               // 1 for wallpaper, 3 for share, matched by the switch in onContextItemSelected. A
               // NO_POSITION id is sent back to super there.
               final int position = getAdapterPosition();
               menu.setHeaderTitle(R.string.photo_context_menu_title);
               if (wallpaperEnabled) {
                   menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
               }

               if (shareEnabled) {
                   menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
               }


           }
       }

       private final LayoutInflater _inflater;
       private ImageCache _imageLoader = null;

       /**
        * Thumbnail names come from this array, while getPhotoPath reads full-size names from
        * Gallery90029_photo_files with the same position, so both arrays must keep the same order
        * and length.
        */
       int _photoArrayRes = R.array.Gallery90029_photo_index_files;
       String[] _photoFiles;
       Resources _resources;

       private int _thumbSize;

       private PhotoClickListener clickListener;

       public PhotoGridAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
           _inflater = LayoutInflater.from(context);
           _imageLoader = ImageCache.getInstance(context);
           _resources = context.getResources();
           // The array is read once here; getItemCount returns its length, so it does not change
           // while the adapter lives.
           _photoFiles = _resources.getStringArray(_photoArrayRes);
           this._thumbSize = thumbSize;
           this.clickListener = clickListener;
       }

       @Override
       public int getItemCount() {
           return _photoFiles.length;
       }

       @Override
       public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
           ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
           if (holder != null && holder.thumbnail != null ) {
               // The relative asset path serves as cache key, callback target name and view tag.
               String baseName = "Gallery90029/gallery_609079_616791_90029/" + _photoFiles[position];
               ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, baseName);

               // This is the best technique I've found for keeping the views in recycle views containing "the right" bitmap.
               // Without this, there is a wierd race condition where the imageView will at first appear to have 'never set a bitmap'
               // but later, when the background thread finishes, it gets the wrong bitmap.
               holder.thumbnail.setTag(baseName);
               // A non-null drawable is shown at once and the tag cleared, so no pending load
               // matches this view any more; on null the tag stays equal to baseName, the value
               // the comment above relies on to match a late result.
               BitmapDrawable drawable = _imageLoader.getDrawable(baseName, callback);
               if ( drawable != null )
               {
                   holder.thumbnail.setImageDrawable(drawable);
                   holder.thumbnail.setTag(null);
               }
           }
       }

       @Override
       public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
           // The parent is passed so layout params are resolved, with false because RecyclerView
           // attaches the view itself.
           final View itemView = LayoutInflater
                   .from(viewGroup.getContext())
                   .inflate(R.layout.index_grid_entry, viewGroup, false);

           return new ThumbnailHolder(itemView, _thumbSize, this.clickListener);
       }
   }

   /**
    * Reacts to ACTION_WALLPAPER_CHANGED; the toast appears only when this activity set
    * wallpaperPending, and clearing it keeps later changes from other sources silent.
    */
   private final class WallpaperReceiver
       extends BroadcastReceiver
   {
      @Override
      public void onReceive( Context cxt, Intent intent )
      {
         if ( wallpaperPending )
         {
            Toast.makeText(cxt, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            wallpaperPending = false;
         }
      }
   }

   /**
    * Copies an asset to the pictures directory on the storage card so it can be set as wallpaper.
    * @param assetIndex index of the asset to copy.
    * @return The Uri to the newly copied file.  null if the asset path is not valid.
    */
   private Uri copyAssetToPictures( int assetIndex, boolean forWallpaper)
   {
      Uri newAssetUri = null;
      String assetPath = getPhotoPath(assetIndex);
      if( assetPath != NOT_VALID_PATH )
      {
         Uri srcUri = Uri.parse(assetPath);
         if( srcUri != null )
         {
            // Get the name and type of the asset so we can copy it to the storage card using a similar name
            String srcPath = srcUri.getLastPathSegment();
            // The suffix keeps the dot, for example "rose.jpg" gives ".jpg".
            String suffix = srcPath.substring(srcPath.lastIndexOf(".") );
            String namePrefix = "wallpaper";

            // The suffix keeps its dot; the prefix is the name without it.
            // If the asset has no name, fall back to ".jpg".
            if( forWallpaper )
            {
               // With forWallpaper the name prefix is always "wallpaper", so repeated copies
               // become wallpaper.jpg, wallpaper1.jpg and so on through uniqueFileUri.
               if( srcPath != null && !"".equals(srcPath) )
               {
                  suffix = srcPath.substring(srcPath.lastIndexOf("."));
                  namePrefix = "wallpaper";
               }
               else
               {
                  suffix = ".jpg";
                  namePrefix = "wallpaper";
               }
            }
            else
            {
               if( srcPath != null && !"".equals(srcPath) )
               {
                  namePrefix = srcPath;
                  suffix = srcPath.substring(srcPath.lastIndexOf("."));
               }
               else
               {
                  namePrefix = "image";
                  suffix = ".jpg";
               }
            }

            // getExternalStoragePublicDirectory is available from API 8 on.
            File destDir = null;
            // Both branches point at a folder of the same name under the pictures directory; below
            // API 8 the path is built by hand from the storage root.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                destDir = new File (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) ,
                        File.separator + "Flores para amar y conquistar");
            }
            else
            {
                destDir = new File (Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                        File.separator + "Flores para amar y conquistar");
            }

            // If that folder doesn't exist, make it first, so we can copy there.
            if (!destDir.exists() )
            {
               destDir.mkdirs();
            }

            String uniquePath = destDir.getAbsolutePath();
            if( uniquePath != null )
            {
               uniquePath = uniqueFileUri(uniquePath, namePrefix, suffix);

               if( uniquePath != null )
               {
                  newAssetUri = Uri.parse(uniquePath);
               }

               // If we got a valid file uri, build a file object for it and copy the asset there.
               File destFile = null;
               if( newAssetUri != null )
               {
                  destFile = new File(newAssetUri.getPath());
               }

               if ( destFile != null )
               {
                  try
                  {
                     // openFd works only for assets stored uncompressed in the APK; otherwise it
                     // throws an IOException, handled below.
                     AssetFileDescriptor assetFile = getResources().getAssets().openFd(assetPath);
                     copyAssetToFile(assetFile, destFile);

                     // Let the media scanner know about the new file.
                     Intent rescan = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newAssetUri );
                     // The media scanner indexes the new file asynchronously, which is why
                     // setWallpaper also inserts a media store row itself when its lookup finds
                     // none.
                     sendBroadcast(rescan);
                  }
                  catch( IOException e )
                  {
                     e.printStackTrace();
                     // Removes the partly written file so a failed copy leaves no truncated image
                     // behind.
                     destFile.delete();
                     Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
               }
            }


         }
      }

      return newAssetUri;
   }

   private static String uniqueFileUri( String basePath, String prefix, String suffix )
   {
      int count = 0;

      String fullName = prefix + suffix;
      File testFile = new File( basePath, fullName );

      // Keep incrementing the counter until the name is unique.
      while (testFile.exists())
      {
         // Pre-increment makes the first retry number 1, not 0.
         fullName = prefix + ++count + suffix;
         testFile = new File( basePath, fullName );
      }

      return "file://" + basePath + File.separator + fullName;
   }


   /**
    * Copies the asset in 8 KB chunks until read returns -1, logs and rethrows any IOException, and
    * closes both streams in finally.
    */
   private static void copyAssetToFile(AssetFileDescriptor assetFile, File destFile)
        throws IOException
    {
        InputStream source = null;
        OutputStream target = null;
        try
        {
            byte[] buf = new byte[8192];

            source = new BufferedInputStream(assetFile.createInputStream());
            target = new BufferedOutputStream(new FileOutputStream(destFile));

            do
            {
                int readBytes = source.read(buf);
                if( readBytes == -1) break;
                // Only readBytes are written because the last chunk is usually shorter than the
                // buffer.
                target.write(buf, 0, readBytes);
            }
            while(true);

        }
        catch(IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if( source != null )
                {
                    source.close();
                }

                if( target != null )
                {
                    // Closing the buffered output flushes its remaining bytes, so a write failure
                    // at the end surfaces here as an IOException.
                    target.close();
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

   /**
    * Maps a grid position to the full-size asset path. Callers compare the result by reference
    * against NOT_VALID_PATH, which holds because the constant itself is returned for unusable
    * entries while valid paths are new concatenated strings.
    */
   private String getPhotoPath( int thumbIndex )
   {
      String[] photoArray = getResources().getStringArray(R.array.Gallery90029_photo_files);

      String photoPath = NOT_VALID_PATH;

      if( !NOT_VALID_PATH.equals(photoArray[thumbIndex]) )
      {
            photoPath = "Gallery90029/gallery_609079_616791_90029/" + photoArray[thumbIndex];
      }

      return photoPath;
   }

   /**
    * Hands the photo to a "set as" chooser through a media store content URI, with the helper's
    * fallback or a direct WallpaperManager.setStream when no chooser can run.
    */
   private void setWallpaper(int position) {
       if (wallpaperEnabled) {
           // The chooser route needs API 9 or later or helper support; otherwise the else branch
           // below sets the wallpaper directly.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || LegacyWallpaperHelper.supportsChooser()) {
               if (wallpaperEnabled) {
                   // Copy the asset to external storage so it can be registered with the media store.
                   String assetPath = getPhotoPath(position);
                   if (assetPath != NOT_VALID_PATH) {
                       Uri uri = copyAssetToPictures(position, wallpaperEnabled);

                       File wallpaperFile = new File(uri.getPath());

                       String wallpaperPath = wallpaperFile.getAbsolutePath();

                       ContentResolver cr = getContentResolver();
                       // Looks up an existing media store row whose DATA column equals the copied
                       // file's absolute path.
                       Cursor wallpaperCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                               new String[]{MediaStore.Images.ImageColumns._ID},
                               MediaStore.Images.ImageColumns.DATA + "=? ",
                               new String[]{wallpaperPath}, null);
                       Uri attachUri = null;

                       if (wallpaperCursor != null && wallpaperCursor.moveToFirst()) {
                           int idColumn = wallpaperCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                           String columnId = Integer.toString(wallpaperCursor.getInt(idColumn));
                           // Builds a content URI from the row id, for example id 42 gives
                           // EXTERNAL_CONTENT_URI/42.
                           attachUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columnId);
                       } else if (wallpaperFile.exists()) {
                           ContentValues values = new ContentValues();
                           values.put(MediaStore.Images.ImageColumns.DATA, wallpaperPath);

                           // No row yet, typically because the scan from copyAssetToPictures has
                           // not finished, so a row is inserted for the file directly.
                           attachUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                       }
                       if (wallpaperCursor != null) wallpaperCursor.close();

                       if (attachUri != null) {
                           Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                           intent.setDataAndType(attachUri, "image/*");
                           intent.putExtra("mimeType", "image/*");
                           // The grant flags let the app chosen in the chooser open the content
                           // URI.
                           intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                           Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                           chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           getActivityTitleForAnalytics();
                           try {
                               startActivity(chooserIntent);
                           } catch (ActivityNotFoundException e) {

                               // Nothing handles the chooser; use the helper's fallback or set the wallpaper directly.
                               if (LegacyWallpaperHelper.hasFallback()) {
                                   LegacyWallpaperHelper.launchFallback(this);

                               } else {
                                   try {
                                       // Set the wallpaper straight from the asset stream.
                                       if (assetPath != NOT_VALID_PATH) {
                                           try {
                                               // The flag is set before setStream so the
                                               // wallpaper-changed broadcast that follows shows the
                                               // success toast.
                                               wallpaperPending = true;
                                               try (InputStream wallpaperStream =
                                                       getResources().getAssets().open(assetPath)) {
                                                   WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                               }
                                               getActivityTitleForAnalytics();
                                           } catch (IOException e2) {
                                               // Clearing the flag on failure keeps a later
                                               // unrelated wallpaper change from showing the
                                               // success toast.
                                               wallpaperPending = false;
                                               Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                           }
                                       }
                                   } catch (NullPointerException e2) {
                                       // ignored
                                   }
                               }
                           }
                       }
                   }
               }
           } else {
               // Set the wallpaper straight from the asset stream.
               String wallpaperPath = getPhotoPath(position);
               // Devices without chooser support set the wallpaper straight from the asset stream;
               // try-with-resources closes the stream afterwards.
               if (wallpaperPath != NOT_VALID_PATH) {
                   try {
                       wallpaperPending = true;
                       try (InputStream wallpaperStream =
                               getResources().getAssets().open(wallpaperPath)) {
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

   /**
    * Sentinel returned by getPhotoPath for a position without a full-size file.
    */
   public static final String NOT_VALID_PATH = "";

   protected RecyclerView recyclerView;
   protected RecyclerView.LayoutManager layoutManager;

   PhotoGridAdapter adapter;

   private static MivorioActivity.ThemeResolver parentHelper = new MivorioActivity.ThemeResolver();
   int themeId = -1;

   /**
    * Evaluated once when the class loads and shared by every instance and by ThumbnailHolder.
    */
   private static boolean wallpaperEnabled = !DeviceChecks.isWallpaperBlocked();
   private static boolean shareEnabled = true;

   private int unusedIndex = -1;

   /**
    * True only between starting a direct wallpaper set and its change broadcast or failure.
    */
   private boolean wallpaperPending = false;
   private final WallpaperReceiver wallpaperReceiver = new WallpaperReceiver();

   private int thumbSize = 0;
   private int columnCount = 0;
   /**
    * 1 selects the grid with spacing; 0 or any other value selects a plain list.
    */
   private int layoutType = 1;

   /**
    * Set to 2 before a permission request; onRequestPermissionsResult checks the literal 2, so
    * both must stay equal.
    */
   int storageRequestCode;
   /**
    * Carries the chosen position across the permission request so the wallpaper step can resume
    * after the user answers.
    */
   private int selectedPosition;

   @Override
   protected boolean isDetailActivity()
   {
      return false;
   }

   @Override
   protected String getActivityTypeForAnalytics()
   {
      return "Photo Index";
   }

   @Override
   protected String getActivityTitleForAnalytics()
   {
      return getString(R.string.Gallery90029_activity_title);
   }

   @Override
   public String[] getParentClassNamesArray()
   {
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   @Override
   protected boolean getHandleCustomWindowColor()
   {
      return false;
   }

   @Override
   public void onBackPressed()
   {
      super.onBackPressed();
   }

   @Override
   public boolean onContextItemSelected(MenuItem item)
   {
      // ThumbnailHolder stored the adapter position as the item id, so it is read back here.
      int position = item.getItemId();
      if (position == RecyclerView.NO_POSITION) {
         return super.onContextItemSelected(item);
      }
      switch (item.getGroupId()) {
         case 1:
            if (wallpaperEnabled) {
               storageRequestCode = 2;
               selectedPosition = position;
               // Copying to public storage needs the write permission; without it the request is
               // made and setWallpaper waits for onRequestPermissionsResult.
               if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
               {
                  // When a rationale is due, a dialog explains first and only its OK button
                  // triggers the request; cancel ends the flow.
                  if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                  {
                     String message = getString(R.string.file_save_permission_request);
                     DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           switch (which)
                           {
                              case DialogInterface.BUTTON_POSITIVE:
                                 ActivityCompat.requestPermissions(Gallery90029.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                           }
                        }
                     };

                     AlertDialog.Builder builder = new AlertDialog.Builder(this);
                     builder.setMessage(message);
                     builder.setPositiveButton(android.R.string.ok, listener);
                     builder.setNegativeButton(android.R.string.cancel, listener);
                     builder.create().show();
                     return true;
                  }
                  else
                  {
                     ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                     return true;
                  }
               }
               else {
                  // Permission already granted, so the wallpaper is set right away.
                  setWallpaper(selectedPosition);
               }
            }
            return true;
         // ThumbnailHolder never adds group 2; such an item is consumed without action.
         case 2:
            return true;
         case 3: {
            Intent intent = null;
            if (shareEnabled) {
               intent = new Intent(Intent.ACTION_SEND);
               intent.setType("image/jpeg");
               String assetPath = getPhotoPath(position);

               if (assetPath != NOT_VALID_PATH) {
                  // FileAssetProvider serves files from the APK's assets as content URIs,
                  // so other apps can receive them.  The assetPath already includes the
                  // gallery's sub path.

                  String builtAuthority = "content://com.mivorio.dev616791.app609079.provider.FileAssetProvider/";
                  intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(builtAuthority + assetPath));
                  intent = Intent.createChooser(intent, getString(R.string.share_using));
               }
               else {
                  intent = null;
               }
            }

            if (intent != null) {
               startActivity(intent);
            }
            return true;
         }
         default:
            return super.onContextItemSelected(item);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

     // Registered before anything else so changes during this activity's life reach the receiver;
     // onDestroy unregisters the same instance.
     IntentFilter iFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver,iFilter);

      if (themeId == -1) {
         themeId = ThemeResolver.getThemeStyle(this);
      }

      setToolbarTitle(R.string.Gallery90029_activity_title);

        recyclerView = findViewById(R.id.recycler);
       if( recyclerView != null ) {


           WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
           Display display = wm.getDefaultDisplay();

           // Starts from a third of the shorter display side. Example: 1080x1920 gives min(360,
           // 640) = 360, 1080 / 360 = 3 columns; 1000x1800 gives 333, 1000 / 333 = 3 but 3 <
           // 3.003, so 4 columns.
           thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

           columnCount = display.getWidth() / thumbSize;
           if (columnCount < ((double)display.getWidth() / thumbSize)) {
               columnCount = columnCount + 1;
           }

           // Recomputes the cell size so whole columns fill the width: in the 1000-wide example,
           // 1000 / 4 = 250 pixels.
           thumbSize = display.getWidth() / columnCount;

           // The RecyclerView's own size does not depend on its contents, letting it skip a full
           // relayout when items change.
           recyclerView.setHasFixedSize(true);

           switch (layoutType) {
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

           adapter = new PhotoGridAdapter(this, thumbSize, this);

           if( layoutType == 1 ) {
               // Spacing is added only for the grid layout.
               recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
           }

           recyclerView.setAdapter(adapter);

       }

      // The banner is shown here and again in onDelayedAdLoad, both in the contentAdLayout view.
      AdBanner.show(this, findViewById(R.id.contentAdLayout));


   }

    @Override
   public boolean onCreateOptionsMenu( Menu menu )
   {
      return super.onCreateOptionsMenu(menu);
   }


   @Override
   protected boolean isParentReachable()
   {
      // The up navigation to a parent activity is offered only when ThemeResolver reports the
      // "material" theme.
      return parentHelper.isTheme(this, "material");
   }

   @Override
   protected boolean isToolbarEnabled()
   {
      return true;
   }

   @Override
   public void onDelayedAdLoad()
   {
      super.onDelayedAdLoad();
      AdBanner.show(this, findViewById(R.id.contentAdLayout));
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onPause()
   {
      super.onPause();
   }

   @Override
   public final void onPhotoClick(int position) {
      Class extClass = null;
      try
      {
         extClass = Class.forName("com.mivorio.dev616791.app609079.Gallery90029_Content");

         Intent intent = new Intent( this, extClass );
         // CLEAR_TOP reuses an instance of the detail activity already in the back stack, and
         // "index_position" tells it which photo to show.
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         intent.putExtra("index_position", position);

         DetailNavigator.start(this, intent );
      }
      catch( ClassNotFoundException e )
      {
      }

   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Code 2 is the wallpaper request from onContextItemSelected; grantResults can be empty when
      // the request is interrupted, so its length is checked first.
      if (requestCode == 2) {
         if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(selectedPosition);
         }

      } else {
         super.onRequestPermissionsResult(requestCode,permissions,grantResults);
      }
   }

   @Override
   protected void onResume()
   {
      super.onResume();
   }

   @Override
   protected void onStart()
   {
      super.onStart();
   }

   @Override
   protected void onStop()
   {
      super.onStop();
   }

   @Override
   protected void setContentView()
   {
      setContentView(R.layout.photo_index_main);
   }




}
