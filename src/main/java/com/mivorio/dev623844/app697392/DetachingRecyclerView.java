/*
 * A RecyclerView that drops its adapter when detached from the window. swapAdapter(null, true)
 * also removes and recycles the existing item views, so after reattaching it shows nothing until
 * an adapter is set again.
 */
package com.mivorio.dev623844.app697392;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView
		extends
			RecyclerView {

	public DetachingRecyclerView(final Context context) {
		super(context);
	}

	public DetachingRecyclerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		this.swapAdapter(null, true);
	}
}
