/*
 * Shows the gallery's photos one per page in a swipeable pager, with every page built as a
 * PhotoViewerFragment from parallel resource arrays of asset file names, titles and captions.
 * Caption visibility is one activity-wide flag: it is kept in the instance state, handed to each
 * new fragment, and pushed to live fragments when pages scroll or the captions item is toggled.
 * Sharing wraps the current photo's asset path in a provider content URI. Setting a wallpaper
 * first checks the storage-write permission. It then either streams the asset straight to
 * WallpaperManager, or copies it to public storage, finds or makes its MediaStore row and offers a
 * "set as" chooser.
 */
package com.mivorio.dev623844.app697392;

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

/**
 * Registered as its own pager listener in onCreate, so page scrolls and selections re-apply the
 * shared caption state.
 */
public class Gallery211310_Content extends MivorioActivity implements
        ViewPager.OnPageChangeListener {

    int currentIndex = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    /**
     * When true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean restorePosition = true;
    /**
     * Fixed once at construction. It decides whether the wallpaper menu and context items exist
     * and whether applyWallpaper does anything.
     */
    private boolean wallpaperEnabled = !DeviceRestrictions.isRestricted();
    private boolean shareEnabled = true;
    /**
     * When false, the captions item is removed from the options menu. It is also the starting
     * caption state when no saved state exists.
     */
    private boolean captionsEnabled = true;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so the
     * two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true only just before a direct WallpaperManager.setStream call. It is reset on failure
     * or by the receiver, so the success toast appears only for wallpapers this activity set.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption visibility shared by all pages. It is overwritten from saved state in onCreate and
     * onRestoreInstanceState, flipped by the captions menu item, and passed to each fragment the
     * adapter creates.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Stored in a field so the rationale dialog's click listener can reuse it. It is set to 2, the
     * code onRequestPermissionsResult checks.
     */
    private int permissionRequestCode;

    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Clearing the flag after one toast keeps later wallpaper changes made by other apps
            // silent.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    /**
     * Pages are created on demand and may be destroyed as they leave the pager's range.
     * fragmentRefs tracks the instances that are live by position, so the caption toggle can reach
     * pages other than the current one.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Weak references do not keep destroyed fragments alive. Entries are cleared but never
         * removed, so a lookup can give a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position,
                                      Object object) {
            super.destroyItem(container, position, object);

            // Clears the reference after the pager drops the page, so the caption loop in
            // onOptionsItemSelected skips it.
            WeakReference<Fragment> r = fragmentRefs.get(position);
            if (r != null) {
                r.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count is the length of the file array. getItem uses the same index into the
            // title and caption arrays, so those must be at least as long.
            Resources res = getResources();
            return res
                    .getStringArray(R.array.Gallery211310_photo_files).length;
        }

        @Override
        public final Fragment getItem(int index) {
            // A new fragment gets the asset path, which is the folder prefix plus the file name,
            // along with the caption state as it is at creation. Recreated pages therefore pick up
            // any toggle made while they were destroyed.
            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res
                        .getStringArray(R.array.Gallery211310_photo_files);
                String[] photoTitles = res
                        .getStringArray(R.array.Gallery211310_photo_titles);
                String[] photoCaptions = res
                        .getStringArray(R.array.Gallery211310_photo_captions);
                if (photoFiles != null && photoTitles != null
                        && photoCaptions != null) {
                    return PhotoViewerFragment
                            .newInstance("Gallery211310/gallery_697392_623844_211310/" + photoFiles[index],
                                    photoTitles[index], photoCaptions[index],
                                    captionState, imageLoader);
                }
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter returns the fragment already held for this position, or
            // calls getItem for a new one. This is why updateFragment can call this method to
            // reach a live page.
            Object uncasted = super.instantiateItem(container, position);

            if (uncasted != null) {
                // The cast relies on getItem producing only PhotoViewerFragment instances.
                PhotoViewerFragment f = (PhotoViewerFragment) uncasted;
                WeakReference<Fragment> oldRef = fragmentRefs.get(position);
                if (oldRef != null) {
                    oldRef.clear();
                }
                // Any earlier reference for the position is cleared first, so each position maps
                // to the newest instance.
                fragmentRefs.put(position, new WeakReference<Fragment>(f));
            }

            return uncasted;
        }

    }

    /**
     * Created in onCreate before the adapter is attached, and shared by every fragment getItem
     * builds.
     */
    private AssetImageLoader imageLoader = null;

    private Uri copyImageToStorage(int index, boolean forWallpaper) {

        Uri retVal = null;
        File outputFile = null;

        String photoPath = getPhotoPath(index);
        if (photoPath != "") {

            Uri assetUri;

            assetUri = Uri.parse(photoPath);
            if (assetUri != null) {

                String name = assetUri.getLastPathSegment();
                // The extension includes its dot, taken from the last path segment. For example
                // "gallery/x/photo.jpg" gives ".jpg".
                String extension = name.substring(name.lastIndexOf("."));

                if (forWallpaper) {

                    if (name != null && !"".equals(name)) {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (name == null || "".equals(name)) {
                        name = "image";
                        extension = ".jpg";
                    }
                }

                File picturesDirectory;
                // Both branches resolve to the same subfolder. The public-directory API is used
                // from Froyo on, and older builds join the path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDirectory = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Teal Wallpaper");
                } else {
                    picturesDirectory = new File(
                            Environment.getExternalStorageDirectory()
                                    + File.separator + "Pictures"
                                    + File.separator + "Teal Wallpaper");

                }

                // Creates the folder and any missing parents on first use.
                if (!picturesDirectory.exists()) {
                    picturesDirectory.mkdirs();
                }

                String dir = picturesDirectory.getAbsolutePath();
                if (dir != null) {
                    outputFile = null;
                    String imageFileString = uniqueFileUrl(dir, name, extension);

                    if (imageFileString != null) {
                        retVal = Uri.parse(imageFileString);
                        if (retVal != null) {
                            outputFile = new File(retVal.getPath());
                        }
                    }
                }

                if (outputFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed. Otherwise it throws an
                        // IOException, and the catch below handles it like any failed copy.
                        copyStream(getResources().getAssets()
                                .openFd(photoPath), outputFile);
                        // Asks the media scanner to index the new file. The scan runs
                        // asynchronously, so applyWallpaper may still find no MediaStore row and
                        // inserts one itself.
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retVal);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        // A failed copy is removed and gives no URI, so no partial or missing
                        // file is offered.
                        outputFile.delete();
                        retVal = null;
                    }
                }
            }
        }

        return retVal;
    }

    /**
     * Tries name plus extension first, then appends 1, 2, … until no file exists. With
     * "wallpaper.jpg" and "wallpaper1.jpg" present, the result is "wallpaper2.jpg". No file is
     * created here.
     */
    private static String uniqueFileUrl(String directory, String filename, String ext) {
        String resultName = filename + ext;

        // Check to see if the file exists
        File f = new File(directory, resultName);

        int uniqueNumber = 0;

        while (f.exists()) {
            uniqueNumber++;
            resultName = filename + uniqueNumber + ext;
            f = new File(directory, resultName);
        }

        return "file://" + directory + File.separator + resultName;
    }

    private void updateFragment(int index, boolean showCaptions, boolean animate) {
        // Out-of-range indexes are ignored, such as leftPosition + 1 on the last page during a
        // scroll.
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter
                    .instantiateItem(viewPager, index);
            if (f != null) {
                f.setCaptionVisible(showCaptions, animate);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    // Keeps the caption state of the visible pages in sync while scrolling.
    @Override
    public final void onPageScrolled(int leftPosition, float offset, int offsetPixels) {
        // While dragging, the page at leftPosition and the one to its right can both be on screen,
        // so both get the caption state without animation.
        updateFragment(leftPosition, captionState, false);
        updateFragment(leftPosition + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.activeView = null;
        updateFragment(position, captionState, false);
    }

    /**
     * Copies in 8 KB chunks, writing only the bytes each read returns, until read gives -1. Errors
     * are logged and rethrown so copyImageToStorage can delete the file.
     */
    private static void copyStream(AssetFileDescriptor inputAFD, File output)
            throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(inputAFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));
            int b;
            byte[] data = new byte[8192];
            while ((b = in.read(data)) != -1) {
                out.write(data, 0, b);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the output flushes its buffer. A failure while closing is rethrown and also
            // counts as a failed copy.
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
     * Returns null when sharing is off or the index has no photo. Otherwise it returns a chooser
     * around ACTION_SEND whose stream is a provider content URI made from the asset path. The MIME
     * type is image/jpeg whatever the file's extension.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                Uri uri = Uri
                        .parse("content://com.mivorio.dev623844.app697392.provider.FileAssetProvider/"
                                + photoPath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                shareIntent = null;
            }

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent,
                        getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Gives the asset-relative path of photo index, or "" when index is outside the file array.
     * With three files, index 2 gives a path and index 3 gives "". Every caller checks for "".
     */
    private String getPhotoPath(int index) {
        final Resources res = getResources();
        final String[] photoFiles = res
                .getStringArray(R.array.Gallery211310_photo_files);
        if (index >= 0 && index < photoFiles.length && photoFiles[index] != "") {
            return "Gallery211310/gallery_697392_623844_211310/" + photoFiles[index];
        }

        return "";
    }

    /**
     * The first branch runs below Gingerbread unless the fallback helper prefers a chooser, and
     * streams the asset straight to WallpaperManager. The other branch saves a copy, resolves a
     * MediaStore content URI for it, and starts an ACTION_ATTACH_DATA chooser. If no activity can
     * handle that, it falls back to the helper or to the direct stream.
     */
    private void applyWallpaper(int index) {
        if (wallpaperEnabled) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && (!WallpaperFallbackHelper.prefersChooser())) {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {

                    try {
                        // Set before setStream so the wallpaper-changed broadcast that follows
                        // finds the flag already set.
                        wallpaperPending = true;

                        InputStream assetInput = getResources().getAssets()
                                .open(photoPath);
                        try {
                            WallpaperManager.getInstance(
                                    Gallery211310_Content.this)
                                    .setStream(assetInput);
                        } finally {
                            // The asset stream is closed whether or not setStream succeeds.
                            assetInput.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery211310_Content.this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {

                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(index);
                    if (photoPath != "") {

                        // wallpaperEnabled is true at this point, so the copy is saved under the
                        // "wallpaper" base name.
                        Uri wpUri = copyImageToStorage(index, wallpaperEnabled);
                        if (wpUri == null) {
                            Toast.makeText(Gallery211310_Content.this,
                                    R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        File outputFile = new File(wpUri.getPath());

                        String mediaPath = outputFile.getAbsolutePath();
                        // Looks up an existing MediaStore row by file path, for example one the
                        // scanner already made. If none is found and the file exists, a row is
                        // inserted with just its path. Either way the chooser gets a content URI
                        // that other apps can open.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{mediaPath}, null);

                        Uri uri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            uri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (outputFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, mediaPath);
                            uri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Grants the chosen app access to the MediaStore URI. NEW_TASK is
                            // added to the chooser intent.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperFallbackHelper.hasFallback()) {
                                    WallpaperFallbackHelper
                                            .showFallback(Gallery211310_Content.this);
                                } else {
                                    try {
                                        if (photoPath != "") {

                                            try {
                                                wallpaperPending = true;

                                                InputStream assetInput = getResources()
                                                        .getAssets().open(
                                                                photoPath);
                                                try {
                                                    WallpaperManager
                                                            .getInstance(
                                                                    Gallery211310_Content.this)
                                                            .setStream(assetInput);
                                                } finally {
                                                    assetInput.close();
                                                }
                                            } catch (IOException ioe) {
                                                wallpaperPending = false;
                                                Toast
                                                        .makeText(
                                                                Gallery211310_Content.this,
                                                                R.string.failed_to_set_wallpaper,
                                                                Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    } catch (NullPointerException err) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * With the permission granted, the current page becomes the wallpaper at once. Otherwise a
     * rationale dialog is shown first when the system asks for one, and the request result arrives
     * in onRequestPermissionsResult under code 2.
     */
    private void checkPermissionAndSetWallpaper() {
        final int requestCode = 2;
        permissionRequestCode = requestCode;

        boolean hasPermission = (ContextCompat
                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED);

        if (hasPermission) {
            applyWallpaper(viewPager.getCurrentItem());
        } else {
            boolean shouldShowRationale = ActivityCompat
                    .shouldShowRequestPermissionRationale(
                            this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (shouldShowRationale) {
                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button only dismisses the dialog, so no permission request
                        // is made.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(
                                        Gallery211310_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };


                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
            }
        }
    }

    @Override
    protected final boolean isAdSupported() {

        return true;
    }

    @Override
    protected final boolean isAdEnabled() {
        // Ad display is decided by the shared policy checker with the key "none".
        return appPolicy.isEnabled(this,
                "none");
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(
                R.array.activity_000_classes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class sets up the activity before initializeViews runs.
        super.onCreate(savedInstanceState);
        initializeViews();

        // The caption state is restored before the adapter exists, so the first fragments get the
        // saved value. A bundle without "CaptionState" gives true.
        captionState = savedInstanceState != null ? savedInstanceState
                .getBoolean("CaptionState", true) : captionsEnabled;
        imageLoader = AssetImageLoader.create(this);

        IntentFilter filter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        // Registration lasts until onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);
        // 16 dp is converted to pixels and truncated by the cast. At density 2.0 this gives 32 px
        // between pages.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(margin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (restorePosition) {
            Bundle intentExtras = getIntent().getExtras();
            int startPos = (intentExtras != null ? intentExtras.getInt(
                    "index_position", -1) : -1);
            // -1 means no requested page. ViewPager clamps other values into the page range and
            // jumps without animation.
            if (startPos != -1) {
                viewPager.setCurrentItem(startPos, false);
            }
        }

        LinearLayout adlayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(Gallery211310_Content.this, adlayout,
                AdConfig.Position.CONTENT);

    }

    @Override
    public final void loadAds() {
        // After the base class reloads ads, the content banner in this layout is loaded again.
        super.loadAds();

        LinearLayout adlayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(Gallery211310_Content.this, adlayout,
                AdConfig.Position.CONTENT);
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
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Uses the same key and default as onCreate and onSaveInstanceState.
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under the key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Every item has id 0, so onContextItemSelected tells them apart by group. Group 1 is
        // wallpaper and group 3 is share.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(
                    1,
                    0,
                    Menu.NONE,
                    R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(
                    3,
                    0,
                    Menu.NONE,
                    R.string.photo_context_menu_share);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate. Unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        // Items for disabled features are removed from the inflated menu.
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {

            // The share item is added in code rather than inflated. It is always shown in the
            // action bar with its icon.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE,
                    R.string.options_menu_share);

            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem
                        .setIcon(R.drawable.ic_share_black_24dp);
            }

        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
             // This item exists only when shareEnabled is true, so createShareIntent does not
             // return null for the disabled case here.
             startActivity(createShareIntent(viewPager.getCurrentItem()));
                return true;
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                return true;
            case R.id.captions:
                // The current page is animated, and other live pages are updated silently through
                // their weak references. Pages destroyed at this moment get the new state from
                // getItem when recreated.
                captionState = !captionState;
                int currentIndex = viewPager.getCurrentItem();
                updateFragment(currentIndex, captionState, true);

                // update all the others
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> tempRef = pagerAdapter.fragmentRefs
                            .get(i);
                    PhotoViewerFragment f = (PhotoViewerFragment) (tempRef != null ? tempRef
                            .get()
                            : null);
                    // The current page is skipped because it was already updated with animation.
                    if (i != currentIndex && f != null) {
                        f.setCaptionVisible(captionState, false);
                    }
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int index = viewPager.getCurrentItem();

        // Group 2 is consumed without action, and unknown groups go to the superclass.
        if (index != -1) {
            final int groupId = item.getGroupId();

            switch (groupId) {
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(index);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                case 1:
                    if (wallpaperEnabled) {
                        checkPermissionAndSetWallpaper();
                    }
                    break;
                case 2:
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        // 2 is the code used by checkPermissionAndSetWallpaper. An empty result array, as with an
        // interrupted request, counts as denied.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the page current when the result arrives.
                applyWallpaper(viewPager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected final int getThemeStyle() {
        // The two unpinned detail styles become their pinned versions. Any other style passes
        // through unchanged.
        int style = super.getThemeStyle();
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
            style = R.style.DetailOverrides_PinnedNoImage;
        }

        return style;
    }

    @Override
    protected final void setContentLayout() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    protected final String getTitleString() {
        return getString(R.string.Gallery211310_activity_title);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    /**
     * One checker is shared by every instance of this activity and used only by isAdEnabled.
     */
    private static MivorioActivity.AppPolicyChecker appPolicy = new MivorioActivity.AppPolicyChecker();
}
