/*
 * Runs a real-time video engine on its own looper thread so that engine work happens on that
 * thread. run prepares the looper, creates EngineHandler and the engine, then sets ready. A public
 * action called from another thread packs its arguments into a Message, and EngineHandler calls
 * the same method again on this thread, where it acts directly. EngineState is shared with
 * RtcEventHandler and records the role, profile, uid and current channel. Callers start the
 * thread, call waitUntilReady, issue actions and finish with exit.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.io.File;

public class RtcEngineThread extends Thread {
    private final Context context;
    private final RtcEventHandler eventHandler;
    /**
     * Created in run after Looper.prepare, so it is bound to this thread's looper; it is null
     * before run and again after exit.
     */
    private EngineHandler handler;
    private EngineState state;
    /**
     * Volatile because run writes it on this thread while waitUntilReady polls it from another.
     */
    private volatile boolean ready;
    private RtcEngine engine;

    /**
     * Runs on the caller's thread and builds only the state, whose uid comes from user
     * preferences, and the event handler; the engine is created later in run.
     */
    public RtcEngineThread(Context context) {
        this.context = context;
        state = new EngineState();
        state.mUid = UserInfoPrefs.getInstance().getUid();
        eventHandler = new RtcEventHandler(this.context, state);
    }

    /**
     * Creates the engine once and reuses it afterwards. An empty app key or a failing create
     * throws RuntimeException on this thread, uncaught by run and handleMessage.
     */
    private RtcEngine createEngine() {
        if (engine == null) {
            String appId = AppPrefs.getInstance().getAgoraKey();
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
            }

            try {
                engine = RtcEngine.create(context, appId, eventHandler.callback);
            } catch (Exception e) {
                Logger.log(Log.getStackTraceString(e));

                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }

            engine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            engine.enableVideo();
            engine.setLogFile(Environment.getExternalStorageDirectory() + File.separator
                    + context.getPackageName() + "/log/agora-rtc.log");
            engine.enableDualStreamMode(true);
        }
        return engine;
    }

    /**
     * Polls every 20 ms until run has created the handler and the engine; before that an action
     * called from another thread would find handler still null. An interrupt is printed and the
     * wait goes on.
     */
    public final void waitUntilReady() {
        while (!ready) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Logger.log("wait for " + RtcEngineThread.class.getSimpleName());
        }
    }

    public final void configEngine(int clientRole, int videoProfile, String encryptionSecret, String encryptionMode) {
        // Off-thread calls box the arguments into an Object array as Integer, Integer, String,
        // String and return at once; EngineHandler unboxes them in that order and calls back in on
        // this thread.
        if (Thread.currentThread() != this) {
            Logger.log("configEngine() - worker thread asynchronously " + clientRole + " " + videoProfile);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_CONFIG_ENGINE;
            envelop.obj = new Object[]{clientRole, videoProfile, encryptionSecret, encryptionMode};
            handler.sendMessage(envelop);
            return;
        }
        createEngine();
        state.clientRole = clientRole;
        state.videoProfile = videoProfile;
        state.videoProfile = videoProfile;
        // Encryption is set only when both mode and secret are non-empty; if either is empty,
        // neither setter is called.
        if (!TextUtils.isEmpty(encryptionMode) && !TextUtils.isEmpty(encryptionSecret)) {
            engine.setEncryptionMode(encryptionMode);
            engine.setEncryptionSecret(encryptionSecret);
        }

        engine.setVideoProfile(state.videoProfile, false);
        engine.setClientRole(clientRole, "");
        Logger.log("configEngine " + clientRole + " " + state.videoProfile);
    }

    public final void startAudioMixing(String filePath) {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_START_AUDIO_MIXING;
            envelop.obj = filePath;
            handler.sendMessage(envelop);
            return;
        }
        engine.startAudioMixing(filePath, false, false, 1);
    }

    public final void joinChannel(String token, String channelName, int channelType) {
        if (Thread.currentThread() != this) {
            Logger.log("joinChannel() - worker thread asynchronously " + channelName + " " + channelType);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_JOIN_CHANNEL;
            envelop.obj = new String[]{token, channelName};
            envelop.arg1 = channelType;
            handler.sendMessage(envelop);
            return;
        }
        createEngine();
        engine.joinChannel(token, channelName, "OpenLive", channelType);
        // Recorded after the join call, so EngineState holds this channel name until leaveChannel
        // clears it.
        state.mChannel = channelName;
        Logger.log("joinChannel " + channelName + " " + channelType);
    }

    public final void preview(boolean start, SurfaceView view, int uid) {
        if (Thread.currentThread() != this) {
            // Masking with 0xFFFFFFFFL logs the uid as an unsigned 32-bit value, so -1 prints as
            // 4294967295.
            Logger.log("preview() - worker thread asynchronously " + start + " " + view + " " + (uid & 0xFFFFFFFFL));
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_PREVIEW;
            envelop.obj = new Object[]{start, view, uid};
            handler.sendMessage(envelop);
            return;
        }
        createEngine();
        if (start) {
            engine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            engine.startPreview();
        } else {
            engine.stopPreview();
        }
    }

    public final void stopAudioMixing() {
        if (Thread.currentThread() != this) {
            handler.sendEmptyMessage(ACTION_WORKER_STOP_AUDIO_MIXING);
            return;
        }
        engine.stopAudioMixing();
    }

    public final void leaveChannel(String channel) {
        if (Thread.currentThread() != this) {
            Logger.log("leaveChannel() - worker thread asynchronously " + channel);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_LEAVE_CHANNEL;
            envelop.obj = channel;
            handler.sendMessage(envelop);
            return;
        }
        // Leaving works even if no engine was ever created; the channel name is cleared either
        // way, and the role is read only for the log line.
        if (engine != null) {
            engine.leaveChannel();
        }

        int role = state.clientRole;
        state.clearChannelName();
        Logger.log("leaveChannel " + channel + " " + role);
    }

    public final EngineState getEngineConfig() {
        return state;
    }

    public RtcEventHandler getEventHandler() {
        return eventHandler;
    }

    public RtcEngine getRtcEngine() {
        return engine;
    }

    public final void exit() {
        if (Thread.currentThread() != this) {
            Logger.log("exit() - exit app thread asynchronously");
            handler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
            return;
        }

        // Clearing ready makes later waitUntilReady calls block again. The looper is quit, the
        // handler's queue emptied and its owner dropped, so any later message is logged and
        // ignored; only then is the engine destroyed and both fields nulled.
        ready = false;
        Logger.log("exit() > start");
        Looper.myLooper().quit();
        eventHandler.release();
        handler.removeCallbacksAndMessages(null);
        handler.release();
        RtcEngine.destroy();
        handler = null;
        engine = null;
        Logger.log("exit() > end");
    }

    @Override
    public void run() {
        Logger.log("start to run");
        // Looper.prepare must come before EngineHandler is created so the handler binds to this
        // thread; ready is set only once the engine exists, and Looper.loop blocks until exit
        // quits it.
        Looper.prepare();
        handler = new EngineHandler(this);
        createEngine();
        ready = true;
        Looper.loop();
    }

    /**
     * Message codes that EngineHandler switches on; each must differ from the others.
     */
    private static final int ACTION_WORKER_JOIN_CHANNEL = 0X2010;

    private static final int ACTION_WORKER_LEAVE_CHANNEL = 0X2011;

    private static final int ACTION_WORKER_CONFIG_ENGINE = 0X2012;

    private static final int ACTION_WORKER_PREVIEW = 0X2014;

    private static final int ACTION_WORKER_START_AUDIO_MIXING = 0X2016;

    private static final int ACTION_WORKER_STOP_AUDIO_MIXING = 0X2018;

    private static final int ACTION_WORKER_THREAD_QUIT = 0X1010;

    /**
     * Static, so it reaches the thread only through owner, which release clears. Each case unpacks
     * msg.obj or arg1 exactly as the matching public method packed them, then calls that method,
     * which now runs directly because handleMessage executes on the engine thread.
     */
    static final class EngineHandler extends Handler {
        private RtcEngineThread owner;

        EngineHandler(RtcEngineThread thread) {
            this.owner = thread;
        }

        public void release() {
            owner = null;
        }

        @Override
        public void handleMessage(Message msg) {

            if (owner == null) {
                Logger.log("handler is already released! " + msg.what);
                return;
            }
            switch (msg.what) {
                case ACTION_WORKER_START_AUDIO_MIXING: {
                    String filePath = (String) msg.obj;
                    owner.startAudioMixing(filePath);
                    break;
                }
                case ACTION_WORKER_STOP_AUDIO_MIXING: {
                    owner.stopAudioMixing();
                    break;
                }
                case ACTION_WORKER_JOIN_CHANNEL: {
                    String[] data = (String[]) msg.obj;
                    // data[0] is the token and data[1] the channel name; channelType travels in
                    // arg1.
                    owner.joinChannel(data[0], data[1], msg.arg1);
                    break;
                }

                case ACTION_WORKER_LEAVE_CHANNEL: {
                    String channel = (String) msg.obj;
                    owner.leaveChannel(channel);
                    break;
                }

                case ACTION_WORKER_PREVIEW: {
                    Object[] data = (Object[]) msg.obj;
                    // The casts must follow the array order built in preview.
                    owner.preview((boolean) data[0], (SurfaceView) data[1], (int) data[2]);
                    break;
                }

                case ACTION_WORKER_CONFIG_ENGINE: {
                    Object[] data = (Object[]) msg.obj;
                    // The casts must follow the array order built in configEngine.
                    owner.configEngine((int) data[0], (int) data[1], (String) data[2], (String) data[3]);
                    break;
                }

                case ACTION_WORKER_THREAD_QUIT: {
                    owner.exit();
                    break;
                }
            }
        }
    }
}
