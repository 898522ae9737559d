/*
 * Runs the screen for one player's doll-catching game: it shows the machine's live video, the
 * price and recent catches, and lets the user start a round paid with coins, with a ticket, or
 * only after a required share. A start request goes from the click handlers through
 * startConfirmBlink to GameRepository.startGame, which stores the returned record id in gameId.
 * Socket events, delivered on the main thread through EventBus, then move the inherited gameState,
 * and a caught or missed result opens a result dialog whose buttons can start the next round. The
 * start controls are redrawn by updateStartButtons from the shared fields paymentMode, shareDone
 * and machineStatus, plus the socket connection and the video-disabled overlay. The usable ticket
 * list lives in the tag of mUseTicketTipsView, and the uid of the shown player lives in the tag of
 * mGamePlayLayout.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.dialog.ShareBottomDialog;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.common.widget.ExpandListView;
import com.cyvaza.wawaji.common.widget.MaxHeightLinearLayout;
import com.cyvaza.wawaji.core.bo.AccountMoney;
import com.cyvaza.wawaji.core.bo.DollGameResultEntity;
import com.cyvaza.wawaji.core.bo.DollInfoEntity;
import com.cyvaza.wawaji.core.bo.ListEntity;
import com.cyvaza.wawaji.core.bo.RecentCaughtDollEntity;
import com.cyvaza.wawaji.core.bo.ShareInfoEntity;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.game.GameDcrEntity;
import com.cyvaza.wawaji.core.bo.game.GameRecordVideo;
import com.cyvaza.wawaji.core.bo.game.GameRoomEntity;
import com.cyvaza.wawaji.core.bo.game.GameTicketEntity;
import com.cyvaza.wawaji.core.bo.socket.QuitGameEvent;
import com.cyvaza.wawaji.core.bo.socket.SocketGameUserEntity;
import com.cyvaza.wawaji.core.events.OperationPermissionEvent;
import com.cyvaza.wawaji.core.events.RechargeSuccessEvent;
import com.cyvaza.wawaji.core.events.SocketChangePlayerEvent;
import com.cyvaza.wawaji.core.events.SocketConnectEvent;
import com.cyvaza.wawaji.core.events.SocketGameStatusEvent;
import com.cyvaza.wawaji.core.events.SocketMachineStatusEvent;
import com.cyvaza.wawaji.core.events.SocketNewCommentEvent;
import com.cyvaza.wawaji.core.events.SocketOnlookerEvent;
import com.cyvaza.wawaji.core.events.SocketUserTurnoverEvent;
import com.cyvaza.wawaji.core.events.SocketWawaCaughtEvent;
import com.cyvaza.wawaji.core.events.UpdateMachineStatusEvent;
import com.cyvaza.wawaji.core.http.HttpParam;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.activitys.common.BaseGameActivity;
import com.cyvaza.wawaji.ui.activitys.common.VideoPlayerActivity;
import com.cyvaza.wawaji.ui.activitys.pk.adapters.CatchItemViewBinder;
import com.cyvaza.wawaji.ui.dialogs.ShareWawaCaughtDialog;
import com.cyvaza.wawaji.ui.user.InviteRewardActivity;
import com.cyvaza.wawaji.ui.user.OtherUserInfoActivity;
import com.cyvaza.wawaji.ui.user.UserInfoActivity;
import com.cyvaza.wawaji.ui.user.UserWawaActivity;
import com.cyvaza.wawaji.ui.widget.CustomScrollView;
import com.cyvaza.wawaji.ui.widget.MaxHeightRecyclerView;
import com.liulishuo.share.SsoShareManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import unnamed.AppPrefs;
import unnamed.CollectionHelper;
import unnamed.CatchItemAdapter;
import unnamed.CommentInputDialog;
import unnamed.CountdownSubscriber;
import unnamed.DialogButtonListener;
import unnamed.DialogDismissListener;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.DollRankApi;
import unnamed.EventBusHelper;
import unnamed.GameConfirmDialog;
import unnamed.GameRecordVideoDao;
import unnamed.GameRepository;
import unnamed.HttpApi2;
import unnamed.HttpSubscriber;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.QrCodeGenerator;
import unnamed.ResultCallback;
import unnamed.SchedulerTransformers;
import unnamed.ShareHelper;
import unnamed.ShareItem;
import unnamed.ShareItemBinder;
import unnamed.SingleGameResultDialog;
import unnamed.SpannableUtil;
import unnamed.StatEventLogger;
import unnamed.ToastUtil;
import unnamed.UserInfoPrefs;
import unnamed.UserRelationHelper;
import unnamed.VideoUploader;
import unnamed.ViewCaptureUtils;
import unnamed.WawaInfoAdapter;

/**
 * Builds on state kept by BaseGameActivity, such as gameInfo, gameState, socketBinder, handler,
 * gameController and eventTracker. Here gameState 0 and 2 are the only states in which a new round
 * may be started from a result dialog or a reconnect, while in 1 and 3 a pending result is queried
 * instead.
 */
public class SingleGameActivity extends BaseGameActivity {

    /**
     * Views are injected by ButterKnife from the layout, and onCreate touches them only after
     * super.onCreate has run.
     */
    @BindView(R.id.single_game_bottom_layout) FrameLayout mBottomLayout;
    @BindView(R.id.bottom_start_game) TextView mBottomStartBtn;
    @BindView(R.id.bottom_ticket_start_game) TextView mTicketStartBtn;
    @BindView(R.id.toolbar_title) TextView mTitle;
    @BindView(R.id.user_avatar) CustomImageView mGameAvatar;
    @BindView(R.id.game_nickname) TextView mGameNicknameView;
    @BindView(R.id.comment_recycler_view) MaxHeightRecyclerView mCommentRecyclerView;
    @BindView(R.id.start_game) LinearLayout mStartGameButton;
    @BindView(R.id.user_remain_money) TextView mTvRemainMoney;
    @BindView(R.id.game_cost) TextView mTvGameCost;
    @BindView(R.id.old_price_text) TextView mOldPriceText;
    @BindView(R.id.price_text) TextView mPriceText;
    @BindView(R.id.game_action_bar_1) View mActionBar1;
    @BindView(R.id.game_action_bar_2) View mActionBar2;
    @BindView(R.id.scroll_view) CustomScrollView mScrollView;
    @BindView(R.id.game_start_layout) View mGameStartLayout;
    @BindView(R.id.start_game_tv) TextView mStartGameText;
    @BindView(R.id.last_catch_empty_layout) View mLastCatchEmptyView;
    @BindView(R.id.game_other_info_layout) View mGameInfoLayout;
    @BindView(R.id.list_view) ExpandListView mWawaInfoListView;
    @BindView(R.id.game_last_catch_section) View mLastCatchSectionView;
    @BindView(R.id.recycler_view_catch) CustomRecyclerView mCatchRecyclerView;
    @BindView(R.id.video_mask) FrameLayout mVideoMask;
    @BindView(R.id.share_tip_list) MaxHeightLinearLayout mShareTipListLayout;
    @BindView(R.id.clearable_layout) View mClearableLayout;
    @BindView(R.id.share_text_title) TextView mShareTextTitle;
    @BindView(R.id.share_invite_code) TextView mShareCode;
    @BindView(R.id.share_invite_name) TextView mShareName;
    @BindView(R.id.doll_info_layout) View mWawaInfoSectionView;
    @BindView(R.id.share_qrcode) ImageView mShareQrcode;
    @BindView(R.id.video_disable_layout) View mVideoDisableTipsView;
    @BindView(R.id.use_ticket_tips) TextView mUseTicketTipsView;
    @BindView(R.id.share_invite_code_layout) View mShareLayout;
    @BindView(R.id.game_player_info) View mGamePlayLayout;
    @BindView(R.id.btn_game_comment) View mGameCommentBtn;
    @BindView(R.id.btn_game_comment_icon) View mGameCommentBtnIcon;

    /**
     * Created in initExtraViews and refilled by each successful loadRecentCaught.
     */
    private CatchItemAdapter catchAdapter;
    private WawaInfoAdapter wawaInfoAdapter;
    /**
     * Built on the first comment click and reused for every later one, so its submit listener is
     * registered once.
     */
    private CommentInputDialog commentDialog;

    /**
     * The response of the last successful start request; gameId is its dcr id and stays 0 until
     * this screen starts a round, which is what the socket handlers and queryGameResult check
     * before acting.
     */
    private GameDcrEntity gameDcr;
    private int gameId;
    /**
     * Holds at most one result dialog; both show methods return early while it is showing, so a
     * result reported twice (by socket and by query) opens one dialog.
     */
    private SingleGameResultDialog resultDialog;
    /**
     * Outcome of the last finished round; stopRecording reads it to tag the saved video and to
     * decide whether to upload it.
     */
    private boolean lastCatchSuccess;
    // 1 仅游戏币，2 仅券，3 游戏币和券都支持
    private int paymentMode = 0;
    /**
     * Copied from the doll info once in initPaymentMode and not changed afterwards.
     */
    private boolean supportShare;
    /**
     * Set true only by a successful share in shareWawaImage and reset to false at the start of
     * every round in startGame, so a required share is needed again for each round.
     */
    private boolean shareDone = false;
    /**
     * Each confirm dialog is kept so that a second request while it is showing is ignored instead
     * of stacking another window.
     */
    private GameConfirmDialog quitDialog;
    private GameConfirmDialog moneyDialog;
    private GameConfirmDialog errorDialog;
    /**
     * Cached share payload; shareToStart reuses it until its share info expires and replaces it
     * after a fresh fetch.
     */
    private ShareUserEntity shareUser;

