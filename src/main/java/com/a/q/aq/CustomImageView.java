/*
 * ImageView that keeps its measured width and sets its height from the drawable's aspect ratio.
 */
package com.a.q.aq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// When the drawable is missing or has a zero intrinsic size, the parent's measurement is
		// kept, which avoids dividing by zero.
		if (super.getDrawable() == null || super.getDrawable().getIntrinsicWidth() == 0 
				|| super.getDrawable().getIntrinsicHeight() == 0) {
				return;
			}

		int maxWidth = getMeasuredWidth();
		// Integer division truncates: a width of 600 with a 200 by 100 drawable gives 300, and a
		// width of 601 also gives 300.
		int newMeasuredHeight = maxWidth * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
		this.setMeasuredDimension(maxWidth, newMeasuredHeight);

	}
}
