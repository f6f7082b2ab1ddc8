/*
 * Shows a grid of photo thumbnails read from the app's assets, opens a content screen on tap, and
 * offers set-as-wallpaper and share actions from a long-press menu. onCreate sizes square columns
 * from the display and builds a PhotoAdapter, whose view holders load thumbnails through
 * AssetImageLoader and report taps back to the activity through PhotoClickListener. Context menu
 * items carry the adapter position as their item id and the action as their group id, and
 * onContextItemSelected decodes them. The wallpaper action first passes through a
 * storage-permission check, with pendingPhotoPosition carrying the photo across the asynchronous
 * request, before applyWallpaper runs. The wallpaperPending flag is shared with WallpaperReceiver
 * so that only wallpaper changes started here produce the success toast.
 */
package com.mivorio.dev623844.app697392;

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

/**
 * Implements PhotoClickListener so the adapter's view holders can call onPhotoClick on this
 * activity without holding a direct reference to it.
 */
public class Gallery211310 extends MivorioActivity implements PhotoClickListener
{
    /**
     * Static because the static nested view holder reads it when it decides whether to build a
     * context menu.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class loads. When false, the wallpaper menu item is not added and
     * applyWallpaper does nothing.
     */
    private static boolean wallpaperEnabled = ! DeviceRestrictions.isRestricted();
    private static AppPolicyChecker appPolicyChecker = new AppPolicyChecker();

    PhotoAdapter photoAdapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * -1 means the id has not been fetched yet; onCreate asks AppIdProvider only while it still
     * holds -1.
     */
    int appId = -1;

    /**
     * Set to 2 before a permission request; the rationale dialog's listener reads it later to send
     * the request with that code.
     */
    int permissionRequestCode;
    private int selectedPosition = -1;
    /**
     * Remembers which photo the wallpaper request was for while the permission prompt is open, so
     * onRequestPermissionsResult can apply the same photo.
     */
    private int pendingPhotoPosition;

    /**
     * True only between starting a direct WallpaperManager write and the next wallpaper-changed
     * broadcast. Failure paths reset it, so a wallpaper change made from elsewhere gives no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * A single instance is kept so the receiver registered in onCreate is the same one
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 0 selects a vertical list and 1 a grid; any other value falls back to the list. Only the
     * grid mode gets the spacing decoration.
     */
    private int layoutMode = 1;

    /**
     * Inner (non-static) class, so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, Intent intent)
        {
            // Ignores wallpaper changes that this activity did not start.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri getWallpaperUri(final int photoIndex, boolean createIfNecessary)
    {
        String name = "";
        String ext = ".jpg";
        String assetFile = getAssetPath(photoIndex);
        if (assetFile != "")
        {
            Uri locationUri = Uri.parse(assetFile);
            if (locationUri != null)
            {
                name = locationUri.getLastPathSegment();
                // The extension starts at the last dot of the last path segment: "a/b/sunset.png"
                // gives ".png".
                ext = name.substring(name.lastIndexOf("."));
                if (createIfNecessary)
                {
                    if (name == null || "".equals(name))
                    {
                        name = "wallpaper";
                        ext = ".jpg";
                    }
                    else
                    {
                        ext = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    }
                }
                else
                {
                    if (name == null || "".equals(name))
                    {
                        name = "image";
                        ext = ".jpg";
                    }
                }

                File extFilePath;
                // getExternalStoragePublicDirectory exists from API 8 (Froyo) on. Older systems
                // build the same Pictures path by hand from the storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                    extFilePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Teal Wallpaper");
                else
                    extFilePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Teal Wallpaper");
                // mkdirs also creates any missing parents; its result is not checked, so a folder
                // that still does not exist only surfaces later as an IOException from the copy.
                if (!extFilePath.exists()) extFilePath.mkdirs();

                String pth = extFilePath.getAbsolutePath();
                if (pth != null)
                {
                    pth = buildUniqueFileUri(pth, name, ext);
                }
                Uri uri;
                File f;

                if (pth != null)
                {
                    uri = Uri.parse(pth);
                    if (uri != null)
                    {
                        f = new File(uri.getPath());
                    }
                    else
                    {
                        f = null;
                    }
                }
                else
                {
                    uri = null;
                    f = null;
                }

                if (f != null)
                {
                    try
                    {
                        // openFd only works on assets stored uncompressed in the package; other
                        // assets throw here and take the IOException branch.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetFile);
                        copyAssetToFile(afd, f);
                        // The scan makes the copy visible to MediaStore, which applyWallpaper
                        // queries next. The scan runs asynchronously, so that query may still miss
                        // the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    catch (IOException oe)
                    {
                        oe.printStackTrace();
                        // A failed copy is removed and gives no URI, so no partial or missing
                        // file is offered.
                        f.delete();
                        uri = null;
                    }
                }
                return uri;
            }
        }
        return null;
    }

    private static String buildUniqueFileUri(String base, String name, String extension)
    {
        int counter = 0;
        String val = name + extension;
        File f = new File(base, val);
        while (f.exists())
        {
            ++counter;
            val = name + counter + extension;
            f = new File(base, val);
        }
        return "file://" + base + File.separator + val;
    }

    /**
     * Static, so it holds no implicit reference to the activity; it reaches the activity only
     * through the listener passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener = null;

            public PhotoViewHolder(View v, int thumbSize, PhotoClickListener listener)
            {
                super(v);
                clickListener = listener;
                v.setOnClickListener(this);

                // The long-press menu is installed only when at least one action is on, so with
                // both off a long press shows nothing.
                if (wallpaperEnabled || shareEnabled)
                {
                    v.setOnCreateContextMenuListener(this);
                }

                // Each thumbnail is forced to a thumbSize square; onCreate passes the computed
                // column width, so a row of thumbnails fills the screen width.
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public final void onClick(View v)
            {
                if (clickListener != null)
                {
                    // The position is read at click time rather than stored when the holder is
                    // bound, so it stays correct after items shift.
                    int pos = getAdapterPosition();
                    clickListener.onPhotoClick(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The item id carries the position and the group id the action (1 wallpaper, 3
                // share), matching the cases in onContextItemSelected. A holder without a position
                // gives -1, which onContextItemSelected passes to the superclass.
                int pos = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                {
                    menu.add(1, pos, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled)
                {
                    menu.add(3, pos, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * File names from photoListResId; their count is the adapter's item count.
         */
        String[] photoFiles;
        private PhotoClickListener clickListener;

