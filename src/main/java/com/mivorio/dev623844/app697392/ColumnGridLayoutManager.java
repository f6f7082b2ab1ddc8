/*
 * Chooses a grid RecyclerView's span count from a requested column count. On adaptive-grid devices
 * it widens the count so columns stay near the width they would have across the full display.
 * setSpanCount records the request in columnCount. Attaching stores a weak reference to the view
 * and applies computeSpanCount through super.setSpanCount, so the request is kept. If the view has
 * no width yet, a one-shot global layout listener repeats the computation after layout.
 */
package com.mivorio.dev623844.app697392;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

	public ColumnGridLayoutManager(final Context context, final int spanCount) {
		super(context, spanCount);
	}

	/**
	 * Removes itself before recomputing, so each registration runs once.
	 */
	protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		public SpanCountLayoutListener(final RecyclerView recyclerView) {
			super();
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout() {
		    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		    	this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    } else {
		    	this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    }
	
		    // columnCount is the requested count. The result is applied past the override, so the
		    // request stays the base of the next computation.
		    ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(columnCount));
		}
	}

	protected int columnCount;
	/**
	 * Held weakly and reset to empty on detach; while empty, computeSpanCount returns the request
	 * unchanged.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

	@Override
	public void onAttachedToWindow(final RecyclerView view) {
		super.onAttachedToWindow(view);
		this.recyclerViewRef = new WeakReference<>(view);
		super.setSpanCount(computeSpanCount(this.columnCount));
	}

	@Override
	public void onDetachedFromWindow(final RecyclerView view, final RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		this.recyclerViewRef = new WeakReference<>(null);
	}

	/**
	 * Records the requested column count, the base of each computation. Computed results are
	 * applied through super.setSpanCount, so they do not replace it.
	 */
	@Override
	public void setSpanCount(final int spanCount) {
		super.setSpanCount(spanCount);
		this.columnCount = spanCount;
	}

	protected final int computeSpanCount(final int columnCount) {
		final RecyclerView recyclerView = this.recyclerViewRef.get();
		if (recyclerView == null) {
			return columnCount;
		}
		if (recyclerView.getWidth() == 0) {
			// Not laid out yet; recompute once the width is known
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));
			
			return columnCount;
		}
		final Context context = recyclerView.getContext();
		if(DisplayUtils.isAdaptiveGrid(context)) {
			final int recyclerWidth = recyclerView.getWidth();
			// Target column width is the display width split by the request. Example: display 1080
			// and request 3 give 360.
			final int minColumnWidth = DisplayUtils.getDisplayWidth(context) / columnCount;
			int previousColumnCount = columnCount;
			int currentColumnCount = columnCount;
			int previousWidthDifference = Integer.MAX_VALUE;
			// Tries up to nine counts from the request upward and stops at the first count whose
			// width moves further from the target. A tie neither updates nor stops, so the smaller
			// count is kept. Example: recycler 1440 gives 3→480 (off by 120), 4→360 (off by 0),
			// 5→288 (off by 72), so the result is 4.
			for (int i = 0; i < 9; i++) {
				currentColumnCount = columnCount + i;
				final int currentColumnWidth = recyclerWidth / currentColumnCount;
				final int widthDifference = Math.abs(currentColumnWidth - minColumnWidth);
				
				if (widthDifference < previousWidthDifference) {
					previousWidthDifference = widthDifference;
					previousColumnCount = currentColumnCount;
				} else if (widthDifference > previousWidthDifference) {
					return previousColumnCount;
				}
			}
			return previousColumnCount;
		} else {
			return columnCount;
		}
	}
}
