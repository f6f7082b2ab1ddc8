/*
 * Sizes an ImageView so its drawable keeps its proportions, with the width, the height or both
 * driving the size. The constructor reads the drivenBy flags, an optional ancestor id and two
 * ratios from XML attributes once. onMeasure works out the space inside the padding, may cap it by
 * that ancestor's size scaled by the ratios, and passes EXACTLY specs for the scaled drawable to
 * ImageView. With no drawable, no flags or no usable intrinsic size, it uses the plain ImageView
 * measure.
 */
package com.mivorio.dev623844.app697392;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
	/**
	 * Bits of the drivenBy attribute: bit 1 sets width-driven and bit 2 sets height-driven, so 3
	 * sets both. The default 0 sets neither, and onMeasure then defers to ImageView.
	 */
	private final boolean widthDriven;
	private final boolean heightDriven;
	/**
	 * Id of an ancestor whose size can cap the available space; -1 when the attribute is absent,
	 * which turns the lookup off.
	 */
	private final int ratioViewId;
	/**
	 * Factors applied to the ancestor's width and height before capping; both default to 1.
	 */
	private final double widthRatio;
	private final double heightRatio;
	
	public AspectRatioImageView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
		widthDriven = (a.getInt(R.styleable.AspectRatioImageView_drivenBy, 0) & 1) == 1;
		heightDriven = (a.getInt(R.styleable.AspectRatioImageView_drivenBy, 0) & 2) == 2;
		ratioViewId = a.getResourceId(R.styleable.AspectRatioImageView_ratioView, -1);
		widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
		heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);
		a.recycle();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        final int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        final int verticalPadding = getPaddingTop() + getPaddingBottom();
        // Content space is the spec size minus padding, taken whatever the spec mode is.
        double minimumWidth = specWidthSize - horizontalPadding;
        double minimumHeight = specHeightSize - verticalPadding;
        
        // The ancestor walk runs only when an id is set and at least one ratio differs from 1.
        if (ratioViewId != -1 && (widthRatio != 1 || heightRatio != 1)) {
        	// The search ends at the view root, whose parent is not a View.
        	View parent = getParent() instanceof View ? (View)getParent() : null;
        	while (parent != null) {
        		if (parent.getId() == ratioViewId) {
        			ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        			if (layoutParams != null) {
        				double parentWidth = -1;
        				// A positive layout width is a fixed pixel size; MATCH_PARENT and
        				// WRAP_CONTENT are negative, so the ancestor's last measured width is used
        				// instead.
        				if (layoutParams.width > 0) {
        					parentWidth = layoutParams.width;
        				} else {
        					parentWidth = parent.getMeasuredWidth();
        				}
        				parentWidth *= widthRatio;
        				// Example: ancestor 1000 wide, widthRatio 0.5, padding 20 gives 480.
        				parentWidth -= horizontalPadding;

        				double parentHeight = -1;
        				if (layoutParams.height > 0) {
        					parentHeight = layoutParams.height;
        				} else {
        					parentHeight = parent.getMeasuredHeight();
        				}
        				parentHeight *= heightRatio;
        				parentHeight -= verticalPadding;

        				// The cap only shrinks the space, and only when the scaled ancestor size
        				// is positive.
        				if (parentWidth > 0 && minimumWidth > parentWidth) {
        					minimumWidth = parentWidth;
        				}

        				if (parentHeight > 0 && minimumHeight > parentHeight) {
        					minimumHeight = parentHeight;
        				}
        			}
        			// The walk stops at the nearest ancestor with the matching id, even when that
        			// ancestor has no layout params.
        			break;
        		}
        		parent = parent.getParent() instanceof View ? (View)parent.getParent() : null;
        	}
        }
		
		Drawable drawable = getDrawable();
		if (drawable != null) {
			if(this.widthDriven && this.heightDriven) {
				final double intrinsicWidth = drawable.getIntrinsicWidth();
				final double intrinsicHeight = drawable.getIntrinsicHeight();
				if(intrinsicWidth > 0 && intrinsicHeight > 0) {
					double wratio, hratio;
					wratio = Math.abs(minimumWidth / intrinsicWidth);
					hratio = Math.abs(minimumHeight / intrinsicHeight);
					double ratio;
					// Taking the smaller factor fits the whole drawable inside the space. Example:
					// drawable 200x100 in 300x300 gives factors 1.5 and 3, so 1.5 is used.
					ratio = Math.min(wratio, hratio);
					
					// Adding 0.5 before the int cast rounds to nearest; the example measures
					// 300x150 plus padding.
					final int width = (int)(intrinsicWidth * ratio + 0.5) + horizontalPadding;
					final int height = (int)(intrinsicHeight * ratio + 0.5) + verticalPadding;
					super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 
									MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
					return;
				}
				// Drawables without a positive intrinsic size on both axes, such as color
				// drawables that report -1, keep the incoming specs.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} else if(this.widthDriven) {
				final double intrinsicWidth = drawable.getIntrinsicWidth();
				final double intrinsicHeight = drawable.getIntrinsicHeight();
				if(intrinsicWidth > 0) {
					// Width-driven keeps the width spec and forces the height. Example: 300 wide
					// for a 200x100 drawable gives height 150 plus vertical padding.
					int height = (int)(minimumWidth * intrinsicHeight / intrinsicWidth + 0.5) + verticalPadding;
					height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
					super.onMeasure(widthMeasureSpec, height);
					return;
				}
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} else if (this.heightDriven) {
				final double intrinsicWidth = drawable.getIntrinsicWidth();
				final double intrinsicHeight = drawable.getIntrinsicHeight();
				if(intrinsicHeight > 0) {
					// Mirror of the width-driven case: the height spec is kept and the width is
					// derived from it.
					int width = (int)(minimumHeight * intrinsicWidth / intrinsicHeight + 0.5) + horizontalPadding;
					width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
					super.onMeasure(width, heightMeasureSpec);
					return;
				}
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
