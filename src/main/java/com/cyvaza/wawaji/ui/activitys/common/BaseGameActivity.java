/*
 * Runs a game screen that watches a machine's cameras over an RTC video channel and drives the
 * machine through a bound socket service. initGame reads the machine (gameInfo) and room
 * (gameRoom) from the intent, binds the socket and recording services, and joinChannel joins the
 * channel, fetching the room first when the intent had none. RTC callbacks fill enteredUids with
 * the camera uids that actually send video, and that set decides what the single video view shows
 * and where the switch-camera button goes. startGame enables the direction buttons and starts a
 * countdown; a catch, from the button or the countdown's end, sets gameState to 3, polls the
 * socket and posts endGameRunnable 20 s later to hide the controls. Every timer shares one
 * main-thread Handler, and onStop and onDestroy take down the round, the channel and the services;
 * subclasses supply the layouts and the end, reset, mute, camera-switch and recording-stop hooks.
 */
package com.cyvaza.wawaji.ui.activitys.common;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.agora.BaseAgoraLayoutActivity;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.game.GameCamera;
import com.cyvaza.wawaji.core.bo.game.GameOperation;
import com.cyvaza.wawaji.core.bo.game.GameRoomEntity;
import com.cyvaza.wawaji.core.bo.socket.SocketGameUserEntity;
import com.cyvaza.wawaji.core.bo.socket.SocketIpEntity;
import com.cyvaza.wawaji.core.events.MuteEvent;
import com.cyvaza.wawaji.core.events.NetworkChangeEvent;
import com.cyvaza.wawaji.core.service.RecordService;
import com.cyvaza.wawaji.core.service.SocketClientService;
import com.cyvaza.wawaji.ui.activitys.game.MultiPKGameActivity;
import com.cyvaza.wawaji.ui.textstyle.BoldTextStyleSpan;
import com.cyvaza.wawaji.ui.widget.MaxHeightRecyclerView;

import java.util.HashSet;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

import unnamed.CountdownObservable;
import unnamed.CountdownSubscriber;
import unnamed.CommentAdapter;
import unnamed.Logger;
import unnamed.AppPrefs;
import unnamed.CollectionHelper;
import unnamed.GameAudioEffectManager;
import unnamed.GameRepository;
import unnamed.GameSettingsPrefs;
import unnamed.MuteTimer;
import unnamed.NavigationBarUtils;
import unnamed.ResourceManager;
import unnamed.ResultCallback;
import unnamed.RtcEventCallback;
import unnamed.SocketBinder;
import unnamed.SystemConfigPrefs;
import unnamed.TimeUtils;
import unnamed.ToastUtil;
import unnamed.UserInfoPrefs;

import wawaji.videorotate.RotateJniHelper;
import wawaji.videorotate.VideoDisplayTextureView;

/**
 * 游戏界面
 */

public abstract class BaseGameActivity extends BaseAgoraLayoutActivity implements RtcEventCallback {

    /**
     * Shortest press, in ms, that the machine is sent: a shorter tap has its release delayed until
     * this much time has passed since the press (see operateTouchListener).
     */
    private static final int CLICKS_SPAN = 250;

