/*
 * Runs the screen for a multi-player PK claw game, where the current user either plays rounds or
 * watches as an onlooker. Race info, game status, player list, catch and comment events arrive on
 * the main thread through EventBus and drive the flow. Race info chooses between the player and
 * onlooker layouts, game-status events move the inherited gameState and update the horizontal
 * player list, and catch results open one of several result or elimination dialogs. The player
 * list's view tag holds the uid of the player now at the machine, and both the per-player progress
 * and the floating tip are located from that uid. finish() sets finishing, so late network
 * callbacks do not start WaitForGameStartActivity after the screen has begun to close.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.dialog.ShareBottomDialog;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.DollGameResultEntity;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.game.GameRecordVideo;
import com.cyvaza.wawaji.core.bo.game.GameRoomEntity;
import com.cyvaza.wawaji.core.bo.pk.PkParticipateEntity;
import com.cyvaza.wawaji.core.bo.socket.QuitGameEvent;
import com.cyvaza.wawaji.core.bo.socket.RaceInfoEntity;
import com.cyvaza.wawaji.core.bo.socket.SocketGameUserEntity;
import com.cyvaza.wawaji.core.events.GameTimeOutEvent;
import com.cyvaza.wawaji.core.events.KickOutEvent;
import com.cyvaza.wawaji.core.events.OperationPermissionEvent;
import com.cyvaza.wawaji.core.events.PKGameNewRoundEvent;
import com.cyvaza.wawaji.core.events.PKPlayerListEvent;
import com.cyvaza.wawaji.core.events.PKRaceInfoEvent;
import com.cyvaza.wawaji.core.events.SharePKGameResultEvent;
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
import com.cyvaza.wawaji.ui.user.InviteRewardActivity;
import com.cyvaza.wawaji.ui.user.OtherUserInfoActivity;
import com.cyvaza.wawaji.ui.user.UserInfoActivity;
import com.cyvaza.wawaji.ui.widget.PKGameRoundLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ResultCallback;
import unnamed.GameRepository;
import unnamed.PkApi;
import unnamed.UserRelationHelper;
import unnamed.ConfirmDialog;
import unnamed.ShareItem;
import unnamed.ShareItemBinder;
import unnamed.EventBusHelper;
import unnamed.CollectionHelper;
import unnamed.TimeUtils;
import unnamed.NetworkUtils;
import unnamed.ScreenSize;
import unnamed.NavigationBarUtils;
import unnamed.ToastUtil;
import unnamed.GameRecordVideoDao;
import unnamed.AppPrefs;
import unnamed.UserInfoPrefs;
import unnamed.ShareHelper;
import unnamed.VideoUploader;
import unnamed.SocketGameUserAdapter;
import unnamed.CommentInputDialog;
import unnamed.GameConfirmDialog;
import unnamed.WawaCaughtDialog;
import unnamed.MultiPkCatchFailDialog;
import unnamed.KnockoutPromotionDialog;
import unnamed.DialogDismissListener;
import unnamed.DialogButtonListener;
import unnamed.PkGameResultDialog;
import unnamed.Logger;

/**
 * <p/>
 * PK游戏
 */

public class MultiPKGameActivity extends BaseGameActivity {

    /**
     * Its layout height is compared with the space left under the video in
     * adjustVideoContainerSize.
     */
    @BindView(R.id.game_tips_layout)
    View mGameTipsLayout;

    @BindView(R.id.share_view)
    ImageView mShareView;

    @BindView(R.id.sign_up_view)
    ImageView mSignUpView;

    @BindView(R.id.control_layout)
    View mInputLayout;

    @BindView(R.id.onlooker_image)
    ImageView mGameOnlookerView;

    /**
     * Shown only to players and set to the current round number; onlookers see mGameOnlookerView
     * in its place.
     */
    @BindView(R.id.round_layout)
    PKGameRoundLayout mGameRoundView;

    @BindView(R.id.round_tips_layout)
    View mRoundTipsLayout;

    @BindView(R.id.multi_game_onlooker_time)
    TextView mOnlookerTime;

    @BindView(R.id.video_disable_layout)
    RelativeLayout mVideoDisableTipsView;

    /**
     * Besides listing players, this view's tag stores the uid of the player now catching, as an
     * Integer; 0 or null means nobody. onRemoteUserLeft writes it, and onCatchPress, the scroll
     * listener and the change-player handler read it back.
     */
    @BindView(R.id.player_list)
    RecyclerView mPlayerRecyclerView;

    /**
     * Holds SocketGameUserEntity items only; findPlayerPosition, animateSwitchIcon and
     * startConfirmBlink cast each item to that type.
     */
    private SocketGameUserAdapter gameAdapter;

    /**
     * The three avatar views carry a SocketGameUserEntity as their tag; a click on an avatar with
     * no tag is ignored.
     */
    @BindView(R.id.avatar_1)
    CustomImageView mAvatar1;

    @BindView(R.id.avatar_2)
    CustomImageView mAvatar2;

    @BindView(R.id.avatar_3)
    CustomImageView mAvatar3;

    /**
     * The small pointer under the tip text; startConfirmBlink centres it on the catching player's
     * item, and hideTipsRunnable hides it again.
     */
    @BindView(R.id.tips_text_index)
    TextView mTipsTextIndex;

    @BindView(R.id.tips_text)
    TextView mTipsText;

    @BindView(R.id.onlooker_layout)
    ViewGroup mOnlookerLayout;

    @BindView(R.id.onlooker_number)
    TextView mTvOnlookerNum;

    /**
     * Starts at 1 and follows SocketMachineStatusEvent; status 3 also closes the screen.
     */
    private int machineStatus = 1;

    /**
     * Only its size is read: when it is non-empty, the system notice for the user's own room entry
     * is dropped.
     */
    private Items chatItems = new Items();

    /**
     * Stays 0 until startConfirmBlink first needs it, then caches ScreenSize.getScreenWidth().
     */
    private int screenWidth;
    /**
     * Ticks once a second to refresh the onlooker time. A new one replaces the old on each
     * onlooker race info, and onStop and onDestroy cancel it.
     */
    private Timer timer;
    /**
     * Created with each new onlooker timer; the TimerTask posts text through it because it runs on
     * the Timer's own thread, not the UI thread.
     */
    private MultiPKGameHandler handler2;
    /**
     * Reused buffer for getLocationOnScreen, so placing the tip allocates no array.
     */
    private int[] location = new int[2];

    private CommentInputDialog commentDialog;
    private ConfirmDialog leaveDialog;
    private WawaCaughtDialog timeOutDialog;

    /**
     * Shared by the fail, success and onlooker result dialogs, so at most one of them is live;
     * each shower returns early while another is showing.
     */
    private PkGameResultDialog resultDialog;
    private KnockoutPromotionDialog continueDialog;
    private MultiPkCatchFailDialog roundDialog;
    private GameConfirmDialog moneyDialog;


    private LinearLayoutManager layoutManager;

    /*--------------------------------data----------------------------------*/
    private String roomToken;

    /**
     * Sign-up data from the launching intent; null is tolerated and then gives raceId 0.
     * returnToWaitScreen sends it back to the waiting screen.
     */
    private PkParticipateEntity signInfo;

    /**
     * Set only in finish(). Async callbacks and socket handlers check it, so they do not resync or
     * start another activity once the screen is closing.
     */
    private boolean finishing;

