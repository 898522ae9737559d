/*
 * Customer-service contact screen. The toolbar's right text and the question row both open the
 * newbie guide through AppNavigator. Four copy buttons each put one contact string resource on the
 * clipboard and then show a toast. The appeal entry opens GameRecordListActivity in appeal mode.
 * onCreate adds the toolbar action only after the base onCreate has run, so the toolbar obtained
 * from getToolbar is already set up.
 */
package com.cyvaza.wawaji.ui.activitys.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.ui.activitys.game.GameRecordListActivity;

import unnamed.AppNavigator;
import unnamed.ClipboardHelper;

public class ContactServiceActivity extends BaseLayoutActivity {
    @BindView(R.id.qrcode_tip)
    TextView mQrcodeTipView;
    @BindView(R.id.qrcode)
    ImageView mQrcodeView;

    public static void start(Context context) {
        Intent intent = new Intent(context, ContactServiceActivity.class);
        context.startActivity(intent);
    }

    /**
     * This toolbar action and onClickCommonQuestion lead to the same newbie guide, so the guide
     * can be reached from either place.
     */
    private void setupCommonQuestion() {
        getToolbar().setRightText("常见问题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openNewbieGuide(ContactServiceActivity.this);
            }
        });

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_contact_service;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupCommonQuestion();
    }

    @OnClick(R.id.question_clickable)
    public void onClickCommonQuestion() {
        AppNavigator.openNewbieGuide(this);
    }

    /**
     * Only these four ids are bound, so each click copies exactly one string resource chosen by
     * the switch, and then shows the toast that follows it.
     */
    @OnClick({R.id.copy_service_qq, R.id.copy_service_wechat_public_number, R.id.copy_service_phone, R.id.copy_service_mail})
    public void onClickCopy(View view) {
        switch (view.getId()) {
            case R.id.copy_service_qq:
                ClipboardHelper.copyToClipboard(this, getResources().getString(R.string.contact_service_qq));
                break;
            case R.id.copy_service_wechat_public_number:
                ClipboardHelper.copyToClipboard(this, getResources().getString(R.string.contact_service_wechat_public_number));
                break;
            case R.id.copy_service_phone:
                ClipboardHelper.copyToClipboard(this, getResources().getString(R.string.contact_service_phone));
                break;
            case R.id.copy_service_mail:
                ClipboardHelper.copyToClipboard(this, getResources().getString(R.string.contact_service_mail));
                break;
        }
        showToast("已复制");
    }

    @OnClick(R.id.game_exception_appeal)
    public void onClickGameAppeal() {
        // startAppeal adds the appeal extra, which makes GameRecordListActivity select its first
        // tab.
        GameRecordListActivity.startAppeal(this);
    }
}
