/*
 * Starts the dashboard the way a launcher would and checks what users see and do there. launch
 * resolves the MAIN/LAUNCHER activity and sets it up. recycler forces a 320x470 measure and layout
 * so the tiles exist as children to inspect or click. The tests cover the title and single Photos
 * tile, and a tap starting Gallery211310. They also cover the share and rate menu items,
 * AppIdProvider leaving other items alone, and the recycler giving up its adapter on destroy.
 */
package com.mivorio.dev623844.app697392;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private ActivityController<? extends Activity> launch() throws Exception {
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the package manager ties each test to the manifest's launcher entry,
        // not to a class named here.
        final ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo;
        return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher).setup();
    }

    /**
     * The screen's recycler, laid out on the 320x470 display.
     */
    static RecyclerView recycler(final Activity activity) {
        final RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recycler);
        // Without an explicit measure and layout the recycler has no child views, and
        // getChildAt(0) would return null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 320, 470);
        return recyclerView;
    }

    @Test
    public void launcherOpensDashboardWithATilePerListedScreen() throws Exception {
        final Activity dashboard = launch().get();
        assertTrue(dashboard instanceof Dashboard000);
        assertEquals("Mivorio Gallery", dashboard.getTitle().toString());

        final RecyclerView recyclerView = recycler(dashboard);
        assertTrue(recyclerView instanceof DetachingRecyclerView);
        assertTrue(recyclerView.getLayoutManager() instanceof ColumnGridLayoutManager);
        // The adapter's count is the length of the class-name array Dashboard000 returns, so one
        // entry means one tile.
        assertEquals(1, recyclerView.getAdapter().getItemCount());
        final View tile = recyclerView.getChildAt(0);
        assertEquals("Photos", ((TextView) tile.findViewById(R.id.tile_title)).getText().toString());
        assertTrue(tile.findViewById(R.id.tile_image) instanceof AspectRatioImageView);
    }

    @Test
    public void tileTapStartsItsScreen() throws Exception {
        final Activity dashboard = launch().get();
        // performClick runs the tile's listener. The assertion below needs the interstitial helper
        // to have run the start during this call.
        recycler(dashboard).getChildAt(0).performClick();

        final Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery211310.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareItemSendsTheAppsShareText() throws Exception {
        final Activity dashboard = launch().get();
        // True means the activity consumed the item. The started intent must be a chooser that
        // wraps a plain-text ACTION_SEND.
        assertTrue(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.share)));

        final Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        final String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Passing the text as the message shows the actual share text when the check fails.
        assertTrue(text, text.contains("Mivorio Gallery") && text.contains("id=com.mivorio.dev623844.app697392"));
    }

    @Test
    public void menuItemsOpenTheStorePageOrAreLeftAlone() throws Exception {
        final Activity dashboard = launch().get();
        assertTrue(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.rate_app)));
        final Intent view = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // R.string.store_link is formatted with the package name, so the URI ends with the app's
        // id.
        assertTrue(view.getDataString().endsWith("id=com.mivorio.dev623844.app697392"));

        // captions is not rate_app, so handleItemSelected answers false and the next check finds
        // no started activity.
        assertFalse(AppIdProvider.handleItemSelected(dashboard, new RoboMenuItem(R.id.captions)));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void recyclerDropsItsAdapterWhenDetached() throws Exception {
        final ActivityController<? extends Activity> controller = launch();
        final RecyclerView recyclerView = recycler(controller.get());
        // The assertion rests on the recycler clearing its own adapter as the destroyed activity's
        // views are torn down.
        controller.pause().stop().destroy();
        assertNull(recyclerView.getAdapter());
    }
}
