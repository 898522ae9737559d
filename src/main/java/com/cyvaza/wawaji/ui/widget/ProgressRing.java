/*
 * Draws a yellow arc from the top, clockwise, for a progress value. setCurrentProgress sets the
 * target and draws it at once. startAnimation runs a one-second animator from 0 to that target and
 * redraws on each frame. stopAnimation cancels the animator and snaps the arc to the target.
 * onDraw reads only drawnProgress, so the animation changes just that field.
 */
package com.cyvaza.wawaji.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring drawn to a progress of 0..100; startAnimation() draws it growing up to that progress.
 */
public class ProgressRing extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The target set by setCurrentProgress; it is not clamped.
     */
    private int currentProgress;
    /**
     * The value onDraw actually draws; the animator moves it between 0 and the target.
     */
    private float drawnProgress;
    private ValueAnimator animator;

    public ProgressRing(Context context) {
        this(context, null);
    }

    public ProgressRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#FFD400"));
    }

    public void setCurrentProgress(int progress) {
        currentProgress = progress;
        drawnProgress = progress;
        invalidate();
    }

    public void startAnimation() {
        // Cancels any running animator first, so two animators never write drawnProgress at once.
        stopAnimation();
        animator = ValueAnimator.ofFloat(0, currentProgress);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawnProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Stopping, even with no animator running, shows the full target at once.
        drawnProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side: 120 px gives 10 px. The rect is inset by
        // half of that, so the stroke stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        // -90 degrees starts the arc at the top. The sweep is 360 * p / 100, so 25 gives a quarter
        // ring.
        canvas.drawArc(rect, -90, 360 * drawnProgress / 100f, false, paint);
    }
}