        private final LayoutInflater inflater;
        private AssetImageLoader imageCache = null;
        Resources resources;
        private int thumbnailSize;

        /**
         * The adapter lists names from this array, while getAssetPath resolves the same position
         * in R.array.Gallery211310_photo_files.
         */
        int photoListResId = R.array.Gallery211310_photo_index_files;

        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener listener)
        {
            inflater = LayoutInflater.from(context);
            imageCache = AssetImageLoader.create(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoListResId);
            thumbnailSize = thumbSize;
            clickListener = listener;
        }

        /**
         * The asset path is stored as the ImageView's tag before loading starts. If the cache
         * returns a bitmap right away, it is shown and the tag is cleared; otherwise the
         * ThumbnailLoadTask handed to the loader is left to supply the image later.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            final PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
            if (viewHolder != null)
            {
                if (viewHolder.thumbnail != null)
                {
                    // Uses the same asset folder prefix as getAssetPath, so a thumbnail and its
                    // wallpaper and share actions point into the same directory.
                    String path = "Gallery211310/gallery_697392_623844_211310/" + photoFiles[position];

                    ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(viewHolder.thumbnail, path);
                    viewHolder.thumbnail.setTag(path);
                    BitmapDrawable bmp = imageCache.load(path, thumbnailLoadTask);
                    if (bmp != null)
                    {
                        viewHolder.thumbnail.setImageDrawable(bmp);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i)
        {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(group.getContext()).inflate(R.layout.index_grid_entry, group, false);
            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }
    }

    /**
     * Opens the content screen for the tapped position, passed as the "index_position" extra.
     * FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of that screen in the task receive the
     * intent, and the activities above it are closed.
     */
    @Override
    public final void onPhotoClick(int itemIndex)
    {
        try
        {
            // Resolved by name at run time; if the class cannot be loaded, the tap does nothing.
            Class<?> contentActivityClass = Class.forName("com.mivorio.dev623844.app697392.Gallery211310_Content");

            Intent contentIntent = new Intent(this, contentActivityClass);

            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            contentIntent.putExtra("index_position", itemIndex);
            ActivityLauncher.start(Gallery211310.this, contentIntent);
        }
        catch (ClassNotFoundException e)
        {
            // content screen is not part of this build; nothing to open
        }
    }

    @Override
    protected final boolean hasDrawerMenu()
    {
        return false;
    }

    @Override
    public final String[] getActivityClassNames()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName()
    {
        return "Photo Index";
    }

    @Override
    protected final String getTitleString()
    {
        return getString(R.string.Gallery211310_activity_title);
    }

    @Override
    protected final boolean isAdEnabled()
    {
        // Ads are shown when the policy checker enables the "none" key for this activity.
        return appPolicyChecker.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        // Must provide the R.id.recycler and R.id.contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in finally,
     * and closing the buffered output flushes its last chunk. Errors are printed and rethrown so
     * that getWallpaperUri can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dest) throws IOException
    {
        BufferedInputStream fis = null;
        BufferedOutputStream fos = null;
        try
        {
            byte[] buffer = new byte[8192];
            fis = new BufferedInputStream(afd.createInputStream());
            fos = new BufferedOutputStream(new FileOutputStream(dest));
            int n = 0;
            while ((n = fis.read(buffer)) != -1)
            {
                fos.write(buffer, 0, n);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        finally
        {
            try
            {
                if (fis != null)
                    fis.close();
                if (fos != null)
                    fos.close();
            }
            catch (IOException ex1)
            {
                ex1.printStackTrace();
                throw ex1;
            }
        }
    }

    /**
     * Returns the asset path for a photo index, or "" when that array entry is empty; callers
     * treat "" as no photo. An index past the end of the array throws.
     */
    private String getAssetPath(final int photoIndex)
    {
        String filePath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery211310_photo_files);
        if (photoFiles[photoIndex] != "")
        {
            filePath = "Gallery211310/gallery_697392_623844_211310/" + photoFiles[photoIndex];
        }

        return filePath;
    }

    /**
     * Takes one of two routes. Below API 9 (Gingerbread), unless the fallback helper prefers a
     * chooser, the asset is streamed straight into WallpaperManager. Otherwise the photo is copied
     * to shared storage, given a MediaStore content URI and offered to a "set as" chooser; if no
     * app handles that, the fallback helper's dialog or the direct stream is used instead.
     */
    private void applyWallpaper(final int photoIndex)
    {
        if (wallpaperEnabled)
        {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperFallbackHelper.prefersChooser())
            {
                String path = getAssetPath(photoIndex);
                if (path != "")
                {
                    try
                    {
                        // Set before setStream so the wallpaper-changed broadcast that the write
                        // causes finds it true and shows the success toast.
                        wallpaperPending = true;
                        InputStream assetInput = getResources().getAssets().open(path);
                        WallpaperManager wm = WallpaperManager.getInstance(Gallery211310.this);
                        try
                        {
                            wm.setStream(assetInput);
                        }
                        finally
                        {
                            // Closed in an inner finally so the asset stream is released even when
                            // setStream throws.
                            assetInput.close();
                        }
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(Gallery211310.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                if (wallpaperEnabled)
                {
                    String path = getAssetPath(photoIndex);

                    if (path != "")
                    {
                        // wallpaperEnabled is true here, so it is passed as createIfNecessary and
                        // the copy is named "wallpaper" plus the asset's extension.
                        Uri tempWallpaperUri = getWallpaperUri(photoIndex, wallpaperEnabled);
                        if (tempWallpaperUri == null)
                        {
                            Toast.makeText(Gallery211310.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }

                        File image = new File(tempWallpaperUri.getPath());
                        String filePath = image.getAbsolutePath();

                        final int imageId;

                        ContentResolver cr = getContentResolver();
                        String[] projection = new String[]{MediaStore.Images.Media._ID};
                        String selection = MediaStore.Images.Media.DATA + "=? ";

                        // Looks for an existing MediaStore row whose DATA column equals the copied
                        // file's absolute path, to reuse its content URI.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{filePath}, null);
                        Uri result = null;
                        if (cursor != null && cursor.moveToFirst())
                        {
                            imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
                        }
                        else if (image.exists())
                        {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            result = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Closed after both branches, since a cursor may exist even when it has no
                        // rows.
                        if (cursor != null)
                        {
                            cursor.close();
                        }

                        if (result != null)
                        {
                            // ACTION_ATTACH_DATA with an image type lists the apps that can use
                            // the image, such as for a wallpaper. The grant flags let the chosen
                            // app open the content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(result, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                            // NEW_TASK lets the chooser start in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try
                            {
                                startActivity(chooserIntent);
                                // wallpaperPending stays false on this route, so a wallpaper set
                                // through another app gives no toast from this activity.
                                return;

                            }
                            catch (ActivityNotFoundException anf)
                            {
                                // No activity could take the chooser intent: the helper's fallback
                                // is preferred, and the direct WallpaperManager stream is used
                                // only when there is none.
                                if (WallpaperFallbackHelper.hasFallback())
                                {
                                    WallpaperFallbackHelper.showFallback(this);
                                    return;
                                }

                                try
                                {
                                    if (path != "")
                                    {
                                        try
                                        {
                                            wallpaperPending = true;
                                            InputStream assetInput = getResources().getAssets().open(path);
                                            WallpaperManager wm = WallpaperManager.getInstance(Gallery211310.this);
                                            try
                                            {
                                                wm.setStream(assetInput);
                                            }
                                            finally
                                            {
                                                assetInput.close();
                                            }
                                        }
                                        catch (IOException e)
                                        {
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery211310.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException nne)
                                {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a content URI under the FileAssetProvider authority with the asset path appended;
     * returns null when the photo has no asset.
     */
    private Uri getShareUri(final int photoIndex)
    {
        Uri uri = null;
        String path = getAssetPath(photoIndex);
        if (path != "")
        {
            uri = Uri.parse("content://com.mivorio.dev623844.app697392.provider.FileAssetProvider/" + path);
        }
        return uri;
    }

    /**
     * Wraps an ACTION_SEND intent, with the photo's URI as EXTRA_STREAM and a fixed image/jpeg
     * type, in a chooser. Returns null when sharing is off or there is no URI, and the caller then
     * skips startActivity.
     */
    private Intent getPhotoShareIntent(final int photoIndex, boolean enabled, String chooserTitle)
    {
        Intent shareIntent = null;
        if (enabled)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            Uri uri = getShareUri(photoIndex);
            if (uri != null)
            {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent = Intent.createChooser(intent, chooserTitle);
            }
        }
        return shareIntent;
    }

    @Override
    public final void loadAds()
    {
        super.loadAds();
        // Loads the banner into contentAdLayout after the base class has done its own ad loading.
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Decodes menu items built by PhotoViewHolder: the item id is the photo position and the group
     * id the action. Group 1 runs the permission check and then the wallpaper action, group 2 is
     * consumed with no action, and group 3 shares. Items with id -1 or another group go to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        final int photoIndex = menuItem.getItemId();
        if (photoIndex == -1) return super.onContextItemSelected(menuItem);

        final Intent intent;
        int menuItemGroupId = menuItem.getGroupId();
        switch (menuItemGroupId)
        {
            case 1:
                if (wallpaperEnabled)
                {
                    // Code 2 is the value that onRequestPermissionsResult matches before it
                    // applies the wallpaper.
                    permissionRequestCode = 2;
                    pendingPhotoPosition = photoIndex;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        // True when the user has already denied the permission once; an
                        // explanation is shown, and the request is sent only if they press OK.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public final void onClick(DialogInterface dialog, int which)
                                {
                                    switch (which)
                                    {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery211310.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                    }
                                }
                            };

                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        }
                        else
                        {
                            // No explanation is needed, so the request goes out directly with the
                            // same code, 2.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    }
                    else
                    {
                        // Permission is already held, so the wallpaper is applied at once using
                        // the stored position.
                        applyWallpaper(pendingPhotoPosition);
                    }
                }

                // The item is consumed even when wallpaper is disabled, so the superclass never
                // sees group 1.
                return true;
            case 2:
                return true;
            case 3:
                // Returns true whether or not a share intent could be built.
                intent = shareEnabled ? getPhotoShareIntent(photoIndex, shareEnabled, getString(R.string.share_using)) : null;
                if (intent != null)
                {
                    startActivity(intent);

                    return true;
                }

                return true;
        }

        return super.onContextItemSelected(menuItem);
    }

    /**
     * Registers the wallpaper receiver, then sizes the grid so that at least three columns fit the
     * shorter screen side and the columns exactly fill the width. A 1080x1920 display gives a
     * width of min(360, 640) = 360, a span of 1080/360 = 3 and a final width of 360. A 1920x1080
     * display gives a width of 360 and a span of 1920/360 = 5, which is bumped to 6 because 5 <
     * 5.33, so the final width is 1920/6 = 320.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        IntentFilter setWallPaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, setWallPaperFilter);

        // Fetched only on the first creation of this instance.
        if (appId == -1)
            appId = AppIdProvider.getAppId(this);

        initializeViews();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width does not divide evenly, so the columns
            // together cover the whole width.
            if (spanCount < ((double)display.getWidth() / columnWidth))
                spanCount++;

            // Recomputed from the rounded-up count so the columns share the width equally.
            columnWidth = display.getWidth() / spanCount;

            // Tells RecyclerView that its own size does not depend on the adapter's contents.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new Gallery211310.PhotoAdapter(this, columnWidth, this);

            if (layoutMode == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            recyclerView.setAdapter(photoAdapter);
        }

        // The banner is also loaded here, independently of loadAds.
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver is released when the activity is
        // destroyed.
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

    /**
     * For request code 2, the stored photo is applied when the first result is a grant. A denial,
     * or an empty result array from an interrupted request, does nothing. Other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    applyWallpaper(pendingPhotoPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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
}
