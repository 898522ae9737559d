/*
 * Shows the user's invite code page and builds an invite image to share. loadInviteInfo fills the
 * header, then showInviteBackground sets the background and, when a background is shown, posts
 * shareDialogRunnable to open the share dialog after one second. When a share target is picked,
 * the cached shareUser is reused unless its entry has expired, otherwise it is fetched again.
 * showShareContent then fills mShareLayout and loads its background through Glide.
 * prepareShareImage draws a QR code of the share URL, and shareImage captures mShareLayout as a
 * bitmap for ShareHelper. The progress dialog opened in showShareContent is dismissed on the
 * failure and completion paths.
 */
package com.cyvaza.wawaji.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.dialog.ShareBottomDialog;
import com.cyvaza.wawaji.common.widget.MaxHeightLinearLayout;
import com.cyvaza.wawaji.core.bo.ShareInfoEntity;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.bo.invite.UserInviteInfoEntity;
import com.cyvaza.wawaji.core.events.SetInviteCodeSuccessEvent;
import com.cyvaza.wawaji.core.http.HttpRequestException;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CountdownSubscriber;
import unnamed.CollectionHelper;
import unnamed.DisplayUtils;
import rx.functions.Func1;
import unnamed.HttpApi2;
import unnamed.HttpSubscriber;
import com.bumptech.glide.Glide;
import unnamed.InviteCodeBgCache;
import unnamed.DialogHelper;
import rx.Observable;
import unnamed.QrCodeGenerator;
import unnamed.ResultCallback;
import unnamed.SchedulerTransformers;
import com.liulishuo.share.SsoShareManager;
import unnamed.ShareHelper;
import unnamed.ShareItem;
import unnamed.ShareItemBinder;
import unnamed.ToastUtil;
import unnamed.UserInfoPrefs;
import unnamed.ViewCaptureUtils;

