/*
 * Image view whose measured height is forced to exactly 40% of the width it is offered, whatever
 * height the layout asks for.
 */
package com.cyvaza.wawaji.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.cyvaza.wawaji.common.widget.CustomImageView;

/**
 * 高是宽的40%
 */
public class ActivityImageView extends CustomImageView {

	public ActivityImageView(Context context) {
		super(context);
	}

	public ActivityImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Truncates toward zero, so a 360px width spec gives a height of 144px.
		int newHeight = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
