/*
 * Builds the dialog's whole view in code: a vertical, centered box holding a spinner and a text
 * view, set as content and shown over a transparent window background. setMessage fills in the
 * text, which starts empty.
 */
package com.cyvaza.wawaji.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small centered progress dialog: a spinner above a message. It cannot be cancelled by touching
 * outside.
 */
public class CustomProgressDialog extends Dialog {
    private TextView messageView;

    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16dp turned into pixels for the current screen, e.g. 32 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        layout.addView(messageView);
        setContentView(layout);
        // The transparent window background leaves only the box's own color visible, in place of
        // the default dialog frame.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The back key still cancels the dialog, since setCancelable is left at its default.
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog createDialog(Activity activity) {
        return new CustomProgressDialog(activity);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
