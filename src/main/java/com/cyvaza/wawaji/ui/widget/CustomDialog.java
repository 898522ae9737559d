package com.cyvaza.wawaji.ui.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog with its own theme that tells a listener each time it is dismissed.
 */
public class CustomDialog extends Dialog {
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setCustomDialogDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
