/*
 * A text view that acts as a resend-code button. startCountdownFrom disables it and greys it out,
 * then subscribes to CountdownObservable and writes each emitted number into the text. On
 * completion it shows the resend text and restores the enabled state and the primary colour. Only
 * one countdown runs at a time, and detaching from the window cancels it.
 */
package com.cyvaza.wawaji.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.cyvaza.wawaji.R;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;

import unnamed.CountdownObservable;

public class MobileCodeTextView extends AppCompatTextView {

    /**
     * The running countdown; null when none is active.
     */
    private Subscription countdownSubscription;

    public MobileCodeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void cancelCountdown() {
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
            countdownSubscription = null;
        }
    }

    /**
     * Counts down from 60.
     */
    public void startCountdown() {
        startCountdownFrom(60);
    }

    public void startCountdownFrom(int startNum) {
        setEnabled(false);
        setTextColor(getResources().getColor(R.color.gray_light));
        // Ends any previous countdown first so two subscriptions never write to the text at once.
        cancelCountdown();
        countdownSubscription = CountdownObservable.countdown(startNum)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        setEnabled(false);
                        setTextColor(getResources().getColor(R.color.gray_light));
                    }
                })
                .subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                setText(R.string.mobile_code_resend);
                setEnabled(true);
                setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // Assumes each emission is an Integer; any other type throws ClassCastException
                // here.
                showCountdown((Integer) o);
            }

            private void showCountdown(Integer second) {
                // Each value is formatted into the label with %d, for example 42 becomes 重新获取(42).
                setText(String.format("重新获取(%d)", second));
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribing on detach stops the callbacks from updating a view that is no longer
        // shown.
        cancelCountdown();
    }
}
