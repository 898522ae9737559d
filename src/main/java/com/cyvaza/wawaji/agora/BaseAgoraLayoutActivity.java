package com.cyvaza.wawaji.agora;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;

import io.agora.rtc.RtcEngine;

import unnamed.EngineState;
import unnamed.RtcEngineThread;
import unnamed.RtcEventHandler;

/**
 * Base of the screens that show Agora video. They reach the app's RTC worker thread, its engine,
 * its channel settings and its event handler through the methods below.
 */
public abstract class BaseAgoraLayoutActivity extends BaseLayoutActivity {

    /**
     * The worker thread is started here when it is not running yet (AppPrefs stops it when the
     * Agora app id changes), so the engine is ready before a subclass joins a channel.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        App.getApp().initWorkerThread();
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts a new worker thread when AppPrefs has stopped it since onCreate (a room brought
     * another Agora app id).
     */
    protected RtcEngineThread worker() {
        App.getApp().initWorkerThread();
        return App.getApp().getWorkerThread();
    }

    protected RtcEngine rtcEngine() {
        return worker().getRtcEngine();
    }

    protected EngineState config() {
        return worker().getEngineConfig();
    }

    protected RtcEventHandler event() {
        return worker().getEventHandler();
    }
}
