/*
 * Bottom dialog offering to share a caught doll, view its details, or cancel. Callers attach
 * actions through the chained shareListener and viewDetailListener setters. Each of the two action
 * buttons runs its listener if one is set and then dismisses, while cancel only dismisses.
 */
package com.cyvaza.wawaji.ui.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.dialog.BaseBottomDialog;

import unnamed.DialogButtonListener;

public class ShareWawaCaughtDialog extends BaseBottomDialog {

    private TextView mShareCaughtView;
    private TextView mViewDetailView;
    private DialogButtonListener mShareViewClick;
    private DialogButtonListener mViewDetailClick;

    public ShareWawaCaughtDialog(@NonNull Context context) {
        super(context);

        mShareCaughtView = (TextView)findViewById(R.id.share_wawa_caught);
        mViewDetailView = (TextView)findViewById(R.id.view_wawa_detail);
        ((TextView)findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The listener runs before dismiss(), so it is called while the dialog is still showing.
        mShareCaughtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareViewClick != null) {
                    mShareViewClick.onClick();
                }

                dismiss();
            }
        });

        mViewDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewDetailClick != null) {
                    mViewDetailClick.onClick();
                }

                dismiss();
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.dialog_share_wawa_caught;
    }

    /**
     * Returns this so both listeners can be set in one chain before show(). A listener set later
     * still applies, because the click handlers read the field at tap time.
     */
    public ShareWawaCaughtDialog shareListener(DialogButtonListener listener) {
        this.mShareViewClick = listener;
        return this;
    }

    public ShareWawaCaughtDialog viewDetailListener(DialogButtonListener listener) {
        this.mViewDetailClick = listener;
        return this;
    }
}
