/*
 * Exercises the photo grid activity under Robolectric. The tests check that each of the three
 * listed photos gets a thumbnail, that a tap opens the viewer at that index, and that the context
 * menu shares a photo or sets it as wallpaper. The static helpers are reused by PhotoViewerTest:
 * contextItem builds menu items, grantStorage installs an in-memory media store, and the assert
 * helpers consume the next started activity. The wallpaper tests also cover the permission
 * request, the rationale dialog and the fallbacks when nothing handles the chooser.
 */
package com.mivorio.dev623844.app697392;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoGridTest {
    /**
     * Asset folder of the photos; both the expected share URI and the asset size check build paths
     * from it.
     */
    static final String PHOTO_FOLDER = "Gallery211310/gallery_697392_623844_211310/";

    /**
     * Context-menu group ids: WALLPAPER selects the wallpaper action and SHARE the share action.
     * The viewer tests pass the same numbers.
     */
    private static final int WALLPAPER = 1;
    private static final int SHARE = 3;

    /**
     * setup() takes the activity through create, start and resume before the grid is passed to
     * DashboardTest.recycler.
     */
    private static Gallery211310 openGrid() {
        final Gallery211310 grid = Robolectric.buildActivity(Gallery211310.class).setup().get();
        DashboardTest.recycler(grid);
        return grid;
    }

    /**
     * The photo index becomes the item id and the action the group id. For example, SHARE with
     * index 1 shares dunes.jpg, while the viewer passes index 0 and still acts on its current
     * photo.
     */
    static RoboMenuItem contextItem(final int group, final int photoIndex) {
        final RoboMenuItem item = new RoboMenuItem(photoIndex);
        item.setGroupId(group);
        return item;
    }

    /**
     * The device's media store as an app with legacy storage sees it: a row keeps the _data path
     * it is given, and a query by that path finds it.
     */
    public static final class LegacyMediaStore extends ContentProvider {
        /**
         * Row ids are list positions plus one, so the first path, whether inserted or seeded
         * directly into this list, has id 1.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public Uri insert(final Uri uri, final ContentValues values) {
            // Only the _data column is kept, and the returned uri carries the new list size as its
            // id, so a second path gets id 2.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
            final MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            // Only selectionArgs[0] is compared, so a query is treated as a lookup by path. An
            // unknown path yields an empty cursor, which leads the caller to insert a new row.
            final int index = paths.indexOf(selectionArgs[0]);
            if (index >= 0) {
                cursor.addRow(new Object[]{index + 1});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(final Uri uri) {
            return null;
        }

        @Override
        public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Grants the storage permission and gives the device a media store.
     */
    static LegacyMediaStore grantStorage() {
        // The permission grant lets the wallpaper action skip its request. Registering the
        // provider under MediaStore.AUTHORITY routes media store resolver calls to this in-memory
        // store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    static File[] wallpaperCopies() {
        // listFiles returns null while the folder does not exist yet; that case maps to an empty
        // array so tests can assert a length of 0.
        final File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Teal Wallpaper").listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Asserts that the "set as" chooser was started with a MediaStore image.
     */
    static void assertSetAsChooser(final Activity activity, final int mediaId) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // consecutive starts.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The expected data is the external images content URI with the media row id appended, so
        // id 2 ends in "/2".
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + mediaId), attach.getData());
    }

    /**
     * Asserts that a chooser was started for sending the photo through the app's provider.
     */
    static void assertSharesPhoto(final Activity activity, final String file) {
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected stream is a content URI on the FileAssetProvider authority, followed by the
        // photo's asset path.
        assertEquals(Uri.parse("content://com.mivorio.dev623844.app697392.provider.FileAssetProvider/" + PHOTO_FOLDER + file),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void gridShowsAThumbnailOfEachListedPhoto() throws Exception {
        final Gallery211310 grid = openGrid();
        final RecyclerView recyclerView = (RecyclerView) grid.findViewById(R.id.recycler);
        // Besides three adapter items, the grid must carry exactly one item decoration and lay out
        // all three items as children.
        assertTrue(recyclerView instanceof DetachingRecyclerView);
        assertEquals(3, recyclerView.getAdapter().getItemCount());
        assertEquals(1, recyclerView.getItemDecorationCount());
        assertEquals(3, recyclerView.getChildCount());

        // Thumbnails load asynchronously, so the test pumps until every child's thumbnail has a
        // drawable. It then also requires each tag to be null.
        AssetImageLoaderTest.idleUntil(() -> {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                if (((ImageView) recyclerView.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        for (int i = 0; i < 3; i++) {
            final ImageView thumbnail = (ImageView) recyclerView.getChildAt(i).findViewById(R.id.thumbnail);
            assertNotNull(thumbnail.getDrawable());
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void thumbnailTapOpensTheViewerAtThatPhoto() {
        final Gallery211310 grid = openGrid();
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(2).performClick();

        final Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery211310_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position, 2, travels in the index_position extra; the default of -1 makes a
        // missing extra fail the check.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareSendsThePhotoThroughTheProvider() {
        final Gallery211310 grid = openGrid();
        assertTrue(grid.onContextItemSelected(contextItem(SHARE, 1)));
        assertSharesPhoto(grid, "dunes.jpg");
    }

    @Test
    public void wallpaperWithPermissionCopiesThePhotoUnderAUniqueNameAndFindsOrAddsItsMediaRow() throws Exception {
        final LegacyMediaStore mediaStore = grantStorage();
        final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Teal Wallpaper");
        // Seeding the store with wallpaper.jpg's path makes the first copy's lookup find row 1
        // without inserting. The second copy, wallpaper1.jpg, is not in the store, so it is
        // inserted as row 2.
        mediaStore.paths.add(new File(folder, "wallpaper.jpg").getAbsolutePath());
        final Gallery211310 grid = openGrid();

        assertTrue(grid.onContextItemSelected(contextItem(WALLPAPER, 0)));
        assertSetAsChooser(grid, 1);
        grid.onContextItemSelected(contextItem(WALLPAPER, 0));
        assertSetAsChooser(grid, 2);
        assertEquals(new File(folder, "wallpaper1.jpg").getAbsolutePath(), mediaStore.paths.get(1));

        final File[] copies = wallpaperCopies();
        java.util.Arrays.sort(copies);
        assertEquals(2, copies.length);
        assertEquals("wallpaper.jpg", copies[0].getName());
        assertEquals("wallpaper1.jpg", copies[1].getName());
        // The first copy must be byte-for-byte as long as the asset; index 0 is lagoon.jpg.
        assertEquals(RuntimeEnvironment.getApplication().getAssets().openFd(PHOTO_FOLDER + "lagoon.jpg").getLength(), copies[0].length());
    }

    @Test
    public void wallpaperWithoutPermissionAsksAndAGrantApplies() {
        final Gallery211310 grid = openGrid();
        grid.onContextItemSelected(contextItem(WALLPAPER, 1));
        // Without a grant, the request goes out with code 2 and nothing is copied. Robolectric
        // also records the request as a started ACTION_REQUEST_PERMISSIONS activity.
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(grid).getNextStartedActivity().getAction());
        assertEquals(0, wallpaperCopies().length);

        grantStorage();
        // Replaying code 2 with a grant resumes the pending wallpaper action for photo 1. The
        // store is empty, so the copy is inserted as row 1.
        grid.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsChooser(grid, 1);
    }

    @Test
    public void rationaleDialogAsksOnlyWhenAccepted() {
        // With a rationale due, no permission is requested until the dialog's positive button is
        // clicked and the main looper has run.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        final Gallery211310 grid = openGrid();
        grid.onContextItemSelected(contextItem(WALLPAPER, 1));
        assertNull(shadowOf(grid).getLastRequestedPermission());

        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(grid.getMainLooper()).idle();
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAnAppForTheChooserThePickerTakesIt() {
        grantStorage();
        // checkActivities(true) makes starts of unresolvable intents fail, so the chooser has no
        // handler. The added resolve info makes ACTION_SET_WALLPAPER resolve to a system picker.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        final Gallery211310 grid = openGrid();

        grid.onContextItemSelected(contextItem(WALLPAPER, 2));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutAnAppOrAPickerTheWallpaperIsSetAndItsChangeToastedOnce() {
        grantStorage();
        // Here even the picker does not resolve, so the bitmap reaches WallpaperManager directly.
        // Two change broadcasts must still produce exactly one toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final Gallery211310 grid = openGrid();

        grid.onContextItemSelected(contextItem(WALLPAPER, 2));
        assertNotNull(shadowOf(WallpaperManager.getInstance(grid)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(grid.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
