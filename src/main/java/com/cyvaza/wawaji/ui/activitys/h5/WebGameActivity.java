/*
 * Hosts a web game in the inherited WebView and turns requests from the page, which arrive as
 * event-bus events, into native UI: network changes and pause or resume are passed to jsBridge
 * callbacks, WebGameMoreEvent opens the share panel, WebGameRechargeEvent opens the
 * not-enough-coins dialog and WebGameShareEvent starts shareGame. Sharing is a chain: get a
 * ShareUserEntity, cached in shareUser and fetched again when the chosen entry has expired; fill
 * the invite card mShareLayout with tips, nickname, invite code and title; load its background
 * with Glide; draw a QR code of the share URL; then capture mShareLayout as a bitmap and share it
 * through ShareHelper. A progress dialog opened at the start of the chain is dismissed at each
 * point where the chain stops.
 */
package com.cyvaza.wawaji.ui.activitys.h5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.dialog.ShareBottomDialog;
import com.cyvaza.wawaji.common.widget.MaxHeightLinearLayout;
import com.cyvaza.wawaji.core.bo.ShareInfoEntity;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.events.NetworkChangeEvent;
import com.cyvaza.wawaji.core.events.WebGameMoreEvent;
import com.cyvaza.wawaji.core.events.WebGameRechargeEvent;
import com.cyvaza.wawaji.core.events.WebGameShareEvent;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.activitys.game.RechargeActivity;
import com.cyvaza.wawaji.ui.user.InviteRewardActivity;
import com.bumptech.glide.Glide;
import com.liulishuo.share.SsoShareManager;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Logger;
import unnamed.DialogButtonListener;
import unnamed.CollectionHelper;
import unnamed.CountdownSubscriber;
import unnamed.DisplayUtils;
import unnamed.HttpApi2;
import unnamed.HttpSubscriber;
import unnamed.GameConfirmDialog;
import unnamed.DialogHelper;
import unnamed.QrCodeGenerator;
import unnamed.ResultCallback;
import unnamed.SchedulerTransformers;
import unnamed.ShareHelper;
import unnamed.ShareItem;
import unnamed.ShareItemBinder;
import unnamed.UserInfoPrefs;
import unnamed.ToastUtil;
import unnamed.ViewCaptureUtils;
import rx.Observable;
import rx.functions.Func1;

/**
 * 就是webview游戏界面
 */
public class WebGameActivity extends BrowserActivity {

    /**
     * Kept so that repeated recharge events reuse one visible dialog instead of stacking several.
     */
    private GameConfirmDialog moneyDialog;
    /**
     * Cached result of loadInviteShareUsers. It is reused while the picked entry's expire time has
     * not passed, and replaced on each successful fetch.
     */
    private ShareUserEntity shareUser;

    @BindView(R.id.share_qrcode)
    ImageView mShareQrcode;
    @BindView(R.id.share_text_title)
    TextView mShareTextTitle;
    @BindView(R.id.share_invite_code)
    TextView mShareCode;
    @BindView(R.id.share_invite_name)
    TextView mShareName;
    @BindView(R.id.share_tip_list)
    MaxHeightLinearLayout mShareTipListLayout;
    @BindView(R.id.btn_layout)
    View btnLayout;

    /**
     * 邀请分享
     */
    @BindView(R.id.share_invite_code_layout)
    View mShareLayout;

