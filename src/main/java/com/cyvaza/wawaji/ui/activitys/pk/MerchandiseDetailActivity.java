/*
 * Detail screen for one PK contest, which is received as a serializable extra. onCreate fills in
 * the static fields, the banner, an image list and two horizontal lists: rooms currently playing
 * and recent winners. It also fades between two title bars as the page scrolls. refreshPkState
 * switches the screen between a countdown state and a sign-up state with a progress bar. A
 * 10-second poll loop started in onResume updates the sign-up count and start time, and reloads
 * both lists when the lasting id changes; it reschedules itself while paused and stops once
 * destroyed. The join button can open an insufficient-balance dialog, and share results that
 * arrive through EventBus are stored and shown as a share dialog on resume.
 */
package com.cyvaza.wawaji.ui.activitys.pk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.dialog.ShareBottomDialog;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.common.widget.ExpandListView;
import com.cyvaza.wawaji.core.bo.RecentCaughtDollEntity;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.home.BannerEntity;
import com.cyvaza.wawaji.core.bo.pk.PkInfoEntity;
import com.cyvaza.wawaji.core.bo.pk.PkParticipateEntity;
import com.cyvaza.wawaji.core.bo.pk.PkRarInfoEntity;
import com.cyvaza.wawaji.core.bo.pk.PkRarInfoList;
import com.cyvaza.wawaji.core.bo.pk.PkRecentCatchList;
import com.cyvaza.wawaji.core.bo.pk.SimplePkInfoEntity;
import com.cyvaza.wawaji.core.bo.pk.SimplePkInfoList;
import com.cyvaza.wawaji.core.events.CountDownFinishEvent;
import com.cyvaza.wawaji.core.events.SharePKGameResultEvent;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.activitys.common.VideoPlayerActivity;
import com.cyvaza.wawaji.ui.activitys.game.RechargeActivity;
import com.cyvaza.wawaji.ui.activitys.pk.adapters.CatchItemViewBinder;
import com.cyvaza.wawaji.ui.activitys.pk.adapters.PlayingGameItemViewBinder;
import com.cyvaza.wawaji.ui.dialogs.ShareWawaCaughtDialog;
import com.cyvaza.wawaji.ui.user.InviteRewardActivity;
import com.cyvaza.wawaji.ui.user.OtherUserInfoActivity;
import com.cyvaza.wawaji.ui.user.UserInfoActivity;
import com.cyvaza.wawaji.ui.user.UserWawaActivity;
import com.cyvaza.wawaji.ui.widget.CountDownTimeView;
import com.cyvaza.wawaji.ui.widget.CustomScrollView;
import com.cyvaza.wawaji.ui.widget.SquareBannerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppNavigator;
import unnamed.CollectionHelper;
import unnamed.DialogButtonListener;
import unnamed.GameConfirmDialog;
import unnamed.GameRepository;
import unnamed.Logger;
import unnamed.PkApi;
import unnamed.PlayingGameAdapter;
import unnamed.CatchItemAdapter;
import unnamed.ResultCallback;
import unnamed.ShareHelper;
import unnamed.ShareItem;
import unnamed.ShareItemBinder;
import unnamed.StatEventLogger;
import unnamed.SystemConfigPrefs;
import unnamed.ToastUtil;
import unnamed.UserInfoPrefs;
import unnamed.WawaInfoAdapter;

