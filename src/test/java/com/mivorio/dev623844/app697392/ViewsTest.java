/*
 * Unit tests for two custom views. ColumnGridLayoutManager, when its adaptive_grid resource is on,
 * replaces its requested span count on attach with the one whose column width is nearest a target
 * width. AspectRatioImageView sizes its driven side from the drawable's ratio and can be capped by
 * an ancestor named in its attributes. Every image uses a 200x100 drawable, a 2:1 ratio, and the
 * grid numbers assume a 320 px display.
 */
package com.mivorio.dev623844.app697392;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * A two-column manager attached to a recycler of the given width, on a 320 px display.
     */
    private static ColumnGridLayoutManager attach(final Context context, final RecyclerView recyclerView, final int width) {
        // The recycler is laid out before attaching so the manager can read its width; a width of
        // 0 leaves the manager waiting.
        recyclerView.layout(0, 0, width, 100);
        final ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 2);
        recyclerView.setLayoutManager(manager);
        // onAttachedToWindow is called by hand because the recycler is never put in a window.
        manager.onAttachedToWindow(recyclerView);
        return manager;
    }

    @Test
    public void adaptiveSpanCountTakesTheColumnWidthNearestTheTarget() {
        final Context context = RuntimeEnvironment.getApplication();
        // Target width 320 / 2 = 160: 500 / 3 = 166 is nearer than 250 or 125.
        final RecyclerView recyclerView = new RecyclerView(context);
        final ColumnGridLayoutManager manager = attach(context, recyclerView, 500);
        assertEquals(3, manager.getSpanCount());
        // Attached again, it starts from the requested 2 columns, not from the 3 it applied.
        manager.onAttachedToWindow(recyclerView);
        assertEquals(3, manager.getSpanCount());
        // 320 / 2 = 160 is the target itself.
        assertEquals(2, attach(context, new RecyclerView(context), 320).getSpanCount());
    }

    @Test
    public void spanCountWaitsForTheWidth() {
        final Context context = RuntimeEnvironment.getApplication();
        final RecyclerView recyclerView = new RecyclerView(context);
        // At width 0 the requested 2 spans stay. Once a global layout reports 500 px, the count
        // becomes 3, as in the adaptive test.
        final ColumnGridLayoutManager manager = attach(context, recyclerView, 0);
        assertEquals(2, manager.getSpanCount());

        recyclerView.layout(0, 0, 500, 100);
        // Fires the global layout listeners by hand, since no real layout pass runs here.
        recyclerView.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(3, manager.getSpanCount());
    }

    @Test
    public void fixedGridKeepsItsSpanCount() {
        final Context app = RuntimeEnvironment.getApplication();
        // Reports adaptive_grid as false and defers every other boolean to the real resources; the
        // wrapping context hands these resources to the manager.
        final Resources fixed = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public boolean getBoolean(final int id) {
                return id == R.bool.adaptive_grid ? false : super.getBoolean(id);
            }
        };
        final Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return fixed;
            }
        };
        // With adaptive off, 500 px keeps the requested 2 spans instead of the 3 it would get
        // otherwise.
        assertEquals(2, attach(context, new RecyclerView(context), 500).getSpanCount());
    }

    private static AspectRatioImageView image(final String drivenBy) {
        // drivenBy takes flag names such as "width", "height" or "width|height".
        return image(Robolectric.buildAttributeSet().addAttribute(R.attr.drivenBy, drivenBy).build());
    }

    /**
     * An image view showing a 200x100 drawable.
     */
    private static AspectRatioImageView image(final AttributeSet attributes) {
        final AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attributes);
        final ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        view.setImageDrawable(drawable);
        return view;
    }

    @Test
    public void aspectRatioImageViewDerivesTheDrivenSide() {
        final AspectRatioImageView widthDriven = image("width");
        // Width is exactly 300 and height is unspecified, so the height is 300 × 100 / 200 = 150.
        widthDriven.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(300, widthDriven.getMeasuredWidth());
        assertEquals(150, widthDriven.getMeasuredHeight());

        final AspectRatioImageView heightDriven = image("height");
        // Height is exactly 150, so the width is 150 × 200 / 100 = 300.
        heightDriven.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY));
        assertEquals(300, heightDriven.getMeasuredWidth());
        assertEquals(150, heightDriven.getMeasuredHeight());

        // Both: the drawable fits inside the box.
        final AspectRatioImageView both = image("width|height");
        // Fitting 2:1 into at most 400x300 makes the width the binding side: 400 wide gives 200
        // high, under the 300 limit.
        both.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST));
        assertEquals(400, both.getMeasuredWidth());
        assertEquals(200, both.getMeasuredHeight());
    }

    @Test
    public void aspectRatioImageViewIsBoundByItsRatioAncestor() {
        final AspectRatioImageView view = image(Robolectric.buildAttributeSet().addAttribute(R.attr.drivenBy, "width")
                .addAttribute(R.attr.ratioView, "@id/recycler").addAttribute(R.attr.widthRatio, "0.5").build());
        final FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
        ancestor.setId(R.id.recycler);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(400, 400));
        ancestor.addView(view);

        // Half of the 400 px ancestor: 200 wide gives 100 high.
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(100, view.getMeasuredHeight());

        // In a window with no such ancestor, the search stops at the root and the spec holds.
        ancestor.setId(R.id.thumbnail);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(ancestor);
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(500, view.getMeasuredHeight());
    }
}