public class InviteRewardActivity extends BaseLayoutActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.invite_code)
    TextView mUserInviteCode;
    @BindView(R.id.invite_tips)
    TextView mInviteTips;
    @BindView(R.id.background)
    ImageView mBackground;
    @BindView(R.id.share_invite_code)
    TextView mShareCode;
    @BindView(R.id.share_invite_code_layout)
    View mShareLayout;
    @BindView(R.id.share_qrcode)
    ImageView mShareQrcode;
    @BindView(R.id.action_bar_text)
    TextView mRightText;
    @BindView(R.id.share_tip_list)
    MaxHeightLinearLayout mShareTipListLayout;
    @BindView(R.id.check_invite_record)
    TextView mCheckRecord;
    @BindView(R.id.invite_reward_layout)
    FrameLayout mContentLayout;
    @BindView(R.id.share_text_title)
    TextView mShareTextTitle;
    @BindView(R.id.share_invite_name)
    TextView mShareName;
    /**
     * Created in onCreate before loadInviteInfo, because the load callbacks use it to schedule and
     * cancel the automatic share dialog.
     */
    private Handler handler;
    /**
     * The last invite info loaded, null until loadInviteInfo succeeds. It is read by the
     * set-invite-code button.
     */
    private UserInviteInfoEntity inviteInfo;
    /**
     * The dialog currently or last shown. It is replaced whenever it is null or no longer showing.
     */
    private ShareBottomDialog shareDialog;
    /**
     * Share data cached from loadInviteShareUsers. It is null until the first fetch and is reused
     * until the picked entry expires.
     */
    private ShareUserEntity shareUser;

    public static void start(Context context) {
        Intent intent = new Intent(context, InviteRewardActivity.class);
        context.startActivity(intent);
    }

    /**
     * 显示分享文字
     *
     * @param shareUse
     */
    private void showShareTips(ShareInfoEntity shareUse) {
        // With an empty or missing text list the tip rows are left exactly as they were.
        if (!CollectionHelper.isEmpty(shareUse.getData().getTextList())) {
            int tipLength = mShareTipListLayout.getChildCount();
            List<String> textList = shareUse.getData().getTextList();
            int length = textList.size();
            // Loops over the existing rows, not over the texts. For example, with 4 rows and 2
            // texts, rows 0–1 get text and are shown, and rows 2–3 are hidden. Texts beyond the
            // row count are dropped.
            for (int i = 0; i < tipLength; i++) {
                View view = mShareTipListLayout.getChildAt(i);
                if (i < length) {
                    TextView tipText = (TextView) view.findViewById(R.id.tips_text);
                    tipText.setText(textList.get(i));
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 准备要分享的图片
     *
     * @param shareUser 分享的用户信息
     * @param shareItem 分享的按钮信息
     */
    private void prepareShareImage(final ShareInfoEntity shareUser, final ShareItem shareItem) {

        // The QR code is a 120 dp square, converted to pixels for the current screen density.
        final int qrSize = DisplayUtils.dpToPx(App.getContext(), 120);

        // Encodes the share URL into a QR bitmap inside map. The ioToMain transformer sets where
        // this work runs and where onNext runs.
        Observable.just(shareUser.getUrl())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        return QrCodeGenerator.createQrCode(s, qrSize, qrSize);
                    }
                })
                .compose(SchedulerTransformers.<Bitmap>ioToMain())
                .subscribe(new CountdownSubscriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Continues to the capture only while the QR view is still bound.
                        // Otherwise it just closes the progress dialog.
                        if (mShareQrcode != null) {
                            mShareQrcode.setImageBitmap(bitmap);
                            // Called only after the QR bitmap is set, so the captured image
                            // contains the code.
                            shareImage(shareUser, shareItem);
                        } else {
                            DialogHelper.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.dismissProgressDialog();
                        super.onError(e);
                    }
                });

    }

    private void showInviteBackground(UserInviteInfoEntity entity) {
        final String inviteImageUrl = entity.getInviteImageUrl();
        // The cache is looked up by the image URL. An empty path means nothing is cached yet.
        String cachedBgPath = InviteCodeBgCache.getInstance().getCachedBgPath(inviteImageUrl);
        if (TextUtils.isEmpty(cachedBgPath)) {
            // The default background is used for this visit. cacheBg is started for the URL and
            // its result is not applied here.
            mBackground.setImageResource(R.drawable.default_invite_reward_bg);
            // 如果没有缓存任务重新加载
            InviteCodeBgCache.getInstance().cacheBg(inviteImageUrl);

            // 提示分享弹窗显示
            handler.removeCallbacks(shareDialogRunnable);
            handler.postDelayed(shareDialogRunnable, 1000);
            showContent();
        } else {
            // Decodes the cached file inside map, with the ioToMain transformer deciding the
            // threads.
            Observable.just(cachedBgPath)
                    .map(new Func1<String, Bitmap>() {
                        @Override
                        public Bitmap call(String s) {
                            return InviteCodeBgCache.getInstance().decodeBitmap(s);
                        }
                    })
                    .compose(SchedulerTransformers.<Bitmap>ioToMain())
                    .subscribe(new HttpSubscriber<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // A file that fails to decode falls back to the default background.
                            if (bitmap == null) {
                                mBackground.setImageResource(R.drawable.default_invite_reward_bg);
                            } else {
                                mBackground.setImageBitmap(bitmap);
                            }
                            // 提示分享弹窗显示
                            handler.removeCallbacks(shareDialogRunnable);
                            handler.postDelayed(shareDialogRunnable, 1000);
                            showContent();
                        }

                        // On failure the content is shown with the default background, and no
                        // automatic share dialog is scheduled.
                        @Override
                        public void onFailure(HttpRequestException ex) {
                            mBackground.setImageResource(R.drawable.default_invite_reward_bg);
                            showContent();
                        }
                    });
        }
    }

    private Runnable shareDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs one second after being posted, so it skips the dialog if the activity is
            // already closing.
            if (!isFinishing()) {
                showShareDialog();
            }

        }
    };

    @OnClick(R.id.title_back)
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    protected boolean isToolbarEnabled() {
        // The toolbar is turned off; this layout supplies its own back button (title_back) and
        // right-hand text (action_bar_text).
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new_invite_reward;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.invite_reward_title);
        handler = new Handler();
        loadInviteInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending automatic dialog and dismisses an open one so that neither outlives the
        // activity.
        handler.removeCallbacks(shareDialogRunnable);
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    @OnClick(R.id.share_btn)
    public void onClickShareBtn() {
        showShareDialog();
    }

    private void shareImage(final ShareInfoEntity shareUser, final ShareItem shareItem) {
        Observable.just(shareUser)
                .map(new Func1<ShareInfoEntity, ShareInfoEntity>() {
                    @Override
                    public ShareInfoEntity call(ShareInfoEntity Entity) {
                        // Captures mShareLayout at its current size, after showShareContent has
                        // filled it and the QR code has been set. The capture runs inside map on
                        // the scheduler chosen by ioTransformer.
                        Bitmap bitmap = ViewCaptureUtils.captureView(mShareLayout, mShareLayout.getWidth(), mShareLayout.getHeight());
                        // Each outcome of the share (success, error, cancel) shows a toast and
                        // closes the progress dialog.
                        ShareHelper.shareWithBitmap(InviteRewardActivity.this, shareItem, Entity, bitmap, new SsoShareManager.ShareStateListener() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                ToastUtil.showToastFromApp("分享成功");
                                DialogHelper.dismissProgressDialog();
                            }

                            @Override
                            public void onError(String message) {
                                super.onError(message);
                                ToastUtil.showToastFromApp(message);
                                DialogHelper.dismissProgressDialog();
                            }

                            @Override
                            public void onCancel() {
                                super.onCancel();
                                ToastUtil.showToastFromApp("分享已取消");
                                DialogHelper.dismissProgressDialog();
                            }
                        });
                        // The entity is returned unchanged only so that onNext fires and closes
                        // the progress dialog.
                        return Entity;
                    }
                })
                .compose(SchedulerTransformers.<ShareInfoEntity>ioTransformer())
                .subscribe(new CountdownSubscriber<ShareInfoEntity>() {
                    @Override
                    public void onNext(ShareInfoEntity s) {
                        DialogHelper.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.dismissProgressDialog();
                        super.onError(e);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SetInviteCodeSuccessEvent event) {
        // Once an invite code has been set on another screen, the set-code button is hidden here.
        mRightText.setVisibility(View.GONE);
    }


    private void showSetInviteCodeButton() {
        // A null invite status is what makes the set-invite-code button appear.
        if (inviteInfo != null && inviteInfo.getInviteStatus() == null) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(R.string.set_invite_code);
            mRightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inviteInfo != null) {
                        // Copies the six fields into a new entity and passes that to
                        // SetInviteCodeActivity, instead of passing inviteInfo itself.
                        UserInviteInfoEntity inviteInfoEntity = new UserInviteInfoEntity();
                        inviteInfoEntity.setInviteBeTips(inviteInfo.getInviteBeTips());
                        inviteInfoEntity.setInviteCode(inviteInfo.getInviteCode());
                        inviteInfoEntity.setInviteImageUrl(inviteInfo.getInviteImageUrl());
                        inviteInfoEntity.setInviteStatus(inviteInfo.getInviteStatus());
                        inviteInfoEntity.setInviteBeTitle(inviteInfo.getInviteBeTitle());
                        inviteInfoEntity.setInviteTitle(inviteInfo.getInviteTitle());
                        SetInviteCodeActivity.start(InviteRewardActivity.this, inviteInfoEntity);
                    }

                }
            });
        }
    }

    private void loadInviteInfo() {
        showLoading();
        HttpApi2.loadInviteInfo(new ResultCallback<UserInviteInfoEntity>() {
            @Override
            public void onError(Throwable throwable) {
                // Any load error closes the page, since it cannot be shown without invite info.
                ToastUtil.showToastFromApp(throwable.getMessage());
                finish();
            }

            @Override
            public void onSuccess(int i, String s, UserInviteInfoEntity inviteInfoEntity) {

                // A null body is reported as a network error and also closes the page.
                if (inviteInfoEntity == null) {
                    ToastUtil.showToastFromApp(getString(R.string.network_error));
                    finish();
                    return;
                }
                inviteInfo = inviteInfoEntity;
                showSetInviteCodeButton();
                mTitle.setText(inviteInfoEntity.getInviteTitle());
                mUserInviteCode.setText(inviteInfoEntity.getInviteCode());
                mInviteTips.setText(inviteInfoEntity.getInviteTips());
                showInviteBackground(inviteInfoEntity);
            }
        });
    }

    /**
     * 显示分享弹窗
     */
    private void showShareDialog() {
        // A new dialog is built only when none is open, so the one-second runnable and the share
        // button cannot stack two dialogs.
        if (shareDialog == null || !shareDialog.isShowing()) {
            shareDialog = null;
            // Cancels the pending automatic show so that opening the dialog by hand is not
            // followed by a second one.
            handler.removeCallbacks(shareDialogRunnable);
            shareDialog = ShareBottomDialog.createShare(InviteRewardActivity.this);
            shareDialog.title(getString(R.string.invite));
            shareDialog.setOnShareItemClickListener(new ShareItemBinder.ShareItemListener() {
                @Override
                public void onShareItemClick(final ShareItem shareItem) {
                    // Current time in seconds, the unit that getExpireTime is compared against
                    // below.
                    long timeSeconds = System.currentTimeMillis() / 1000;
                    // 当前是否存在分享信息则存在判断是否过去
                    if (shareUser != null) {
                        ShareInfoEntity shareInfoEntity = ShareHelper.pickShareInfo(shareUser, shareItem.index);
                        // 如果有过去时间才进行判断
                        if (shareInfoEntity.getExpireTime() == 0 || shareInfoEntity.getExpireTime() > timeSeconds) {
                            showShareContent(shareUser, shareItem);
                            return;
                        }
                    }
                    // 信息过期重新加载
                    HttpApi2.loadInviteShareUsers(new ResultCallback<ShareUserEntity>() {
                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtil.showToastFromApp(throwable.getMessage());
                        }

                        @Override
                        public void onSuccess(int i, String s, ShareUserEntity shareUserEntity) {
                            // The new data replaces the cache before being used, so later picks
                            // reuse it until it expires.
                            shareUser = shareUserEntity;
                            showShareContent(shareUserEntity, shareItem);
                        }
                    });
                }
            });
            shareDialog.show();
        }
    }

    public void showShareContent(ShareUserEntity shareUserEntity, final ShareItem shareItem) {
        // Opens the progress dialog that the rest of the chain (Glide load, QR code, capture,
        // share) closes when it ends.
        DialogHelper.showProgressDialog(this);
        final ShareInfoEntity shareInfo = ShareHelper.pickShareInfo(shareUserEntity, shareItem.index);
        // 没有分享文字，无法进行
        if (shareInfo.getData() == null) {
            ToastUtil.showToastFromApp("分享失败");
            DialogHelper.dismissProgressDialog();
            return;
        }
        showShareTips(shareInfo);
        String nickname = UserInfoPrefs.getInstance().getNickname();
        // Nicknames longer than 7 characters are cut to 7 plus "...". For example, a 9-character
        // name shows its first 7 characters followed by "...".
        if (nickname.length() > 7) {
            nickname = nickname.substring(0, 7) + "...";
        }
        mShareName.setText(String.format(getString(R.string.share_invite_name), nickname));
        mShareCode.setText(shareInfo.getData().getInviteCode());
        mShareTextTitle.setText(shareInfo.getData().getTitle());
        // Size is read on the main thread before the background work, and the Glide target uses it
        // so the centre-cropped bitmap matches the layout.
        final int width = mShareLayout.getWidth();
        final int height = mShareLayout.getHeight();
        // 获取背景
        Observable.just(shareInfo.getData().getBgImageUrl())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        Bitmap bitmap = null;
                        try {
                            // get() waits for Glide to finish on the worker thread. An interrupt
                            // or a failed load leaves bitmap null.
                            bitmap = Glide.with(App.getContext())
                                    .load(s)
                                    .asBitmap()
                                    .centerCrop()
                                    .into(width, height)
                                    .get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }
                })
                .compose(SchedulerTransformers.<Bitmap>ioToMain())
                .subscribe(new HttpSubscriber<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap s) {
                        // A null bitmap from the Glide step is handled as a failed share.
                        if (s == null) {
                            DialogHelper.dismissProgressDialog();
                            ToastUtil.showToastFromApp("分享失败");
                            return;
                        }
                        // The background must be in place before prepareShareImage, because the
                        // capture that follows records whatever mShareLayout currently shows.
                        mShareLayout.setBackground(new BitmapDrawable(s));
                        prepareShareImage(shareInfo, shareItem);
                    }

                    @Override
                    public void onFailure(HttpRequestException ex) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showToastFromApp("分享失败");
                    }
                });
    }

    @OnClick(R.id.check_invite_record)
    public void onClickCheckInviteRecord() {
        InviteRecordActivity.start(this);
    }
}