public class MerchandiseDetailActivity extends BaseLayoutActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_merchandise_detail;
    }

    /**
     * Intent key used by start to write the contest and by onCreate to read it back.
     */
    private static final String EXTRA_PK_ITEM = "pk_info";

    @BindView(R.id.countdown_layout) View mCountdownLayout;
    @BindView(R.id.countdown_time_view) CountDownTimeView mCountDownTimeView;

    @BindView(R.id.game_name) TextView mGameNameView;
    @BindView(R.id.game_price_origin) TextView mOriginPrice;
    @BindView(R.id.game_price) TextView mGamePriceView;
    @BindView(R.id.game_total_price) TextView mGameTotalPriceView;
    @BindView(R.id.game_num) TextView mGameNumView;

    @BindView(R.id.bottom_price) TextView mBottomPrice;
    @BindView(R.id.btn_participate) TextView mBtnParticipate;

    @BindView(R.id.recycler_view_playing_game) CustomRecyclerView mPlayingGameRecyclerView;
    @BindView(R.id.playing_game_empty_layout) View mPlayingGameEmptyView;
    @BindView(R.id.recycler_view_catch) CustomRecyclerView mCatchRecyclerView;
    @BindView(R.id.last_catch_empty_layout) View mLastCatchEmptyView;
    @BindView(R.id.list_view) ExpandListView mListView;
    @BindView(R.id.scrollView) CustomScrollView mScrollView;
    @BindView(R.id.rule_image) CustomImageView mRuleImageView;

    @BindView(R.id.banner_container) SquareBannerFrameLayout mBanner;

    @BindView(R.id.title_layout_1) View mTitleLayout1;
    @BindView(R.id.title_layout_2) View mTitleLayout2;

    @BindView(R.id.progress_layout) View mProgressLayout;
    @BindView(R.id.progress) RoundCornerProgressBar mProgressBar;
    @BindView(R.id.participate_num_tip) TextView mParticipateNumTip;

    @BindView(R.id.catch_title) TextView mCatchTitle;

    /**
     * Contest being shown. It is read from the intent in onCreate and later changed in place by
     * the poll (sign-up count and start time). Almost every method dereferences it, so it must be
     * set before the setup calls run.
     */
    private PkInfoEntity mPkInfo;

    private PlayingGameAdapter mPlayingGameAdapter;
    private CatchItemAdapter mCatchAdapter;
    private WawaInfoAdapter mImageAdapter;
    /**
     * Handler created with the activity, so its runnables run on the main thread. onDestroy
     * removes everything still queued on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Lasting id from the previous poll, starting at 0. When a poll returns a different value,
     * both lists are reloaded.
     */
    private int mLastingRatId;
    /**
     * Kept so that a second tap does not stack another dialog while one is already showing.
     */
    private GameConfirmDialog mMoneyNotEnoughDialog;

    /**
     * mPaused makes the refresh tick only reschedule itself; mDestroyed stops scheduling
     * altogether.
     */
    private boolean mPaused = false;
    private boolean mDestroyed = false;
    /**
     * Retry task that reloads the playing-rooms list after a failed load.
     */
    private Runnable mRefreshPlayingRunnable = new Runnable() {
        @Override
        public void run() {
            loadPlayingGames();
        }
    };

    private Runnable mRefreshCatchRunnable = new Runnable() {
        @Override
        public void run() {
            loadRecentCatches();
        }
    };

    @OnClick({R.id.back_button, R.id.back_button_2}) public void onClickBack() {
        finish();
    }

    /**
     * Shares the current contest by its rac id; sharePk ignores an id of 0.
     */
    @OnClick({2131689738, 2131689739}) public void onClickShare() {
        sharePk(mPkInfo.getRacId());
    }

    @OnClick(R.id.add_detail_rule_layout) public void onClickGameRule() {
        AppNavigator.openPkRule(this);
    }

    /**
     * Each note view opens its own page through AppNavigator, and unknown ids do nothing.
     */
    @OnClick({R.id.note_fairness, R.id.note_quanyi, R.id.note_zpin, R.id.note_peisong}) public void onClickNotes(View view) {
        switch (view.getId()) {
            case R.id.note_fairness: {
                AppNavigator.openPkJust(view.getContext());
            }
            break;
            case R.id.note_quanyi: {
                AppNavigator.openPkProtection(view.getContext());
            }
            break;
            case R.id.note_zpin: {
                AppNavigator.openPkGenuine(view.getContext());
            }
            break;
            case R.id.note_peisong: {
                AppNavigator.openPkDelivery(view.getContext());
            }
            break;
        }
    }

    @OnClick(R.id.btn_participate) public void onClickParticipate() {
        // On success, the join result is handed to GameRepository.checkPkConflict together with
        // this contest's id.
        PkApi.joinPk(this, mPkInfo.getRacId(), new ResultCallback<PkParticipateEntity>() {
            @Override
            public void onSuccess(int code, String msg, PkParticipateEntity entity) {
                GameRepository.checkPkConflict(MerchandiseDetailActivity.this, entity, mPkInfo.getRacId());
            }

            @Override
            public void onError(Throwable e) {
                // The code is read from the exception. One specific code leads to the dialog path,
                // and any other code shows the exception message as a toast.
                int code = ((HttpRequestException) e).getCode();
                if (code == 300107) {
                    // 余额不足
                    showMoneyNotEnoughDialog();
                } else {
                    ToastUtil.showToast(MerchandiseDetailActivity.this, e.getMessage());
                }
            }
        });
        // Logged as soon as the request is sent, so it counts every tap regardless of the outcome.
        StatEventLogger.logStatEvent(this, "paticipate_pk_detail");
    }

    private void setupBanner() {
        // When the contest has no images, a single empty BannerEntity is used so the banner still
        // has one slot.
        List<BannerEntity> bannerEntities = mPkInfo.getImageMulti();
        if (CollectionHelper.isEmpty(bannerEntities)) {
            bannerEntities = new ArrayList<>();
            bannerEntities.add(new BannerEntity());
        }
        mBanner.setBannerImages(bannerEntities, false);
    }

    private void showMoneyNotEnoughDialog() {
        // Returns if the dialog is already visible; otherwise any old instance is dismissed and
        // replaced by a new one.
        if (mMoneyNotEnoughDialog != null) {
            if (mMoneyNotEnoughDialog.isShowing()) {
                return;
            }
            mMoneyNotEnoughDialog.dismiss();
            mMoneyNotEnoughDialog = null;
        }

        // The OK button opens InviteRewardActivity and the cancel button opens RechargeActivity,
        // and both return true. The back key and outside touches cannot close the dialog.
        mMoneyNotEnoughDialog = new GameConfirmDialog(this, false)
            .setContent(getString(R.string.money_not_enough))
            .setOkCallback(new DialogButtonListener() {
                @Override
                public boolean onClick() {
                    InviteRewardActivity.start(MerchandiseDetailActivity.this);
                    return true;
                }
            })
            .setCancelCallback(new DialogButtonListener() {
                @Override
                public boolean onClick() {
                    RechargeActivity.start(MerchandiseDetailActivity.this);
                    return true;
                }
            })
            .setOkText("分享赠币")
            .setCancelText(R.string.goto_rechare)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .show();
    }

    private void loadPlayingGames() {
        PkApi.loadPkRarInfos(mPkInfo.getRacId(), mPkInfo.getImageGame(), new ResultCallback<PkRarInfoList>() {
            @Override
            public void onSuccess(int code, String msg, PkRarInfoList pkRarInfoList) {
                List<PkRarInfoEntity> playingItems = pkRarInfoList.getList();
                // An empty result shows the empty view and clears the adapter, so entries from an
                // earlier load do not stay on screen.
                if (CollectionHelper.isEmpty(playingItems)) {
                    mPlayingGameEmptyView.setVisibility(View.VISIBLE);
                    mPlayingGameAdapter.setItems(new Items());
                } else {
                    mPlayingGameEmptyView.setVisibility(View.GONE);
                    mPlayingGameAdapter.setItems(new Items(playingItems));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Retries after 2000 ms unless the activity is finishing, and keeps retrying until
                // a load succeeds.
                if (!MerchandiseDetailActivity.this.isFinishing()) {
                    mHandler.postDelayed(mRefreshPlayingRunnable, 2000);
                }
            }
        });
    }

    private void loadRecentCatches() {
        PkApi.loadRecentCatches(mPkInfo.getRacId(), new ResultCallback<PkRecentCatchList>() {
            @Override
            public void onSuccess(int code, String msg, PkRecentCatchList pkRecentCatchList) {
                List<RecentCaughtDollEntity> list = pkRecentCatchList.getList();
                if (CollectionHelper.isEmpty(list)) {
                    mLastCatchEmptyView.setVisibility(View.VISIBLE);
                    mCatchAdapter.setItems(new Items());
                } else {
                    mLastCatchEmptyView.setVisibility(View.GONE);
                    mCatchAdapter.setItems(new Items(list));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Same 2-second retry as for the playing list, using its own runnable so the two
                // retries do not cancel each other.
                if (!MerchandiseDetailActivity.this.isFinishing()) {
                    mHandler.postDelayed(mRefreshCatchRunnable, 2000);
                }
            }
        });
    }

    /**
     * rasId of a game result waiting to be shared; 0 means nothing is pending.
     */
    private int mPendingShareRasId = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SharePKGameResultEvent event) {
        Logger.log("SharePKGameResultEvent callback");
        // Events of type 1 are ignored. Any other type stores its rasId, overwriting an earlier
        // one, for checkPendingShare to pick up on resume.
        if (event.getType() != 1) {
            mPendingShareRasId = event.getRasId();
        }
    }

    private void checkPendingShare() {
        // The dialog appears only when sharing is currently disabled: sharing is then enabled and
        // the pending id is cleared. If sharing is already enabled, the id stays until onStop
        // resets it.
        if (mPendingShareRasId != 0) {
            if (!ShareHelper.isShareEnabled()) {
                ShareHelper.setShareEnabled(true);
                showShareCaughtDialog(mPendingShareRasId);
                mPendingShareRasId = 0;
            }
        }
    }

    /**
     * While paused, the tick only reschedules itself, so no network call is made in the
     * background.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPaused) {
                scheduleRefresh();
            } else {
                pollLastingPk();
            }
        }
    };

    /**
     * Removing the callback before posting keeps at most one pending refresh, even when onResume,
     * a poll callback and the runnable all schedule one. Nothing is posted after destroy.
     */
    private void scheduleRefresh() {
        if (mDestroyed) {
            return;
        }
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.postDelayed(mRefreshRunnable, 10000);
    }

    private void pollLastingPk() {
        // The list holds only this contest's id, so the response describes this contest.
        List<Integer> racIds = buildRacIdList();
        if (CollectionHelper.isEmpty(racIds)) {
            scheduleRefresh();
            return;
        }
        PkApi.loadSimplePkInfo(racIds, new ResultCallback<SimplePkInfoList>() {
            @Override
            public void onSuccess(int code, String msg, SimplePkInfoList simplePkInfoList) {
                // Stays 0 if the response list is empty; otherwise it takes the value of the last
                // entry. For example, a stored value of 5 and a response value of 7 reload both
                // lists and store 7.
                int lastingRatId = 0;
                List<SimplePkInfoEntity> list = simplePkInfoList.getList();
                if (!CollectionHelper.isEmpty(list)) {
                    for (SimplePkInfoEntity simplePkInfoEntity : list) {
                        lastingRatId = simplePkInfoEntity.getLastingRatId();
                        if (simplePkInfoEntity.getRacId() == mPkInfo.getRacId()) {
                            mPkInfo.setSignUpNum(simplePkInfoEntity.getSignUpNum());
                            mPkInfo.setStartTime(simplePkInfoEntity.getStartTime());
                        }
                    }
                    // Runs after the fields are copied, so the progress bar or countdown shows the
                    // new numbers.
                    refreshPkState();
                }
                Logger.log("mLastingRatId=%d, lastingRatId=%d", mLastingRatId, lastingRatId);
                if (mLastingRatId != lastingRatId) {
                    Logger.log("刷新正在比赛的列表和最近抓中列表");
                    mLastingRatId = lastingRatId;
                    loadRecentCatches();
                    loadPlayingGames();
                }
                // Both success and error reschedule, which keeps the 10-second loop running until
                // destroy.
                scheduleRefresh();
            }

            @Override
            public void onError(Throwable e) {
                scheduleRefresh();
            }
        });
    }

    private List<Integer> buildRacIdList() {
        List<Integer> list = new ArrayList<>();
        list.add(mPkInfo.getRacId());
        return list;
    }

    /**
     * The contest travels as a Serializable extra, which is how onCreate reads it back.
     */
    public static void start(Context context, PkInfoEntity pkInfo) {
        Intent intent = new Intent(context, MerchandiseDetailActivity.class);
        intent.putExtra(EXTRA_PK_ITEM, pkInfo);
        context.startActivity(intent);
    }

    /**
     * An id of 0 opens no dialog. The share-user data is fetched only after a target is picked,
     * then passed to ShareHelper.shareTo with that target.
     */
    private void sharePk(final int racId) {
        if (racId == 0) {
            return;
        }
        StatEventLogger.logStatEvent(this, "share_pk_detail");
        ShareBottomDialog dialog = ShareBottomDialog.createShare(this);
        dialog.setOnShareItemClickListener(new ShareItemBinder.ShareItemListener() {
            @Override
            public void onShareItemClick(final ShareItem shareItem) {
                PkApi.loadPkShareUsers(racId, new ResultCallback<ShareUserEntity>() {
                    @Override
                    public void onSuccess(int code, String msg, ShareUserEntity shareUserEntity) {
                        ShareHelper.shareTo(MerchandiseDetailActivity.this, shareItem, shareUserEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                    }
                });
            }
        });
        dialog.show();
    }

    private void refreshPkState() {
        // Both views are hidden and any running countdown is cancelled first, so only the chosen
        // state's views remain and an earlier countdown does not keep ticking.
        mCountDownTimeView.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.GONE);

        mCountDownTimeView.cancelCountDown();

        if (mPkInfo.isCountdownTime()) {
            // 倒计时阶段
            mBtnParticipate.setText("即将开始");
            mBtnParticipate.setEnabled(false);
            mCountDownTimeView.setVisibility(View.VISIBLE);
            // The 1000L literal makes the product a long, so a large value does not overflow int;
            // for example, 3,000,000 × 1000 exceeds the int range.
            mCountDownTimeView.startCountDown(mPkInfo.getStartTime() * 1000L);
        } else {
            // 报名阶段
            mBtnParticipate.setText("马上报名");
            mBtnParticipate.setEnabled(true);
            mProgressLayout.setVisibility(View.VISIBLE);
            // The bar's maximum is the contest size and its progress is the sign-up count. For
            // example, 3 sign-ups out of 10 fill 30% of the bar and show "3/10" in red.
            mProgressBar.setMax(mPkInfo.getRacNum());
            mProgressBar.setProgress(mPkInfo.getSignUpNum());
            String content = String.format("已报名<font color='#FF1E2D'>%d/%d</font>人", mPkInfo.getSignUpNum(), mPkInfo.getRacNum());
            mParticipateNumTip.setText(Html.fromHtml(content));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountDownFinishEvent event) {
        // 结束倒计时，刷新状态到马上报名
        refreshPkState();
    }

    /**
     * The share button shares that rasId through shareWawa, and the other button launches
     * UserWawaActivity; both return true.
     */
    private void showShareCaughtDialog(final int rasId) {
        new ShareWawaCaughtDialog(this)
            .shareListener(new DialogButtonListener() {
                @Override
                public boolean onClick() {
                    shareWawa(rasId);
                    return true;
                }
            })
            .viewDetailListener(new DialogButtonListener() {
                @Override
                public boolean onClick() {
                    UserWawaActivity.launch(MerchandiseDetailActivity.this);
                    return true;
                }
            })
            .show();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because refreshPkState and every setup call below read mPkInfo.
        mPkInfo = (PkInfoEntity) getIntent().getSerializableExtra(EXTRA_PK_ITEM);
        mCountDownTimeView.setLeftTipText("距开始还剩:");
        refreshPkState();
        mCatchTitle.setText("最近获奖");

        setupBanner();
        bindPkInfo();
        setupRecyclers();
        setupScrollListener();

        mRuleImageView.setDollIconUrl(SystemConfigPrefs.getInstance().getUrlPkImage());
    }

    private void bindPkInfo() {
        mGameNameView.setText(mPkInfo.getTitle());
        // Concatenating with "" passes a String, since TextView.setText(int) would treat an int as
        // a string resource id.
        mGamePriceView.setText(mPkInfo.getMoneyReal() + "");
        mBottomPrice.setText(mPkInfo.getMoneyReal() + "");
        // The original price gets a strike-through and is shown only when it is higher than the
        // real price. INVISIBLE keeps its space in the layout.
        mOriginPrice.setPaintFlags(mOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        int originPrice = mPkInfo.getMoney();
        if (originPrice > mPkInfo.getMoneyReal()) {
            mOriginPrice.setVisibility(View.VISIBLE);
            mOriginPrice.setText(originPrice + "币/人");
        } else {
            mOriginPrice.setVisibility(View.INVISIBLE);
        }
        mGameTotalPriceView.setText(String.format("价值:%d币", mPkInfo.getExtMoney()));
        mGameNumView.setText(String.format("%d人赛", mPkInfo.getRacNum()));
    }

    /**
     * Same flow as sharePk, but the share-user data is loaded by rasId through loadShareUsers.
     */
    private void shareWawa(final int rasId) {
        if (rasId == 0) {
            return;
        }
        ShareBottomDialog dialog = ShareBottomDialog.createShare(this);
        dialog.setOnShareItemClickListener(new ShareItemBinder.ShareItemListener() {
            @Override
            public void onShareItemClick(final ShareItem shareItem) {
                PkApi.loadShareUsers(rasId, new ResultCallback<ShareUserEntity>() {
                    @Override
                    public void onSuccess(int code, String msg, ShareUserEntity shareUserEntity) {
                        ShareHelper.shareTo(MerchandiseDetailActivity.this, shareItem, shareUserEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Measured lazily on the first scroll, because views have no height until they are laid out;
     * it stays 0 until then.
     */
    private int mToolbarHeight;

    private void setupScrollListener() {
        mTitleLayout1.setAlpha(1);
        mTitleLayout2.setAlpha(0);
        mScrollView.setOnScrollChangeListener(new CustomScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (mToolbarHeight <= 0) {
                    mToolbarHeight = Math.max(mTitleLayout1.getHeight(), mTitleLayout2.getHeight());
                }
                Logger.log("toolbar height: " + mToolbarHeight);
                Logger.log("top=%d, sx=%d, sy=%d, osx=%d, osy=%d", mScrollView.getTop(), scrollX, scrollY, oldScrollX, oldScrollY);
                if (mToolbarHeight > 0) {
                    // The fade spans twice the toolbar height and is capped at 1. For example,
                    // with a height of 100 and scrollY of 50, alpha is 0.25: the first title is at
                    // 0.75 and the second at 0.25. From scrollY 200 onward, only the second title
                    // is visible.
                    float alpha = scrollY * 1.0f / (mToolbarHeight * 2);
                    if (alpha >= 1) {
                        alpha = 1;
                    }
                    mTitleLayout1.setAlpha(1 - alpha);
                    mTitleLayout2.setAlpha(alpha);
                }
            }
        });
    }

    private void setupRecyclers() {
        mPlayingGameRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mCatchRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Tapping a playing item opens that room by its dmId, with the remaining arguments fixed.
        mPlayingGameAdapter = new PlayingGameAdapter(new PlayingGameItemViewBinder.OnGameItemClickListener() {
            @Override
            public void onItemClick(PkRarInfoEntity entity) {
                GameRepository.openGameRoom(MerchandiseDetailActivity.this, entity.getDmId(), 1, 0, null, false);
            }
        });
        mPlayingGameRecyclerView.setAdapter(mPlayingGameAdapter);
        mCatchAdapter = new CatchItemAdapter(new CatchItemViewBinder.OnCatchItemClickListener() {
            @Override
            public void onVideoClick(View view, RecentCaughtDollEntity entity) {
                // An empty video URL shows a toast instead of opening the player.
                if (TextUtils.isEmpty(entity.getVideoUrl())) {
                    ToastUtil.showToastFromApp("没有视频地址！");
                } else {
                    VideoPlayerActivity.start(MerchandiseDetailActivity.this, entity.getVideoUrl());
                }
            }

            @Override
            public void onUserClick(View view, RecentCaughtDollEntity entity) {
                UserInfoEntity userInfo = entity.getUserInfo();
                // The user's own uid opens their own profile; any other uid opens the other-user
                // page.
                if (userInfo.getUId() == UserInfoPrefs.getInstance().getUid()) {
                    UserInfoActivity.launch(MerchandiseDetailActivity.this);
                } else {
                    OtherUserInfoActivity.open(MerchandiseDetailActivity.this, userInfo.getUId());
                }
            }
        });
        mCatchRecyclerView.setAdapter(mCatchAdapter);

        mImageAdapter = new WawaInfoAdapter(mPkInfo.getImageList());
        mListView.setAdapter(mImageAdapter);

        // First loads of both lists run only after their adapters exist, because the callbacks
        // write into them.
        loadPlayingGames();
        loadRecentCatches();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From now on, the refresh tick only reschedules until onResume clears the flag.
        mPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending share is handled first. Then a poll runs immediately rather than waiting for
        // the next tick, and mPaused is cleared.
        checkPendingShare();
        pollLastingPk();
        mPaused = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops any stored share result when the screen stops, so it is not shown on a later
        // resume.
        mPendingShareRasId = 0;
    }

    @Override
    protected void onDestroy() {
        // Set before clearing the queue, so a poll callback that finishes afterward schedules
        // nothing. removeCallbacksAndMessages(null) also removes pending list retries.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