    /**
     * Set by setOperateEnabled from the user's own catch result. While true, new-round and
     * reconnect events no longer rejoin the room, and stopRecording uploads the video.
     */
    private boolean caught;
    /**
     * Guards checkRaceStatus so that several race info events which fail the checks still trigger
     * only one loadMyPk request.
     */
    private boolean raceRequested;

    /**
     * The game id from the last status-1 or status-3 event. It is 0 while no game has started;
     * fetchCatchResult and the status-2 branch do nothing while it is 0.
     */
    private int gameId;
    private int raceId;
    /**
     * Null until the first accepted PKRaceInfoEvent; isPlayer, sign-up, share and the promotion
     * path read it. onCreate and onNewIntent clear it.
     */
    private RaceInfoEntity raceInfo;

    /**
     * Launch entry point. The extras use the keys "game_info", "game_video_room" and "sign_info";
     * onCreate and onNewIntent read "sign_info" back as a Serializable.
     */
    public static void start(Context context,
                             WawaEntity gameInfo,
                             GameRoomEntity gameRoom,
                             PkParticipateEntity signInfo) {
        // The room's app id is stored as the Agora key in AppPrefs before the activity starts, so
        // it is already there when the new screen sets up video.
        AppPrefs.getInstance().setAgoraKey(gameRoom.getAppId());
        Intent intent = new Intent(context, MultiPKGameActivity.class);
        intent.putExtra("game_info", gameInfo);
        intent.putExtra("game_video_room", gameRoom);
        intent.putExtra("sign_info", signInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getOverlayLayoutId() {
        return 0;
    }

    @Override
    protected int getGameLayoutId() {
        return R.layout.activity_multi_pk_game;
    }

    @Override
    protected void initCommentList() {
        super.initCommentList();
        // The horizontal player strip replaces nothing from the parent; it is an extra list of
        // SocketGameUserEntity items built after the inherited comment list.
        gameAdapter = new SocketGameUserAdapter(this, true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        mPlayerRecyclerView.setLayoutManager(layoutManager);
        mPlayerRecyclerView.setAdapter(gameAdapter);
        mPlayerRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state. When a scroll stops, which includes
                // scrolls started by startConfirmBlink itself, the tip is placed again over the
                // current player, now that the item is on screen.
                if (newState == 0) {
                    Integer playerId = (Integer) mPlayerRecyclerView.getTag();
                    if (playerId != null && playerId != 0) {
                        int position = findPlayerPosition(playerId);
                        startConfirmBlink(position);
                    }
                } else {
                    // While the list moves, the tip would point at a stale place, so it is hidden
                    // at once and its pending auto-hide is dropped.
                    handler.removeCallbacks(hideTipsRunnable);
                    mTipsTextIndex.setVisibility(View.GONE);
                    mTipsText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sizes the video to the full screen width at a 3:4 ratio, and gives the round tips area
     * whatever height is left below it.
     */
    @Override
    protected void adjustVideoContainerSize() {
        ViewGroup.LayoutParams lp = mGameVideoContainer.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        // For a 1080 px wide screen the video is 4 * 1080 / 3 = 1440 px tall; the disable overlay
        // gets the same size so it covers the video exactly.
        int screenHeight = 4 * screenWidth / 3;

        lp.width = screenWidth;
        lp.height = screenHeight;
        mGameVideoContainer.setLayoutParams(lp);

        ViewGroup.LayoutParams lp1 = mVideoDisableTipsView.getLayoutParams();
        lp1.width = screenWidth;
        lp1.height = screenHeight;
        mVideoDisableTipsView.setLayoutParams(lp1);

        int statuBarHeight = NavigationBarUtils.getStatusBarHeight(this);

        int navigationBarHeight = 0;

        if (NavigationBarUtils.hasNavigationBar(this)) {
            boolean isNavigationBarVisible = NavigationBarUtils.isNavigationBarShown(this);
            if (isNavigationBarVisible) {
                navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(this);
            }
        }

        // Height left below the video. For example, a 2160 px screen with a 1440 px video, a 72 px
        // status bar and a hidden navigation bar leaves 2160 - 1440 - 72 + 0 = 648 px.
        int gameVideoHeight = ScreenSize.getScreenHeight() - screenHeight - statuBarHeight + navigationBarHeight;

        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) mGameTipsLayout.getLayoutParams();
        // Only grows the round tips area: it is set to the leftover height when that height is
        // larger than mGameTipsLayout's fixed height, and left alone otherwise.
        if (lp2.height - gameVideoHeight < 0) {
            LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) mRoundTipsLayout.getLayoutParams();
            lp3.height = gameVideoHeight;
            mRoundTipsLayout.setLayoutParams(lp3);
        }
    }

    @OnClick({R.id.avatar_3, R.id.avatar_2, R.id.avatar_1})
    public void onclickOnlookerAvatar(View view) {
        Object userEntity = view.getTag();
        if (userEntity == null) {
            return;
        }
        SocketGameUserEntity entity = (SocketGameUserEntity) userEntity;

        // Passes the tagged user's uid to UserRelationHelper.sendTicket.
        UserRelationHelper.sendTicket(MultiPKGameActivity.this, entity.getUId());
    }

    @Override
    protected void onCatchPress() {
        super.onCatchPress();
        // On catch, the progress of the player stored in the list tag drops to 0; a missing or 0
        // tag, or a uid not in the list, changes nothing.
        Integer playerId = (Integer) mPlayerRecyclerView.getTag();
        Logger.info("catchPress playerId = " + playerId);
        if (playerId != null && playerId != 0) {
            int position = findPlayerPosition(playerId);
            Logger.info("catchPress position = " + position);
            animateSwitchIcon(position, 0);
        }
    }

    @Override
    protected void setCameraSwitchable(boolean switchable) {
        // Fades the video-disable overlay in over 500 ms when switchable is true, and out and then
        // GONE when it is false.
        animateAlpha(mVideoDisableTipsView, switchable, 500);
    }

    @Override
    protected void onMuteChanged(boolean isMute) {
        // Muting cancels the pending stopGameRunnable and stops all sound; unmuting restarts only
        // the off-game music for roomToken, and only when music is allowed.
        if (isMute) {
            handler.removeCallbacks(stopGameRunnable);
            if (gameController != null)
                gameController.stopAll();
        } else {
            if (isMusicAllowed()) {
                gameController.playPkOffGameBgm(roomToken);
            }
        }
    }

    @Override
    public void startGame(int countDown, int playerId) {
        // A second start while gameState is already 1 is ignored, so repeated status events do not
        // restart the round or its animations.
        if (gameState == 1) {
            return;
        }
        super.startGame(countDown, playerId);
        if (isMusicAllowed()) {
            // stopGameRunnable runs 2 seconds after the start when music is allowed;
            // showGameLayout(false) and onMuteChanged cancel it.
            handler.postDelayed(stopGameRunnable, 2000);
        }
        if (timeOutDialog != null) {
            timeOutDialog.dismiss();
            timeOutDialog = null;
        }
        int position = findPlayerPosition(playerId);
        // The countdown in seconds is scaled to a 0–100 progress against a 30 s round: 30 s gives
        // 100, 15 s gives 50, 0 s gives 0.
        animateSwitchIcon(position, countDown * 100 / 30);
        startConfirmBlink(position);
    }

    @Override
    protected void showGameLayout(boolean showGame) {
        // The round tips and comment input are shown only while the game controls are hidden, and
        // an open comment dialog is closed when the controls appear.
        mRoundTipsLayout.setVisibility(showGame ? View.GONE : View.VISIBLE);
        mInputLayout.setVisibility(showGame ? View.GONE : View.VISIBLE);
        if (showGame && commentDialog != null) {
            commentDialog.dismiss();
        }

        if (showGame) {
            if (isMusicAllowed()) {
                gameController.startOnGameBgm();
            }
        } else {
            if (isMusicAllowed()) {
                handler.removeCallbacks(stopGameRunnable);
                gameController.stopAllGameMusic();
                gameController.playPkOffGameBgm(roomToken);
            }
            // Leaving the game view clears the current-player tag to 0, so later idle scrolls and
            // catch presses no longer place the tip or reset progress.
            onRemoteUserLeft(0);
        }
        super.showGameLayout(showGame);
    }

    @Override
    protected void onGameReset() {
    }

    @Override
    protected void onGameEnd() {
    }

    @Override
    protected void stopRecording(int gameId) {

        // Recording is only handled on Android 5.0 (API 21) and later; older devices, a null
        // recordService or a gameId of 0 return before stopRecord.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (recordService == null || gameId == 0) {
            return;
        }
        recordService.stopRecord();

        boolean isStopped = recordService.isStopped();
        boolean isError = recordService.isError();
        String videoPath = recordService.getVideoPath();

        Logger.info("isStopped = " + isStopped + "isError: " + isError + "; videoPath: " + videoPath);
        // The video is kept only if recording stopped without error and left a non-empty file at a
        // non-empty path; otherwise nothing is saved or uploaded.
        if (!isStopped || isError || TextUtils.isEmpty(videoPath)) {
            return;
        }
        File file = new File(videoPath);
        if (!file.exists() || file.length() <= 0) {
            return;
        }

        long duration = System.currentTimeMillis();
        // The record uses this.gameId and raceId, not the gameId parameter, which is only checked
        // for 0. It is stamped with the current time in milliseconds and flagged 1 when caught.
        GameRecordVideo record = new GameRecordVideo(-1, duration, videoPath, caught ? 1 : 0, true, raceId, this.gameId);
        GameRecordVideoDao.saveVideo(record);
        // Every valid recording is saved locally, but only a caught round's video goes to
        // VideoUploader.
        if (caught) {
            VideoUploader.getInstance().uploadVideo(-1, this.gameId, raceId, videoPath);
        }
    }

    @Override
    public void finish() {
        // The flag is set before super.finish() so that callbacks running afterwards see the
        // screen as closing.
        finishing = true;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Onlookers, and users whose race info has not arrived yet, leave at once; a confirmed
        // player must confirm in the leave dialog.
        if (!isPlayer()) {
            finish();
        } else {
            showLeaveDialog();
        }
    }

    @OnClick(R.id.back_button)
    public void onClickBack() {
        onBackPressed();
    }

    @OnClick(R.id.comment_button)
    public void onClickComment() {
        // With no network a toast is shown and the dialog never opens.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToastFromApp("网络异常");
            return;
        }

        // While the video-disable overlay is visible, the comment button does nothing.
        if (mVideoDisableTipsView.getVisibility() == View.VISIBLE) {
            return;
        }

        // The dialog is built once and reused. On submit it clears its input, adds the comment to
        // the local list under the user's nickname, then sends it through the socket.
        if (commentDialog == null) {
            commentDialog = new CommentInputDialog(this, true, new CommentInputDialog.CommentSubmitListener() {
                @Override
                public void onCommentSubmitted(String content) {
                    commentDialog.clear();
                    addComment(UserInfoPrefs.getInstance().getNickname(), content);
                    sendComment(content);
                }
            }).setHint("先聊两句");
        }

        commentDialog.show();
    }

    @OnClick(R.id.comment_control_view)
    public void onClickCommentControlView(final View view) {
        // The button stays disabled until the animation ends and flips its selected state, so a
        // second tap cannot start a clashing animation.
        view.setEnabled(false);
        final boolean selected = view.isSelected();
        // When not selected, the comment layout slides down by the tips layout's measured height;
        // when selected, it slides back to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mCommentLayout,
                "translationY",
                selected ? mCommentTipsLayout.getMeasuredHeight() : 0,
                !selected ? mCommentTipsLayout.getMeasuredHeight() : 0);

        animator.setDuration(500);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {


            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setSelected(!selected);
                view.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    @OnClick(R.id.share_view)
    public void onClickShare() {
        // Sharing needs race info; before the first race info event the button does nothing. The
        // share dialog gets the race id.
        if (raceInfo != null) {
            onRemoteUserJoined((int) raceInfo.getRacId());
        }
    }

    @OnClick(R.id.sign_up_view)
    public void onClickSignUp() {
        // Onlooker sign-up: joining the current race. Without race info the screen just closes.
        if (isFinishing()) return;

        if (raceInfo == null) {
            finish();
            return;
        }
        PkApi.joinPk(this, (int) raceInfo.getRacId(), new ResultCallback<PkParticipateEntity>() {
            @Override
            public void onSuccess(int code, String msg, PkParticipateEntity data) {
                // On success the socket and channel are dropped before WaitForGameStartActivity
                // starts with the returned entity; a screen already finishing skips all of this.
                if (!finishing) {
                    disconnectSocket();
                    leaveChannel();
                    //报名成功，跳转等待页

                    WaitForGameStartActivity.start(MultiPKGameActivity.this, data);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The error is cast to HttpRequestException without a check. Code 300107 opens the
                // money dialog; any other code shows a network toast and the screen stays open.
                if (((HttpRequestException) e).getCode() == 300107) {
                    showMoneyDialog();
                } else {
                    ToastUtil.showToastFromApp("网络错误，请稍后重试");
                }
            }
        });
    }

    @OnClick(R.id.video_disable_layout)
    public void onClickVideoContainer(View view) {
        // Each tap flips the selected state. Only while the game controls are hidden, the comment
        // layout is shown when the view was selected and hidden when it was not.
        boolean selected = view.isSelected();
        view.setSelected(!selected);
        if (mGameActionLayout.getVisibility() != View.VISIBLE) {
            mCommentLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Cleared before super.onCreate, so the first PKRaceInfoEvent handled by this screen
        // always takes the raceInfo == null branch.
        raceInfo = null;
        super.onCreate(savedInstanceState);

        // The sign-up and share buttons stay hidden until race info marks the user as an onlooker.
        mSignUpView.setVisibility(View.GONE);
        mShareView.setVisibility(View.GONE);

        // The off-game music path is read from gameController once super.onCreate has set it up;
        // onMuteChanged and the music branches play it.
        roomToken = gameController.getOffGamePath();

        signInfo = (PkParticipateEntity) getIntent().getSerializableExtra("sign_info");
        if (signInfo == null) {
            Logger.warn("mSignInfoEntity == null");
        }
        raceId = signInfo == null ? 0 : signInfo.getRasId();

        // Starts with an empty onlooker display until SocketOnlookerEvent supplies the count and
        // list.
        showOnlookers(0, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The time-out dialog and onlooker timer are released here, in case onStop did not already
        // cancel the timer.
        if (timeOutDialog != null) {
            timeOutDialog.dismiss();
            timeOutDialog = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /*------------------------------- event-----------------------------------*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuitGameEvent event) {
        ToastUtil.showToastFromApp("网络异常，请稍后重试");
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameTimeOutEvent event) {
        // Players get the time-out dialog with a play-again option; onlookers see a game-over
        // toast and leave.
        if (isPlayer()) {
            initVideoView();
        } else {
            ToastUtil.showToastFromApp(getString(R.string.game_has_over));
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KickOutEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OperationPermissionEvent event) {
        //do nothing
    }


    /**
     * <p/>
     * 下一轮事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PKGameNewRoundEvent event) {
        // A new round resyncs with the socket by asking for game status and rejoining the room,
        // unless the screen is closing or this user has already caught a prize.
        if (socketBinder != null && !finishing && !caught) {
            socketBinder.sendGetGameStatus();
            socketBinder.joinRoom();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PKPlayerListEvent event) {
        Logger.info("onEventMainThread PKPlayerListEvent");
        List<SocketGameUserEntity> list = event.getList();
        // An empty or null list leaves the current items in place. Each entity is marked to show
        // its index before setItems.
        if (!CollectionHelper.isEmpty(list)) {
            Items items = new Items();
            for (SocketGameUserEntity entity : list) {
                items.add(entity);
                entity.setShowIndex(true);
            }
            gameAdapter.setItems(items);
        }
    }


    /**
     * <p/>
     * 比赛信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PKRaceInfoEvent event) {
        // Accepts or rejects the pushed race info. With none stored yet, an empty push triggers a
        // single loadMyPk check, and a push whose group id differs from signInfo's last group
        // closes the screen. With info stored, an empty or different-group push closes an
        // onlooker's screen or re-checks a player's status. Every path that gets past these checks
        // stores the push and sets up the player or onlooker layout.
        Logger.info("mRaceStatusEntity == null ? " + (raceInfo == null));
        Logger.info("mSignInfoEntity != null && mSignInfoEntity.getLastInfo() != null ? " + (signInfo != null && signInfo.getLastInfo() != null));
        //本地比赛信息为空
        if (raceInfo == null) {
            if (event.getEntity() == null) {
                // The socket and channel are dropped before the check, so no more events arrive
                // while loadMyPk decides where to go.
                if (!raceRequested) {
                    raceRequested = true;
                    disconnectSocket();
                    leaveChannel();
                    checkRaceStatus();
                }
                return;
            } else {
                // The group id check runs only when signInfo holds a non-zero last group id;
                // without one, any non-empty push is accepted.
                if (signInfo != null && signInfo.getLastInfo() != null && signInfo.getLastInfo().getRagId() != 0) {
                    //推送比赛id不是 signInfo 里的比赛id
                    if (signInfo.getLastInfo().getRagId() != event.getEntity().getRagId()) {
                        ToastUtil.showToastFromApp(getString(R.string.game_has_over));
                        finish();
                        return;
                    }
                }
            }
        } else if (event.getEntity() == null || raceInfo.getRagId() != event.getEntity().getRagId()) {
            // Race info is already stored here, so getIsPlayer comes from the earlier accepted
            // push, not from the new one.
            if (raceInfo.getIsPlayer() == 0) {
                ToastUtil.showToastFromApp(getString(R.string.game_has_over));
                finish();
                return;
            } else {
                if (!raceRequested) {
                    raceRequested = true;
                    disconnectSocket();
                    leaveChannel();
                    checkRaceStatus();
                }
                return;
            }
        }
        raceInfo = event.getEntity();
        Logger.info("PKRaceInfoEvent callback");
        // Onlooker layout: the round number view is replaced by the playing badge, sign-up and
        // share become available, and a fresh timer counts time since the group started.
        if (raceInfo.getIsPlayer() != 1) {// 不是玩家在观战
            mGameRoundView.setVisibility(View.GONE);
            mGameOnlookerView.setVisibility(View.VISIBLE);
            mSignUpView.setVisibility(View.VISIBLE);
            mShareView.setVisibility(View.VISIBLE);
            mGameOnlookerView.setImageResource(R.drawable.ic_pk_game_playing);

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            handler2 = new MultiPKGameHandler(this);
            // Seconds since the group started. For example, if the group started at 1000 s and it
            // is now 1060 s, the display starts at 60 and the TimerTask adds 1 each second. A
            // start time in the future hides the time view and schedules nothing.
            onlookerSeconds = System.currentTimeMillis() / 1000 - raceInfo.getGroupStartTime();
            if (onlookerSeconds < 0) {
                mOnlookerTime.setVisibility(View.GONE);
            } else {
                // Runs at once and then every 1000 ms on the Timer thread. It formats the label
                // and elapsed time into a message with what = 111, which MultiPKGameHandler puts
                // into mOnlookerTime on the main thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        StringBuilder type = new StringBuilder();
                        if (raceInfo.getIsFinalPk() != 1) {
                            type.append("决赛 ");
                        } else {
                            type.append("小组赛 ");
                        }
                        Message.obtain(handler2, 111, String.format(getString(R.string.onlooker_text), raceInfo.getIsFinalPk() != 1 ? "小组赛" : "决赛 ", raceInfo.getRoundNum(), TimeUtils.formatDuration(onlookerSeconds))).sendToTarget();
                        onlookerSeconds++;
                    }
                }, 0, 1000);
                mOnlookerTime.setVisibility(View.VISIBLE);
            }
        } else {
            // Player layout: the round counter shows raceInfo's round number. When getIsFinalPk is
            // not 1, a fixed text is also shown in mOnlookerTime; when it is 1, that view is
            // cleared and hidden.
            if (raceInfo.getIsFinalPk() != 1) {
                mOnlookerTime.setText("小组赛");
                mGameOnlookerView.setVisibility(View.GONE);
                mGameRoundView.setVisibility(View.VISIBLE);
                mOnlookerTime.setVisibility(View.VISIBLE);
                mGameRoundView.setNumber(raceInfo.getRoundNum());

            } else { //决赛
                mOnlookerTime.setText("");
                mOnlookerTime.setVisibility(View.GONE);
                mGameOnlookerView.setVisibility(View.GONE);
                mGameRoundView.setVisibility(View.VISIBLE);
                mGameRoundView.setNumber(raceInfo.getRoundNum());
            }
        }
    }

    /**
     * <p/>
     * 换人消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketChangePlayerEvent event) {
        // On-game change: players are refreshed unless the tag already holds this user's uid, so
        // the user's own turn does not reload the list. Off-game: the current player's progress
        // resets, the tag clears, and off-game music resumes if the controls are hidden.
        if (event.isOnGame()) {
            if (socketBinder != null && !finishing) {
                Object o = mPlayerRecyclerView.getTag();
                if (o == null) {
                    socketBinder.refreshPlayers();
                } else if (((Integer) o).intValue() != UserInfoPrefs.getInstance().getUid()) {
                    socketBinder.refreshPlayers();
                }
            }
        } else {
            Object tag = mPlayerRecyclerView.getTag();
            if (tag != null) {
                // A tag uid no longer in the list gives position -1, which animateSwitchIcon
                // skips.
                int position = findPlayerPosition(((Integer) tag).intValue());
                animateSwitchIcon(position, 0);
                onRemoteUserLeft(0);
            }
            if (!isGameActionVisible()) {
                if (isMusicAllowed()) {
                    gameController.playPkOffGameBgm(roomToken);
                }
            }
        }
    }

    /**
     * <p/>
     * 连接通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketConnectEvent event) {
        Logger.info("SocketConnectEvent " + event.getSocketState());
        // State 1 is a (re)connection: game status, room membership and the player list are
        // requested again, unless the screen is closing or the user already caught a prize.
        if (1 == event.getSocketState() && socketBinder != null && !finishing && !caught) {
            socketBinder.sendGetGameStatus();
            socketBinder.joinRoom();
            socketBinder.refreshPlayers();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGameStatusEvent event) {

        // Maps the machine's game status onto the local gameState. Status 1 starts a round, status
        // 2 ends it, and status 3 either starts a missed round or fetches the result of one in
        // progress. Status 4 fetches the result if this client was in a round; otherwise it only
        // refreshes who is playing, their progress and the music.
        switch (event.getGameStatus()) {
            case 1:
                // localUid gets the same game id. fetchCatchResult sends it to fetchDollResult
                // as "dcrId".
                gameId = localUid = event.getGameId();
                // Restarts only when a real game id arrives and the round is not already running;
                // the tag takes the new player before startGame so the tip and progress find them.
                if (gameId != 0 && gameState != 1) {
                    cancelCountdown();
                    onRemoteUserLeft(event.getPlayerId());
                    startGame(event.getCountDown() / 1000, event.getPlayerId());
                }
                break;
            case 2:
                // Nothing to end if no game id was seen since the last reset, or if the state is
                // already 2.
                if (gameId != 0 && gameState != 2) {
                    cancelCountdown();
                    onRemoteUserLeft(event.getPlayerId());
                    exitGameState();
                }
                break;
            case 3:
                // From idle states 0 or 2 the missed round is joined with the pushed countdown;
                // from states 1 or 3 the round is already known, so its result is fetched instead.
                if (gameState == 0 || gameState == 2) {
                    gameId = localUid = event.getGameId();
                    startGame(event.getCountDown() / 1000, event.getPlayerId());
                    onRemoteUserLeft(event.getPlayerId());

                } else if (gameState == 3 || gameState == 1) {
                    fetchCatchResult();
                }
                break;
            case 4:
                if (gameState == 3 || gameState == 1) {
                    fetchCatchResult();
                } else {
                    if (gameState == 0 || gameState == 2) {
                        onRemoteUserLeft(event.getPlayerId());
                        int position = findPlayerPosition(event.getPlayerId());
                        // The raw countdown is in milliseconds and scaled against 30000 ms: 15000
                        // ms gives 15000 * 100 / 30000 = 50, and 30000 ms gives 100.
                        animateSwitchIcon(position, event.getCountDown() * 100 / 30000);
                        // Player id 0 means nobody at the machine, so no tip is shown; the music
                        // check below treats any id of 0 or less as off-game.
                        if (event.getPlayerId() != 0) {
                            startConfirmBlink(position);
                        }
                        if (!isGameActionVisible()) {
                            if (isMusicAllowed()) {
                                if (event.getPlayerId() <= 0) {
                                    gameController.playPkOffGameBgm(roomToken);
                                } else {
                                    gameController.startOnGameBgm();
                                }
                            }
                        }
                    } else {
                        // From any other gameState, the round is left and gameState is forced to 2
                        // after exitGameState.
                        onRemoteUserLeft(event.getPlayerId());
                        exitGameState();
                        gameState = 2;
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketMachineStatusEvent event) {
        // Statuses 1 and 2 are only recorded. Status 3 posts UpdateMachineStatusEvent for this
        // doll, shows the maintenance message and closes the screen.
        if (event.getMachineStatus() == 1) {
            machineStatus = 1;
        } else if (event.getMachineStatus() == 2) {
            machineStatus = 2;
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
        // A sender uid of 0 is shown under the system message label instead of a user name.
        if (event.getUid() == 0) {//系统消息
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
        if (event.isEnter()) {
            // The user's own entry notice is dropped when chat history already exists. Every
            // turnover, shown or not, still asks the socket for fresh onlookers unless the screen
            // is closing.
            if (event.getUser() != null && event.getUser().getUId() == UserInfoPrefs.getInstance().getUid() && chatItems.size() > 0) {// 对于自己加房间，只在历史聊天为空的时候显示
                return;
            }
            addComment(getString(R.string.system_msg), event.getContent());
        }
        if (socketBinder != null && !finishing) {
            socketBinder.refreshOnlookers();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketWawaCaughtEvent event) {
        // Three cases: an onlooker sees the result dialog for any successful catch; the user's own
        // result is routed to setOperateEnabled; another user's result becomes a system tip, and
        // their success also opens the fail dialog here.
        boolean isSelf = event.getUser() != null && event.getUser().getUId() == UserInfoPrefs.getInstance().getUid();
        if (!isPlayer() && event.getCaughtState() == 2) {
            showOnlookerResult(event.getUser());
        } else if (isSelf) {
            switch (event.getCaughtState()) {

                case 2://抓中
                    setOperateEnabled(true);
                    break;
                case 3://抓取失败
                    setOperateEnabled(false);
                    break;
            }
        } else if (event.getUser() != null) {
            String nick = event.getUser().getNickName();
            // Nicknames over 5 characters are cut to their first 5 plus "...": a 7-character
            // nickname shows as its first 5 characters followed by "...".
            if (!TextUtils.isEmpty(nick) && nick.length() > 5) {
                nick = nick.substring(0, 5) + "...";
            }
            boolean caught = event.getCaughtState() == 2;
            showSystemTip(String.format(getString(caught ? R.string.someone_caught_wawa : R.string.someone_not_caught_wawa), nick));
            if (caught) {
                //失败
                showFailDialog(event.getUser());
            }
        }
    }

    /**
     * Clears the race state of the previous game, then sets up the game, sign info and raceId of
     * the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        raceInfo = null;
        caught = false;
        raceId = 0;
        gameId = 0;

        mSignUpView.setVisibility(View.GONE);
        mShareView.setVisibility(View.GONE);

        // initGame runs before roomToken is read, so the music path comes from the newly set up
        // game.
        initGame();
        roomToken = gameController.getOffGamePath();

        signInfo = (PkParticipateEntity) intent.getSerializableExtra("sign_info");
        if (signInfo == null) {
            Logger.warn("mSignInfoEntity == null");
        }
        raceId = signInfo == null ? 0 : signInfo.getRasId();
        // super.onNewIntent runs last, after the race fields are reset and the new sign info is in
        // place.
        super.onNewIntent(intent);
    }

    /*-----------------------------------------------------------------------*/

    /**
     * <p/>
     * 加房间
     */
    @Override
    protected void onStart() {
        super.onStart();
        Logger.info("onStart");
        joinChannel();
    }

    /**
     * Stops the onlooker timer and leaves the channel. resetVideoViews then clears the
     * video views and resets the camera.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("onStop");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        leaveChannel();
        resetVideoViews();
    }

    private void animateAlpha(final View view,
                              final boolean visible,
                              long duration) {
        // The view is made VISIBLE before a fade-in so the animation can be seen; after a fade-out
        // it ends GONE and stops taking touches.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, visible ? 1 : 0);
        animator.setDuration(duration);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {


            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    private void showFailDialog(final SocketGameUserEntity entity) {
        Logger.info("popupGameResultFailDialog");
        // A result dialog already on screen wins and this call is dropped; a dismissed one is
        // released and replaced.
        if (resultDialog != null) {
            if(resultDialog.isShowing()){
                return;
            }else{
                resultDialog=null;
            }
        }
        // The socket is dropped before the dialog opens, so no further game events reach the
        // screen while the result is shown.
        disconnectSocket();

        resultDialog = new PkGameResultDialog(this, true, entity);
        resultDialog
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTextResId(R.string.multi_pk_game_result_fail_dialog_btn_text)
                .setResultText(getString(R.string.multi_pk_game_result_fail))
                .setIconResource(R.drawable.multi_pk_game_result_fail)
                .setResultBackgroundResource(R.drawable.bg_multi_pk_game_result_fail_text)
                .setConfirmListener(new DialogButtonListener() {
                           // Confirm leaves the channel and tries to sign up again; its return
                           // value is trySignUp's, which is false when there is no race info or
                           // the screen is finishing.
                           @Override
                           public boolean onClick() {
                               leaveChannel();
                               return trySignUp();
                           }
                       }
                )
                .setCloseListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        leaveChannel();
                        finish();
                        return true;
                    }
                })
                .setCompleteListener(new DialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        leaveChannel();
                        finish();
                    }
                })
                .show();

        // The fail sound plays only when music is allowed.
        if (isMusicAllowed())
            gameController.playGameFailSound();
    }

    /**
     * 超时提示框
     */
    private void initVideoView() {
        Logger.info("popupGameTimeOutDialog");
        if (timeOutDialog != null) {
            if(timeOutDialog.isShowing()){
                return;
            }else{
                timeOutDialog=null;
            }
        }
        // As in the fail dialog, the socket goes first; every button and dismissal here then
        // leaves the channel, and only play-again may lead on to sign-up.
        disconnectSocket();
        timeOutDialog = new WawaCaughtDialog(this);
        timeOutDialog
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPlayAgainBackground(R.drawable.btn_game_confirm_dialog_selector)
                .setBackgroundImage(R.drawable.ic_multi_pk_game_time_out)
                .setConfirmCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        leaveChannel();
                        return trySignUp();
                    }
                })
                .setCancelCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        leaveChannel();
                        finish();
                        return true;
                    }
                })
                .setCompleteCallback(new DialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        leaveChannel();
                        finish();
                    }
                })
                .show();

