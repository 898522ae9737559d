/*
 * Counts down to an absolute end time in milliseconds. It shows the remaining time as days, hours
 * and minutes when more than a day is left, otherwise as hours, minutes and seconds.
 * startCountDown hides the view if a second or less is left; otherwise it drives a CountDownTimer
 * whose ticks call refreshRemaining, and it posts a CountDownFinishEvent at the end. The end time
 * is kept, so attaching to a window restarts the countdown and detaching cancels it and hides the
 * container.
 */
package com.cyvaza.wawaji.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.events.CountDownFinishEvent;

import java.text.DecimalFormat;

import unnamed.EventBusHelper;

/**
 * 倒计时，天/时/分
 */
public class CountDownTimeView extends FrameLayout {
    /**
     * Non-null only while a countdown runs; cancelCountDown clears it.
     */
    CountDownTimer countDownTimer;
    TextView dayText, numOneText, numTwoText, numThreeText, leftText;
    View container;
    /**
     * Absolute end time in epoch ms; while it is still 0, onAttachedToWindow starts nothing.
     */
    long endTime;

    /**
     * Pads hours, minutes and seconds to two digits, so 5 becomes 05.
     */
    DecimalFormat twoDigitFormat = new DecimalFormat("00");

    public CountDownTimeView(@NonNull Context context) {
        this(context, null);
    }

    public CountDownTimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.countdown_time_view, this);

        container = findViewById(R.id.countdown_time_container);

        leftText = (TextView) findViewById(R.id.left_text);
        numOneText = (TextView) findViewById(R.id.num_one);
        numTwoText = (TextView) findViewById(R.id.num_two);
        numThreeText = (TextView) findViewById(R.id.num_three);
        dayText = (TextView) findViewById(R.id.day_text);

        // Hidden until a countdown with time left starts.
        container.setVisibility(View.GONE);
    }

    private void refreshRemaining(long remaining) {
        // Exactly 24 h still uses the hour format, shown as 24:00:00; the day format starts above
        // that.
        if (remaining > 24 * 3600 * 1000) {
            showDayFormat(remaining);
        } else {
            showHourFormat(remaining);
        }
    }

    private void showHourFormat(long remaining) {
        dayText.setVisibility(View.GONE);

        // hh:mm:ss
        int hourValue = (int) (remaining / (3600 * 1000));
        // Long arithmetic for the subtraction; 3,725,000 ms gives 1 h, then 2 min, then 5 s.
        remaining -= hourValue * 3600L * 1000;
        int miniteValue = (int) (remaining / (60 * 1000));
        remaining -= miniteValue * 60L * 1000;
        int secondValue = (int) (remaining / (1 * 1000));

        numOneText.setText(twoDigitFormat.format(hourValue));
        numTwoText.setText(twoDigitFormat.format(miniteValue));
        numThreeText.setText(twoDigitFormat.format(secondValue));
    }

    private void showDayFormat(long remaining) {
        dayText.setVisibility(View.VISIBLE);

        // dd:hh:mm
        int dayValue = (int) (remaining / (24 * 3600 * 1000));
        remaining -= dayValue * 24L * 3600 * 1000;
        int hourValue = (int) (remaining / (3600 * 1000));
        remaining -= hourValue * 3600L * 1000;
        int miniteValue = (int) (remaining / (60 * 1000));

        // The day count is not padded, so it can have one digit or several.
        numOneText.setText("" + dayValue);
        numTwoText.setText(twoDigitFormat.format(hourValue));
        numThreeText.setText(twoDigitFormat.format(miniteValue));
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;

            // The container is hidden only when a timer was running.
            container.setVisibility(View.GONE);
        }
    }

    public void startCountDown(long endTime) {
        this.endTime = endTime;

        // Stops any earlier timer first, so only one timer drives the text.
        cancelCountDown();

        long now = System.currentTimeMillis();
        // A second or less left counts as already over, and then no finish event is posted.
        if (endTime <= now + 1000) { // 如果时间已经过去了,则不显示
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);

            long remaining = endTime - now;

            refreshRemaining(remaining);

            // Ticks every 1000 ms over the remaining span, and each tick redraws from the timer's
            // own remaining time.
            countDownTimer = new CountDownTimer(remaining, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    refreshRemaining(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // Only announces the end on the bus; the view stays visible with its last
                    // values.
                    EventBusHelper.post(new CountDownFinishEvent());
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Restarts from the stored end time, recomputing what is left against the current clock.
        if (endTime > 0) {
            startCountDown(endTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the timer while off screen; the stored end time lets a later attach resume it.
        cancelCountDown();
    }

    public void setLeftTipText(String text) {
        leftText.setText(text);
    }
}