    /**
     * Icons for the switch-camera button, picked by the shown camera's list index in
     * animateSwitchIcon.
     */
    protected static final int[] cameraSwitchIcons = new int[]{R.drawable.ic_switch_camera_1, R.drawable.ic_switch_camera_2,
            R.drawable.ic_switch_camera_3, R.drawable.ic_switch_camera_4, R.drawable.ic_switch_camera_5};
    /**
     * Static: set to the machine's dmId in onStart and to -1 in onStop, so it can be read from
     * outside the activity while the screen is visible.
     */
    public static int currentDmId;
    //当前摄像头
    protected int currentCameraIndex = 0;
    /**
     * Round state read by the timers and handlers: startGame sets 1, the only state that accepts
     * moves and catches; startPostCatch sets 3; exitGameState sets 2; showGameLayout(false) and
     * onStop set 0. pollRunnable keeps running only while it is neither 0 nor 2.
     */
    protected int gameState = 0;
    /**
     * True from an accepted ACTION_DOWN until its release runs, which may be delayed; while true,
     * a press on any of the four buttons is ignored because they share one listener.
     */
    protected boolean isTouchPressed = false;
    /**
     * False after onStart and true after onStop; while true, isMusicAllowed and isHapticAllowed
     * both return false.
     */
    protected boolean isInBackground;
    /**
     * Quiet-time mute: recomputed in initGame and onStart, replaced by any MuteEvent; it blocks
     * sounds and makes joinChannel mute remote audio.
     */
    protected boolean isMuted;
    protected long touchDownTime;
    protected GameRoomEntity gameRoom;
    //游戏详情
    protected WawaEntity gameInfo;
    /**
     * Null until socketServiceConnection is connected, so most send paths check it first.
     */
    protected SocketBinder socketBinder;
    /**
     * Set once the record service binds; startRecording and handleScreenCaptureResult skip
     * recording while it is null.
     */
    protected RecordService recordService;
    /**
     * Only obtained on API 21 and up, in onCreate.
     */
    protected MediaProjectionManager mediaProjectionManager;
    /**
     * Screen-capture grant, null until request 101 is accepted; once held, later rounds start
     * recording without asking again.
     */
    protected MediaProjection mediaProjection;
    /**
     * Uid passed to startRecording and stopRecording; startRecording does nothing and
     * showGameLayout(false) skips stopRecording while it is 0.
     */
    protected int localUid;
    /**
     * Uid of the first camera in gameInfo's list; the video view starts on it and falls back to it
     * when no other entered camera is left.
     */
    protected int firstCameraId;
    /**
     * Main-thread handler that carries every delayed step in the class; onDestroy removes the
     * named round timers before the activity goes.
     */
    protected Handler handler = new Handler();
    @BindView(R.id.game_status_tips_iv)
    public ImageView mGameStatusTips;
    @BindView(R.id.game_time)
    public TextView mGameTimeView;
    @BindView(R.id.comment_and_system_tips_layout)
    public View mCommentTipsLayout;
    @BindView(R.id.comment_layout)
    public View mCommentLayout;
    @BindView(R.id.comment_recycler_view)
    MaxHeightRecyclerView mCommentRecyclerView;
    @BindView(R.id.system_tips)
    TextView mTvSystemTips;
    @BindView(R.id.game_action_layout)
    public View mGameActionLayout;
    @BindView(R.id.onlooker_layout)
    ViewGroup mOnlookerLayout;
    @BindView(R.id.onlooker_number)
    TextView mTvOnlookerNum;
    @BindView(R.id.avatar_1)
    CustomImageView mAvatar1;
    @BindView(R.id.avatar_2)
    CustomImageView mAvatar2;
    @BindView(R.id.avatar_3)
    CustomImageView mAvatar3;
    @BindView(R.id.btn_game_confirm)
    public ImageView mGameConfirm;
    @BindView(R.id.ic_switch_camera)
    public ImageView mSwitchCameraIv;
    @BindView(R.id.game_video_container)
    public FrameLayout mGameVideoContainer;
    @BindView(R.id.game_video_layout)
    public FrameLayout mGameVideoLayout;
    @BindView(R.id.btn_game_left)
    public View mOperateLeft;
    @BindView(R.id.btn_game_right)
    public View mOperateRight;
    @BindView(R.id.btn_game_down)
    public View mOperateDown;
    @BindView(R.id.btn_game_up)
    public View mOperateUp;
    @BindView(R.id.btn_game_confirm_bg)
    public ImageView mGameConfirmBg;
    /**
     * Keeps the RecordService instance once bound, so recording can start when a round begins.
     */
    protected ServiceConnection recordServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            RecordService.RecordBinder recordBinder = (RecordService.RecordBinder) service;
            recordService = recordBinder.getService();
            // The recording size is fixed here, so every recording uses the same 544 x 960 frame
            // whatever the screen.
            recordService.setVideoSize(544, 960, 1);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    //上下左右方向控制
    protected SparseArray<GameOperation> cameraDirections = new SparseArray<>();
    //在游戏界面的用户
    protected HashSet<Integer> enteredUids = new HashSet<>();
    protected Subscription countdownSubscription;
    private boolean isFetchingRoom;
    private boolean isOperateReported = false;
    private boolean isChannelIdle = true;
    protected GameAudioEffectManager gameController;
    private boolean isSocketJoined = false;
    /**
     * Turns raw touches on the direction buttons into press and release commands, holding back the
     * release of a short tap so the machine sees at least CLICKS_SPAN ms of movement.
     */
    private View.OnTouchListener operateTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the first finger down is taken; a second ACTION_DOWN before the release
                    // has run is dropped.
                    if (!isTouchPressed) {
                        isTouchPressed = true;
                        touchDownTime = System.currentTimeMillis();
                        dispatchOperate(view, true);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    long span = System.currentTimeMillis() - touchDownTime;
                    // Example: released after 100 ms, the release is posted 150 ms later so the
                    // press lasts 250 ms; released after 400 ms, it is sent at once.
                    if (span < CLICKS_SPAN) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isTouchPressed = false;
                                dispatchOperate(view, false);
                            }
                        }, CLICKS_SPAN - span);
                    } else {
                        isTouchPressed = false;
                        dispatchOperate(view, false);
                    }
                    break;
            }
            // Consuming every event keeps the view's own click and press handling out, so
            // dispatchOperate's setPressed is the only pressed feedback.
            return true;
        }
    };
    private ServiceConnection socketServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once bound, the socket connects to the host and port carried by gameInfo; later
            // restarts reconnect from onStart instead.
            socketBinder = (SocketBinder) service;
            SocketIpEntity socketIps = gameInfo.getSocket();
            Logger.log(socketIps.toString());
            socketBinder.connect(socketIps.getHost(), socketIps.getPort());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    protected ResourceManager eventTracker;
    /**
     * Starts the game background music when run; onStop (when music is allowed) and onDestroy
     * remove it.
     */
    protected Runnable stopGameRunnable = new Runnable() {
        @Override
        public void run() {
            gameController.startOnGameBgm();
        }
    };
    /**
     * Last known ringer mode, read at registration and updated by ringerModeReceiver; only
     * RINGER_MODE_NORMAL allows sounds.
     */
    protected int ringerMode;
    /**
     * Posted 1 s after startGame shows the start tip, then runs flashAndHide on it.
     */
    protected Runnable showStatusTipsRunnable = new Runnable() {
        @Override
        public void run() {
            flashAndHide(mGameStatusTips);
        }
    };
    /**
     * Start timeout: resets the round through onGameReset and stops the heartbeat; startGame and
     * cancelStartTimeout remove it so it only fires when no start arrived.
     */
    protected Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            onGameReset();
            handler.removeCallbacks(heartbeatRunnable);
            // Drops any other queued copy of this runnable so a second reset cannot follow.
            handler.removeCallbacks(this);
        }
    };
    /**
     * Asks the socket for game status every second, re-posting itself until stopRunnable,
     * startGame, cancelStartTimeout or onDestroy removes it.
     */
    protected Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {

            socketBinder.sendGetGameStatus();
            handler.postDelayed(this, 1000);
        }
    };
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // After a catch (state 3) this asks every 2 s; once endGameRunnable, exitGameState or
            // onStop moves the state to 0 or 2, the next run stops re-posting.
            if (!(gameState == 2 || gameState == 0) && socketBinder != null) {
                socketBinder.sendGetGameStatus();
                handler.postDelayed(this, 2000);
            }
        }
    };
    /**
     * 监听铃声模式变化
     */
    private BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
                // Defaults to silent when the extra is missing, so such a broadcast counts as not
                // normal and mutes remote audio.
                ringerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT);
                onMuteChanged(!isNormalRinger());
                // Remote audio is muted whenever the ringer is not in normal mode and unmuted when
                // it returns to normal.
                worker().getRtcEngine().muteAllRemoteAudioStreams(isNormalRinger() ? false : true);
            }
        }
    };
    /**
     * Posted by scheduleGameEnd 20 s after a catch; hiding the controls also sets gameState to 0
     * and stops recording before onGameEnd runs.
     */
    protected Runnable endGameRunnable = new Runnable() {
        @Override
        public void run() {
            showGameLayout(false);
            onGameEnd();
        }
    };
    /**
     * The running blink of the confirm button background; startConfirmBlink replaces it and
     * onCatchPress cancels it.
     */
    private ObjectAnimator confirmBgAnimator;
    protected CommentAdapter commentAdapter;
    /**
     * Comment lines backing commentAdapter; addComment keeps it at 100 entries or fewer.
     */
    protected Items commentItems = new Items();
    protected Vibrator vibrator;
    /**
     * Lets stopStats stop eventTracker only once per visible period; onStart clears it.
     */
    private boolean isStatsStopped = false;
    private boolean isMultiPk = false;

    private void flashAndHide(final View view) {
        view.setVisibility(View.VISIBLE);
        final Animation flashAnimation = AnimationUtils.loadAnimation(this, R.anim.anima_scale_and_alpha);
        view.startAnimation(flashAnimation);
        flashAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Sends one direction change to the machine, ignored unless the socket is bound and gameState
     * is 1. The direction code comes from the shown camera's GameOperation, so the same screen
     * button can send a different machine direction for each camera view.
     */
    private void dispatchOperate(View v, boolean isDownEvent) {
        if (socketBinder != null && gameState == 1) {
            if (isDownEvent) {
                // Only the press plays the move sound, and only when isHapticAllowed; releases are
                // silent.
                if (isHapticAllowed()) {
                    gameController.playGameMoveSound();
                }
            }
            // Tracks the first move of each round once; showGameLayout(true) clears the flag for
            // the next round.
            if (!isOperateReported) {
                isOperateReported = true;
                eventTracker.track("user operate isDownPress");
            }

            v.setPressed(isDownEvent);
            List<GameCamera> cameraList = gameInfo.getDcaIdLists();
            // With no cameras the button still shows pressed but nothing is sent.
            if (CollectionHelper.isEmpty(cameraList)) {
                return;
            }

            // Wraps the index to the list size, e.g. currentCameraIndex 4 with 3 cameras gives 1.
            int index = getCameraIndex(currentCameraIndex);
            GameOperation cameraDirection = cameraList.get(index).getDirection();
            Logger.log("当前摄像头index：" + index);

            String tint = isDownEvent ? "down" : "up";
            switch (v.getId()) {
                case R.id.btn_game_left:
                    Logger.log("left " + tint);
                    socketBinder.setGameDirection(cameraDirection.getLeft(), isDownEvent);
                    break;

                case R.id.btn_game_right:
                    Logger.log("right " + tint);
                    socketBinder.setGameDirection(cameraDirection.getRight(), isDownEvent);
                    break;

                case R.id.btn_game_up:
                    Logger.log("up " + tint);
                    socketBinder.setGameDirection(cameraDirection.getUp(), isDownEvent);
                    break;

                case R.id.btn_game_down:
                    Logger.log("down " + tint);
                    socketBinder.setGameDirection(cameraDirection.getDown(), isDownEvent);
                    break;
            }
        }
    }

    private void registerRingerReceiver() {
        // Reads the current ringer mode first, assuming normal when no AudioManager is returned,
        // then listens for changes; onDestroy unregisters the receiver.
        AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
        ringerMode = manager != null ? manager.getRingerMode() : AudioManager.RINGER_MODE_NORMAL;
        Logger.log("mRingMode = " + ringerMode);
        // 注册广播接收者
        IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(ringerModeReceiver, filter);
    }

    private void addStatusBarPadding() {
        // Runs before super.onCreate: a non-zero overlay layout is inflated into the window's
        // decor view at index 0, below the other decor children, and its top padding grows by the
        // status bar height so its content clears the status bar.
        if (getOverlayLayoutId() != 0) {
            ViewGroup container = (ViewGroup) getWindow().getDecorView();
            View overlayView = getLayoutInflater().inflate(getOverlayLayoutId(), container, false);
            container.addView(overlayView, 0);
            int statusBarHeight = NavigationBarUtils.getStatusBarHeight(this);
            overlayView.setPadding(overlayView.getPaddingLeft(), statusBarHeight + overlayView.getPaddingTop(),
                    overlayView.getPaddingRight(), overlayView.getPaddingBottom());
        }
    }

    private void fetchGameRoom() {
        // The flag stops overlapping requests, so repeated joinChannel calls while waiting send
        // only one room request.
        if (!isFetchingRoom) {
            isFetchingRoom = true;
            GameRepository.fetchRoomInfo(this, gameInfo.getDmId(), new ResultCallback<GameRoomEntity>() {
                @Override
                public void onSuccess(int code, String message, GameRoomEntity roomData) {
                    isFetchingRoom = false;
                    // A room in the reply stores its app id in AppPrefs and joins right away; a
                    // null reply or an error clears gameRoom, so the next joinChannel call asks
                    // again.
                    if (roomData != null) {
                        gameRoom = roomData;
                        AppPrefs.getInstance().setAgoraKey(gameRoom.getAppId());
                        joinChannel();
                    } else {
                        gameRoom = null;
                    }
                }

                @Override
                public void onError(Throwable error) {
                    isFetchingRoom = false;
                    gameRoom = null;
                }
            });
        }
    }

    private void bindOperateListeners() {
        // The four buttons share one listener, so isTouchPressed and touchDownTime are shared
        // across them.
        mOperateLeft.setOnTouchListener(operateTouchListener);
        mOperateRight.setOnTouchListener(operateTouchListener);
        mOperateDown.setOnTouchListener(operateTouchListener);
        mOperateUp.setOnTouchListener(operateTouchListener);
    }


    private void initVideoView() {
        // The video view is created once; if the layout already holds a child, the existing view
        // is kept.
        if (mGameVideoLayout.getChildCount() > 0) {
            Logger.log("mGameVideoLayout.getChildCount() > 0");
        } else {
            VideoDisplayTextureView videoView = new VideoDisplayTextureView(this);
            videoView.setCurrentUid(firstCameraId);
            // The view and currentCameraIndex both start on the first camera so they agree before
            // any switch.
            setCurrentCamera(firstCameraId);
            videoView.setNativeCallBackListener(new VideoDisplayTextureView.OnNativeCallbackListener() {
                @Override
                public void onCameraSwitchCompleted(final int uid) {
                    Logger.log("onCameraSwitchCompleted uid = " + uid);
                    // The native switch callback is moved to the UI thread before it updates the
                    // camera index, the icon and the layout tag.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setCurrentCamera(uid);
                            updateCameraView();
                        }
                    });
                }

                @Override
                public void onFirstBigStreamCome(int uid) {
                    Logger.log("onFirstBigStreamCome uid = " + uid);
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mGameVideoLayout.addView(videoView, lp);
            // The tag records the uid of the camera on screen; updateCameraView rewrites it after
            // each switch.
            mGameVideoLayout.setTag(R.id.game_surface_id, firstCameraId);
        }
    }

    private void bindSocketService() {
        Intent intent = new Intent(this, SocketClientService.class);
        bindService(intent, socketServiceConnection, BIND_AUTO_CREATE);
    }

    private void unbindSocketService() {
        unbindService(socketServiceConnection);
    }

    private void animateSwitchIcon(int index, final int count) {
        // Does nothing when index is not below count. AnimatorSet.setDuration applies to each
        // child, so the icon shrinks for 250 ms, switches image when its width reaches zero, then
        // grows back for 250 ms.
        if (index < count) {
            ObjectAnimator contractAnimator = ObjectAnimator.ofFloat(mSwitchCameraIv, View.SCALE_X, 1.0f, 0.0f);
            ObjectAnimator restoreAnimator = ObjectAnimator.ofFloat(mSwitchCameraIv, View.SCALE_X, 0.0f, 1.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(250);
            animatorSet.play(contractAnimator).before(restoreAnimator);

            final int nextIcon = cameraSwitchIcons[index];
            contractAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mSwitchCameraIv.setImageResource(nextIcon);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });
            animatorSet.start();
        }
    }

    /**
     * Turns the four direction buttons and the confirm button on or off together; startGame
     * enables them and onCatchPress disables them.
     */
    private void setOperateEnabled(boolean enabled) {
        mOperateDown.setEnabled(enabled);
        mOperateUp.setEnabled(enabled);
        mOperateLeft.setEnabled(enabled);
        mOperateRight.setEnabled(enabled);
        mGameConfirm.setEnabled(enabled);
    }

    private void startConfirmBlink(int count) {
        // Fades the confirm background from opaque to clear once plus count repeats of 1 s each:
        // count 10 gives 11 fades, about 11 s, then the end listener hides it.
        mGameConfirmBg.setVisibility(View.VISIBLE);
        if (confirmBgAnimator != null) {
            // Cancelling an ObjectAnimator also calls its onAnimationEnd, so the old listener runs
            // its hide step.
            confirmBgAnimator.cancel();
            confirmBgAnimator = null;
        }
        confirmBgAnimator = ObjectAnimator.ofFloat(mGameConfirmBg, View.ALPHA, 1.0f, 0.0f);
        confirmBgAnimator.setDuration(1000L);
        confirmBgAnimator.setRepeatCount(count);
        confirmBgAnimator.start();
        // Added after start, the listener still gets onAnimationEnd because that call only happens
        // when the animation finishes or is cancelled.
        confirmBgAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mGameConfirmBg.setVisibility(View.GONE);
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
     * Records a camera whose video has started, on the UI thread because it touches enteredUids
     * and the views.
     */
    private void onRemoteUserJoined(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the local user's own uid and does nothing once the activity is finishing.
                if (isFinishing() || uid == worker().getEngineConfig().mUid) {
                    return;
                }
                // Only uids listed in gameInfo's cameras (keys of cameraDirections) count; any
                // other user in the channel is ignored.
                if (cameraDirections.get(uid) == null) {
                    Logger.log("非服务器返回的摄像头");
                    return;
                }
                // HashSet.add returns false for a uid already present, so repeated size-change
                // callbacks for one camera are handled once.
                if (!enteredUids.add(uid)) {
                    Logger.log("!mEnteredUserList.add(uid)");
                    return;
                }
                // When the first camera arrives, the view is set back to it and
                // setCameraSwitchable(false) is called.
                if (uid == firstCameraId) {
                    setCameraSwitchable(false);
                    setCurrentCamera(firstCameraId);
                    updateCameraView();
                }
            }
        });
    }

    /**
     * Removes a camera uid that went offline and moves the view away from it when it was the one
     * on screen.
     */
    private void onRemoteUserLeft(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                enteredUids.remove(uid);
                // With no cameras left, the index and the native view go back to the first camera
                // and setCameraSwitchable(true) is called.
                if (enteredUids.size() == 0) {
                    setCameraSwitchable(true);
                    currentCameraIndex = 0;
                    RotateJniHelper.setCurrentUid(firstCameraId);
                } else {// 切换的摄像头用户退出房间
                    // Only the shown camera leaving needs a switch; the next entered camera is
                    // chosen, or the first camera when none is found.
                    if (uid == getCameraUid(currentCameraIndex)) {
                        int nextUid = findNextEnteredUid();
                        if (nextUid == -1) {
                            setCameraSwitchable(true);
                            currentCameraIndex = 0;
                            RotateJniHelper.setCurrentUid(firstCameraId);
                        } else {
                            RotateJniHelper.setCurrentUid(nextUid);
                        }
                    }
                }
            }
        });
    }

    /**
     * Layout id returned from getLayoutId.
     */
    protected abstract int getGameLayoutId();

    /**
     * Called by endGameRunnable after the controls are hidden.
     */
    protected abstract void onGameEnd();

    /**
     * Called by stopRunnable when the start timeout fires.
     */
    protected abstract void onGameReset();

    /**
     * Overlay layout for addStatusBarPadding; 0 means none.
     */
    protected abstract int getOverlayLayoutId();

    /**
     * Runs once from onCreate. gameInfo must come in the intent, or a NullPointerException is
     * thrown; a missing room is fetched. Its camera list must not be empty, since its first entry
     * is read and getCameraIndex divides by its size. The socket service is bound last, and its
     * connection callback reads gameInfo.
     */
    protected void initGame() {
        gameController = GameAudioEffectManager.getInstance();
        gameController.refreshAsync();
        eventTracker = ResourceManager.getInstance();
        isMultiPk = this instanceof MultiPKGameActivity;

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Muted only when TimeUtils.isInTimeRange(7, 0, 22, 0) is false and the light-mute setting
        // is on.
        isMuted = !TimeUtils.isInTimeRange(7, 0, 22, 0)
                && GameSettingsPrefs.getInstance().isLightMute();

        gameInfo = (WawaEntity) getIntent().getSerializableExtra("game_info");
        gameRoom = (GameRoomEntity) getIntent().getSerializableExtra("game_video_room");
        if (gameInfo == null) {
            throw new NullPointerException("游戏界面，必须有机器信息");
        }
        if (gameRoom == null) {
            Logger.log("房间信息为空，需要重新获取");
            fetchGameRoom();
        }
        List<GameCamera> cameraList = gameInfo.getDcaIdLists();
        // Fills cameraDirections from uid to direction set, the lookup onRemoteUserJoined uses to
        // accept only listed cameras.
        firstCameraId = cameraList.get(0).getDcaId();
        for (GameCamera camera : cameraList) {
            cameraDirections.put(camera.getDcaId(), camera.getDirection());
        }

        bindService(new Intent(this, RecordService.class), recordServiceConnection, BIND_AUTO_CREATE);
        registerRingerReceiver();
        initCommentList();
        initExtraViews();
        bindOperateListeners();
        adjustVideoContainerSize();
        bindSocketService();
    }

    protected void initCommentList() {
        commentAdapter = new CommentAdapter();
        mCommentRecyclerView.setAdapter(commentAdapter);
    }

    protected void initExtraViews() {

    }

    protected void adjustVideoContainerSize() {
        // 调整videoContainer的高宽比
        ViewGroup.LayoutParams p = mGameVideoContainer.getLayoutParams();
        final int width = getResources().getDisplayMetrics().widthPixels;
        // Sets a 3:4 width-to-height ratio from the screen width, e.g. 1080 px wide gives 1080 * 4
        // / 3 = 1440 px high.
        final int height = width * 4 / 3;
        p.width = width;
        p.height = height;
        mGameVideoContainer.setLayoutParams(p);
    }

    protected void disconnectSocket() {
        // Calls connectDirect at most once until onStart clears isSocketJoined; the flag is set
        // even when the socket is not bound, so that call is then skipped.
        if (!isSocketJoined) {
            isSocketJoined = true;
            if (socketBinder != null) {
                SocketIpEntity socketIps = gameInfo.getSocket();
                socketBinder.connectDirect(socketIps.getHost(), socketIps.getPort());
            }
        }
    }

    protected void stopStats() {
        // Stops eventTracker once per visible period; onStart restarts it and clears the flag.
        if (!isStatsStopped) {
            isStatsStopped = true;
            eventTracker.stop();
        }
    }

    protected boolean isMusicAllowed() {
        // Needs the background-music setting, no mute, the screen in the foreground and a normal
        // ringer; e.g. vibrate mode returns false even with the setting on.
        return GameSettingsPrefs.getInstance().isMusicGameBg() && !isMuted && !isInBackground && isNormalRinger();
    }

    protected boolean isHapticAllowed() {
        // Same checks with the button-sound setting; it gates the move and catch sounds, not
        // vibration.
        return GameSettingsPrefs.getInstance().isMusicGameBtn() && !isMuted && !isInBackground && isNormalRinger();
    }

    protected boolean isNormalRinger() {
        return ringerMode == AudioManager.RINGER_MODE_NORMAL;
    }

    protected void cancelCountdown() {
        // Unsubscribing stops the ticks and onCompleted, so a cancelled countdown can no longer
        // trigger the automatic catch.
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
            countdownSubscription = null;
        }
        if (isMusicAllowed()) {
            gameController.stopCountDownMusic();
        }
    }

    protected boolean isGameActionVisible() {
        return mGameActionLayout.getVisibility() == View.VISIBLE;
    }

    protected boolean isVibrateAllowed() {
        // Reads only the vibrate setting; mute, ringer mode and background state do not affect it.
        return GameSettingsPrefs.getInstance().isGameVibrate();
    }

    public void cancelVibration() {
        vibrator.cancel();
    }

    protected void exitGameState() {
        // Runs the video mode switch once per non-2 state; the controls are hidden and the end
        // timer dropped only when the action layout is showing.
        if (gameState != 2) {
            setLocalVideoMode(2);
            if (isGameActionVisible()) {
                showGameLayout(false);
                handler.removeCallbacks(endGameRunnable);
                // Set after showGameLayout(false), which itself writes 0, so the final state is 2.
                gameState = 2;
            }
        }
    }

    protected void joinChannel() {
        // Without a room this only starts a fetch, whose success calls joinChannel again;
        // isChannelIdle stops a second join until leaveChannel runs.
        if (gameRoom == null) {
            fetchGameRoom();
        } else if (isChannelIdle) {
            isChannelIdle = false;
            initVideoView();
            // The event handler is added before joining so the channel callbacks (join success,
            // video size, user offline) reach this activity.
            event().addEventHandler(this);
            // The engine config gets the user's uid and channel name before the join, and
            // leaveChannel later reads the channel back from it.
            worker().getEngineConfig().mUid = UserInfoPrefs.getInstance().getUid();
            worker().getEngineConfig().mChannel = gameRoom.getChannelName();
            setLocalVideoMode(2);
            if (isMuted) {
                worker().getRtcEngine().muteAllRemoteAudioStreams(true);
            }
            rtcEngine().setAudioProfile(0, 3);
            Logger.log("channel " + gameRoom.getChannelName());
            worker().joinChannel(gameRoom.getChannelKey(), gameRoom.getChannelName(), UserInfoPrefs.getInstance().getUid());
        }
    }

    protected void leaveChannel() {
        // Only acts after a join; stops the sounds, leaves the stored channel and removes the
        // event handler, then allows a new join.
        if (!isChannelIdle) {
            isChannelIdle = true;

            gameController.stopAll();
            worker().leaveChannel(config().mChannel);
            event().removeEventHandler(this);
        }
    }

    protected void updateCameraView() {
        // Checks that the camera at the current index is sending video. If not, it resets to the
        // first camera when no entered camera is found, or asks the native view to switch; that
        // switch calls back onCameraSwitchCompleted, which sets the index and runs this method
        // again for the new camera.
        int index = getCameraIndex(currentCameraIndex);
        List<GameCamera> cameraList = gameInfo.getDcaIdLists();
        int dcaId = cameraList.get(index).getDcaId();
        if (!enteredUids.contains(dcaId)) {
            int nextUid = findNextEnteredUid();
            if (nextUid == -1) {
                setCameraSwitchable(true);
                currentCameraIndex = 0;
                RotateJniHelper.setCurrentUid(firstCameraId);
                return;
            }
            if (nextUid != dcaId) {
                RotateJniHelper.setCurrentUid(nextUid);
                return;
            }
        }
        // Reached only for a camera that is on screen: the icon animates to its index and the
        // layout tag records its uid.
        animateSwitchIcon(index, CollectionHelper.size(cameraList));
        mGameVideoLayout.setTag(R.id.game_surface_id, dcaId);
        Logger.log("plugin dcaId = " + dcaId);
    }

    protected void onCatchPress() {
        // The catch is sent only during a running round with the socket bound; the button blink,
        // text and disabled controls apply either way.
        if (socketBinder != null && gameState == 1) {
            socketBinder.sendCatchWawa();
            startPostCatch();
        }
        if (confirmBgAnimator != null) {
            // Cancelling runs the animator's end listener, which hides the confirm background.
            confirmBgAnimator.cancel();
            confirmBgAnimator = null;
        }
        mGameTimeView.setText(R.string.catch_press);
        setOperateEnabled(false);
    }

    protected void startPostCatch() {
        // Timeline after a catch: status polling starts at 2 s and repeats every 2 s, and
        // endGameRunnable hides the controls at 20 s.
        scheduleGameEnd(20000);
        gameState = 3;
        handler.postDelayed(pollRunnable, 2000);
        if (isHapticAllowed()) {
            gameController.playCatchPressSound();
        }
    }

    /**
     * Looks at the cameras after the current index, wrapping round, and returns the first one in
     * enteredUids; the current one is not checked. Example: cameras A, B, C with index 1 checks C,
     * then A; -1 when neither has entered.
     */
    protected int findNextEnteredUid() {
        List<GameCamera> cameraList = gameInfo.getDcaIdLists();
        int nextUid;
        for (int i = 1; i < cameraList.size(); i++) {
            nextUid = getCameraUid(currentCameraIndex + i);
            if (enteredUids.contains(nextUid)) {
                return nextUid;
            }
        }
        return -1;
    }

    protected int dpToPx(float dp) {
        // Rounds to the nearest pixel, e.g. density 2.75 and 1 dp gives 2.75 + 0.5 = 3.25, cast to
        // 3.
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        Logger.log("onUserOffline " + uid);
        onRemoteUserLeft(uid);
    }

    /**
     * A video size change is taken as the sign a camera's stream has arrived; it can fire more
     * than once per uid, which onRemoteUserJoined filters.
     */
    @Override
    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
        Logger.log("plugin onFirstRemoteVideoDecoded %d (%d, %d)", uid, width, height);
        onRemoteUserJoined(uid);
    }

    protected void showOnlookers(int count, List<SocketGameUserEntity> userList) {
        // Shows the onlooker count and up to three avatars; each avatar's tag holds its shown user
        // entity or null, and a count of 0 or less hides the whole block.
        if (count > 0) {
            mOnlookerLayout.setVisibility(View.VISIBLE);
            mOnlookerLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            mTvOnlookerNum.setText(String.format(getString(R.string.onlooker_number), count));
            if (CollectionHelper.isEmpty(userList)) {
                mAvatar1.setVisibility(View.GONE);
                mAvatar2.setVisibility(View.GONE);
                mAvatar3.setVisibility(View.GONE);
                mAvatar1.setTag(null);
                mAvatar2.setTag(null);
                mAvatar3.setTag(null);
            } else {
                // Size 1 shows one avatar, size 2 shows two, and any larger size shows the first
                // three.
                switch (userList.size()) {
                    case 1:
                        mAvatar1.setVisibility(View.VISIBLE);
                        mAvatar1.setImageUrlWithPadding(userList.get(0).getAvatar(), getResources().getColor(R.color.white), dpToPx(1));
                        mAvatar2.setVisibility(View.GONE);
                        mAvatar3.setVisibility(View.GONE);
                        mAvatar1.setTag(userList.get(0));
                        mAvatar2.setTag(null);
                        mAvatar3.setTag(null);
                        break;
                    case 2:
                        mAvatar1.setVisibility(View.VISIBLE);
                        mAvatar1.setImageUrlWithPadding(userList.get(0).getAvatar(), getResources().getColor(R.color.white), dpToPx(1));
                        mAvatar2.setVisibility(View.VISIBLE);
                        mAvatar2.setImageUrlWithPadding(userList.get(1).getAvatar(), getResources().getColor(R.color.white), dpToPx(1));
                        mAvatar3.setVisibility(View.GONE);
                        mAvatar1.setTag(userList.get(0));
                        mAvatar2.setTag(userList.get(1));
                        mAvatar3.setTag(null);

                        break;
                    default:
                        mAvatar1.setVisibility(View.VISIBLE);
                        mAvatar1.setImageUrlWithPadding(userList.get(0).getAvatar(), getResources().getColor(R.color.white), dpToPx(1));
                        mAvatar2.setVisibility(View.VISIBLE);
                        mAvatar2.setImageUrlWithPadding(userList.get(1).getAvatar(), getResources().getColor(R.color.white), dpToPx(1));
                        mAvatar3.setVisibility(View.VISIBLE);
                        mAvatar3.setImageUrlWithPadding(userList.get(2).getAvatar(), getResources().getColor(R.color.white), dpToPx(1));
                        mAvatar1.setTag(userList.get(0));
                        mAvatar2.setTag(userList.get(1));
                        mAvatar3.setTag(userList.get(2));
                        break;
                }
            }
        } else {
            mOnlookerLayout.setVisibility(View.GONE);
        }
    }

    protected void vibrate(long milliseconds) {
        vibrator.vibrate(milliseconds);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Logger.log("plugin onJoinChannelSuccess " + uid);
        // The local video stream is muted once the join succeeds, so this client sends no camera
        // video.
        rtcEngine().muteLocalVideoStream(true);
    }

    protected void addComment(String name, String content) {
        // Names longer than 10 characters push the content onto its own line; the system message
        // name gets the system tip color. name must not be null, since its length sets the span.
        String changeLine = "";
        if (!TextUtils.isEmpty(name) && name.length() > 10) {
            changeLine = "\n";
        }
        int colorId = (TextUtils.equals(name, getString(R.string.system_msg)) ? R.color.system_tips_color : R.color.game_comment_pre_text_color);
        SpannableString str1 = new SpannableString(name + " : " + changeLine + content);
        // The bold span covers the name and the " : " after it, e.g. name "Tom" spans characters 0
        // to 6.
        str1.setSpan(new BoldTextStyleSpan(getResources().getColor(colorId)), 0, name.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        commentItems.add(str1);
        // Beyond 100 entries the oldest is dropped, and the list scrolls to the newest line.
        if (commentItems.size() > 100) {
            commentItems.remove(0);
        }
        commentAdapter.setItems(commentItems);
        mCommentRecyclerView.scrollToPosition(commentItems.size() - 1);
    }

    protected abstract void setCameraSwitchable(boolean switchable);

    protected void startCountdown(int gameTime, int autoCatchTime) {
        Logger.log("socket startGameTimeCountDown gameTime = " + gameTime);
        // A gameTime of 0 starts nothing and leaves any running countdown alone; otherwise the old
        // one is cancelled first.
        if (gameTime != 0) {
            cancelCountdown();
            countdownSubscription = CountdownObservable.countdown(gameTime).subscribe(new CountdownSubscriber() {

                public void onTick(Integer time) {
                    mGameTimeView.setText(time + "S");
                    // At 10 seconds left, the countdown sound plays when music is allowed and the
                    // confirm background blinks 11 times, about until the countdown ends.
                    if (time == 10) {
                        if (isMusicAllowed()) {
                            gameController.playCountDownSound();
                        }
                        startConfirmBlink(10);
                    }
                }

                @Override
                public void onCompleted() {
                    eventTracker.track("time countdown completed catchPress");
                    onCatchPress();
                }

                @Override
                public void onNext(Object time) {
                    // The subscriber gets untyped values and passes each as an Integer to onTick.
                    onTick((Integer) time);
                }
            });
        }
    }

    protected void scheduleGameEnd(long delayMillis) {
        // Posts endGameRunnable; exitGameState and onDestroy remove it.
        handler.postDelayed(endGameRunnable, delayMillis);
    }

    /**
     * Drops the pending start timeout (stopRunnable) and the status polling (heartbeatRunnable)
     * that were posted after a start request.
     */
    protected void cancelStartTimeout() {
        handler.removeCallbacks(stopRunnable);
        handler.removeCallbacks(heartbeatRunnable);
    }

    @OnClick(R.id.comment_layout)
    public void onClickCommentLayout() {
    }

    protected void sendComment(String msg) {
        // Makes the comment list visible and clears the video container's selected state before
        // the message goes out.
        if(mCommentLayout.getVisibility()== View.GONE){
            mGameVideoContainer.setSelected(false);
            mCommentLayout.setVisibility(View.VISIBLE);
        }
        if (null != socketBinder) {
            socketBinder.sendMsg(msg);
        }
    }

    protected abstract void onMuteChanged(boolean isMute);

    @OnClick(R.id.btn_game_confirm)
    public void onClickGameConfirm() {
        if (socketBinder != null && gameState == 1) {
            eventTracker.track("user click catch");
            onCatchPress();
            cancelCountdown();
        }
    }

    @OnClick(R.id.ic_switch_camera)
    public void onClickSwitchCamera() {
        if (enteredUids.size() < 2) {
            Logger.log("mEnteredUserList.size() < 2");
            return;
        }

        int nextUid = findNextEnteredUid();
        if (nextUid == -1) {
            Logger.log("没有可切换的摄像头");
            return;
        }
        // When the next camera is already the one at the current index, only the index is set;
        // otherwise the native view switches and its callback updates the index and icon.
        if (getCameraUid(currentCameraIndex) == nextUid) {
            setCurrentCamera(nextUid);
            Logger.log("切换的摄像头ID与当前摄像头ID相同");
        } else {
            RotateJniHelper.setCurrentUid(nextUid);
        }
    }

    public void startGame(int time, int startTime) {
        // Ignored while a round is already running, so a repeated start message does not restart
        // the countdown or recording.
        if (gameState != 1) {
            if (isVibrateAllowed()) {
                cancelVibration();
                vibrate(1000);
            }
            // A start arrived, so the start timeout and its heartbeat are dropped before they can
            // reset the round.
            handler.removeCallbacks(stopRunnable);
            handler.removeCallbacks(heartbeatRunnable);
            setOperateEnabled(true);
            mGameStatusTips.setImageResource(R.drawable.ic_start_game_tips);
            mGameStatusTips.setVisibility(View.VISIBLE);
            startCountdown(time, startTime);
            setLocalVideoMode(1);
            if (isMusicAllowed()) {
                gameController.playReadyGoSound();
            }
            handler.postDelayed(showStatusTipsRunnable, 1000);
            showGameLayout(true);
            // State 1 is set after the controls are shown; moves and catches are accepted from
            // here on.
            gameState = 1;
            startRecording(localUid);
        }
    }

    protected void showSystemTip(String content) {
        mTvSystemTips.setVisibility(View.VISIBLE);
        mTvSystemTips.setText(content);
    }

    protected void showGameLayout(boolean show) {
        // Swaps the action layout and the comment layout, and suppresses MuteTimer's dialog while
        // the controls are shown.
        eventTracker.track("show game layout ? " + show);
        mGameActionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mCommentLayout.setVisibility(!show ? View.VISIBLE : View.GONE);
        MuteTimer.getInstance().setDialogSuppressed(show);
        // Hiding the controls ends the round: state 0, cleared timer text, stopped countdown,
        // hidden status tip and stopped recording when localUid is set.
        if (!show) {
            setLocalVideoMode(2);
            gameState = 0;
            mGameTimeView.setText("");
            cancelCountdown();
            mGameStatusTips.setImageBitmap(null);
            mGameStatusTips.setVisibility(View.GONE);
            if (localUid != 0) {
                stopRecording(localUid);
            }
        } else {
            // A new round clears isOperateReported so its first move is tracked again.
            isOperateReported = false;
        }
    }

    protected void startRecording(int localUid) {
        // Records only on API 21 and up, with the service bound, a non-zero uid and screen
        // recording enabled in SystemConfigPrefs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (recordService != null && localUid != 0 &&
                    SystemConfigPrefs.getInstance().isRecordScreen()) {
                if (mediaProjection == null) {
                    // the recorded round is uploaded from storage (VideoUploader): asked for with the capture
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
                    }
                    // First use asks for a screen capture grant with request code 101;
                    // handleScreenCaptureResult starts recording once it is granted.
                    startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 101);
                } else {
                    recordService.setMediaProjection(mediaProjection);
                    recordService.startRecording(localUid);
                }
            }
        }
    }

    protected abstract void stopRecording(int localUid);

    /**
     * The first camera maps to index 0 directly; other uids are searched in the list, and an
     * unknown uid leaves the index unchanged.
     */
    protected void setCurrentCamera(int cameraId) {
        if (cameraId != firstCameraId) {
            List<GameCamera> cameraList = gameInfo.getDcaIdLists();
            for (int i = 0; i < cameraList.size(); i++) {
                if (cameraList.get(i).getDcaId() == cameraId) {
                    currentCameraIndex = i;
                    break;
                }
            }
        } else {
            currentCameraIndex = 0;
        }
    }

    protected void setLocalVideoMode(int mode) {
        // Does nothing until a room is known; otherwise it turns local video off, reconfigures the
        // engine with the given mode and the room's profile and encryption settings, and keeps the
        // local stream muted.
        if (gameRoom != null) {
            rtcEngine().enableLocalVideo(false);
            worker().configEngine(mode, gameRoom.getProfileInt(), gameRoom.getEncryKey(), gameRoom.getEncryMode());
            rtcEngine().muteLocalVideoStream(true);
        }
    }

    protected int getCameraUid(int index) {
        index = getCameraIndex(index);
        return gameInfo.getDcaIdLists().get(index).getDcaId();
    }

    /**
     * Wraps any index into the camera list, e.g. 5 with 3 cameras gives 2; an empty list would
     * divide by zero.
     */
    protected int getCameraIndex(int index) {
        return index % CollectionHelper.size(gameInfo.getDcaIdLists());
    }

    @Override
    protected int getLayoutId() {
        return getGameLayoutId();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            handleScreenCaptureResult(requestCode, resultCode, data);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void handleScreenCaptureResult(int requestCode, int resultCode, Intent data) {
        // -1 is the value of Activity.RESULT_OK, so only an accepted request 101 creates the
        // projection and starts recording.
        if (requestCode == 101 && resultCode == -1) {
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            if (recordService != null) {
                recordService.setMediaProjection(mediaProjection);
                recordService.startRecording(localUid);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The overlay is added to the decor view before super.onCreate; initGame runs last, after
        // the window is set up.
        addStatusBarPadding();
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole game screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        initGame();
    }

    @Override
    protected void onDestroy() {
        // The channel is left and both services unbound before the timers are removed, and
        // stopRecording runs with whatever localUid holds.
        leaveChannel();
        unbindSocketService();
        unbindService(recordServiceConnection);
        cancelCountdown();
        gameController.stopAll();
        stopRecording(localUid);
        unregisterReceiver(ringerModeReceiver);
        handler.removeCallbacks(endGameRunnable);
        handler.removeCallbacks(stopGameRunnable);
        handler.removeCallbacks(pollRunnable);
        handler.removeCallbacks(heartbeatRunnable);
        handler.removeCallbacks(stopRunnable);
        super.onDestroy();
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isStatusBarTinted() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MuteEvent event) {
        isMuted = event.isMute();
        worker().getRtcEngine().muteAllRemoteAudioStreams(isMuted);
        onMuteChanged(isMuted);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {
        if (!event.isNetworkAvailable()) {
            ToastUtil.showToastFromApp("网络连接已断开");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ResourceManager.getInstance().start();
        isStatsStopped = false;
        isMuted = !TimeUtils.isInTimeRange(7, 0, 22, 0)
                && GameSettingsPrefs.getInstance().isLightMute();
        // On the first start the socket is not bound yet, so socketServiceConnection makes the
        // first connection; later starts reconnect here and clear isSocketJoined so
        // disconnectSocket can run again.
        if (socketBinder != null) {
            SocketIpEntity socketIps = gameInfo.getSocket();
            socketBinder.connect(socketIps.getHost(), socketIps.getPort());
            isSocketJoined = false;
        }
        isInBackground = false;
        // Quiet-time mute is recomputed on each start, so returning after the time range changes
        // updates it.
        currentDmId = gameInfo.getDmId();
    }

    @Override
    protected void onStop() {
        currentDmId = -1;
        // With the socket bound, disconnectSocket runs and recording stops before the round is
        // cleared.
        if (socketBinder != null) {
            disconnectSocket();
            stopRecording(localUid);
        }
        if (isMusicAllowed()) {
            handler.removeCallbacks(stopGameRunnable);
        }
        // Going to the background always ends the round on screen: controls hidden, state 0 and
        // all sounds stopped.
        showGameLayout(false);
        stopStats();
        gameState = 0;
        gameController.stopAll();
        super.onStop();
        // Set after super.onStop, so the checks above still see the screen as in the foreground.
        isInBackground = true;
    }
}
