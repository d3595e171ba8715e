/*
 * Shows the bundled gallery photos in a swipeable pager, one PhotoViewerFragment per page, built
 * from three parallel string arrays (asset file names, titles, captions) indexed by page position.
 * A single caption-visibility flag is shared across all pages. It survives recreation through the
 * saved state, is read when new pages are built, and is pushed to live pages through weak
 * references that the adapter keeps per position. Menu and context-menu actions share the current
 * photo or set it as wallpaper. Setting a wallpaper first checks storage permission, then copies
 * the asset into the public Pictures folder, registers it with the media store and offers an
 * attach-data chooser; it writes the asset straight to WallpaperManager when no chooser is
 * available. A wallpaper-change receiver, registered in onCreate and unregistered in onDestroy,
 * shows a success toast only while a direct write is pending.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own pager so caption state is re-applied to pages while they scroll into view.
 */
public class Gallery90030_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager pager;
  /**
   * When true, onCreate opens the page given by the "index_position" intent extra instead of page
   * 0.
   */
  private boolean useIntentIndex = true;
  /**
   * Evaluated once when the activity is constructed; it gates the wallpaper menu item, the
   * wallpaper context item and every path in setAsWallpaper.
   */
  private boolean wallpaperEnabled = !DeviceChecks.isWallpaperBlocked();
  private boolean shareEnabled = true;
  private boolean captionsAvailable = true;
  /**
   * Set to 2 before each storage permission request; onRequestPermissionsResult matches that same
   * literal 2 to continue with the wallpaper.
   */
  private int permissionRequestCode;

  private static MivorioActivity.ThemeResolver themeHelper = new MivorioActivity.ThemeResolver();

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  int pendingIndex = -1;

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Both the page being dragged and the one to its right get the current caption state, so the
    // incoming page already matches; updateFragmentAt ignores position + 1 when it is past the
    // last page.
    updateFragmentAt(position, captionsVisible, false);
    updateFragmentAt(position + 1, captionsVisible, false);
  }

  @Override
  public void onPageSelected(int position) {
    // Clears the pager's currentView before re-applying caption state to the newly selected page.
    pager.currentView = null;
    updateFragmentAt(position, captionsVisible, false);
  }

  /**
   * Keeps a weak reference per position to each fragment it hands out, so the activity can reach
   * live pages without holding on to fragments the state adapter has destroyed.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      Fragment fragment = null;
      Resources r = getResources();
      if (r != null) {
        // The three arrays are parallel: one position indexes all of them, so titles and captions
        // need at least as many entries as files, which is the count getCount reports.
        String[] files = r.getStringArray(R.array.Gallery90030_photo_files);
        String[] titles = r.getStringArray(R.array.Gallery90030_photo_titles);

        String[] captions = r.getStringArray(R.array.Gallery90030_photo_captions);

        if ((files != null) && (titles != null) && (captions != null)) {
          // The asset path is the gallery folder prefix plus the file name, the same prefix
          // getPhotoPath uses; captionsVisible is passed so a page created later starts in the
          // current caption state.
          fragment = PhotoViewerFragment.newInstance("Gallery90030/gallery_609079_616791_90030/"  + files[position],
              titles[position], captions[position],
              captionsVisible,
              imageCache);
        }
      }
      return fragment;
    }

    @Override
    public int getCount() {
      // Ensure this matches the number choices retrieved above
      return getResources().getStringArray(R.array.Gallery90030_photo_files).length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The superclass returns the fragment already attached for this position, or builds one
      // through getItem, so the weak-ref map is refreshed on every call.
      Object fragment = super.instantiateItem(container, position);
      if (fragment != null) {
        PhotoViewerFragment realFragment = (PhotoViewerFragment) fragment;
        // In case there are dups, clear the old weak ref
        WeakReference<Fragment> old = fragments.get(position);
        if (old != null) {
          old.clear();
        }
        // A repeated call for the same position replaces the entry, so the map holds at most one
        // reference per position.
        fragments.put(position, new WeakReference<Fragment>(realFragment));
      }
      return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      // The entry stays in the map but now yields null, so the caption loop in
      // onOptionsItemSelected skips this position.
      WeakReference<Fragment> frag = fragments.get(position);
      if (frag != null) {
        frag.clear();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setToolbarTitle(R.string.Gallery90030_activity_title);

    // Saved state wins, with a default of true; on a first launch the flag starts from
    // captionsAvailable.
    captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean(STATE_KEY_CAPTION_STATE, true) : captionsAvailable;
    // The same cache instance is handed to every fragment the adapter creates.
    imageCache = ImageCache.getInstance(this);

    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
    // Paired with unregisterReceiver in onDestroy; the receiver only reacts while wallpaperPending
    // is set.
    registerReceiver(wallpaperReceiver, filter);

    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = findViewById(R.id.pager);
    // Page margin of 16dp
    int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        16, getResources().getDisplayMetrics());
    pager.setPageMargin(pageMargin);

    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);

    if (useIntentIndex) {
      Bundle extras = getIntent().getExtras();
      int index = -1;
      if (extras != null) {
        // -1 marks a missing extra, and the pager then stays on its first page; a found index is
        // applied without a scroll animation.
        index = extras.getInt("index_position", -1);
      }
      if (index != -1) {
        pager.setCurrentItem(index, false);
      }
    }

    final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
    // Loads the banner into the content ad container; onDelayedAdLoad repeats the same call later.
    AdBanner.load(this, adLayout, com.mivorio.dev616791.app609079.ads.AdPlacement.CONTENT);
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

  /**
   * Runs on every wallpaper change, including changes made by other apps, but toasts only after a
   * direct WallpaperManager write from this activity. It then clears the flag, so later changes
   * stay silent.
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
    super.onDelayedAdLoad();

    // Reloads the banner into the same container used in onCreate.
    final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
    AdBanner.load(this, adLayout, com.mivorio.dev616791.app609079.ads.AdPlacement.CONTENT);
  }

  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  private boolean wallpaperPending = false;

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
  }

  /**
   * Initial value before onCreate; onCreate and onRestoreInstanceState overwrite it.
   */
  private boolean captionsVisible = captionsAvailable;
  private ImageCache imageCache = null;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      // Items are removed from the inflated menu when their feature is switched off, so the
      // selection handler only sees enabled actions.
      if (!captionsAvailable) {
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    if (shareEnabled) {
      // Share is added in code rather than inflated; it reuses the R.id.share id so
      // onOptionsItemSelected routes it to the share case.
      MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (menuItem != null) {
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menuItem.setIcon(R.drawable.ic_share_black_24dp);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  private static final String STATE_KEY_CAPTION_STATE = "CaptionState";

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Uses the same key and default of true as onCreate, so both restore paths agree.
      captionsVisible = savedInstanceState.getBoolean(STATE_KEY_CAPTION_STATE, true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Always call the superclass so it can save the view hierarchy state
    super.onSaveInstanceState(outState);
    if (outState != null) {
      // Stores the flag so the caption toggle survives rotation and process recreation.
      outState.putBoolean(STATE_KEY_CAPTION_STATE, captionsVisible);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    switch (item.getItemId()) {
      case R.id.set_as_wallpaper:
        requestStoragePermissionAndSetWallpaper();
        handled = true;
        break;
      case R.id.captions:
        // The current page animates its change. Other live pages are updated through the weak
        // refs. Pages created later pick up captionsVisible in getItem.
        captionsVisible = !captionsVisible;
        // Only the current page animates the change; the loop below updates the other live pages
        // without animation.
        int pos = pager.getCurrentItem();
        updateFragmentAt(pos, captionsVisible, true);
        // Update the other pages
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
          Fragment fragment = null;
          // Positions never instantiated, or whose reference was cleared in destroyItem, yield
          // null and are skipped.
          WeakReference<Fragment> ref = pagerAdapter.fragments.get(i);
          if (ref != null) {
            fragment = ref.get();
          }
          PhotoViewerFragment p = (PhotoViewerFragment) fragment;
          if ((i != pos) && (p != null)) {
            p.setCaptionVisible(captionsVisible, false);
          }
        }
        handled = true;
        break;
      case R.id.share:
        // Opens a chooser for sharing the photo on the current page.
        startActivity(createShareIntent(pager.getCurrentItem()));
        handled = true;
        break;
      default:
        handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    // Each action is told apart by its group id, because every item id is 0: group 1 is wallpaper
    // and group 3 is share.
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled) {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int pos = pager.getCurrentItem();
    // A position of -1 passes the item on to the superclass without acting on it.
    if (pos == -1) {
      return super.onContextItemSelected(item);
    }
    boolean handled = false;
    switch (item.getGroupId()) {
      case 1:
        if (wallpaperEnabled) {
          requestStoragePermissionAndSetWallpaper();
        }
        handled = true;
        break;
      // Group 2 is accepted as handled with no action.
      case 2:
        handled = true;
        break;
      case 3:
        if (shareEnabled) {
          Intent shareIntent = createShareIntent(pos);
          if (shareIntent != null) {
            startActivity(shareIntent);
          }
        }
        handled = true;
        break;
      default:
        handled = super.onContextItemSelected(item);
        break;
    }
    return handled;
  }

  private Intent createShareIntent(int index) {
    Intent shareIntent = null;
    if (shareEnabled) {
      shareIntent = createImageShareIntent(index);
      if (shareIntent != null) {
        // The send intent is wrapped in a chooser titled with the share_using string.
        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
      }
    }
    return shareIntent;
  }

  private Intent createImageShareIntent(int index) {
    Intent intent = null;
    if (shareEnabled) {
      intent = new Intent(Intent.ACTION_SEND);
      intent.setType("image/jpeg");
      String imageUriPath = getPhotoPath(index);
      // An empty path, from an out-of-range index or a blank file-name entry, leaves no intent to
      // send.
      if (imageUriPath != "") {
        // The asset path is appended to a content URI under the app's FileAssetProvider authority,
        // so the receiving app reads the image through that provider.
        intent.putExtra(Intent.EXTRA_STREAM,
            Uri.parse("content://com.mivorio.dev616791.app609079.provider.FileAssetProvider/" + imageUriPath));
      } else {
        intent = null;
      }
    }
    return intent;
  }

  @Override
  protected boolean isParentReachable() {
    // Parent navigation is offered only when the current theme is the material one.
    return themeHelper.isTheme(this, "material");
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected int getDetailOverridesResId() {
    int result = super.getDetailOverridesResId();
    // Unpinned detail styles are swapped for their pinned versions, with and without a background
    // image; any other style passes through unchanged.
    if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      return R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
      return R.style.DetailOverrides_PinnedNoImage;
    }
    return result;
  }

  /**
   * Returns an empty string for an index outside the array or a blank entry; for example, with 3
   * files, index 3 gives "".
   */
  private String getPhotoPath(int i) {
    String photoPath = "";
    String[] files = getResources().getStringArray(R.array.Gallery90030_photo_files);
    if ((i >= 0) && (i < files.length) && !"".equals(files[i])) {
      photoPath = "Gallery90030/gallery_609079_616791_90030/"  + files[i];
    }
    return photoPath;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    // Code 2 is the storage request made in requestStoragePermissionAndSetWallpaper; other codes
    // go to the superclass.
    switch (requestCode) {
      case 2:
        // A cancelled request can arrive with empty results, and a denial does nothing; only a
        // grant continues with the wallpaper for the current page.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
          // permission was granted
          setAsWallpaper(pager.getCurrentItem());
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  /**
   * Three outcomes: already granted sets the wallpaper now, a rationale dialog asks first, or the
   * system prompt is shown directly; the last two continue in onRequestPermissionsResult.
   */
  private void requestStoragePermissionAndSetWallpaper() {
    permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      // Should we show an explanation?
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // Show an explanation to the user *asynchronously* -- don't block
        // this thread waiting for the user's response! After the user
        // sees the explanation, try again to request the permission.
        String message = getString(R.string.file_save_permission_request);
        // One listener serves both buttons; only OK requests the permission, and cancel just
        // closes the dialog.
        android.content.DialogInterface.OnClickListener listener =
            new android.content.DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                  case DialogInterface.BUTTON_POSITIVE:
                    // Prompt the user once explanation has been shown
                    ActivityCompat.requestPermissions(Gallery90030_Content.this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
                    break;
                  case DialogInterface.BUTTON_NEGATIVE:
                    break;
                }
              }
            };
        new AlertDialog.Builder(this).setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, listener)
            .create()
            .show();
      } else {
        // No explanation needed, we can request the permission.
        ActivityCompat.requestPermissions(this,
            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
            permissionRequestCode);
      }
    } else {
      // Permission is already held, so there is no callback to wait for.
      setAsWallpaper(pager.getCurrentItem());
    }
  }

  private void setAsWallpaper(int i) {
    if (wallpaperEnabled) {
      // On GINGERBREAD and later, or when the legacy helper supports a chooser, the photo is saved
      // and offered to other apps; otherwise it is written straight to WallpaperManager.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || LegacyWallpaperHelper.supportsChooser()) {
        if (wallpaperEnabled) {
          String photoPath = getPhotoPath(i);
          if (photoPath != "") {
            Uri uri = savePhotoToPictures(i, wallpaperEnabled);
            File file = new File(uri.getPath());
            String filePath = file.getAbsolutePath();
            // Looks for an existing media store row with this absolute path, so a photo saved
            // before reuses its row instead of getting a new one.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{BaseColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{filePath}, null);

            Uri mediaUri = null;
            if (cursor != null && cursor.moveToFirst()) {
              int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
              // The content URI is built from the row id; for example, id 42 gives the images
              // content URI followed by /42.
              mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
              // With no existing row, a new one is inserted for the file, as long as the copy
              // exists on disk.
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.ImageColumns.DATA, filePath);
              mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) cursor.close();
            if (mediaUri != null) {
              // ACTION_ATTACH_DATA with an image type lets the user choose the target app, such as
              // a wallpaper or contact picker; the grant flags let that app open the media URI.
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(mediaUri, "image/*");
              intent.putExtra("mimeType", "image/*");
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

              Intent chooser = Intent.createChooser(intent,
                  getString(R.string.set_as_chooser_title));
              // NEW_TASK starts the chooser as a separate task.
              chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

              getActivityTitleForAnalytics();

              try {
                startActivity(chooser);
              }
              catch (ActivityNotFoundException e) {

                // When no app handles the chooser, the helper's fallback is used if present;
                // otherwise the asset is written directly.
                if (LegacyWallpaperHelper.hasFallback()) {
                  LegacyWallpaperHelper.launchFallback(this);
                } else {
                  try {
                    if (photoPath != "") {
                      try {
                        // The flag is set before the write because setStream triggers the
                        // wallpaper-changed broadcast, and the receiver checks the flag to decide
                        // whether to toast.
                        wallpaperPending = true;
                        // try-with-resources closes the asset stream even when setStream throws.
                        try (InputStream stream = getResources().getAssets().open(photoPath)) {
                          WallpaperManager.getInstance(this).setStream(stream);
                        }
                        // To track success or failure, show a toast within onReceive
                        getActivityTitleForAnalytics();
                      } catch (IOException ex) {
                        // Set false here to ensure we don't incorrectly show a toast
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                    }
                  } catch (NullPointerException npe) {
                    // NO-OP
                  }
                }
              }
            }
          }
        }
      } else {
        // Without a chooser, the asset stream goes straight to WallpaperManager, with the same
        // pending-flag handshake as the fallback above.
        String photoPath = null;
        try {
          photoPath = getPhotoPath(i);
          if (photoPath != "") {
            wallpaperPending = true;
            try (InputStream stream = getResources().getAssets().open(photoPath)) {
              WallpaperManager.getInstance(this).setStream(stream);
            }
            // To track success or failure, show a toast within onReceive
            getActivityTitleForAnalytics();
          }
        } catch (IOException ex) {
          // Set false here to ensure we don't incorrectly show a toast
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
  }

  /**
   * Builds the output name from the asset name. With the wallpaper prefix, an asset "rose.jpg"
   * becomes body "wallpaper" with extension ".jpg", so the copy is wallpaper.jpg, or
   * wallpaper1.jpg if that file exists.
   */
  private Uri savePhotoToPictures(int i, boolean addWallpaperFilePrefix) {
    Uri uri = null;
    String assetPath = getPhotoPath(i);
    String inputFileName;
    String inputFileExtension = "";
    String outputFileNameBody = "image";
    String outputFileNameExtension = ".jpg";
    String outputFileName;
    String filePath;
    File outputFile = null;
    if (assetPath != "")  {
      uri = Uri.parse(assetPath);
      if (uri != null) {
        inputFileName = uri.getLastPathSegment();
        // The extension keeps its leading dot, taken from the last "." in the file name.
        inputFileExtension = inputFileName.substring(inputFileName.lastIndexOf("."));
        if (addWallpaperFilePrefix) {
          if (inputFileName != null && !"".equals(inputFileName)) {
            inputFileExtension = inputFileName.substring(inputFileName.lastIndexOf("."));
            outputFileNameBody = "wallpaper";
            outputFileNameExtension = inputFileExtension;
          } else {
            outputFileNameBody = "wallpaper";
          }
        } else {
          if (inputFileName != null && !"".equals(inputFileName)) {
            outputFileNameBody = inputFileName;
            outputFileNameExtension = inputFileExtension;
          }
        }

        File parentPicturesDir;
        // From FROYO on, the public Pictures directory comes from the platform; before that, the
        // path is built under the external storage root. Both end in the same app subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            parentPicturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                         File.separator + "Flores para amar y conquistar");
        } else {
          parentPicturesDir = new File (Environment.getExternalStorageDirectory()
              + File.separator + "Pictures" + File.separator + "Flores para amar y conquistar");
        }
        if (!parentPicturesDir.exists()) {
          // Creates the subfolder and any missing parents before the copy.
          parentPicturesDir.mkdirs();
        }
        filePath = parentPicturesDir.getAbsolutePath();
        if (filePath != null) {
          outputFileName = uniqueFilePath(filePath, outputFileNameBody, outputFileNameExtension);
          // The asset-path URI is dropped here, so from this point the method returns the output
          // file's URI, or null when no name was built.
          uri = null;
          if (outputFileName != null) {
            uri = Uri.parse(outputFileName);
            if (uri != null) {
              outputFile = new File(uri.getPath());
            }
          }
          if (outputFile != null) {
            try {
              // openFd works only on assets stored uncompressed; otherwise it throws, which lands
              // in the catch below.
              AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(assetPath);
              copyAssetToFile(assetDescriptor, outputFile);
              // Asks the media scanner to index the new file so gallery apps can see it.
              Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
              sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
              e.printStackTrace();
              // Removes a partially written copy before reporting the failure.
              outputFile.delete();
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
          }

        }
      }
    }
    return uri;
  }

  private static String uniqueFilePath(String filePath, String prefix, String extension) {
    String outputFileNameExclPath = prefix + extension;
    File testFile = new File(filePath, outputFileNameExclPath);
    int j = 0;
    while (testFile.exists()) {
      j++;
      outputFileNameExclPath = prefix + j + extension;
      testFile = new File(filePath, outputFileNameExclPath);
    }
    return "file://" + filePath + File.separator + outputFileNameExclPath;
  }

  /**
   * Copies in 8 KB chunks and rethrows any read or write error to the caller after logging it; the
   * finally block closes both streams.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File destinationFile) throws IOException {
    OutputStream out = null;
    InputStream in = null;
    try {
      byte buffer[] = new byte[8192];
      in = new BufferedInputStream(assetDescriptor.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(destinationFile));
      int bytesRead;
      while ((bytesRead = in.read(buffer)) != -1) {
        out.write(buffer, 0, bytesRead);
      }
    }
    catch (IOException e2) {
      e2.printStackTrace();
      throw e2;
    }
    finally {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      }
      catch (IOException e3) {
        e3.printStackTrace();
        throw e3;
      }
    }
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  /**
   * Out-of-range positions are ignored. instantiateItem returns the attached fragment for the
   * position or creates one, and it then gets the new caption state.
   */
  private void updateFragmentAt(int position, boolean newShowCaption, boolean animate) {
    if ((position >= 0) && (position < pagerAdapter.getCount())) {
      PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
      if (fragment != null) {
        fragment.setCaptionVisible(newShowCaption, animate);
      }
    }
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    // Labels this screen as a photo page for analytics.
    return "Photo";
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery90030_activity_title);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

}