        if (isMusicAllowed())
            gameController.playGameFailSound();
    }


    private void resetVideoViews() {
        // Clears the video views and the set of entered uids, and returns to the first camera;
        // setCameraSwitchable(true) fades the disable overlay in.
        mGameVideoLayout.removeAllViews();
        enteredUids.clear();

        currentCameraIndex = 0;
        setCameraSwitchable(true);
    }

    /**
     * <p/>
     * 离开比赛确认框
     */
    private void showLeaveDialog() {
        // Only one leave dialog at a time. A stale one is dismissed and rebuilt; leaving calls
        // finish(), and continuing closes the dialog and changes nothing.
        if (leaveDialog != null) {
            if (leaveDialog.isShowing()) {
                return;
            } else {
                leaveDialog.dismiss();
                leaveDialog = null;
            }
        }
        leaveDialog = new ConfirmDialog(this)
                .setTitle(getString(R.string.leave_pk_game_title))
                .setCancelText(R.string.continue_playing)
                .setOkText(R.string.leave_game)
                .setOnOkListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        finish();
                        return true;
                    }
                })
                .setOnCancelListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        return true;
                    }
                })
                .show();
    }

    /**
     * <p/>
     * 淘汰确认框
     */
    private void bindSocketService() {
        // Returns to the off-game layout and shows a dismissible elimination dialog. Unlike the
        // other result dialogs, this one leaves the socket and channel connected.
        showGameLayout(false);
        if (roundDialog != null) {
            if(roundDialog.isShowing()){
                return;
            }else {
                roundDialog.dismiss();
                roundDialog=null;
            }
        }
        roundDialog = new MultiPkCatchFailDialog(this).setCancelable(true).setCanceledOnTouchOutside(true).show();

        if (isMusicAllowed())
            gameController.playGameFailSound();
    }

    /**
     * <p/>
     * 抓中跳转到晋级
     */
    private void unbindSocketService() {
        // Only a non-final race (getIsFinalPk 0) shows the promotion dialog; a final, or missing
        // race info, just closes the screen.
        if (raceInfo != null && raceInfo.getIsFinalPk() == 0) {
            if (continueDialog != null) {
                if(continueDialog.isShowing()){
                    return;
                }{
                    continueDialog.dismiss();
                    continueDialog=null;
                }
            }
            // Each of the dialog's three callbacks leaves the channel and goes back to the waiting
            // screen.
            disconnectSocket();
            continueDialog = new KnockoutPromotionDialog(this)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setConfirmCallback(new DialogButtonListener() {
                        @Override
                        public boolean onClick() {
                            leaveChannel();
                            returnToWaitScreen();
                            return true;
                        }
                    })
                    .setCloseCallback(new DialogButtonListener() {
                        @Override
                        public boolean onClick() {
                            leaveChannel();
                            returnToWaitScreen();
                            return true;
                        }
                    })
                    .setCompleteCallback(new DialogButtonListener() {
                        @Override
                        public boolean onClick() {
                            leaveChannel();
                            returnToWaitScreen();
                            return true;
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    private void returnToWaitScreen() {
        // lastInfo is cleared on the stored signInfo before it is handed over; a closing screen
        // skips the hand-off but still calls finish().
        if (signInfo != null && !finishing) {
            signInfo.setLastInfo(null);
            WaitForGameStartActivity.start(this, signInfo);
        }
        finish();
    }

    /**
     * Returns true only when a join request was sent. Callers in the dialogs pass this value on as
     * their click result. Without race info the screen closes and false is returned.
     */
    private boolean trySignUp() {
        boolean rs = false;
        if (!isFinishing()) {
            if (raceInfo == null) {
                finish();
            } else {
                rs = true;
                PkApi.joinPk(this, (int) raceInfo.getRacId(), new ResultCallback<PkParticipateEntity>() {
                    @Override
                    public void onSuccess(int code, String msg, PkParticipateEntity data) {
                        if (!finishing) {
                            WaitForGameStartActivity.start(MultiPKGameActivity.this, data);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failed HTTP error is cast without a check. Code 300107 keeps the
                        // screen open for the money dialog; any other error shows a toast and
                        // closes it.
                        if (((HttpRequestException) e).getCode() == 300107) {
                            showMoneyDialog();
                        } else {
                            ToastUtil.showToastFromApp("网络错误，请稍后重试");
                            finish();
                        }
                    }
                });
            }
        }
        return rs;
    }

    private void showMoneyDialog() {
        if (moneyDialog != null) {
            if (moneyDialog.isShowing()) {
                return;
            } else {
                moneyDialog.dismiss();
                moneyDialog = null;
            }
        }
        // The OK button opens InviteRewardActivity and the cancel button opens RechargeActivity;
        // both then close this screen, and the dialog cannot be dismissed otherwise.
        moneyDialog = new GameConfirmDialog(this, false)
                .setContent(getString(R.string.money_not_enough))
                .setOkCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        InviteRewardActivity.start(MultiPKGameActivity.this);
                        finish();
                        return true;
                    }
                })
                .setCancelCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        RechargeActivity.start(MultiPKGameActivity.this);
                        finish();
                        return true;
                    }
                }).setOkText("分享赠币")
                .setCancelText(R.string.goto_rechare)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show();
    }

    private boolean isPlayer() {
        // False until race info arrives, so early back presses and timeouts treat the user as an
        // onlooker.
        return raceInfo != null && raceInfo.getIsPlayer() == 1;
    }

    private void checkRaceStatus(){
        // Asks the server for the user's current PK. A sign-up with a positive id and last group
        // info goes back to the waiting screen with lastInfo cleared; any other answer or error
        // ends with the game-over toast.
        PkApi.loadMyPk(new ResultCallback<PkParticipateEntity>() {
            @Override
            public void onSuccess(int code, String msg, PkParticipateEntity data) {
                if (data.getRasId() > 0 && data.getLastInfo() != null) {
                    if (!finishing) {
                        data.setLastInfo(null);
                        WaitForGameStartActivity.start(MultiPKGameActivity.this, data);
                        finish();
                    }
                } else {
                    ToastUtil.showToastFromApp(getString(R.string.game_has_over));
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToastFromApp(getString(R.string.game_has_over));
                finish();
            }
        });
    }

    private void onRemoteUserJoined(final int racId) {
        // Each tapped share target first loads the share users for this race, then shares through
        // ShareHelper; a failed load shares nothing.
        final ShareBottomDialog dialog = ShareBottomDialog.createShare(this);
        dialog.setOnShareItemClickListener(new ShareItemBinder.ShareItemListener() {
            @Override
            public void onShareItemClick(final ShareItem shareItem) {
                PkApi.loadPkShareUsers(racId, new ResultCallback<ShareUserEntity>() {
                    @Override
                    public void onSuccess(int code, String msg, ShareUserEntity data) {
                        ShareHelper.shareTo(MultiPKGameActivity.this, shareItem, data);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Written on the Timer thread and set on the main thread in the race info handler.
     */
    private long onlookerSeconds;

    /**
     * Bound to the main looper, so text from the Timer thread is set on the UI thread. A weak
     * reference lets the activity be collected while messages are queued; messages for a gone
     * activity are dropped.
     */
    static class MultiPKGameHandler extends Handler {

        private WeakReference<MultiPKGameActivity> activityRef;

        MultiPKGameHandler(MultiPKGameActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().mOnlookerTime.setText((String) msg.obj);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }


    private void fetchCatchResult() {
        // localUid holds the same game id; the request sends it as "dcrId" with mode 1. Result 3
        // counts as a catch and 4 as a miss; an onlooker getting 3 is shown the game-over toast
        // and leaves. Errors are ignored.
        if (gameId != 0) {
            GameRepository.fetchDollResult(new HttpParam.Builder()
                    .put("dcrId", localUid)
                    .put("mode", 1)
                    .build(), new ResultCallback<DollGameResultEntity>() {
                @Override
                public void onSuccess(int code, String msg, DollGameResultEntity data) {
                    if (!isPlayer() && data.getResult() == 3) {
                        ToastUtil.showToastFromApp(getString(R.string.game_has_over));
                        finish();
                    } else if (data.getResult() == 3) {
                        setOperateEnabled(true);
                    } else if (data.getResult() == 4) {
                        setOperateEnabled(false);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    private void startConfirmBlink(final int position) {
        // Positions outside the adapter, such as -1 from findPlayerPosition, are ignored.
        if (position < 0 || position >= gameAdapter.getItemCount()) {
            return;
        }

        // Items exist but none are laid out yet, so the call retries every 200 ms until the
        // RecyclerView has children.
        if (mPlayerRecyclerView.getChildCount() <= 0) {
            if (gameAdapter.getItemCount() > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startConfirmBlink(position);
                    }
                }, 200);
                return;
            }
        }

        SocketGameUserEntity entity = (SocketGameUserEntity) gameAdapter.getItems().get(position);
        if (entity != null) {
            if (UserInfoPrefs.getInstance().getUid() == entity.getUId()) {
                mTipsText.setText("轮到你大展身手了");
            } else {
                String nick = entity.getNickName();
                if (!TextUtils.isEmpty(nick) && nick.length() > 5) {
                    nick = nick.substring(0, 5) + "...";
                }
                mTipsText.setText(nick + "开抓了");
            }
        } else {
            // A null entity falls back to the one-based position, so index 2 reads as "3号".
            mTipsText.setText((position + 1) + "号开抓了");
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) this.layoutManager;
        View child = layoutManager.getChildAt(0);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Full width of one item, padding and margins included, taken from the first laid-out
        // child; the scroll steps assume every item has this width.
        int childWidth = child.getWidth() + child.getPaddingLeft() + child.getPaddingRight() + params.leftMargin + params.rightMargin;
        Logger.info("viewWidth = " + childWidth);
        if (screenWidth == 0) {
            screenWidth = ScreenSize.getScreenWidth();
        }

        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        // Visible target: it is scrolled fully into view, or has the tip placed over it. A target
        // past the last visible item is scrolled toward, and the idle scroll callback places the
        // tip afterwards.
        if (position >= firstPosition && position <= lastPosition) {
            int targetPosition = position - firstPosition;
            View itemView = layoutManager.getChildAt(targetPosition);
            // The layout can still lag behind the visible range, so a missing child is retried
            // after 200 ms.
            if (itemView == null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startConfirmBlink(position);
                    }
                }, 200);
                Logger.info("mPlayerListLayoutMgr.getChildAt(targetPosition) = null targetPosition " + targetPosition);
                return;
            }
            itemView.getLocationOnScreen(location);
            // A partly cut-off item is scrolled in by its overflow plus one item width: with a
            // 1080 px screen, an item at x = 1000 and a 120 px child width, the scroll is 120 +
            // 1000 - 1080 = 40 px.
            if (location[0] + itemView.getWidth() > screenWidth) {
                mPlayerRecyclerView.smoothScrollBy(childWidth + location[0] - screenWidth, 0);
            } else {
                int indexMarginLeft = location[0];
                int indexCenterX = indexMarginLeft + itemView.getWidth() / 2;
                int textWidth = (int) (mTipsText.getPaint().measureText(mTipsText.getText().toString()) + mTipsText.getPaddingLeft() + mTipsText.getPaddingRight());
                int textMarginLeft = 0;
                // If the tip would overflow on the right, pin its right edge to the screen edge.
                // Otherwise centre it on the item, pinned to the left edge if it would cross it.
                // For example, an item at x = 300 with width 120
                // has centre 360; a tip 200 px wide gets translationX 260.
                if (location[0] + textWidth > screenWidth) {
                    textMarginLeft = screenWidth - textWidth;
                } else {
                    if (indexCenterX < textWidth / 2) {
                        textMarginLeft = 0;
                    } else {
                        textMarginLeft = indexCenterX - textWidth / 2;
                    }
                }

                // The pointer is treated as 8 dp wide, and its centre is placed under the item's
                // centre.
                int indexWidth = dpToPx(8);
                Logger.info("mTipsTextIndex.getWidth() = " + mTipsTextIndex.getWidth());
                ObjectAnimator indexMoveAnimator = ObjectAnimator.ofFloat(mTipsTextIndex, "translationX", indexCenterX - indexWidth / 2);
                ObjectAnimator textMoveAnimator = ObjectAnimator.ofFloat(mTipsText, "translationX", textMarginLeft);

                AnimatorSet set = new AnimatorSet();
                set.setDuration(500);
                set.playTogether(indexMoveAnimator, textMoveAnimator);
                set.start();
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mTipsTextIndex.setVisibility(View.VISIBLE);
                        mTipsText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // Any earlier auto-hide is cancelled so the new tip stays a full 4 seconds.
                handler.removeCallbacks(hideTipsRunnable);
                handler.postDelayed(hideTipsRunnable, 4000);
            }
        } else {
            // Scrolls right by whole items: with a 120 px child width, target 7 and last visible
            // 4, the list moves 3 * 120 = 360 px. A target left of the first visible item gives a
            // negative distance and scrolls left.
            int scrollWidth = childWidth * (position - lastPosition);
            mPlayerRecyclerView.smoothScrollBy(scrollWidth, 0);
        }
    }

    /**
     * Hides the pointer and tip; posted 4 s after each placement and also run early by scrolling.
     */
    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            mTipsTextIndex.setVisibility(View.GONE);
            mTipsText.setVisibility(View.GONE);
        }
    };

    /**
     * Stores the catch progress on the player entity. The adapter is notified with the "progress"
     * payload, so only that part of the item rebinds. A position of −1 (player not found) is
     * skipped.
     */
    private void animateSwitchIcon(int position, int progress) {
        Logger.info("updateCatchProgress position = " + position + " progress = " + progress);
        if (position != -1) {
            Items items = gameAdapter.getItems();
            SocketGameUserEntity entity = (SocketGameUserEntity) items.get(position);
            entity.setProgress(progress);
            // The same entity object is written back before the partial rebind.
            items.set(position, entity);
            gameAdapter.notifyItemChanged(position, "progress");
        }
    }


    /**
     * Returns the index of the player with this uid, or −1 when the id is not in the list or the
     * list is empty.
     */
    private int findPlayerPosition(int id) {
        Items items = gameAdapter.getItems();
        if (!CollectionHelper.isEmpty(items)) {
            int position = -1;
            for (int i = 0, size = items.size(); i < size; i++) {
                SocketGameUserEntity entity = (SocketGameUserEntity) items.get(i);
                if (entity.getUId() == id) {
                    position = i;
                    break;
                }
            }
            return position;
        }
        return -1;
    }


    private void onRemoteUserLeft(int uid) {
        // Stores the uid as the list tag; 0 marks that nobody is at the machine.
        mPlayerRecyclerView.setTag(uid);
    }


    /**
     * <p/>
     * 自己的抓取结果
     */
    private void setOperateEnabled(boolean state) {
        // Ignored for onlookers. For a player it posts the result tip, sets gameState to 2, drops
        // the pending end timer and records caught. It then opens the promotion, success or
        // elimination dialog, and finally stops and saves the recording.
        if (isPlayer()) {
            String nick = UserInfoPrefs.getInstance().getNickname();
            if (!TextUtils.isEmpty(nick) && nick.length() > 5) {
                nick = nick.substring(0, 5) + "...";
            }
            showSystemTip(String.format(getString(state ? R.string.someone_caught_wawa : R.string.someone_not_caught_wawa), nick));
            gameState = 2;
            handler.removeCallbacks(endGameRunnable);
            caught = state;
            mGameTimeView.setText("");
            if (state) {
                // A catch in a non-final race leads to promotion; a catch in a final, or with no
                // race info, shows the success dialog.
                if (raceInfo != null && raceInfo.getIsFinalPk() == 0) {
                    unbindSocketService();
                } else {
                    bindOperateListeners();
                }
            } else {
                bindSocketService();
            }
            stopRecording(gameId);
        }
    }

    private void bindOperateListeners() {
        Logger.info("popupGameResultSuccessDialog");
        if (resultDialog != null) {
            if(resultDialog.isShowing()){
                return;
            }else{
                resultDialog=null;
            }
        }
        // The current user's own uid, nickname and avatar fill the entity the success dialog
        // shows.
        disconnectSocket();
        SocketGameUserEntity entity = new SocketGameUserEntity();
        entity.setUId(UserInfoPrefs.getInstance().getUid());
        entity.setNickName(UserInfoPrefs.getInstance().getNickname());
        entity.setAvatar(UserInfoPrefs.getInstance().getAvatar());

        resultDialog = new PkGameResultDialog(this, true, entity);
        resultDialog
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTextResId(R.string.multi_pk_game_result_success_dialog_btn_text)
                .setResultText(getString(R.string.multi_pk_game_result_success))
                .setIconResource(R.drawable.multi_pk_game_result_success)
                .setResultBackgroundResource(R.drawable.bg_multi_pk_game_result_success_text)
                .setConfirmListener(new DialogButtonListener() {
                           @Override
                           public boolean onClick() {
                               leaveChannel();
                               // Unlike the fail dialog, confirm reports a handled click even when
                               // trySignUp sent nothing.
                               trySignUp();
                               return true;
                           }
                       }
                )
                .setCloseListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        leaveChannel();
                        // Closing or dismissing posts SharePKGameResultEvent with raceId, or 0
                        // without race info, before finish().
                        EventBusHelper.post(new SharePKGameResultEvent(raceInfo == null ? 0 : raceId, 0));
                        finish();
                        return true;
                    }
                })
                .setCompleteListener(new DialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        leaveChannel();
                        EventBusHelper.post(new SharePKGameResultEvent(raceInfo == null ? 0 : raceId, 0));
                        finish();
                    }
                })
                .show();

        if (isMusicAllowed())
            gameController.playGameSuccessSound();
    }

    private void showOnlookerResult(final SocketGameUserEntity entity) {
        Logger.info("popupGameResultFailDialog");
        if (resultDialog != null) {
            if(resultDialog.isShowing()){
                return;
            }else{
                resultDialog=null;
            }
        }

        // Built with false, and it offers left and right buttons instead of the confirm button
        // used for players.
        resultDialog = new PkGameResultDialog(this, false, entity);
        resultDialog
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setResultText(getString(R.string.multi_pk_game_result_onlooker_success))
                .setIconResource(R.drawable.multi_pk_game_result_onlooker)
                .setResultBackgroundResource(R.drawable.bg_multi_pk_game_result_success_text)
                .setRightButtonListener(new DialogButtonListener() {
                           @Override
                           public boolean onClick() {
                               return trySignUp();
                           }
                       }
                )
                .setLeftButtonListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        // The left button opens the user's own profile for their own catch and
                        // another user's profile for a positive uid; for other uids it only
                        // closes.
                        if (entity.getUId() == UserInfoPrefs.getInstance().getUid()) {
                            UserInfoActivity.launch(MultiPKGameActivity.this);
                        } else if (entity.getUId() > 0) {
                            OtherUserInfoActivity.open(MultiPKGameActivity.this, entity.getUId());
                        }
                        finish();
                        return true;
                    }
                })
                .setCloseListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        finish();
                        return true;
                    }
                })
                .setCompleteListener(new DialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                })
                .show();

        if (isMusicAllowed())
            gameController.playGameFailSound();

        // The channel and socket are left only after the dialog is shown, and the onlooker stays
        // on the dialog until one of its buttons closes the screen.
        leaveChannel();
        disconnectSocket();
    }
}
