package com.cyvaza.wawaji.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cyvaza.wawaji.R;

/**
 * Dialog that slides in at the bottom of the screen, full width. The layout of getContentLayout()
 * is set in the constructor, so subclasses can look up views right after super(context).
 */
public abstract class BaseBottomDialog extends Dialog {

    public BaseBottomDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentLayout());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomDialogAnimation);
        }
        setCanceledOnTouchOutside(true);
    }

    protected abstract int getContentLayout();
}