    /**
     * 展示金币不足的dialog
     */
    private void showNotEnoughDialog(){
        // A dialog that is still showing makes this call a no-op. A dialog that exists but is
        // hidden is dismissed and dropped, and a fresh one is built below.
        if(moneyDialog != null){
            if(moneyDialog.isShowing()){
                return;
            }else{
                moneyDialog.dismiss();
                moneyDialog = null;
            }
        }
        // OK opens InviteRewardActivity and cancel opens RechargeActivity. Because the dialog is
        // neither cancelable nor closed by an outside touch, the user has to pick one of the two
        // buttons.
        moneyDialog = new GameConfirmDialog(this, false)
                .setContent(getResources().getString(R.string.money_not_enough))
                .setOkCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        InviteRewardActivity.start(WebGameActivity.this);
                        return true;
                    }
                })
                .setCancelCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        RechargeActivity.start(WebGameActivity.this);
                        return true;
                    }
                })
                .setOkText("分享赠币")
                .setCancelText(R.string.goto_rechare)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_web_game;
    }

    @Override
    public void onBackPressed() {
        // Navigates back inside the WebView only while it has history and is not on the start URL
        // from getUrl(). On the start page, even with history, back asks for confirmation before
        // finishing.
        if (mWebView != null && mWebView.canGoBack() && !TextUtils.equals(getUrl(), mWebView.getUrl())) {
            mWebView.goBack();
        } else {
            new MaterialDialog.Builder(this)
                    .content("确定离开游戏？")
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    protected void shareGame(){

        // Current time in seconds, so it can be compared with getExpireTime().
        long nowTime = System.currentTimeMillis() / 1000;
        if(shareUser != null){
            // Index 4 is the fixed entry used for the default share. showInviteShare picks the
            // same index, so the expiry check and the share use the same entry.
            ShareInfoEntity shareInfo = ShareHelper.pickShareInfo(shareUser, 4);
            // An expire time of 0 means the entry does not expire; otherwise it is valid while it
            // is later than now. For example, with now=1000, expire=1200 reuses the cache, while
            // expire=900 falls through to a new fetch.
            if(shareInfo.getExpireTime() == 0
                    ||shareInfo.getExpireTime() > nowTime){
                showInviteShare(shareUser);
                return;
            }
        }
        // Reached when there is no cache or the entry has expired. A successful fetch replaces the
        // cache before showing the share.
        HttpApi2.loadInviteShareUsers(
                new ResultCallback<ShareUserEntity>() {
                    @Override
                    public void onSuccess(int code, String message, ShareUserEntity data) {
                        shareUser = data;
                        showInviteShare(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures only show the exception message; no progress dialog is open yet
                        // at this point.
                        ToastUtil.showToastFromApp(e.getMessage());
                    }
                });
    }

    /**
     * 网页版分享dialog
     */
    private void showShareDialog() {
        // Each item click repeats shareGame's cache and expiry check, but uses the clicked item's
        // index instead of the fixed index 4.
        ShareBottomDialog shareDialog = ShareBottomDialog.createShare(this);
        shareDialog.title("邀请好友获取复活卡");
        shareDialog.setOnShareItemClickListener(new ShareItemBinder.ShareItemListener() {
            @Override
            public void onShareItemClick(final ShareItem item) {
                long nowTime = System.currentTimeMillis() / 1000;
                if(shareUser != null){
                    // item.index selects which share entry of the cached user is checked for
                    // expiry.
                    ShareInfoEntity shareInfo = ShareHelper.pickShareInfo(shareUser, item.index);
                    if(shareInfo.getExpireTime() == 0
                            ||shareInfo.getExpireTime() > nowTime){
                        showInviteShareForChannel(shareUser, item);
                        return;
                    }
                }
                HttpApi2.loadInviteShareUsers(
                        new ResultCallback<ShareUserEntity>() {
                            @Override
                            public void onSuccess(int code, String message, ShareUserEntity data) {
                                shareUser = data;
                                showInviteShareForChannel(data, item);
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.showToastFromApp(e.getMessage());
                            }
                        });
            }
        });
        shareDialog.show();
    }

    /**
     * 加载二维码
     */
    private void loadShareQrcode(final ShareInfoEntity shareEntity) {
        // The QR bitmap is square, 120dp converted to pixels on each side.
        final int qrSize = DisplayUtils.dpToPx(App.getContext(), 120.0F);
        // The share URL is turned into a QR bitmap inside map, which runs on the schedulers that
        // ioToMain sets. The result reaches onNext through the subscriber.
        Observable
                .just(shareEntity.getUrl())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String originCode) {
                        return QrCodeGenerator.createQrCode(originCode, qrSize, qrSize);
                    }
                })
                .compose(SchedulerTransformers.<Bitmap>ioToMain())
                .subscribe(new CountdownSubscriber<Bitmap>() {

                    @Override
                    public void onError(Throwable e) {
                        // Dismisses the progress dialog that showInviteShare opened, then lets
                        // CountdownSubscriber handle the error.
                        DialogHelper.dismissProgressDialog();
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        showQrcode(bitmap);
                    }

                    public void showQrcode(Bitmap bitmap) {
                        // When the QR view is no longer bound, the chain stops here and only the
                        // progress dialog is closed. Otherwise the chain continues to capture and
                        // share.
                        if(mShareQrcode != null){
                            mShareQrcode.setImageBitmap(bitmap);
                            // Sharing starts only after the QR image is set, so the capture of
                            // mShareLayout includes it.
                            shareToDefault(shareEntity);
                        }else{
                            DialogHelper.dismissProgressDialog();
                        }
                    }
                });
    }

    /**
     * 加载二维码
     */
    private void loadShareQrcodeForChannel(final ShareInfoEntity shareEntity, final ShareItem item) {
        // Same QR step as loadShareQrcode, except that the chain ends in shareToChannel for the
        // clicked item instead of the default share.
        final int qrSize = DisplayUtils.dpToPx(App.getContext(), 120.0F);
        Observable
                .just(shareEntity.getUrl())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String originCode) {
                        return QrCodeGenerator.createQrCode(originCode, qrSize, qrSize);
                    }
                })
                .compose(SchedulerTransformers.<Bitmap>ioToMain())
                .subscribe(new CountdownSubscriber<Bitmap>() {

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.dismissProgressDialog();
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        showQrcode(bitmap);
                    }

                    public void showQrcode(Bitmap bitmap) {
                        if(mShareQrcode != null){
                            mShareQrcode.setImageBitmap(bitmap);
                            shareToChannel(shareEntity, item);
                        }else{
                            DialogHelper.dismissProgressDialog();
                        }
                    }
                });
    }

    @OnClick(R.id.iv_back)
    public void onClickBack() {
        // The back icon uses the same WebView-back-or-confirm logic as the hardware back key.
        onBackPressed();
    }

    @OnClick(R.id.tv_refresh)
    public void onClickRefresh() {
        reload();
    }

    @OnClick(R.id.tv_more)
    public void onClickShare() {
        // The more button opens the same share panel that WebGameMoreEvent opens.
        showShareDialog();
    }

    public static void start(final Context context, final String url) {
        Intent intent = new Intent(context, WebGameActivity.class);
        // The page address is passed under the "url" extra.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the page that the game moved to the background.
        jsBridge.onEnterBackgroundCb();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the page that the game is in the foreground again.
        jsBridge.onBackgroundRecoverCb();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the page start media playback without a user tap.
        getWebView().getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {
        Logger.d("NetworkChangeEvent " + event.isNetworkAvailable());
        // Events may arrive while jsBridge is still null, so they are dropped then.
        if (jsBridge != null) {
            if (event.isNetworkAvailable()) {
                jsBridge.onNetRecoverCb();
            } else {
                jsBridge.onNetDeadCb();
            }
        }
    }

    /**
     * js回调要求展示分享面板
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebGameMoreEvent event) {
        showShareDialog();
    }

    /**
     * js回调通知金币不足
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebGameRechargeEvent event) {
        showNotEnoughDialog();
    }

    /**
     * js回调要求分享
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebGameShareEvent event) {
        shareGame();
    }

    public void showInviteShare(ShareUserEntity shareUser){
        // Every exit from here closes this dialog: missing data, a null background, a failed load,
        // a missing QR view, or a share outcome.
        DialogHelper.showProgressDialog(this);
        final ShareInfoEntity shareInfo = ShareHelper.pickShareInfo(shareUser, 4);
        // An entry without data cannot fill the card, so the share fails at once.
        if(shareInfo.getData() == null){
            ToastUtil.showToastFromApp("分享失败");
            DialogHelper.dismissProgressDialog();
            return;
        }
        // Fills the tip rows before the layout size is read below.
        fillShareTips(shareInfo);
        String nickname = UserInfoPrefs.getInstance().getNickname();
        // Long nicknames are cut to 7 characters plus "...": "abcdefghij" becomes "abcdefg...".
        // The stored nickname must be non-null.
        if (nickname.length() > 7) {
            nickname = nickname.substring(0, 7) + "...";
        }

        mShareName.setText(String.format(getString(R.string.share_invite_name), nickname));
        mShareCode.setText(shareInfo.getData().getInviteCode());
        mShareTextTitle.setText(shareInfo.getData().getTitle());
        // The card's size is read on the calling thread before the async step, and Glide
        // center-crops the background to exactly these dimensions.
        final int width = mShareLayout.getWidth();
        final int height = mShareLayout.getHeight();
        Observable.just(shareInfo.getData().getBgImageUrl())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String bgUrl) {
                        Bitmap bitmap = null;
                        try {
                            // get() blocks until Glide finishes, which is why this runs inside map
                            // under ioToMain. If the load is interrupted or fails, bitmap stays
                            // null, and onSuccess handles that.
                            bitmap = Glide.with(App.getContext())
                                    .load(bgUrl).asBitmap().centerCrop().into(width, height).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }
                }).compose(SchedulerTransformers.<Bitmap>ioToMain()).subscribe(new HttpSubscriber<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if(bitmap == null){
                    DialogHelper.dismissProgressDialog();
                    ToastUtil.showToastFromApp("分享失败");
                }else{
                    // The background is set first, and the QR code is loaded after it, so the
                    // later capture shows both.
                    mShareLayout.setBackground(new BitmapDrawable(bitmap));
                    loadShareQrcode(shareInfo);
                }
            }

            @Override
            public void onFailure(HttpRequestException e) {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showToastFromApp("分享失败");
            }
        });

    }

    public void showInviteShareForChannel(ShareUserEntity shareUser, final ShareItem item){
        DialogHelper.showProgressDialog(this);
        // Same as showInviteShare, but the share entry comes from the clicked item, and the chain
        // ends in the channel-specific QR and share steps.
        final ShareInfoEntity shareInfo = ShareHelper.pickShareInfo(shareUser, item.index);
        if(shareInfo.getData() == null){
            ToastUtil.showToastFromApp("分享失败");
            DialogHelper.dismissProgressDialog();
            return;
        }

        fillShareTips(shareInfo);
        String nickname = UserInfoPrefs.getInstance().getNickname();
        if (nickname.length() > 7) {
            nickname = nickname.substring(0, 7) + "...";
        }

        mShareName.setText(String.format(getString(R.string.share_invite_name), nickname));
        mShareCode.setText(shareInfo.getData().getInviteCode());
        mShareTextTitle.setText(shareInfo.getData().getTitle());
        final int width = mShareLayout.getWidth();
        final int height = mShareLayout.getHeight();
        Observable.just(shareInfo.getData().getBgImageUrl())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String bgUrl) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = Glide.with(App.getContext())
                                    .load(bgUrl).asBitmap().centerCrop().into(width, height).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }
                }).compose(SchedulerTransformers.<Bitmap>ioToMain()).subscribe(new HttpSubscriber<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if(bitmap == null){
                    DialogHelper.dismissProgressDialog();
                    ToastUtil.showToastFromApp("分享失败");
                }else{
                    mShareLayout.setBackground(new BitmapDrawable(bitmap));
                    // Passes the item on so that the final share goes to the channel the user
                    // picked.
                    loadShareQrcodeForChannel(shareInfo, item);
                }
            }

            @Override
            public void onFailure(HttpRequestException e) {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showToastFromApp("分享失败");
            }
        });

    }

    /**
     * 填充分享提示文字
     */
    private void fillShareTips(ShareInfoEntity shareInfo){
        // The layout has a fixed number of tip rows. The first textList.size() rows get text and
        // are shown, and the rest are hidden. With 4 rows and 2 texts, rows 0 and 1 are visible
        // and rows 2 and 3 are GONE. Texts beyond the row count are dropped, and an empty list
        // leaves the rows as they were.
        List<String> textList = null;
        if(!CollectionHelper.isEmpty(shareInfo.getData().getTextList())){
            int tipChildCount = mShareTipListLayout.getChildCount();
            textList = shareInfo.getData().getTextList();
            int realChildCount = textList.size();
            for(int i = 0;i < tipChildCount;i++){
                View childAt = mShareTipListLayout.getChildAt(i);
                if(i < realChildCount){
                    // Each tip row must contain a view with id tips_text.
                    TextView tipsText = (TextView) childAt.findViewById(R.id.tips_text);
                    tipsText.setText(textList.get(i));
                    childAt.setVisibility(View.VISIBLE);
                }else{
                    childAt.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 从mShareLayout截屏后分享出去
     */
    private void shareToChannel(final ShareInfoEntity shareInfo, final ShareItem item){
        Observable.just(shareInfo)
                .map(new Func1<ShareInfoEntity, ShareInfoEntity>() {
                    @Override
                    public ShareInfoEntity call(final ShareInfoEntity entity) {
                        // Captures the card at its current size, including the background and QR
                        // code set earlier in the chain.
                        Bitmap bitmap = ViewCaptureUtils.captureView(mShareLayout, mShareLayout.getWidth(), mShareLayout.getHeight());
                        // Each share outcome shows its own toast and closes the progress dialog.
                        // This channel path does not notify jsBridge of success.
                        ShareHelper.shareWithBitmap(WebGameActivity.this, item, entity, bitmap, new SsoShareManager.ShareStateListener() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                ToastUtil.showToastFromApp("分享成功");
                                DialogHelper.dismissProgressDialog();
                            }

                            @Override
                            public void onError(String errorTip) {
                                super.onError(errorTip);
                                ToastUtil.showToastFromApp(errorTip);
                                DialogHelper.dismissProgressDialog();
                            }

                            @Override
                            public void onCancel() {
                                super.onCancel();
                                ToastUtil.showToastFromApp("分享已取消");
                                DialogHelper.dismissProgressDialog();
                            }
                        });

                        // Returns the entity unchanged so that onNext runs. onShared dismisses the
                        // progress dialog too, so the dismiss can run both there and in the
                        // listener.
                        return entity;
                    }
                })
                .compose(SchedulerTransformers.<ShareInfoEntity>ioTransformer())
                .subscribe(new CountdownSubscriber<ShareInfoEntity>(){
                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.dismissProgressDialog();
                        super.onError(e);
                    }

                    @Override
                    public void onNext(ShareInfoEntity entity) {
                        onShared(entity);
                    }

                    public void onShared(ShareInfoEntity entity) {
                        DialogHelper.dismissProgressDialog();
                    }
                });
    }

    /**
     * 从mShareLayout截屏后分享出去
     */
    private void shareToDefault(final ShareInfoEntity shareInfo){
        Observable.just(shareInfo)
                .map(new Func1<ShareInfoEntity, ShareInfoEntity>() {
                    @Override
                    public ShareInfoEntity call(final ShareInfoEntity entity) {
                        Bitmap bitmap = ViewCaptureUtils.captureView(mShareLayout, mShareLayout.getWidth(), mShareLayout.getHeight());
                        // The default share always targets ShareItem.SHARE_WECHAT_TIMELINE. Only
                        // this path reports success back to the page.
                        ShareHelper.shareWithBitmap(WebGameActivity.this, ShareItem.SHARE_WECHAT_TIMELINE, entity, bitmap, new SsoShareManager.ShareStateListener() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                // Lets the page react to a completed share, for example to grant
                                // its reward.
                                jsBridge.onShareSuccess();
                                ToastUtil.showToastFromApp("分享成功");
                                DialogHelper.dismissProgressDialog();
                            }

                            @Override
                            public void onError(String errorTip) {
                                super.onError(errorTip);
                                ToastUtil.showToastFromApp(errorTip);
                                DialogHelper.dismissProgressDialog();
                            }

                            @Override
                            public void onCancel() {
                                super.onCancel();
                                ToastUtil.showToastFromApp("分享已取消");
                                DialogHelper.dismissProgressDialog();
                            }
                        });

                        return entity;
                    }
                })
                .compose(SchedulerTransformers.<ShareInfoEntity>ioTransformer())
                .subscribe(new CountdownSubscriber<ShareInfoEntity>(){
                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.dismissProgressDialog();
                        super.onError(e);
                    }

                    @Override
                    public void onNext(ShareInfoEntity entity) {
                        onShared(entity);
                    }

                    public void onShared(ShareInfoEntity entity) {
                        DialogHelper.dismissProgressDialog();
                    }
                });
    }

    /**
     * 显示底部按钮栏
     */
    @Override
    protected void showButtonLayout(){
        // After the parent shows its own buttons, this also makes this layout's btnLayout visible.
        super.showButtonLayout();
        if(btnLayout.getVisibility() != View.VISIBLE){
            btnLayout.setVisibility(View.VISIBLE);
        }
    }
}
