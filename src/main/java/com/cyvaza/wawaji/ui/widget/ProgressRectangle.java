/*
 * Draws a translucent rounded track over the whole view, then a yellow bar of the same height over
 * the left part, in proportion to a clamped progress.
 */
package com.cyvaza.wawaji.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar with rounded ends filled to a progress of 0..100.
 */
public class ProgressRectangle extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public ProgressRectangle(Context context) {
        super(context);
    }

    public ProgressRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamped, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes both ends fully round.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        // The track is drawn first, so the bar lands on top of it.
        paint.setColor(0x33FFFFFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The same rect is reused with only its right edge moved. Progress 40 on a 200 px wide
        // view gives a right edge of 80, and 0 gives a bar of zero width.
        rect.right = getWidth() * progress / 100f;
        paint.setColor(Color.parseColor("#FFD400"));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
