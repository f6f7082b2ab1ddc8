/*
 * Tests the photo viewer opened with an index_position extra. The checks are that the pager starts
 * at that photo with its title and caption, that the captions toggle on every live page and
 * persist across recreation, and that share and wallpaper act on the current photo from both the
 * options menu and the context menu. The media store, permission and intent checks come from
 * PhotoGridTest, so both screens are held to the same expectations.
 */
package com.mivorio.dev623844.app697392;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * The controller is returned rather than the activity so that tests can recreate it.
     */
    private static ActivityController<Gallery211310_Content> open(final int position) {
        final Intent intent = new Intent().putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery211310_Content.class, intent).setup();
    }

    /**
     * The adapter's instantiateItem yields the page fragment for a position, and that fragment's
     * view holds the title, caption panel and photo.
     */
    private static View page(final Gallery211310_Content viewer, final int position) {
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.viewPager, position)).getView();
    }

    private static int captionVisibility(final Gallery211310_Content viewer, final int position) {
        return page(viewer, position).findViewById(R.id.caption_panel).getVisibility();
    }

    @Test
    public void viewerOpensAtTheGivenPhotoWithItsTitleAndCaption() throws Exception {
        final Gallery211310_Content viewer = open(1).get();
        assertTrue(viewer.viewPager instanceof PhotoViewPager);
        // Position 1 in the extra opens the viewer on the second photo, Dunes.
        assertEquals(1, viewer.viewPager.getCurrentItem());

        final View page = page(viewer, 1);
        assertEquals("Dunes", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("Wind-shaped sand in the late afternoon.", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption_panel).getVisibility());
        final ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The photo loads asynchronously, so the test pumps the looper until a drawable arrives.
        AssetImageLoaderTest.idleUntil(() -> photo.getDrawable() != null);
        assertTrue(photo.getDrawable() != null);
    }

    @Test
    public void captionsToggleEveryLivePageAndSurviveRecreation() {
        final ActivityController<Gallery211310_Content> controller = open(0);
        Gallery211310_Content viewer = controller.get();

        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        // The neighbour follows at once; the current page fades out.
        assertEquals(View.GONE, captionVisibility(viewer, 1));
        assertEquals(View.VISIBLE, captionVisibility(viewer, 0));
        // Idling for one second lets the fade finish, after which the current page is GONE as
        // well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, captionVisibility(viewer, 0));

        // recreate destroys and rebuilds the activity, so the hidden-captions state has to be
        // carried into the new instance.
        viewer = controller.recreate().get();
        assertEquals(View.GONE, captionVisibility(viewer, 0));
        // A page made after recreation gets the state too.
        viewer.viewPager.setCurrentItem(2, false);
        assertEquals(View.GONE, captionVisibility(viewer, 2));

        // Toggling again shows the captions on both the current page 2 and its neighbour 1.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, captionVisibility(viewer, 2));
        assertEquals(View.VISIBLE, captionVisibility(viewer, 1));
    }

    @Test
    public void shareSendsTheCurrentPhotoFromMenuAndLongPress() {
        final Gallery211310_Content viewer = open(2).get();
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        PhotoGridTest.assertSharesPhoto(viewer, "forest.jpg");

        // Group 3 is share and the item id 0 is not used for the choice; the viewer sends its
        // current photo, forest.jpg at position 2.
        assertTrue(viewer.onContextItemSelected(PhotoGridTest.contextItem(3, 0)));
        PhotoGridTest.assertSharesPhoto(viewer, "forest.jpg");
    }

    @Test
    public void wallpaperFromMenuAndLongPressSetsTheCurrentPhoto() {
        final PhotoGridTest.LegacyMediaStore mediaStore = PhotoGridTest.grantStorage();
        final Gallery211310_Content viewer = open(1).get();
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper)));
        PhotoGridTest.assertSetAsChooser(viewer, 1);
        // Group 1 is wallpaper. The second copy of the same photo is named wallpaper1.jpg and
        // inserted as media row 2.
        assertTrue(viewer.onContextItemSelected(PhotoGridTest.contextItem(1, 0)));
        PhotoGridTest.assertSetAsChooser(viewer, 2);
        assertTrue(mediaStore.paths.get(1).endsWith("/wallpaper1.jpg"));
        assertEquals(2, PhotoGridTest.wallpaperCopies().length);
    }

    @Test
    public void wallpaperWithoutPermissionAsksAndAGrantSetsTheCurrentPhoto() {
        final Gallery211310_Content viewer = open(1).get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(viewer).getNextStartedActivity().getAction());

        PhotoGridTest.grantStorage();
        // Request code 2 matches the grid's. The grant resumes the action with the current photo,
        // and the fresh store gives it row 1.
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        PhotoGridTest.assertSetAsChooser(viewer, 1);
    }
}
