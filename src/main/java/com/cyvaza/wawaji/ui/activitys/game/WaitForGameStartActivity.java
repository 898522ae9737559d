/*
 * Runs the waiting room for a PK match: it loops a bundled video, shows sign-up progress, the
 * joined players and a chat list, and moves on to the game screen once the match starts. The
 * participation entity from the intent supplies the socket hall address. Binding the socket
 * service connects to that address, and socket results come back as event-bus messages that update
 * the shared signStatus and the player list. A 2-second poll keeps requesting the sign status.
 * When the status reaches 1, checkGameStart, showSortingAnimation and loadGameInfo run in turn on
 * handler delays, then MultiPKGameActivity starts. isStopped and isFinishing stop delayed steps
 * from running after onStop or finish.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.dialog.ShareBottomDialog;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.game.GameInfoEntity;
import com.cyvaza.wawaji.core.bo.game.GameRoomEntity;
import com.cyvaza.wawaji.core.bo.pk.PkParticipateEntity;
import com.cyvaza.wawaji.core.bo.socket.QuitGameEvent;
import com.cyvaza.wawaji.core.bo.socket.SocketGameUserEntity;
import com.cyvaza.wawaji.core.bo.socket.SocketIpEntity;
import com.cyvaza.wawaji.core.bo.socket.SocketPKGameSignStatusEntity;
import com.cyvaza.wawaji.core.events.GameTimeOutEvent;
import com.cyvaza.wawaji.core.events.KickOutEvent;
import com.cyvaza.wawaji.core.events.MuteEvent;
import com.cyvaza.wawaji.core.events.PKGameStartEvent;
import com.cyvaza.wawaji.core.events.PKGameStatusChangeEvent;
import com.cyvaza.wawaji.core.events.PKNewUserSignEvent;
import com.cyvaza.wawaji.core.events.PKSignListEvent;
import com.cyvaza.wawaji.core.events.PKSignStatusEvent;
import com.cyvaza.wawaji.core.events.PKUserCancelSignEvent;
import com.cyvaza.wawaji.core.events.SocketAuthErrorEvent;
import com.cyvaza.wawaji.core.events.SocketConnectEvent;
import com.cyvaza.wawaji.core.events.SocketNewCommentEvent;
import com.cyvaza.wawaji.core.http.HttpParam;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.core.service.SocketClientService;
import com.cyvaza.wawaji.ui.textstyle.BoldTextStyleSpan;
import com.cyvaza.wawaji.ui.user.InviteRewardActivity;
import com.cyvaza.wawaji.ui.widget.MaxHeightRecyclerView;
import com.cyvaza.wawaji.ui.widget.NoTouchFrameLayout;
import com.cyvaza.wawaji.ui.widget.ProgressRectangle;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Func2;

import unnamed.ResultCallback;
import unnamed.PkApi;
import unnamed.ConfirmDialog;
import unnamed.DialogHelper;
import unnamed.ShareItem;
import unnamed.ShareItemBinder;
import unnamed.TimeUtils;
import unnamed.ScreenSize;
import unnamed.NavigationBarUtils;
import unnamed.SpannableUtil;
import unnamed.ToastUtil;
import unnamed.RetrofitClient;
import unnamed.GameApi;
import unnamed.HttpSubscriber;
import unnamed.TokenCheckFunc;
import unnamed.SchedulerTransformers;
import unnamed.SocketBinder;
import unnamed.AppPrefs;
import unnamed.GameSettingsPrefs;
import unnamed.UserInfoPrefs;
import unnamed.StatEventLogger;
import unnamed.ShareHelper;
import unnamed.GameAudioEffectManager;
import unnamed.CommentAdapter;
import unnamed.SocketGameUserAdapter;
import unnamed.CommentInputDialog;
import unnamed.GameConfirmDialog;
import unnamed.WawaCaughtDialog;
import unnamed.DialogDismissListener;
import unnamed.DialogButtonListener;
import unnamed.Logger;

public class WaitForGameStartActivity extends BaseLayoutActivity implements TextureView.SurfaceTextureListener {

    /**
     * ButterKnife fills these fields from the views in activity_wait_for_game_start, so every id
     * below must exist in that layout.
     */
    @BindView(R.id.game_video_container)
    View mGameVideoContainer;
    @BindView(R.id.game_video_layout)
    FrameLayout mVideoLayout;
    @BindView(R.id.sign_up_progress)
    ProgressRectangle mProgressView;
    @BindView(R.id.game_status_tips_layout)
    View mStatusTipsLayout;
    @BindView(R.id.waiting_start_game_tips_layout)
    ViewGroup mTipsLayout;
    @BindView(R.id.wait_for_user_join_layout)
    ViewGroup mWaitUserJoinLayout;
    @BindView(R.id.sign_up_player)
    TextView mSignUpPlayer;
    @BindView(R.id.worse_player)
    TextView mWorsePlayer;
    @BindView(R.id.player_enough_tips)
    TextView mEnoughPlayerTips;
    @BindView(R.id.comment_recycler_view)
    MaxHeightRecyclerView mCommentRecyclerView;
    @BindView(R.id.comment_view)
    ImageView commentView;
    @BindView(R.id.share_view)
    ImageView mShareView;
    @BindView(R.id.prepare_to_start_game_layout)
    ViewGroup mPrepareStartLayout;
    @BindView(R.id.sorting_layout)
    ViewGroup mSortingLayout;
    @BindView(R.id.sorting_icon)
    ImageView mSortingIcon;
    @BindView(R.id.comment_layout)
    View mCommentLayout;
    @BindView(R.id.comment_and_system_tips_layout)
    View mCommentTipsLayout;
    @BindView(R.id.control_layout)
    ViewGroup mControlLayout;
    @BindView(R.id.total_player)
    TextView mTotalPlayer;
    @BindView(R.id.player_list)
    RecyclerView mPlayerRecyclerView;
    @BindView(R.id.player_info_mask_layout)
    NoTouchFrameLayout mPlayerInfoMaskLayout;

    /**
     * Read from the "participate" extra in onCreate and supplies the socket hall address, rasId
     * and lastInfo; when it is null, onCreate finishes early and onDestroy skips the teardown.
     */
    private PkParticipateEntity participateEntity;
    private GameAudioEffectManager soundManager;
    /**
     * Stays null until the service connection delivers it; every socket request in this class
     * checks it first.
     */
    private SocketBinder socketBinder;
    /**
     * A new player is created for each surface; it is released when the surface is destroyed or
     * when the game-start sequence begins.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds the latest entity from PKSignStatusEvent and is null until the first one arrives; the
     * start sequence, sharing and the back-press wording all read it.
     */
    private SocketPKGameSignStatusEntity signStatus;
    private WawaCaughtDialog gameTimeOutDialog;
    private GameConfirmDialog moneyNotEnoughDialog;
    /**
     * Seeded from AudioManager at creation and updated by ringerModeReceiver; sounds play only
     * while it equals RINGER_MODE_NORMAL.
     */
    private int ringerMode;
    /**
     * Recomputed in onCreate and onStart from the time range and the light-mute setting; a
     * MuteEvent overrides it until the next onStart.
     */
    private boolean isMuted;
    /**
     * True from onStop until the next onStart; it blocks audio, the game load and re-polling after
     * a socket connect.
     */
    private boolean isStopped;
    /**
     * Set by the overridden finish(); loadGameRunnable reads this field, while tryFinishOnTimeout
     * calls Activity.isFinishing() instead.
     */
    private boolean isFinishing;
    private CommentAdapter commentAdapter;
    private SocketGameUserAdapter playerAdapter;

    /**
     * Zero means the total is not known yet; the first PKSignListEvent sets it, and later events
     * leave it unchanged.
     */
    private int totalPlayerCount = 0;

    /**
     * 评论框的偏移量
     */
    private int commentLayoutOffset;

    /**
     * 评论输入框
     */
    private CommentInputDialog commentInputDialog;

    /**
     * One backing list is reused for every update and capped at 100 entries by addComment.
     */
    private Items commentItems = new Items();
    /**
     * Created in onCreate on the main thread; it carries pollRunnable, showSortingRunnable and
     * loadGameRunnable.
     */
    private Handler handler;
    /**
     * Wraps the TextureView's SurfaceTexture for the media player and is released in
     * onSurfaceTextureDestroyed.
     */
    private Surface videoSurface;

    /**
     * The tip dialog appears only while the pk-tip preference is true; onCreate calls this only on
     * a fresh start, not after a restore.
     */
    private void showParticipateTip() {
        if (AppPrefs.getInstance().isPkTip()) {
            new MaterialDialog.Builder(this)
                    .customView(R.layout.wait_paticipate_tip_dialog, false)
                    .positiveText("知道了")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The checkbox belongs to the custom view; if it is left unticked the
                            // preference stays true, so the tip shows again next time.
                            if (((AppCompatCheckBox) dialog.findViewById(R.id.checkbox)).isChecked()) {
                                AppPrefs.getInstance().setPkTip(false);
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }

    private void initAdapters() {
        // 全屏弹幕
        commentAdapter = new CommentAdapter();
        mCommentRecyclerView.setAdapter(commentAdapter);
        // 进入的人列表
        playerAdapter = new SocketGameUserAdapter(this, false);
        // The player list scrolls horizontally, one joined user after another.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPlayerRecyclerView.setLayoutManager(layoutManager);
        mPlayerRecyclerView.setAdapter(playerAdapter);
    }

    /**
     * Reads the current ringer mode before registering, because the receiver only reports later
     * changes; without an AudioManager, the mode is treated as normal.
     */
    private void registerRingerReceiver() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ringerMode = audio != null ? audio.getRingerMode() : AudioManager.RINGER_MODE_NORMAL;
        Logger.info("mRingMode = " + ringerMode);
        // onDestroy unregisters this receiver under the same participateEntity check that lets
        // onCreate reach this call.
        registerReceiver(ringerModeReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
    }

    private void bindSocketService() {
        Intent intent = new Intent(this, SocketClientService.class);
        // Binding is asynchronous: the socket connect happens later in onServiceConnected, not
        // here.
        bindService(intent, socketServiceConnection, BIND_AUTO_CREATE);
    }

    private void unbindSocketService() {
        // Called from onDestroy only when onCreate got far enough to bind.
        unbindService(socketServiceConnection);
    }

    /**
     * True when either the intent's lastInfo or the latest socket status has a non-zero ratId; for
     * example, lastInfo null and signStatus ratId 5 gives true. participateEntity must be
     * non-null.
     */
    private boolean isRatAssigned() {
        return (participateEntity.getLastInfo() != null && participateEntity.getLastInfo().getRatId() != 0)
                || (signStatus != null && signStatus.getRatId() != 0);
    }

    /**
     * Runs once, when the total first becomes known; it passes 0 signed players, so a total of 8
     * reads as 0 signed and 8 still missing.
     */
    private void refreshPlayerCounts() {
        int color = getResources().getColor(R.color.system_tips_color);
        updatePlayerText(color, 0, totalPlayerCount);
        // Once a ratId is assigned, the total line switches to the promotion-waiting text instead
        // of the highlighted count.
        if (isRatAssigned()) {
            mTotalPlayer.setText("等待分组晋级用户");
        } else {
            mTotalPlayer.setText(SpannableUtil.highlight(
                    color,
                    String.format(getString(R.string.total_player), totalPlayerCount),
                    String.valueOf(totalPlayerCount)));
        }
        mEnoughPlayerTips.setText(SpannableUtil.highlight(
                color,
                String.format(getString(R.string.player_enough_tips), totalPlayerCount),
                String.valueOf(totalPlayerCount)));
    }

    private ServiceConnection socketServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            socketBinder = (SocketBinder) service;
            SocketIpEntity entity = participateEntity.getSocketHall();
            Logger.info(entity.toString());
            socketBinder.connect(entity.getHost(), entity.getPort());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
                ringerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT);
                if (!isRingerModeNormal()) {
                    if (soundManager != null) {
                        soundManager.stopAll();
                    }
                }
            }
        }
    };

    /**
     * Runs on every PKGameStartEvent and sign-status update but proceeds only when the status is 1
     * and neither the prepare nor the sorting layout is showing, so the sequence starts at most
     * once.
     */
    private void checkGameStart() {
        if (signStatus == null || signStatus.getStatus() != 1) {
            return;
        }
        if (mPrepareStartLayout.getVisibility() != View.GONE
                || mSortingLayout.getVisibility() != View.GONE) {
            return;
        }
        // Polling stops while the game loads; each failure path in loadGameInfo posts it again.
        handler.removeCallbacks(pollRunnable);
        // Stops and frees the hall video player, but the TextureView itself stays attached.
        releaseMediaPlayer();
        if (shouldPlayAudio()) {
            soundManager.playReadyStartGame();
        }

        mWaitUserJoinLayout.setVisibility(View.GONE);
        mControlLayout.setVisibility(View.GONE);
        mPrepareStartLayout.setVisibility(View.VISIBLE);
        mPlayerInfoMaskLayout.setVisibility(View.VISIBLE);
        // nextInt(5) gives 0 to 4, so the sorting step starts 1000, 1100, 1200, 1300 or 1400 ms
        // later.
        handler.postDelayed(showSortingRunnable, new Random().nextInt(5) * 100 + 1000);
    }

    /**
     * Each run requests the sign status and re-posts itself every 2000 ms while a binder exists.
     * Callers remove pending copies before posting, so only one chain runs at a time.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (socketBinder != null) {
                socketBinder.sendGetPKSignStatus();
                handler.postDelayed(this, 2000);
            }
        }
    };

    /**
     * Reached only through showSortingRunnable after checkGameStart has seen a non-null status.
     * Both checks repeat because the status may have changed during the delay, and the sorting
     * view must start only once.
     */
    private void showSortingAnimation() {
        if (signStatus.getStatus() != 1) {
            return;
        }

        if (mSortingLayout.getVisibility() != View.GONE) {
            return;
        }

        if (shouldPlayAudio()) {
            soundManager.playReadyStartGame();
        }

        mTipsLayout.setVisibility(View.GONE);
        mSortingLayout.setVisibility(View.VISIBLE);

        // Spins the icon about its own centre, one turn every 800 ms, and repeats without end;
        // fillAfter keeps the last frame.
        Animation animation = new RotateAnimation(
                0.0f,
                360.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        animation.setDuration(800);
        animation.setInterpolator(new AccelerateInterpolator());
        mSortingIcon.startAnimation(animation);
        // nextInt(3) gives 0 to 2, so the load starts 1000, 1100 or 1200 ms later; onStop does not
        // remove this callback.
        handler.postDelayed(loadGameRunnable, new Random().nextInt(3) * 100 + 1000);
    }

    private Runnable showSortingRunnable = new Runnable() {
        @Override
        public void run() {
            showSortingAnimation();
        }
    };

    private Runnable loadGameRunnable = new Runnable() {
        @Override
        public void run() {
            // Because onStop leaves this callback queued, these flags stop it from loading the
            // game after the screen stops or finishes.
            if (!isFinishing && !isStopped) {
                loadGameInfo();
            }
        }
    };

    private void quitRoom() {
        // Sends the request with rasId; only a successful reply closes the screen, while an error
        // only shows a toast and the player stays.
        PkApi.requestPkShare(this, participateEntity.getRasId(),
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        finish();
                    }

                    @Override
                    public void onError(Throwable error) {
                        showToast(error.getMessage());
                    }
                });
    }

    /**
     * Returns without loading when no status or dmId has arrived yet. zip waits for both the room
     * and the wawa request, combines their data into one GameInfoEntity off the main thread, and
     * delivers it on the main thread.
     */
    private void loadGameInfo() {
        if (signStatus == null || signStatus.getDmId() == 0) {
            return;
        }
        HttpParam param = new HttpParam.Builder()
                .add("dmId", signStatus.getDmId())
                .add("mode", 1)
                .add("role", 1)
                .build();

        GameApi api = RetrofitClient.getInstance().getRoomApi();
        Observable.zip(api.getGameRoom(param).map(new TokenCheckFunc<>()),
                api.getWawaInfo(param).map(new TokenCheckFunc<>()),
                new Func2<HttpResult<GameRoomEntity>, HttpResult<WawaEntity>, GameInfoEntity>() {
                    @Override
                    public GameInfoEntity call(HttpResult<GameRoomEntity> roomEntityHttpResult, HttpResult<WawaEntity> wawaEntityHttpResult) {
                        return new GameInfoEntity(roomEntityHttpResult.getData(), wawaEntityHttpResult.getData());
                    }
                }).compose(SchedulerTransformers.computeToMain())
                .subscribe(new HttpSubscriber<GameInfoEntity>() {
                    @Override
                    public void onSuccess(GameInfoEntity result) {
                        DialogHelper.dismissProgressDialog();
                        // If either part is missing, polling resumes after 1 s and no message is
                        // shown.
                        if (result.gameRoom == null || result.wawa == null) {
                            if (socketBinder != null) {
                                handler.removeCallbacks(pollRunnable);
                                handler.postDelayed(pollRunnable, 1000);
                            }
                            return;
                        }
                        if (result.wawa.getStatus() == 0) { // 该娃娃机正在维护中
                            if (socketBinder != null) {
                                handler.removeCallbacks(pollRunnable);
                                handler.postDelayed(pollRunnable, 1000);
                            }
                            ToastUtil.showToast(WaitForGameStartActivity.this, "该娃娃机正在维护中");
                            return;
                        }
                        // The game screen receives the wawa, the room and the original
                        // participation, and this waiting screen closes.
                        MultiPKGameActivity.start(WaitForGameStartActivity.this, result.wawa, result.gameRoom, participateEntity);
                        finish();
                    }

                    @Override
                    public void onFailure(HttpRequestException exception) {
                        // On failure the error is shown and polling resumes after 1 s.
                        ToastUtil.showToast(WaitForGameStartActivity.this, exception.getMessage());
                        if (socketBinder != null) {
                            handler.removeCallbacks(pollRunnable);
                            handler.postDelayed(pollRunnable, 1000);
                        }
                    }
                });
    }

    /**
     * If a time-out dialog is already showing, nothing happens; a dismissed dialog is dropped and
     * rebuilt. Its confirm button tries to rejoin, and its cancel button and completion close the
     * screen.
     */
    private void showTimeOutDialog() {
        Logger.info("popupGameTimeOutDialog");
        if (gameTimeOutDialog != null) {
            if (gameTimeOutDialog.isShowing()) {
                return;
            } else {
                gameTimeOutDialog = null;
            }
        }

        gameTimeOutDialog = new WawaCaughtDialog(this);
        gameTimeOutDialog.setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPlayAgainBackground(R.drawable.btn_game_confirm_dialog_selector)
                .setBackgroundImage(R.drawable.ic_multi_pk_game_time_out)
                .setConfirmCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        return tryFinishOnTimeout();
                    }
                })
                .setCancelCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        finish();
                        return true;
                    }
                })
                .setCompleteCallback(new DialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Returns false, with nothing else done, when the activity is already finishing. It also
     * returns false after finishing directly when no status is known. Otherwise it starts joinPk
     * with racId and returns true at once, before the reply arrives.
     */
    private boolean tryFinishOnTimeout() {
        boolean isSuccess = false;
        if (!isFinishing()) {
            if (signStatus == null) {
                finish();
            } else {
                PkApi.joinPk(this, signStatus.getRacId(),
                        new ResultCallback<PkParticipateEntity>() {
                            @Override
                            public void onSuccess(int code, String message, PkParticipateEntity data) {
                                // A successful rejoin opens a fresh waiting screen for the new
                                // participation and closes this one.
                                WaitForGameStartActivity.start(WaitForGameStartActivity.this, data);
                                finish();
                            }

                            @Override
                            public void onError(Throwable error) {
                                // The error is cast to HttpRequestException to read its code. Code
                                // 300107 keeps the screen open and shows the money dialog; any
                                // other code shows a toast and finishes.
                                int errorCode = ((HttpRequestException) error).getCode();
                                if (errorCode == 300107) {
                                    showMoneyNotEnoughDialog();
                                } else {
                                    ToastUtil.showToast(WaitForGameStartActivity.this, error.getMessage());
                                    finish();
                                }
                            }
                        });
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Uses the same showing-or-rebuild guard as the time-out dialog. It cannot be cancelled, and
     * both buttons leave the screen: one opens InviteRewardActivity, the other RechargeActivity.
     */
    private void showMoneyNotEnoughDialog() {
        if (moneyNotEnoughDialog != null) {
            if (moneyNotEnoughDialog.isShowing()) {
                return;
            } else {
                moneyNotEnoughDialog.dismiss();
                moneyNotEnoughDialog = null;
            }
        }
        moneyNotEnoughDialog = new GameConfirmDialog(this, false)
                .setContent(getString(R.string.money_not_enough))
                .setOkCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        InviteRewardActivity.start(WaitForGameStartActivity.this);
                        finish();
                        return true;
                    }
                })
                .setCancelCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        RechargeActivity.start(WaitForGameStartActivity.this);
                        finish();
                        return true;
                    }
                })
                .setOkText("分享赠币")
                .setCancelText(R.string.goto_rechare)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show();
    }

    private CommentInputDialog.CommentSubmitListener listener = new CommentInputDialog.CommentSubmitListener() {
        @Override
        public void onCommentSubmitted(String content) {
            // The input is cleared and the comment is added to the local list under the user's own
            // nickname before sending, so it shows even when no socket is bound.
            commentInputDialog.clear();
            addComment(UserInfoPrefs.getInstance().getNickname(), content);
            sendComment(content);
        }
    };

    /**
     * onStart calls this every time; detaching the view in onStop destroys its surface texture,
     * which triggers the player release in onSurfaceTextureDestroyed.
     */
    private void addVideoView() {
        TextureView mTextureView = new TextureView(this);
        mTextureView.setSurfaceTextureListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mVideoLayout.addView(mTextureView, params);
    }

    private void removeVideoViews() {
        mVideoLayout.removeAllViews();
    }


    /**
     * The signed line uses the promotion string once a ratId is assigned. Missing players are
     * total minus signed, clamped at zero: total 8 with 3 signed gives 5, and total 8 with 10
     * signed gives 0. highlight colours the number within the formatted text.
     */
    private void updatePlayerText(int color, int signedPlayerCount, int totalPlayerCount) {
        mSignUpPlayer.setText(SpannableUtil.highlight(color,
                String.format(getString(isRatAssigned() ? R.string.promotion_player : R.string.sign_up_player), signedPlayerCount),
                String.valueOf(signedPlayerCount)));
        int worsePlayerCount = totalPlayerCount - signedPlayerCount;
        worsePlayerCount = worsePlayerCount > 0 ? worsePlayerCount : 0;
        mWorsePlayer.setText(SpannableUtil.highlight(color,
                String.format(getString(R.string.worse_player), worsePlayerCount),
                String.valueOf(worsePlayerCount <= 0 ? 0 : worsePlayerCount)));
    }

    /**
     * The entity is passed as an extra and read back with getSerializableExtra in onCreate.
     */
    public static void start(Context context, PkParticipateEntity entity) {
        Intent intent = new Intent(context, WaitForGameStartActivity.class);
        intent.putExtra("participate", entity);
        context.startActivity(intent);
    }

    /**
     * A nickname longer than 10 characters puts the content on the next line. Messages whose name
     * matches the system_msg string get the system colour.
     */
    private void addComment(String nickname, String content) {
        String breakLine = "";
        if (!TextUtils.isEmpty(nickname)
                && nickname.length() > 10) {
            breakLine = "\n";
        }

        int colorId = R.color.game_comment_pre_text_color;
        if (TextUtils.equals(nickname, getString(R.string.system_msg))) {
            colorId = R.color.system_tips_color;
        }

        SpannableString msg = new SpannableString(nickname + " : " + breakLine + content);
        // The bold span covers the nickname plus one character; for "Tom" it spans indices 0 to 4,
        // which is "Tom ".
        msg.setSpan(new BoldTextStyleSpan(getResources().getColor(colorId)), 0, nickname.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        commentItems.add(msg);

        // At most 100 comments are kept; adding the 101st drops the oldest.
        if (commentItems.size() > 100) {
            commentItems.remove(0);
        }
        commentAdapter.setItems(commentItems);
        // Scrolls to the newest entry after every add.
        mCommentRecyclerView.scrollToPosition(commentItems.size() - 1);
    }

    /**
     * Logs the share event. Each item tap loads the share users for racId and passes them with the
     * chosen item to ShareHelper; a failure shows an app-level toast.
     */
    private void showShareDialog(final int racId) {
        StatEventLogger.logStatEvent(this, "share_pk_wait");
        ShareBottomDialog dialog = ShareBottomDialog.createShare(this);
        dialog.setOnShareItemClickListener(new ShareItemBinder.ShareItemListener() {
            @Override
            public void onShareItemClick(final ShareItem item) {
                PkApi.loadPkShareUsers(racId,
                        new ResultCallback<ShareUserEntity>() {
                            @Override
                            public void onSuccess(int code, String message, ShareUserEntity data) {
                                ShareHelper.shareTo(WaitForGameStartActivity.this, item, data);
                            }

                            @Override
                            public void onError(Throwable error) {
                                ToastUtil.showToastFromApp(error.getMessage());
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Loops the bundled hall video on STREAM_MUSIC. The asset descriptor is closed once
     * setDataSource has returned, and playback starts from onPrepared after the asynchronous
     * prepare. An IOException is only printed.
     */
    public void playVideo(Surface surface) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            AssetFileDescriptor fileDescriptor = App.getContext().getAssets().openFd("gamesound/game_hall_video.mp4");
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setSurface(surface);
        mediaPlayer.prepareAsync();
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
    }

    @OnClick(R.id.toolbar_back_icon)
    public void onClickBack() {
        // The toolbar back icon goes through the same confirmation dialog as the system back key.
        onBackPressed();
    }

    @OnClick(R.id.comment_view)
    public void onClickComment() {
        // The input dialog is built on first use and reused afterwards; submit clears its text.
        if (commentInputDialog == null) {
            commentInputDialog = new CommentInputDialog(this, true, listener)
                    .setHint("先聊两句");
        }
        commentInputDialog.show();
    }

    @OnClick(R.id.share_view)
    public void onClickShare(View view) {
        // Sharing needs a known non-zero racId, so taps before the first sign status do nothing.
        if (signStatus != null && signStatus.getRacId() != 0) {
            showShareDialog(signStatus.getRacId());
        }
    }

    @OnClick(R.id.control_offset_view)
    public void onClickCommentControlView(final View view) {
        // The view is disabled while the slide runs so taps cannot stack animations; its selected
        // state flips only when the slide ends.
        view.setEnabled(false);
        final boolean isSelected = view.isSelected();

        // Selected means hidden: a selected view slides from its measured height back to 0, and an
        // unselected one slides down to that height. With a positive offset such as 40 on a
        // 300-pixel layout, the ends become 260 and -40.
        int viewHeight = mCommentTipsLayout.getMeasuredHeight();
        if (commentLayoutOffset > 0) {
            viewHeight -= commentLayoutOffset;
        }

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mCommentLayout, View.TRANSLATION_Y,
                isSelected
                        ? viewHeight
                        : commentLayoutOffset > 0 ? -commentLayoutOffset : 0,
                isSelected
                        ? commentLayoutOffset > 0 ? -commentLayoutOffset : 0
                        : viewHeight
        );
        objectAnimator.setDuration(500);
        objectAnimator.start();
        // The listener is added after start(), but the animation runs later on the main thread, so
        // onAnimationEnd still arrives.
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setSelected(!isSelected);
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

    @OnClick(R.id.game_video_layout)
    public void onClickVideoFrame(View view) {
        // Tapping the video toggles the comment layout, and selected means hidden; sendComment
        // relies on this pairing.
        boolean isSelected = view.isSelected();
        view.setSelected(!isSelected);
        mCommentLayout.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * Registering a click handler makes the layout clickable, so it takes taps in its own area.
     */
    @OnClick(R.id.comment_layout)
    public void onClickCommentLayout() {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_wait_for_game_start;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while waiting.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        participateEntity = (PkParticipateEntity) getIntent().getSerializableExtra("participate");
        // Returning before binding or registering anything matches the participateEntity check in
        // onDestroy.
        if (participateEntity == null) {
            Logger.info("mPkParticipate == null");
            finish();
            return;
        }

        mShareView.setVisibility(View.VISIBLE);

        handler = new Handler();
        soundManager = GameAudioEffectManager.getInstance();

        bindSocketService();
        adjustVideoLayout();
        initAdapters();
        registerRingerReceiver();
        // Muted only when the current time is outside the range given to TimeUtils.isInTimeRange
        // and the light-mute setting is on.
        boolean isQuietHours = !TimeUtils.isInTimeRange(7, 0, 22, 0);
        isMuted = isQuietHours && GameSettingsPrefs.getInstance().isLightMute();
        if (savedInstanceState == null) {
            showParticipateTip();
        }
    }

    @Override
    protected boolean hasRoundedContainer() {
        return false;
    }

    /**
     * Sizes the video container at full screen width with a height of 4/3 of the width; for
     * example, 1080 gives 1440, and integer division truncates, so 1081 gives 1441.
     */
    protected void adjustVideoLayout() {
        ViewGroup.LayoutParams videoLayoutParams = mGameVideoContainer.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int videoLayoutHeight = 4 * screenWidth / 3;
        videoLayoutParams.width = screenWidth;
        videoLayoutParams.height = videoLayoutHeight;
        mGameVideoContainer.setLayoutParams(videoLayoutParams);

        int statusBarHeight = NavigationBarUtils.getStatusBarHeight(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTipsLayout.getLayoutParams();
        int screenHeight = ScreenSize.getScreenHeight();
        int navigationBarHeight = 0;
        if (NavigationBarUtils.hasNavigationBar(this)) {
            if (NavigationBarUtils.isNavigationBarShown(this)) {
                navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(this);
            }
        }
        // Example: a 1920 screen with a 1440 video, a 60 status bar and no shown navigation bar
        // leaves 420. A tips layout shorter than that makes the status tips area exactly 420 high.
        int restHeight = ScreenSize.getScreenHeight() - videoLayoutHeight - statusBarHeight
                + navigationBarHeight;

        if (layoutParams.height - restHeight < 0) {
            LinearLayout.LayoutParams tipLayoutParams = (LinearLayout.LayoutParams) mStatusTipsLayout.getLayoutParams();
            tipLayoutParams.height = restHeight;
            mStatusTipsLayout.setLayoutParams(tipLayoutParams);
        }
        Logger.debug(" layoutParams.height = " + layoutParams.height
                + " restHeight = " + restHeight
                + " ScreenUtils.getScreenHeight() = " + screenHeight);
    }


    protected void sendComment(String content) {
        // Sending a comment makes the comment list visible again. The video frame is marked
        // unselected to keep the toggle state consistent.
        if (mCommentLayout.getVisibility() == View.GONE) {
            mVideoLayout.setSelected(false);
            mCommentLayout.setVisibility(View.VISIBLE);
        }

        // Without a bound socket, the comment stays local.
        if (socketBinder != null) {
            socketBinder.sendMsg(content);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same guard as onCreate: nothing was bound or registered when the entity was missing.
        if (participateEntity != null) {
            unbindSocketService();
            unregisterReceiver(ringerModeReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        String tips = "比赛即将开始，你确定要取消报名吗？";
        // The wording changes to plain leaving once the status is 1 or a ratId is set.
        if (signStatus != null && (signStatus.getStatus() == 1 || signStatus.getRatId() != 0)) {
            tips = "比赛即将开始，你确定要离开吗？";
        }

        new ConfirmDialog(this)
                .setContent(tips)
                .setCancelTextValue("再等一会")
                .setOkTextValue("遗憾离开")
                .setOnOkListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        // Once the match has started or a ratId is assigned, either from the
                        // status or the intent's lastInfo, the player simply leaves; otherwise
                        // quitRoom runs and closes the screen only after a successful reply.
                        if ((signStatus != null && (signStatus.getStatus() == 1 || signStatus.getRatId() != 0))
                                || isRatAssigned()) {
                            finish();
                            return true;
                        }
                        quitRoom();
                        return true;
                    }
                })
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuitGameEvent event) {
        // With no status yet or a status of 1, a network-error toast is shown and the screen
        // closes; otherwise quitRoom runs.
        if (signStatus == null || signStatus.getStatus() == 1) {
            ToastUtil.showToastFromApp("网络异常，请稍后重试");
            finish();
        } else {
            quitRoom();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameTimeOutEvent event) {
        showTimeOutDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KickOutEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MuteEvent event) {
        isMuted = event.isMute();
        // Unmuting does not restart sounds; it only lets later calls to shouldPlayAudio pass.
        if (isMuted) {
            soundManager.stopAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PKGameStartEvent event) {
        checkGameStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PKGameStatusChangeEvent event) {
        // Status changes, new sign-ups and cancellations all re-request the full signed list,
        // which arrives as PKSignListEvent.
        if (socketBinder != null) {
            socketBinder.sendGetPKSignedList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PKNewUserSignEvent event) {
        if (socketBinder != null) {
            socketBinder.sendGetPKSignedList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PKSignListEvent event) {
        // The total is fixed by the first list and never updated afterwards.
        if (totalPlayerCount == 0) {
            totalPlayerCount = event.getTotalNum();
            refreshPlayerCounts();
        }
        // With no signed users, the progress bar, text and player list keep their old state.
        if (event.getNum() == 0) {
            return;
        }
        // For 3 of 8, progress is 37, since 37.5 is truncated. A total of 0 makes the float
        // division infinite, which casts to Integer.MAX_VALUE and is capped to 100.
        int progressValue = (int) (100.f * event.getNum() / event.getTotalNum());
        progressValue = progressValue > 100 ? 100 : progressValue;
        mProgressView.setProgress(progressValue);
        updatePlayerText(getResources().getColor(R.color.system_tips_color), event.getNum(), totalPlayerCount);

        List<SocketGameUserEntity> socketUsers = event.getList();
        // A null list leaves the adapter alone, while an empty list clears it.
        if (socketUsers == null) {
            return;
        }
        Items list = new Items();
        if (socketUsers.size() == 0) {
            playerAdapter.setItems(list);
            return;
        }
        for (SocketGameUserEntity entity : socketUsers) {
            // Each user is shown without an index before being added to the list.
            entity.setShowIndex(false);
            list.add(entity);
        }
        playerAdapter.setItems(list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PKSignStatusEvent event) {
        if (event.getEntity() == null) {
            return;
        }
        // Only the first status with a ratId switches the total line here; after that
        // refreshPlayerCounts keeps it in step.
        if (signStatus == null) {
            if (event.getEntity().getRatId() != 0) { // 等待晋级用户
                mTotalPlayer.setText("等待分组晋级用户");
            }
        }
        // Every new status replaces the previous one and re-runs the start check.
        signStatus = event.getEntity();
        checkGameStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PKUserCancelSignEvent event) {
        if (socketBinder != null) {
            socketBinder.sendGetPKSignedList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketAuthErrorEvent event) {
        // Only auth errors from the hall socket close this screen.
        if (event.isHall()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketConnectEvent event) {
        // Polling starts here: when the state is 1 and the screen is not stopped, status and list
        // are requested at once and the poll chain restarts after 1 s.
        if (1 == event.getSocketState()) {
            if (!isStopped && socketBinder != null) {
                socketBinder.sendGetPKSignStatus();
                socketBinder.sendGetPKSignedList();
                handler.removeCallbacks(pollRunnable);
                handler.postDelayed(pollRunnable, 1000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketNewCommentEvent event) {
        String content = event.getContent();
        // A uid of 0 is shown under the system name, which gives it the system colour in
        // addComment.
        if (event.getUid() == 0) {
            addComment(getString(R.string.system_msg), content);
        } else {
            addComment(event.getName(), content);
        }
    }

    @Override
    protected void onStart() {
        // A new TextureView is added on each start, and the player starts when its surface becomes
        // available.
        addVideoView();
        // After a stop, the binder already exists, so the hall connection is made again here; on
        // first start the binder is still null.
        if (socketBinder != null) {
            SocketIpEntity entity = participateEntity.getSocketHall();
            socketBinder.connect(entity.getHost(), entity.getPort());
        }
        boolean isQuietHours = !TimeUtils.isInTimeRange(7, 0, 22, 0);
        isMuted = isQuietHours && GameSettingsPrefs.getInstance().isLightMute();
        super.onStart();
        // The flag clears only after super.onStart, so sounds triggered before that point stay
        // silent.
        isStopped = false;
    }

    @Override
    protected void onStop() {
        // Detaching the video view destroys its surface and releases the player.
        removeVideoViews();
        if (socketBinder != null) {
            SocketIpEntity entity = participateEntity.getSocketHall();
            socketBinder.connectDirect(entity.getHost(), entity.getPort());
        }
        // The poll and the sorting step are cancelled, but loadGameRunnable stays queued and
        // checks isStopped itself.
        handler.removeCallbacks(pollRunnable);
        handler.removeCallbacks(showSortingRunnable);
        super.onStop();
        isStopped = true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The Surface is kept so it can be released when the texture is destroyed.
        videoSurface = new Surface(surface);
        playVideo(videoSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player is released before its surface. Returning true lets the TextureView release
        // the SurfaceTexture itself.
        releaseMediaPlayer();
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    protected boolean shouldPlayAudio() {
        // All four must hold: background sound enabled in settings, not muted, not stopped and a
        // normal ringer.
        return GameSettingsPrefs.getInstance().isMusicGameBg() && !isMuted && !isStopped && isRingerModeNormal();
    }

    @Override
    public void finish() {
        // The flag is set before super.finish, so any queued loadGameRunnable skips the load.
        isFinishing = true;
        super.finish();
    }

    protected boolean isRingerModeNormal() {
        return ringerMode == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Stops playback if it is running, then releases the player and clears the field, so a second
     * call does nothing; checkGameStart and onSurfaceTextureDestroyed both call it.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
