// Stand-in for the Agora RTC SDK (io.agora.rtc, native, not served by any registry): a live-video engine with
// no media behind it. It keeps which channel it is in and reports joins and leaves to its event handler at once.
// The broadcasters of a channel (a machine's cameras) are named by the stand-in backend's channel key
// "cameras:<uid>,<uid>,..": each is reported as a remote stream (onVideoSizeChanged) on joining. Settings are
// accepted and answer 0 (success), as the app's calls expect.
package io.agora.rtc;

import android.content.Context;

import io.agora.rtc.video.VideoCanvas;

import java.io.File;

public class RtcEngine {
    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final EffectManager effectManager = new EffectManager();
    private String channel;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * One engine per process, like the SDK: a second create returns the first engine.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance.effectManager.stopAllEffects();
            instance = null;
        }
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setEncryptionMode(String encryptionMode) {
        return 0;
    }

    public int setEncryptionSecret(String secret) {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setClientRole(int role, String permissionKey) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return 0;
    }

    public int stopAudioMixing() {
        return 0;
    }

    /**
     * Joins at once and reports onJoinChannelSuccess with the given uid, then the key's cameras. Joining while in a channel
     * fails with -1, as the channel must be left first.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channel != null) {
            return -1;
        }
        channel = channelName;
        if (handler != null) {
            handler.onJoinChannelSuccess(channelName, uid, 0);
            if (token != null && token.startsWith("cameras:")) {
                for (String camera : token.substring("cameras:".length()).split(",")) {
                    if (!camera.isEmpty()) {
                        handler.onVideoSizeChanged(Integer.parseInt(camera), 544, 960, 0);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Leaves the channel and reports onLeaveChannel; outside a channel it does nothing.
     */
    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        if (handler != null) {
            handler.onLeaveChannel();
        }
        return 0;
    }

    public IAudioEffectManager getAudioEffectManager() {
        return effectManager;
    }

    /**
     * Nothing is played out: an effect whose file exists is accepted (0), a missing file is refused (-1).
     */
    static final class EffectManager implements IAudioEffectManager {

        @Override
        public int playEffect(int soundId, String filePath, boolean loop, double pitch, double pan, double gain) {
            return filePath != null && new File(filePath).isFile() ? 0 : -1;
        }

        @Override
        public int stopEffect(int soundId) {
            return 0;
        }

        @Override
        public int stopAllEffects() {
            return 0;
        }
    }
}