    // 1 可用，2 暂不可用，3 维护中
    private int machineStatus = 1;

    /**
     * Launches the screen with only the doll extra, so no video room entity is passed.
     */
    public static void startGame(Context context, WawaEntity dollInfo) {
        Intent intent = new Intent(context, SingleGameActivity.class);
        intent.putExtra("game_info", dollInfo);
        context.startActivity(intent);
    }

    /**
     * Saves the room's app id in AppPrefs before the activity starts, so the value is already
     * stored when the new screen initialises.
     */
    public static void startVideoRoomGame(Context context, WawaEntity dollInfo, GameRoomEntity roomEntity) {
        AppPrefs.getInstance().setAgoraKey(roomEntity.getAppId());
        Intent intent = new Intent(context, SingleGameActivity.class);
        intent.putExtra("game_info", dollInfo);
        intent.putExtra("game_video_room", roomEntity);
        context.startActivity(intent);
    }

    /**
     * Fades a view to fully shown or fully hidden over 500 ms. The view is made visible first so
     * that a fade-out is actually seen, and it is set GONE only after the fade ends.
     */
    private void dispatchOperate(final View view, final boolean alphaShow) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, alphaShow ? 1.0f : 0.0f);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Because updateStartButtons checks whether the video-disabled overlay is visible,
                // the buttons can only be refreshed after the visibility has been changed here;
                // calling it earlier would still see the overlay as VISIBLE and keep everything
                // disabled.
                view.setVisibility(alphaShow ? View.VISIBLE : View.GONE);
                if (view.getId() == R.id.video_disable_layout) {
                    updateStartButtons(!alphaShow);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Step two of the share chain generateShareImage → loadQrcode → shareWawaImage. It builds a
     * square QR bitmap for the entity URL, puts it into the share card and then captures and
     * shares the card. The progress dialog opened in generateShareImage is closed on each path
     * that stops the chain early.
     */
    private void loadQrcode(final ShareInfoEntity entity) {
        // The QR side is 120 dp converted to pixels; on a screen with density 3 that gives a 360
        // px square.
        final int qrSize = DisplayUtils.dpToPx(App.getContext(), 120.0f);
        Observable.just(entity.getUrl()).map(new Func1() {
            @Override
            public Bitmap call(Object o) {
                return createQrBitmap((String) o);
            }

            public Bitmap createQrBitmap(String url) {
                return QrCodeGenerator.createQrCode(url, qrSize, qrSize);
            }
        }).compose(SchedulerTransformers.ioToMain()).subscribe(new CountdownSubscriber() {
            @Override
            public void onNext(Object o) {
                onBitmapLoaded((Bitmap) o);
            }

            protected void onBitmapLoaded(Bitmap image) {
                // When the view is no longer bound, nothing is shared and only the pending
                // progress dialog is closed.
                if (mShareQrcode != null) {
                    mShareQrcode.setImageBitmap(image);
                    shareWawaImage(entity);
                } else {
                    DialogHelper.dismissProgressDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The progress dialog is dismissed before the base subscriber's error handling
                // runs, so a failed QR build does not leave the spinner on screen.
                DialogHelper.dismissProgressDialog();
                super.onError(e);
            }
        });
    }

    //处理开始游戏的结果
    private void handleStartError(Throwable e) {
        // Precondition: the caller passes only HttpRequestException instances, because the cast
        // here would throw for any other Throwable.
        HttpRequestException requestException = ((HttpRequestException) e);
        switch (requestException.getCode()) {
            // For these codes the server message is only shown as a toast, and the user stays on
            // the screen.
            case 300101:
            case 300103:
            case 300104:
            case 300106:
            case 300108:
            case 300109:
            case 300110:
                ToastUtil.showToastFromApp(requestException.getMessage());
                break;
            // These codes also tell other screens to refresh this machine's status and then close
            // this screen.
            case 300102:
            case 300105:
                ToastUtil.showToastFromApp(requestException.getMessage());
                EventBusHelper.post(new UpdateMachineStatusEvent(gameInfo));
                finish();
                break;
            // 余额不足
            case 300107:
                showMoneyNotEnoughDialog();
                break;
            // Any code not listed gets a generic busy message instead of the server's own text.
            default:
                ToastUtil.showToastFromApp("系统繁忙，请稍后重试");
        }
    }

    // 提供券选择，最后一项为取消
    private void showTicketChooser(final ArrayList<GameTicketEntity> tickets, ArrayList<String> chooseItems) {
        chooseItems.add(getString(R.string.cancel));
        new MaterialDialog.Builder(this)
                .title(R.string.choose_a_ticket).items(chooseItems)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int index, CharSequence charSequence) {
                        if (index < tickets.size()) {
                            // Scrolls back to the top so the video and start area are in view
                            // while the start request runs.
                            mScrollView.scrollTo(0, 0);
                            GameTicketEntity ticket = tickets.get(index);
                            // The ticket's tkrId is sent as the ticketId of the start request,
                            // instead of the 0 used for coin games.
                            startConfirmBlink(ticket.getTkrId());
                        } else {
                            showGameLayout(false);
                        }
                    }
                }).show();
    }

    // 根据娃娃机支持的支付方式设置 paymentMode
    private void initPaymentMode() {
        DollInfoEntity dollInfo = gameInfo.getDollInfo();
        if (dollInfo == null) {
            finish();
            ToastUtil.showToastFromApp(getString(R.string.machine_maintenance));
            return;
        }
        boolean supportCoin = dollInfo.isSupportMoney();
        boolean supportTicket = dollInfo.isSupportTicket();
        supportShare = dollInfo.isSupportShare();
        // The first two branches catch the single-support cases, so the third is reached only when
        // both coins and tickets are supported; a machine with neither leaves paymentMode at 0 and
        // closes the screen.
        if (supportCoin && !supportTicket) {
            paymentMode = 1;
        } else if (!supportCoin && supportTicket) {
            paymentMode = 2;
        } else if (supportCoin) {
            paymentMode = 3;
        } else {
            finish();
            ToastUtil.showToastFromApp(getString(R.string.machine_maintenance));
        }
    }

    // 是否需要先分享才能开始游戏
    private boolean isShareRequired() {
        return supportShare;
    }

    // 滚动时切换标题栏透明度，并控制底部开始按钮的显示
    private void fetchGameRoom() {
        // The sizes are cached lazily on the first scroll after layout; a value of 0 means not yet
        // measured, so it is read again on the next scroll. The threshold is the video height plus
        // the start layout height and its vertical padding, minus the taller action bar. For
        // example, a 1440 px video, a 200 px start layout with 20 px top and bottom padding and a
        // 150 px bar give a threshold of 1530 px.
        mScrollView.setOnScrollChangeListener(new CustomScrollView.OnScrollChangeListener() {
            int actionBarHeight = 0;
            int videoThreshold = 0;
            int videoHeight = 0;

            @Override
            public void onScrollChange(int x, int y, int oldX, int oldY) {
                if (actionBarHeight == 0) {
                    actionBarHeight = Math.max(mActionBar1.getHeight(), mActionBar2.getHeight());
                }
                if (videoThreshold == 0) {
                    videoThreshold = mGameVideoContainer.getHeight() + mGameStartLayout.getHeight() + mGameStartLayout.getPaddingBottom() + mGameStartLayout.getPaddingTop() - actionBarHeight;
                }
                if (videoHeight == 0) {
                    videoHeight = mGameVideoContainer.getHeight();
                }
                // Scroll position as a fraction of the video height, capped at 1. For example, y =
                // 720 over a 1440 px video gives 0.5, so both bars are half transparent; at y ≥
                // 1440 the first bar is invisible and the second is fully opaque.
                float alpha = (y * 1.0f) / videoHeight;
                if (alpha > 1.0f) alpha = 1.0f;
                if (alpha <= 1.0f) {
                    mActionBar1.setAlpha(1.0f - alpha);
                    mActionBar2.setAlpha(alpha);
                }
                // The bottom start bar appears only once the inline start layout has scrolled
                // under the action bar.
                mBottomLayout.setVisibility(y > videoThreshold ? View.VISIBLE : View.GONE);

            }
        });
    }

    // 显示现价，原价更高时显示划线原价
    private void bindOperateListeners() {
        // The strike-through flag is always applied, but the old price is shown only when it is
        // higher than the real one. For example, money 20 and moneyReal 15 show "15" with a struck
        // "20"; with equal prices the old price keeps its layout visibility.
        int realCost = gameInfo.getDollInfo().getMoneyReal();
        int oldCost = gameInfo.getDollInfo().getMoney();
        mPriceText.setText(String.valueOf(gameInfo.getDollInfo().getMoneyReal()));
        mOldPriceText.setPaintFlags(mOldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (oldCost > realCost) {
            mOldPriceText.setText(String.format(getString(R.string.one_person_game_cost), oldCost));
            mOldPriceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used whenever no usable ticket is found: it returns to the info layout and shows a dialog
     * with the no-ticket text.
     */
    private void initVideoView() {
        showGameLayout(false);
        new MaterialDialog.Builder(this).content(getString(R.string.no_ticket_tips)).positiveText(R.string.i_know).show();
    }

    /**
     * Called from onStop: it removes every video view, forgets the uids already in the channel and
     * resets the camera index. It then calls setCameraSwitchable(true), which fades in the
     * video-disabled overlay and, through it, disables the start controls.
     */
    private void bindSocketService() {
        mGameVideoLayout.removeAllViews();
        enteredUids.clear();
        currentCameraIndex = 0;
        setCameraSwitchable(true);
    }

    /**
     * Picks the start label. A required but unfinished share gives the share label; otherwise
     * ticket-only machines get the ticket label and every other mode, including 3, gets the plain
     * start label.
     */
    private String unbindSocketService() {
        int stringRes = R.string.start_game;
        if (isShareRequired()) {
            if (!shareDone) {
                stringRes = R.string.share_to_start;
            } else {
                if (paymentMode == 1) {
                    stringRes = R.string.start_game;
                } else if (paymentMode == 2) {
                    stringRes = R.string.ticket_start_game;
                }
            }
        } else {
            if (paymentMode == 1) {
                stringRes = R.string.start_game;
            } else if (paymentMode == 2) {
                stringRes = R.string.ticket_start_game;
            }
        }
        return getString(stringRes);
    }

    /**
     * Loads the balance, stores it in UserInfoPrefs as a long and redraws the money texts with the
     * current real price. Errors are ignored, so the previously shown balance stays.
     */
    private void refreshUserMoney() {
        HttpApi2.loadAccountMoney(new ResultCallback<AccountMoney>() {
            @Override
            public void onSuccess(int code, String msg, AccountMoney money) {
                Logger.d("游戏币余额为:" + String.valueOf(money.getMoney()));
                UserInfoPrefs.getInstance().setMoney((long) money.getMoney());
                updateMoneyViews(gameInfo.getDollInfo().getMoneyReal(), money.getMoney());
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    // 只保留当前时间在有效期内的券
    private void loadTickets() {
        // Tickets are fetched only when the machine accepts them or the game has a price. The
        // filtered list is stored as the tag of mUseTicketTipsView, and a null tag tells
        // onClickUseTicket that there is no usable ticket.
        boolean needCost = gameInfo.getDollInfo().getMoneyReal() > 0;
        if (paymentMode == 3 || paymentMode == 2 || needCost) {
            GameRepository.fetchGameTickets(gameInfo.getDmId(), gameInfo.getDollId(), gameInfo.getDollInfo().getMoneyReal(), new ResultCallback<ListEntity<GameTicketEntity>>() {
                @Override
                public void onSuccess(int code, String msg, ListEntity<GameTicketEntity> entity) {
                    if (entity != null && !CollectionHelper.isEmpty(entity.getList())) {
                        List<GameTicketEntity> list = new ArrayList<>();
                        // Converted to seconds to match the ticket start and stop times it is
                        // compared with. For example, with now = 1000, a ticket from 900 with stop
                        // 0 is kept because 0 means no end, while one stopping at 950 is dropped.
                        long now = System.currentTimeMillis() / 1000L;
                        for (GameTicketEntity ticket : entity.getList()) {
                            if (now >= ticket.getStartTime() && (now <= ticket.getStopTime() || ticket.getStopTime() == 0)) {
                                list.add(ticket);
                            }
                        }
                        if (CollectionHelper.isEmpty(list)) {
                            mUseTicketTipsView.setTag(null);
                        } else {
                            mUseTicketTipsView.setTag(list);
                        }
                    } else {
                        mUseTicketTipsView.setTag(null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    mUseTicketTipsView.setTag(null);
                }
            });
        }
    }

    /**
     * At present the only data loaded at start-up is the recent-catch list.
     */
    private void loadGameData() {
        loadRecentCaught();
    }

    // 失败时 3 秒后重试
    private void loadRecentCaught() {
        // It also runs again after each catch event so the list stays current. The retry repeats
        // every 3 s until a request succeeds; the isFinishing check ends the loop once the screen
        // is closing.
        DollRankApi.fetchRecentCaught(gameInfo.getDollId(), new ResultCallback<ListEntity<RecentCaughtDollEntity>>() {
            @Override
            public void onSuccess(int code, String msg, ListEntity<RecentCaughtDollEntity> entity) {
                List<RecentCaughtDollEntity> list = entity.getList();
                // An empty or missing list shows the empty placeholder instead of the horizontal
                // list.
                if (!CollectionHelper.isEmpty(list)) {
                    mLastCatchEmptyView.setVisibility(View.GONE);
                    mCatchRecyclerView.setVisibility(View.VISIBLE);
                    Items items = new Items(list);
                    catchAdapter.setItems(items);
                } else {
                    mCatchRecyclerView.setVisibility(View.GONE);
                    mLastCatchEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isFinishing()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadRecentCaught();
                        }
                    }, 3000L);
                }
            }
        });
    }

    /**
     * Asks the server for the result of the current gameId. Result 3 is handled as a catch and 4
     * as a miss; any other value leaves the state unchanged. Nothing is sent while gameId is 0.
     */
    private void queryGameResult() {
        if (gameId != 0) {
            GameRepository.fetchDollResult(new HttpParam.Builder().add("dcrId", gameId).build(), new ResultCallback<DollGameResultEntity>() {
                @Override
                public void onSuccess(int code, String msg, DollGameResultEntity entity) {
                    if (entity.getResult() == 3) {
                        onGameResult(true);
                    } else if (entity.getResult() == 4) {
                        onGameResult(false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    /**
     * Uses the same three-way choice as the start label: share still needed, ticket-only machine,
     * or the default confirm style.
     */
    private int getResultButtonBackground() {
        int drawableRes = R.drawable.btn_game_confirm_dialog_selector;
        if (isShareRequired()) {
            if (!shareDone) {
                drawableRes = R.drawable.game_result_share_to_start_bg;
            } else if (paymentMode == 2) {
                drawableRes = R.drawable.game_result_use_ticket_start_bg;
            }
        } else if (paymentMode == 2) {
            drawableRes = R.drawable.game_result_use_ticket_start_bg;
        }
        return drawableRes;
    }

    /**
     * Mirrors getResultButtonBackground, so the dialog's button text, background and colour always
     * describe the same next action.
     */
    private String getResultButtonText() {
        int stringRes = R.string.caught_wawa_play_again;
        if (isShareRequired()) {
            if (!shareDone) {
                stringRes = R.string.share_to_start_down_count;
            } else if (paymentMode == 2) {
                stringRes = R.string.use_ticket_down_count;
            }
        } else if (paymentMode == 2) {
            stringRes = R.string.use_ticket_down_count;
        }
        return getString(stringRes);
    }

    /**
     * White text pairs with the share and ticket backgrounds; dark gray is used only when the next
     * round is a plain coin start.
     */
    private int getResultButtonTextColor() {
        int colorRes = R.color.white;
        if (isShareRequired()) {
            if (shareDone && paymentMode != 2) {
                colorRes = R.color.gray_22;
            }
        } else if (paymentMode != 2) {
            colorRes = R.color.gray_22;
        }
        return getResources().getColor(colorRes);
    }

    /**
     * Only one quit dialog exists at a time. If one is already showing the call does nothing;
     * otherwise any old instance is dropped and rebuilt. Back can cancel it, a tap outside cannot,
     * and OK closes the screen.
     */
    private void showQuitConfirmDialog() {
        if (quitDialog != null) {
            if (quitDialog.isShowing()) {
                return;
            }
            quitDialog.dismiss();
            quitDialog = null;
        }
        quitDialog = new GameConfirmDialog(this, true)
                .setContent(getString(R.string.game_running_confirm_quit))
                .setOkCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        finish();
                        return true;
                    }
                })
                .setCancelCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        return true;
                    }
                })
                .setOkText(R.string.ok)
                .setCancelText(R.string.cancel)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .show();
    }

    /**
     * Built like the quit dialog but not cancelable. The OK button, labelled "share for coins",
     * opens the invite reward screen; the cancel button opens recharge and logs a stat event.
     */
    private void showMoneyNotEnoughDialog() {
        if (moneyDialog != null) {
            if (moneyDialog.isShowing()) {
                return;
            }
            moneyDialog.dismiss();
            moneyDialog = null;
        }
        moneyDialog = new GameConfirmDialog(this, false)
                .setContent(getString(R.string.money_not_enough))
                .setOkCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        InviteRewardActivity.start(SingleGameActivity.this);
                        return true;
                    }
                })
                .setCancelCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        RechargeActivity.start(SingleGameActivity.this);
                        StatEventLogger.logStatEvent(SingleGameActivity.this, "recharge_single_dialog");
                        return true;
                    }
                })
                .setOkText("分享赠币")
                .setCancelText(R.string.goto_rechare)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show();
    }

    /**
     * The ticket button appears only on coin-and-ticket machines without a share requirement. The
     * cost shown is the real price when it is above 0 and no share is needed, otherwise 0.
     */
    private void showGameSuccessDialog() {
        Logger.d("popupGameResultSuccessDialog");
        if (resultDialog != null) {
            if (resultDialog.isDialogShowing()) {
                return;
            }
            resultDialog = null;
        }
        resultDialog = new SingleGameResultDialog(this);
        resultDialog.cancelable(false)
                .canceledOnTouchOutside(false)
                .resultImage(R.drawable.ic_single_game_catch_success)
                .buttonBackground(getResultButtonBackground())
                .buttonText(getResultButtonText())
                .buttonTextColor(getResultButtonTextColor())
                .ticketButtonVisible(paymentMode == 3 && !isShareRequired())
                .cost(gameInfo.getDollInfo().getMoneyReal() > 0 && !isShareRequired() ? gameInfo.getDollInfo().getMoneyReal() : 0, 0)
                .ticketListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        // Acts only in state 0 or 2, which onGameResult sets. Recording is stopped
                        // first because a new start replaces gameId with the next record id, and
                        // the video must be saved under the round that just ended.
                        if (gameState == 0 || gameState == 2) {
                            stopRecording(gameId);
                            onClickUseTicket();
                        }
                        return false;
                    }
                })
                .startListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        boolean handled;
                        // Same state rule and same recording order as the ticket button, but the
                        // start goes through onClickStartGame, so share and payment rules still
                        // apply.
                        if (gameState != 0 && gameState != 2) {
                            handled = false;
                        } else {
                            stopRecording(gameId);
                            onClickStartGame(mStartGameButton);
                            handled = true;
                        }
                        return handled;
                    }
                })
                .closeListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        // Closing returns to the info layout, reports the finished round and then
                        // offers to share the catch; a plain dismiss offers the share but does not
                        // call reportDcr.
                        showGameLayout(false);
                        GameRepository.reportDcr(gameId);
                        showShareCaughtDialog();
                        return true;
                    }
                })
                .dismissListener(new DialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        showGameLayout(false);
                        showShareCaughtDialog();
                    }
                })
                .showDialog();
        // The result sound plays only when music is allowed, after the dialog is already on
        // screen.
        if (isMusicAllowed()) {
            gameController.playGameSuccessSound();
        }
    }

    /**
     * Same layout and button rules as the success dialog, but there is no share offer after it
     * closes.
     */
    private void showGameFailDialog() {
        Logger.d("popupGameResultFailDialog");
        if (resultDialog != null) {
            if (resultDialog.isDialogShowing()) {
                return;
            }
            resultDialog = null;
        }
        resultDialog = new SingleGameResultDialog(this);
        resultDialog.cancelable(false)
                .canceledOnTouchOutside(false)
                .resultImage(R.drawable.ic_single_game_catch_fail)
                .buttonBackground(getResultButtonBackground())
                .buttonText(getResultButtonText())
                .buttonTextColor(getResultButtonTextColor())
                .ticketButtonVisible(paymentMode == 3 && !isShareRequired())
                .cost(gameInfo.getDollInfo().getMoneyReal() > 0 && !isShareRequired() ? gameInfo.getDollInfo().getMoneyReal() : 0, 0)
                .ticketListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        if (gameState == 0 || gameState == 2) {
                            stopRecording(gameId);
                            onClickUseTicket();
                        }
                        return false;
                    }
                })
                .startListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        boolean handled;
                        if (gameState != 2 && gameState != 0) {
                            handled = false;
                        } else {
                            stopRecording(gameId);
                            onClickStartGame(mStartGameButton);
                            handled = true;
                        }
                        return handled;
                    }
                })
                .closeListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        showGameLayout(false);
                        GameRepository.reportDcr(gameId);
                        return true;
                    }
                })
                .dismissListener(new DialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        showGameLayout(false);
                    }
                })
                .showDialog();
        if (isMusicAllowed()) {
            gameController.playGameFailSound();
        }
    }

    private void showShareCaughtDialog() {
        // The share button opens the bottom share sheet; the detail button opens the user's doll
        // list with option 1.
        new ShareWawaCaughtDialog(this).shareListener(new DialogButtonListener() {
            @Override
            public boolean onClick() {
                showShareDialog();
                return true;
            }
        }).viewDetailListener(new DialogButtonListener() {
            @Override
            public boolean onClick() {
                UserWawaActivity.launchWithOption(SingleGameActivity.this, 1);
                return true;
            }
        }).show();
    }

    /**
     * Each pick fetches the share users for the current gameId and passes them with the chosen
     * target to ShareHelper. With gameId 0 nothing is fetched, and fetch errors are ignored
     * silently.
     */
    private void showShareDialog() {
        ShareBottomDialog dialog = ShareBottomDialog.createShare(this);
        dialog.setOnShareItemClickListener(new ShareItemBinder.ShareItemListener() {
            @Override
            public void onShareItemClick(final ShareItem item) {
                if (gameId != 0) {
                    GameRepository.fetchShareUsers(gameId, new ResultCallback<ShareUserEntity>() {
                        @Override
                        public void onSuccess(int code, String msg, ShareUserEntity entity) {
                            ShareHelper.shareTo(SingleGameActivity.this, item, entity);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    // 分享信息未过期时直接复用，否则重新请求
    private void shareToStart() {
        // Share info is picked with selector 4, the same one generateShareImage uses. An expire
        // time of 0 counts as never expiring. For example, expire 1500 with now 1000 reuses the
        // cached user, while expire 900 triggers a new fetch, whose result is cached.
        long now = System.currentTimeMillis() / 1000L;
        if (shareUser != null) {
            ShareInfoEntity shareInfo = ShareHelper.pickShareInfo(shareUser, 4);
            if (shareInfo.getExpireTime() == 0 || shareInfo.getExpireTime() > now) {
                generateShareImage(shareUser);
                return;
            }
        }
        HttpApi2.loadInviteShareUsers(new ResultCallback<ShareUserEntity>() {
            @Override
            public void onSuccess(int code, String msg, ShareUserEntity entity) {
                shareUser = entity;
                generateShareImage(entity);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToastFromApp(e.getMessage());
            }
        });
    }

    /**
     * Fills the tip rows already inside mShareTipListLayout, in order. With three rows and two
     * texts, rows 0 and 1 show text and row 2 is hidden; texts beyond the number of rows are
     * dropped. An empty list leaves the rows as they were, and each row must contain a tips_text
     * view.
     */
    private void bindShareTips(ShareInfoEntity entity) {
        if (!CollectionHelper.isEmpty(entity.getData().getTextList())) {
            int childCount = mShareTipListLayout.getChildCount();
            List<String> textList = entity.getData().getTextList();
            int size = textList.size();
            for (int i = 0; i < childCount; i++) {
                View child = mShareTipListLayout.getChildAt(i);
                if (i < size) {
                    ((TextView) child.findViewById(R.id.tips_text)).setText(textList.get(i));
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    private void shareWawaImage(ShareInfoEntity entity) {
        // No subscribeOn is applied, so the capture runs synchronously on the thread that
        // subscribes, here loadQrcode's main-thread callback, and the card is drawn at its current
        // on-screen size.
        Observable.just(entity).map(new Func1() {
            @Override
            public Object call(Object o) {
                return captureAndShare((ShareInfoEntity) o);
            }

            public ShareInfoEntity captureAndShare(ShareInfoEntity shareInfo) {
                Bitmap bitmap = ViewCaptureUtils.captureView(mShareLayout, mShareLayout.getWidth(), mShareLayout.getHeight());
                // The card bitmap is shared to the timeline target. The listener, not the
                // subscriber, decides whether the share counted.
                ShareHelper.shareWithBitmap(SingleGameActivity.this, ShareItem.SHARE_WECHAT_TIMELINE, shareInfo, bitmap, new SsoShareManager.ShareStateListener() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        // Marking the share as done and redrawing switches the start buttons from
                        // the share label to the payment buttons for this round.
                        shareDone = true;
                        updateStartButtons(true);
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
                return shareInfo;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new CountdownSubscriber() {
            @Override
            public void onNext(Object o) {
                onShared((ShareInfoEntity) o);
            }

            public void onShared(ShareInfoEntity shareInfo) {
                // Closes the spinner once the share has been handed off; the share listener also
                // closes it when the share finishes.
                DialogHelper.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                DialogHelper.dismissProgressDialog();
                super.onError(e);
            }
        });
    }

    /**
     * Highlights only the balance number inside the formatted sentence; for remainMoney 120, the
     * "120" in the user_remain_money text is drawn in the price colour.
     */
    private void updateMoneyViews(int cost, int remainMoney) {
        mTvRemainMoney.setText(SpannableUtil.highlight(getResources().getColor(R.color.price_color),
                String.format(getString(R.string.user_remain_money), remainMoney),
                new String[]{String.valueOf(remainMoney)}));
        mTvGameCost.setText(String.format(getString(R.string.game_cost), cost));
    }

    /**
     * One-button variant of the confirm dialog, with no title and no cancel button. It cannot be
     * cancelled, so its OK button, which closes the screen, is the only way out.
     */
    private void showErrorDialog(String message) {
        if (errorDialog != null) {
            if (errorDialog.isShowing()) {
                return;
            }
            errorDialog.dismiss();
            errorDialog = null;
        }
        errorDialog = new GameConfirmDialog(this, false)
                .setContent(message)
                .setTitleVisible(false)
                .setCancelVisible(false)
                .setOkCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        finish();
                        return true;
                    }
                })
                .setOkText(R.string.confirm_ok)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show();
    }

    private void initGameMode(boolean enabled) {
    }

    /**
     * The blocking check comes first, so the enabled argument is only a request. When nothing
     * blocks, machines without a share requirement and rounds whose share is done go to
     * updatePaymentButtons; a pending share shows only the main and bottom buttons, with share
     * label and backgrounds.
     */
    private void updateStartButtons(boolean enabled) {
        // Operator precedence groups this as (client exists and is disconnected) or machine not
        // available or video-disabled overlay visible. A null socketBinder does not block on its
        // own. When any part holds, every start control is disabled, whatever enabled asks for.
        if (socketBinder != null && !socketBinder.isConnected() || machineStatus != 1 || mVideoDisableTipsView.getVisibility() == View.VISIBLE) {
            mStartGameButton.setEnabled(false);
            mTicketStartBtn.setEnabled(false);
            mUseTicketTipsView.setEnabled(false);
            mBottomStartBtn.setEnabled(false);
            // While blocked, the cost is hidden only on ticket-only machines and the ticket button
            // stays visible (disabled) only on coin-and-ticket machines, so the layout does not
            // jump when the block lifts.
            mTvGameCost.setVisibility(paymentMode == 2 ? View.GONE : View.VISIBLE);
            mTicketStartBtn.setVisibility(paymentMode != 3 ? View.GONE : View.VISIBLE);
            mUseTicketTipsView.setVisibility(View.GONE);
            mTvGameCost.setTextColor(getResources().getColor(R.color.white));
            mStartGameText.setTextColor(getResources().getColor(R.color.white));
            mBottomStartBtn.setTextColor(getResources().getColor(R.color.white));
            mTicketStartBtn.setTextColor(getResources().getColor(R.color.gray_22_50));
            mStartGameText.setText(R.string.start_game);
            mBottomStartBtn.setText(R.string.start_game);
        } else if (!isShareRequired()) {
            updatePaymentButtons(enabled);
        } else if (!shareDone) {
            // Ticket controls are hidden while a share is pending because both remaining buttons
            // lead to onClickStartGame, which starts the share first.
            mTicketStartBtn.setVisibility(View.GONE);
            mUseTicketTipsView.setVisibility(View.GONE);
            mTvGameCost.setVisibility(View.VISIBLE);
            mStartGameButton.setEnabled(enabled);
            mBottomStartBtn.setEnabled(enabled);
            mStartGameText.setText(unbindSocketService());
            mBottomStartBtn.setText(unbindSocketService());
            mBottomStartBtn.setTextColor(getResources().getColor(R.color.white));
            mTvGameCost.setTextColor(getResources().getColor(R.color.white));
            mStartGameText.setTextColor(getResources().getColor(R.color.white));
            mTicketStartBtn.setTextColor(getResources().getColor(R.color.gray_22_50));
            mStartGameButton.setBackgroundResource(R.drawable.default_shared_start_game_bg);
            mBottomStartBtn.setBackgroundResource(R.drawable.default_bottom_shared_start_game_bg);
        } else {
            updatePaymentButtons(enabled);
        }
    }

    /**
     * Styles the controls for the payment mode. Mode 1 shows the cost and hides the ticket
     * controls. Mode 2 hides the cost and uses ticket backgrounds with white text. Every other
     * value shows both the coin button and the ticket controls. Disabled states use white or
     * half-gray text in place of the active colours.
     */
    private void updatePaymentButtons(boolean enabled) {
        if (paymentMode == 1) {
            mStartGameText.setText(unbindSocketService());
            mStartGameText.setTextColor(getResources().getColor(enabled ? R.color.gray_22 : R.color.white));
            mStartGameButton.setBackgroundResource(R.drawable.default_start_game_bg);
            mStartGameButton.setEnabled(enabled);
            mTvGameCost.setTextColor(getResources().getColor(enabled ? R.color.game_cost : R.color.white));
            mTvGameCost.setVisibility(View.VISIBLE);
            mBottomStartBtn.setVisibility(View.VISIBLE);
            mBottomStartBtn.setText(unbindSocketService());
            mBottomStartBtn.setEnabled(enabled);
            mBottomStartBtn.setTextColor(getResources().getColor(enabled ? R.color.gray_22 : R.color.white));
            mBottomStartBtn.setBackgroundResource(R.drawable.default_bottom_start_game_bg);
            mTicketStartBtn.setVisibility(View.GONE);
            mUseTicketTipsView.setVisibility(View.GONE);
        } else if (paymentMode == 2) {
            mStartGameText.setText(unbindSocketService());
            mStartGameText.setTextColor(getResources().getColor(R.color.white));
            mStartGameButton.setEnabled(enabled);
            mStartGameButton.setBackgroundResource(R.drawable.default_use_ticket_start_game_bg);
            mTvGameCost.setVisibility(View.GONE);
            mBottomStartBtn.setVisibility(View.VISIBLE);
            mBottomStartBtn.setText(unbindSocketService());
            mBottomStartBtn.setEnabled(enabled);
            mBottomStartBtn.setTextColor(getResources().getColor(R.color.white));
            mBottomStartBtn.setBackgroundResource(R.drawable.default_bottom_use_ticket_start_bg);
            mTicketStartBtn.setVisibility(View.GONE);
            mUseTicketTipsView.setVisibility(View.GONE);
        } else {
            mStartGameText.setText(unbindSocketService());
            mStartGameText.setTextColor(getResources().getColor(enabled ? R.color.gray_22 : R.color.white));
            mStartGameButton.setBackgroundResource(R.drawable.default_start_game_bg);
            mStartGameButton.setEnabled(enabled);
            mTvGameCost.setTextColor(getResources().getColor(enabled ? R.color.game_cost : R.color.white));
            mTvGameCost.setVisibility(View.VISIBLE);
            mBottomStartBtn.setVisibility(View.VISIBLE);
            mBottomStartBtn.setText(unbindSocketService());
            mBottomStartBtn.setEnabled(enabled);
            mBottomStartBtn.setTextColor(getResources().getColor(enabled ? R.color.gray_22 : R.color.white));
            mBottomStartBtn.setBackgroundResource(R.drawable.default_bottom_start_game_bg);
            mTicketStartBtn.setVisibility(View.VISIBLE);
            mTicketStartBtn.setEnabled(enabled);
            mTicketStartBtn.setTextColor(getResources().getColor(enabled ? R.color.gray_22 : R.color.gray_22_50));
            mUseTicketTipsView.setVisibility(View.VISIBLE);
            mUseTicketTipsView.setEnabled(enabled);
        }
    }

    private void onGameResult(boolean caught) {
        // The result is ignored, apart from tracking, when the in-game controls are not visible.
        eventTracker.track("get game result = " + caught);
        if (!isGameActionVisible()) {
            eventTracker.track("get game result but game control button off");
        } else {
            String nickname = UserInfoPrefs.getInstance().getNickname();
            // Nicknames longer than five characters are cut to five plus "..."; for example
            // "abcdefgh" becomes "abcde...", while shorter, empty or null names are used as they
            // are.
            String shortName = !TextUtils.isEmpty(nickname) && nickname.length() > 5 ? nickname.substring(0, 5) + "..." : nickname;
            showSystemTip(String.format(getString(caught ? R.string.someone_caught_wawa : R.string.someone_not_caught_wawa), shortName));
            setLocalVideoMode(2);
            // State 2 is one of the states the result dialogs' buttons require, so it must be set
            // before either dialog opens.
            gameState = 2;
            // Removing endGameRunnable keeps the scheduled end-of-game path from also firing after
            // a result has arrived.
            handler.removeCallbacks(endGameRunnable);
            showPlayer(0);
            // Set before the result dialogs open, because stopRecording, called from their
            // buttons, reads it to tag and upload the video.
            lastCatchSuccess = caught;
            mGameTimeView.setText("");
            if (caught) {
                // A catch also reloads the recent-catch list so the new catch appears there.
                loadRecentCaught();
                showGameSuccessDialog();
            } else {
                showGameFailDialog();
            }
        }
    }

    // ticketId 为 0 时使用游戏币开始
    private void startConfirmBlink(int ticketId) {
        if (gameInfo != null) {
            // Network and overlay checks run before the buttons are disabled, so a refused attempt
            // leaves them as they were.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtil.showToastFromApp(getString(R.string.net_work_error));
            } else if (mVideoDisableTipsView.getVisibility() == View.VISIBLE) {
                ToastUtil.showToastFromApp(getString(R.string.video_disable_retry_layer));
            } else {
                // Disables the start controls while the request is in flight, so a second tap
                // cannot send another start.
                updateStartButtons(false);
                GameRepository.startGame(gameInfo.getDmId(), gameInfo.getDollId(), gameInfo.getDollInfo().getMoneyReal(), ticketId, new ResultCallback<GameDcrEntity>() {
                    @Override
                    public void onSuccess(int code, String msg, GameDcrEntity entity) {
                        gameDcr = entity;
                        // Balance and tickets are reloaded because the start has just spent coins
                        // or a ticket.
                        refreshUserMoney();
                        loadTickets();
                        // gameId must hold the new record id before the socket start event
                        // arrives, because SocketGameStatusEvent only starts a round whose id
                        // matches it.
                        localUid = gameId = gameDcr.getDcrId();
                        eventTracker.setActive(true);
                        eventTracker.track("startGame api call success gameId = " + gameId);
                        if (socketBinder != null) {
                            eventTracker.track("startGame api call success socket connect_status = " + socketBinder.isConnected());
                        }
                        // Outside state 0 or 2 the success is only tracked; otherwise the cost is
                        // hidden, the button shows the preparing text, and the base stopRunnable
                        // and heartbeatRunnable are scheduled after 10 s and 1 s.
                        if (gameState != 2 && gameState != 0) {
                            eventTracker.track("startGame api call success, but game status error");
                        } else {
                            mTvGameCost.setVisibility(View.GONE);
                            mStartGameText.setText(R.string.prepare_for_start_game);
                            handler.postDelayed(stopRunnable, 10000L);
                            handler.postDelayed(heartbeatRunnable, 1000L);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showGameLayout(false);
                        // With any other machine status the buttons stay disabled as set before
                        // the request; HTTP errors then go to handleStartError for their
                        // code-specific reaction.
                        if (machineStatus == 1) {
                            updateStartButtons(true);
                        }
                        if (e instanceof HttpRequestException) {
                            handleStartError(e);
                        }
                    }
                });
            }
        }
    }

    // uid 为 0 时隐藏玩家信息
    private void showPlayer(int uid) {
        // The layout's tag stores the uid currently shown, and it is set to 0 when hidden, so any
        // nonzero uid triggers a load. A load is skipped only when the same uid is already shown.
        if (uid == 0) {
            mGamePlayLayout.setVisibility(View.GONE);
            mGamePlayLayout.setTag(0);
        } else {
            Object tag = mGamePlayLayout.getTag();
            if (tag == null) {
                loadPlayerInfo(uid);
            } else if ((Integer) tag != uid) {
                loadPlayerInfo(uid);
            }
        }
    }

    private void loadPlayerInfo(final int uid) {
        // The local user is shown straight from UserInfoPrefs without a request. Other players are
        // fetched, and a system comment announcing that they started is added once their info
        // arrives. Fetch errors leave the layout unchanged.
        if (uid == UserInfoPrefs.getInstance().getUid()) {
            mGameAvatar.setCircleAvatarUrl(UserInfoPrefs.getInstance().getAvatar());
            mGamePlayLayout.setVisibility(View.VISIBLE);
            String nickname = UserInfoPrefs.getInstance().getNickname();
            // Same five-character shortening as in onGameResult.
            String shortName = !TextUtils.isEmpty(nickname) && nickname.length() > 5 ? nickname.substring(0, 5) + "..." : nickname;
            mGameNicknameView.setText(shortName);
            mGamePlayLayout.setTag(uid);
        } else {
            HttpApi2.loadUserInfo(uid, new ResultCallback<UserInfoEntity>() {
                @Override
                public void onSuccess(int code, String msg, UserInfoEntity entity) {
                    mGameAvatar.setCircleAvatarUrl(entity.getAvatar());
                    String nickName = entity.getNickName();
                    String shortName = !TextUtils.isEmpty(nickName) && nickName.length() > 5 ? nickName.substring(0, 5) + "..." : nickName;
                    mGameNicknameView.setText(shortName);
                    mGamePlayLayout.setVisibility(View.VISIBLE);
                    // The tag is set only after the data arrives, so a second showPlayer for this
                    // uid before then sends another request.
                    mGamePlayLayout.setTag(uid);
                    addComment(getString(R.string.system_msg),
                            String.format(getString(R.string.someone_start_catching_doll), entity.getNickName()));
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    @Override
    protected int getGameLayoutId() {
        return R.layout.activity_game;
    }

    @Override
    protected void onGameEnd() {
        updateStartButtons(true);
    }

    @Override
    protected void onGameReset() {
        // The cost is shown again and an error dialog opens whose only button closes the screen.
        eventTracker.track("popup " + getString(R.string.start_game_money_error));
        updateStartButtons(true);
        mTvGameCost.setVisibility(View.VISIBLE);
        showErrorDialog(getString(R.string.start_game_money_error));
    }

    @Override
    protected int getOverlayLayoutId() {
        return 0;
    }

    @Override
    protected void initExtraViews() {
        super.initExtraViews();
        // Recent catches scroll horizontally. Tapping an item's video plays its URL, or shows a
        // toast when there is none; tapping its user opens the user's own profile for the current
        // user and the other-user page for anyone else.
        mCatchRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        catchAdapter = new CatchItemAdapter(new CatchItemViewBinder.OnCatchItemClickListener() {
            @Override
            public void onVideoClick(View view, RecentCaughtDollEntity entity) {
                if (TextUtils.isEmpty(entity.getVideoUrl())) {
                    ToastUtil.showToastFromApp("没有视频地址！");
                } else {
                    VideoPlayerActivity.start(SingleGameActivity.this, entity.getVideoUrl());
                }
            }

            @Override
            public void onUserClick(View view, RecentCaughtDollEntity entity) {
                UserInfoEntity userInfo = entity.getUserInfo();
                if (userInfo.getUId() == UserInfoPrefs.getInstance().getUid()) {
                    UserInfoActivity.launch(SingleGameActivity.this);
                } else {
                    OtherUserInfoActivity.open(SingleGameActivity.this, userInfo.getUId());
                }
            }
        });
        mCatchRecyclerView.setAdapter(catchAdapter);
        List<String> imageList = gameInfo.getDollInfo().getImageList();
        // A missing image list is replaced with an empty one so the adapter always has a list; the
        // section is shown only when there is at least one image.
        wawaInfoAdapter = new WawaInfoAdapter(CollectionHelper.isEmpty(imageList) ? new ArrayList<String>() : imageList);
        if (wawaInfoAdapter.getCount() > 0) {
            mWawaInfoSectionView.setVisibility(View.VISIBLE);
        }
        mWawaInfoListView.setAdapter(wawaInfoAdapter);
    }

    // 视频区域按 3:4 铺满屏幕宽度
    @Override
    protected void adjustVideoContainerSize() {
        ViewGroup.LayoutParams layoutParams = mGameVideoContainer.getLayoutParams();
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // Integer math gives, for a 1080 px wide screen, a height of 1080 × 4 / 3 = 1440 px. The
        // mask gets the same size, and its params are cast to LinearLayout.LayoutParams, so its
        // parent must be a LinearLayout.
        int height = widthPixels * 4 / 3;
        layoutParams.width = widthPixels;
        layoutParams.height = height;
        mGameVideoContainer.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams maskParams = (LinearLayout.LayoutParams) mVideoMask.getLayoutParams();
        maskParams.width = widthPixels;
        maskParams.height = height;
        mVideoMask.setLayoutParams(maskParams);
        // The scroll listener is installed after the video size is set; it reads the container
        // heights lazily on scroll.
        fetchGameRoom();
    }

    public void generateShareImage(ShareUserEntity entity) {
        // Step one of the share chain: the spinner opened here must be closed by each failing path
        // further down. Without data in the selected share info, nothing is drawn.
        DialogHelper.showProgressDialog(this);
        final ShareInfoEntity shareInfo = ShareHelper.pickShareInfo(entity, 4);
        if (shareInfo.getData() == null) {
            ToastUtil.showToastFromApp("分享失败");
            DialogHelper.dismissProgressDialog();
        } else {
            bindShareTips(shareInfo);
            String nickname = UserInfoPrefs.getInstance().getNickname();
            // This card allows seven characters instead of five; for example "abcdefghij" becomes
            // "abcdefg...".
            String shortName = !TextUtils.isEmpty(nickname) && nickname.length() > 7 ? nickname.substring(0, 7) + "..." : nickname;
            mShareName.setText(String.format(getString(R.string.share_invite_name), shortName));
            mShareCode.setText(shareInfo.getData().getInviteCode());
            mShareTextTitle.setText(shareInfo.getData().getTitle());
            // Read once here so the background is loaded at exactly the size of the card that
            // shareWawaImage will later capture.
            final int width = mShareLayout.getWidth();
            final int height = mShareLayout.getHeight();
            Observable.just(shareInfo.getData().getBgImageUrl()).map(new Func1() {
                @Override
                public Object call(Object o) {
                    return loadBackground((String) o);
                }

                public Bitmap loadBackground(String url) {
                    Bitmap bitmap;
                    try {
                        // Glide's get() blocks until the bitmap is ready. An interrupt or a load
                        // failure yields null, which onSuccess treats as a failed share.
                        bitmap = (Bitmap) Glide.with(App.getContext()).load(url).asBitmap().centerCrop().into(width, height).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        bitmap = null;
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        bitmap = null;
                    }
                    return bitmap;
                }
            }).compose(SchedulerTransformers.ioToMain()).subscribe(new HttpSubscriber<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap == null) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showToastFromApp("分享失败");
                    } else {
                        // The background is set before the QR code is made, so the later capture
                        // includes both.
                        mShareLayout.setBackground(new BitmapDrawable(bitmap));
                        loadQrcode(shareInfo);
                    }
                }

                @Override
                public void onFailure(HttpRequestException e) {
                    DialogHelper.dismissProgressDialog();
                    ToastUtil.showToastFromApp("分享失败");
                }
            });
        }
    }

    @Override
    protected void setCameraSwitchable(boolean videoDisabled) {
        // The argument means "video disabled": true hides the clearable layout and fades in the
        // overlay, false does the reverse. The end of the fade then redraws the start controls.
        mClearableLayout.setVisibility(videoDisabled ? View.GONE : View.VISIBLE);
        dispatchOperate(mVideoDisableTipsView, videoDisabled);
    }

    @Override
    protected void onMuteChanged(boolean isMute) {
        // Muting cancels the pending stopGameRunnable and stops every sound. Unmuting, when music
        // is allowed, starts in-game or off-game music depending on whether the game controls are
        // visible.
        if (isMute) {
            handler.removeCallbacks(stopGameRunnable);
            if (gameController != null) {
                gameController.stopAll();
            }
        } else if (!isGameActionVisible()) {
            if (isMusicAllowed()) {
                gameController.startOffGameBgm();
            }
        } else if (isMusicAllowed()) {
            gameController.startOnGameBgm();
        }
    }

    @Override
    public void startGame(int countDown, int playerId) {
        // Cleared for every start attempt, so the share requirement applies again to the next
        // round.
        shareDone = false;
        // A start while already in state 1 is ignored, so a repeated socket start event does not
        // restart the countdown.
        if (gameState != 1) {
            mBottomLayout.setVisibility(View.GONE);
            // Resets the header to the unscrolled look and hides the bottom start bar, matching a
            // scroll position of 0.
            mActionBar1.setAlpha(1.0f);
            mActionBar2.setAlpha(0.0f);
            super.startGame(countDown, playerId);
            if (isMusicAllowed()) {
                handler.postDelayed(stopGameRunnable, 2000L);
            }
            updateStartButtons(true);
            mTvGameCost.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showGameLayout(boolean show) {
        // The info and start sections are always shown in the opposite state to the game layout.
        mGameInfoLayout.setVisibility(!show ? View.VISIBLE : View.GONE);
        mGameStartLayout.setVisibility(!show ? View.VISIBLE : View.GONE);
        super.showGameLayout(show);
        // Event tracking is active only while the game layout is shown. Hiding it switches back to
        // off-game music and clears the shown player.
        eventTracker.setActive(show);
        if (show) {
            if (isMusicAllowed()) {
                gameController.startOnGameBgm();
            }
        } else {
            if (isMusicAllowed()) {
                handler.removeCallbacks(stopGameRunnable);
                gameController.stopCountDownMusic();
                gameController.startOffGameBgm();
            }
            showPlayer(0);
        }
    }

    // 录制已正常结束时保存本局视频，抓中则上传
    @Override
    protected void stopRecording(int dcrId) {
        // Only runs on API level 21 and above with a record service and a nonzero dcr id. A video
        // is saved only when recording stopped without error and the file exists and is not empty;
        // it is stored with its time and a caught flag of 1 or 0, and it is uploaded only for a
        // catch.
        if (Build.VERSION.SDK_INT >= 21 && recordService != null && dcrId != 0) {
            recordService.stopRecord();
            boolean stopped = recordService.isStopped();
            boolean error = recordService.isError();
            String videoPath = recordService.getVideoPath();
            Logger.d("isStopped = " + stopped + "isError: " + error + "; videoPath: " + videoPath);
            if (stopped && !error && !TextUtils.isEmpty(videoPath)) {
                File file = new File(videoPath);
                if (file.exists() && file.length() > 0L) {
                    GameRecordVideoDao.saveVideo(new GameRecordVideo(dcrId, System.currentTimeMillis(), videoPath, lastCatchSuccess ? 1 : 0));
                    if (lastCatchSuccess) {
                        VideoUploader.getInstance().uploadVideo(dcrId, 0, 0, videoPath);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // During a round, back asks for confirmation instead of closing at once.
        if (isGameActionVisible()) {
            showQuitConfirmDialog();
        } else {
            finish();
        }
    }

    @OnClick({2131689771, 2131689675})
    public void onClickBack() {
        // Both bound views go through onBackPressed, so the in-game quit confirmation applies to
        // them too.
        onBackPressed();
    }

    @OnClick(2131689975)
    public void onClickComment() {
        // Comments are blocked while the video-disabled overlay is shown. A submitted comment is
        // added to the local list first and then sent.
        if (mVideoDisableTipsView.getVisibility() != View.VISIBLE) {
            if (commentDialog == null) {
                commentDialog = new CommentInputDialog(this, true, new CommentInputDialog.CommentSubmitListener() {
                    @Override
                    public void onCommentSubmitted(String content) {
                        commentDialog.dismiss();
                        addComment(UserInfoPrefs.getInstance().getNickname(), content);
                        sendComment(content);
                    }
                });
            }
            commentDialog.show();
            StatEventLogger.logStatEvent(this, "comment_single");
        }
    }

    @OnClick(2131689959)
    public void onClickCommentControlView(final View view) {
        // The view is disabled during the 500 ms slide so that overlapping animations cannot
        // start. A selected view slides the comment layout from the tips height back to 0, an
        // unselected one slides it down by that height, and the selection flips when the slide
        // ends. The measured height is 0 before the first layout pass, in which case the layout
        // does not move.
        view.setEnabled(false);
        final boolean selected = view.isSelected();
        ObjectAnimator animator = ObjectAnimator.ofFloat(mCommentLayout, View.TRANSLATION_Y,
                selected ? mCommentTipsLayout.getMeasuredHeight() : 0.0f,
                !selected ? mCommentTipsLayout.getMeasuredHeight() : 0.0f);
        animator.setDuration(500L);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setSelected(!selected);
                view.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @OnClick(2131689981)
    public void onClickRecharge() {
        // Opens recharge and logs a stat event; the new balance arrives later through
        // RechargeSuccessEvent.
        RechargeActivity.start(this);
        StatEventLogger.logStatEvent(this, "recharge_single");
    }

    @OnClick({2131690203, 2131690205})
    public void onClickShareBtn() {
        // Invite rewards open only when no round is being played.
        if (!isGameActionVisible()) {
            InviteRewardActivity.start(this);
        }
    }

    @OnClick({2131689977, 2131690209})
    public void onClickStartGame(View view) {
        // A pending share always comes first. Otherwise a tap on the bottom bar scrolls to the
        // top, ticket-only machines go to the ticket flow, and all other modes start with ticketId
        // 0, meaning coins. The result dialogs call this with mStartGameButton, so no scroll
        // happens for them.
        if (isShareRequired() && !shareDone) {
            showGameLayout(false);
            shareToStart();
        } else {
            if (view.getId() == R.id.bottom_start_game) {
                mScrollView.scrollTo(0, 0);
            }
            if (paymentMode == 2) {
                onClickUseTicket();
            } else {
                startConfirmBlink(0);
            }
        }
    }

    @OnClick({2131689980, 2131690208})
    public void onClickUseTicket() {
        // Order of checks: pending share, then a free game (real price 0), which starts without a
        // ticket, then a refusal for coin-only machines, and only then the ticket list.
        if (isShareRequired() && !shareDone) {
            showGameLayout(false);
            shareToStart();
        } else if (gameInfo.getDollInfo().getMoneyReal() == 0) {
            startConfirmBlink(0);
        } else if (paymentMode != 3 && paymentMode != 2) {
            ToastUtil.showToastFromApp("不允许使用券进行游戏");
        } else {
            // The tag may be outdated, so the time filter runs again at click time. Each label is
            // built as name plus the coin price, for example "X(5币)". If nothing is left, the tag
            // is cleared; a tag that fails the unchecked cast falls back to the no-ticket dialog.
            Object tag = mUseTicketTipsView.getTag();
            if (tag != null) {
                try {
                    List<GameTicketEntity> tickets = (List<GameTicketEntity>) tag;
                    ArrayList<GameTicketEntity> availableTickets = new ArrayList<>();
                    ArrayList<String> ticketNames = new ArrayList<>();
                    long now = System.currentTimeMillis() / 1000L;
                    for (GameTicketEntity ticket : tickets) {
                        if (now >= ticket.getStartTime() && (now <= ticket.getStopTime() || ticket.getStopTime() == 0)) {
                            availableTickets.add(ticket);
                            ticketNames.add(ticket.getName() + "(" + ticket.getMoneyReal() + "币)");
                        }
                    }
                    if (CollectionHelper.isEmpty(availableTickets)) {
                        mUseTicketTipsView.setTag(null);
                        initVideoView();
                    } else {
                        showTicketChooser(availableTickets, ticketNames);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    initVideoView();
                }
            } else {
                initVideoView();
            }
        }
    }

    @OnClick(2131689983)
    public void onClickVideoContainer(View view) {
        // Each tap toggles the selection; a selected container hides the comment layout, and a
        // second tap shows it again.
        boolean selected = view.isSelected();
        view.setSelected(!selected);
        mCommentLayout.setVisibility(!selected ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Start and comment controls begin disabled and are enabled by a connected
        // SocketConnectEvent. This first redraw runs before initPaymentMode, so paymentMode is
        // still 0 at this point.
        updateStartButtons(false);
        mGameCommentBtn.setEnabled(false);
        mGameCommentBtnIcon.setEnabled(false);
        initPaymentMode();
        // Stops here when initPaymentMode found no doll info, because every following step reads
        // it.
        if (gameInfo.getDollInfo() == null) {
            return;
        }
        mTitle.setText(gameInfo.getDollInfo().getName());
        initGameMode(true);
        // Shows the cached balance at once; refreshUserMoney then replaces it with the server
        // value.
        updateMoneyViews(gameInfo.getDollInfo().getMoneyReal(), (int) UserInfoPrefs.getInstance().getMoney());
        refreshUserMoney();
        loadTickets();
        // Starts with an empty onlooker display until the socket reports the real list.
        showOnlookers(0, (List) null);
        bindOperateListeners();
        loadGameData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The channel is left here as well as in onStop, and the result dialog is dismissed so it
        // does not outlive the screen.
        leaveChannel();
        if (resultDialog != null) {
            resultDialog.dismissDialog();
            resultDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuitGameEvent event) {
        // Handled like a machine status of 3: other screens are told to refresh this machine and
        // the screen closes.
        ToastUtil.showToastFromApp(getString(R.string.machine_maintenance));
        EventBusHelper.post(new UpdateMachineStatusEvent(gameInfo));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OperationPermissionEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RechargeSuccessEvent event) {
        // Shows the balance carried by the event without a request; UserInfoPrefs is not updated
        // here.
        updateMoneyViews(gameInfo.getDollInfo().getMoneyReal(), event.getMoney());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketChangePlayerEvent event) {
        // When a game is running and no player is shown, or the shown one is not this user, the
        // server is asked for the status, whose reply identifies the player. When no game is
        // running, the player is hidden and off-game music resumes if allowed.
        if (event.isOnGame()) {
            if (socketBinder != null) {
                Object tag = mGamePlayLayout.getTag();
                if (tag == null) {
                    socketBinder.sendGetGameStatus();
                } else if ((Integer) tag != UserInfoPrefs.getInstance().getUid()) {
                    socketBinder.sendGetGameStatus();
                }
            }
        } else {
            showPlayer(0);
            if (!isGameActionVisible() && isMusicAllowed()) {
                gameController.startOffGameBgm();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketConnectEvent event) {
        Logger.d("SocketConnectEvent " + event.getSocketState());
        // Only state 1 counts as connected: it requests the status and onlookers and enables the
        // controls; any other state disables them.
        if (1 == event.getSocketState()) {
            if (socketBinder != null) {
                socketBinder.sendGetGameStatus();
                socketBinder.refreshOnlookers();
            }
            updateStartButtons(true);
            mGameCommentBtn.setEnabled(true);
            mGameCommentBtnIcon.setEnabled(true);
        } else {
            updateStartButtons(false);
            mGameCommentBtn.setEnabled(false);
            mGameCommentBtnIcon.setEnabled(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGameStatusEvent event) {
        switch (event.getGameStatus()) {
            case 1:
                // Start and stop events act only on the round this screen started. The countdown
                // arrives in milliseconds and is passed in seconds, so 30000 becomes 30.
                if (gameId != 0 && event.getGameId() == gameId) {
                    eventTracker.track("socket got start game event gameId = " + gameId);
                    if (gameState != 1) {
                        cancelStartTimeout();
                        showPlayer(event.getPlayerId());
                        startGame(event.getCountDown() / 1000, event.getPlayerId());
                    }
                }
                break;
            case 2:
                if (gameId != 0 && event.getGameId() == gameId) {
                    eventTracker.track("socket got stop game event gameId = " + gameId);
                    // The stop is applied only once; repeated stop events in state 2 are ignored.
                    if (gameState != 2) {
                        cancelStartTimeout();
                        showPlayer(event.getPlayerId());
                        exitGameState();
                    }
                }
                break;
            case 3:
                // On a reconnect to the user's own round, an idle screen adopts the event's game
                // id and resumes play, while a screen already in a round asks the server for the
                // result.
                eventTracker.setActive(true);
                eventTracker.track("user back to game gameId = " + event.getGameId());
                if (gameState == 0 || gameState == 2) {
                    localUid = gameId = event.getGameId();
                    startGame(event.getCountDown() / 1000, event.getPlayerId());
                    showPlayer(event.getPlayerId());
                } else if (gameState == 3 || gameState == 1) {
                    eventTracker.track("user back to game but game has caught pressed");
                    queryGameResult();
                }
                break;
            case 4:
                // Status report: in a round it queries the result. When idle it shows the current
                // player and picks music by whether anyone plays (playerId ≤ 0 means no player).
                // In any other state it leaves the game and forces state 2.
                if (gameState == 3 || gameState == 1) {
                    queryGameResult();
                } else if (gameState == 0 || gameState == 2) {
                    showPlayer(event.getPlayerId());
                    if (!isGameActionVisible() && isMusicAllowed()) {
                        if (event.getPlayerId() <= 0) {
                            gameController.startOffGameBgm();
                        } else {
                            gameController.startOnGameBgm();
                        }
                    }
                } else {
                    showPlayer(event.getPlayerId());
                    eventTracker.track("user back but game stopped!");
                    exitGameState();
                    gameState = 2;
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketMachineStatusEvent event) {
        // Status 2 keeps the screen open with disabled controls, 3 closes it, and any other value
        // is ignored and leaves machineStatus unchanged.
        if (event.getMachineStatus() == 1) {
            machineStatus = 1;
            updateStartButtons(true);
        } else if (event.getMachineStatus() == 2) {
            machineStatus = 2;
            updateStartButtons(false);
        } else if (event.getMachineStatus() == 3) {
            machineStatus = 3;
            EventBusHelper.post(new UpdateMachineStatusEvent(gameInfo));
            ToastUtil.showToastFromApp(getString(R.string.machine_maintenance));
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketNewCommentEvent event) {
        String content = event.getContent();
        // Messages with uid 0 are shown under the system name instead of a user name.
        if (event.getUid() == 0) {
            addComment(getString(R.string.system_msg), content);
        } else {
            addComment(event.getName(), content);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketOnlookerEvent event) {
        showOnlookers(event.getNumber(), event.getLookerList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketUserTurnoverEvent event) {
        // Only entries add a chat line, while both entries and exits refresh the onlooker list.
        if (event.isEnter()) {
            // This user's own entry is not echoed once the chat history has items.
            if (event.getUser() != null && event.getUser().getUId() == UserInfoPrefs.getInstance().getUid() && commentItems.size() > 0) {
                return;
            }
            addComment(getString(R.string.system_msg), event.getContent());
        }
        if (socketBinder != null) {
            socketBinder.refreshOnlookers();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketWawaCaughtEvent event) {
        // A result is applied as this user's own only when both the game id and the user match:
        // state 2 is a catch and 3 a miss. Any other event with a user, including this user's
        // older rounds, is shown as a tip and reloads the recent-catch list; there, every state
        // other than 2 is worded as a miss.
        boolean isSelf = event.getUser() != null && event.getUser().getUId() == UserInfoPrefs.getInstance().getUid();
        if (event.getGameId() == gameId && isSelf) {
            switch (event.getCaughtState()) {
                case 2:
                    onGameResult(true);
                    break;
                case 3:
                    onGameResult(false);
                    break;
                default:
                    break;
            }
        } else if (event.getUser() != null) {
            String nickName = event.getUser().getNickName();
            String shortName = !TextUtils.isEmpty(nickName) && nickName.length() > 5 ? nickName.substring(0, 5) + "..." : nickName;
            showSystemTip(String.format(getString(event.getCaughtState() == 2
                    ? R.string.someone_caught_wawa
                    : R.string.someone_not_caught_wawa), shortName));
            loadRecentCaught();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Joins the video channel each time the screen becomes visible, pairing with the leave in
        // onStop.
        joinChannel();
    }

    @Override
    protected void onStop() {
        // Leaving the channel, clearing the video and flagging the background state together show
        // the disabled overlay when the user returns.
        eventTracker.track("user left game activity");
        super.onStop();
        leaveChannel();
        bindSocketService();
        isInBackground = true;
    }

    @OnClick(2131689991)
    public void onclickGamePlayerInfo() {
        // Outside a round, a tap shows the relation dialog for the uid stored in the player
        // layout's tag; without a tag nothing happens.
        if (!isGameActionVisible()) {
            Object tag = mGamePlayLayout.getTag();
            if (tag != null) {
                UserRelationHelper.showUserRelation(this, (Integer) tag);
            }
        }
    }

    @OnClick({2131689965, 2131689964, 2131689963})
    public void onclickOnlookerAvatar(View view) {
        // Expects each avatar's tag to be a SocketGameUserEntity; avatars without a tag do nothing
        // when tapped.
        Object tag = view.getTag();
        if (tag != null) {
            UserRelationHelper.showUserRelation(this, ((SocketGameUserEntity) tag).getUId());
        }
    }
}
