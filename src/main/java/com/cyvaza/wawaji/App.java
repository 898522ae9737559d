package com.cyvaza.wawaji;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cyvaza.wawaji.core.events.NetworkChangeEvent;
import com.facebook.drawee.backends.pipeline.Fresco;

import cn.jpush.android.api.JPushInterface;

import unnamed.AnalyticsInitializer;
import unnamed.AppLifecycleTracker;
import unnamed.EventBusHelper;
import unnamed.GameAudioEffectManager;
import unnamed.NetworkUtils;
import unnamed.RtcEngineThread;
import unnamed.UpdateChecker;

/**
 * The application: keeps the app context for static callers, tracks which activity is in front,
 * starts image loading, analytics and push, and owns the RTC worker thread.
 */
public class App extends Application {
    private static App app;

    private AppLifecycleTracker lifecycleTracker;

    private RtcEngineThread workerThread;

    public static App getApp() {
        return app;
    }

    public static Context getContext() {
        return app.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        lifecycleTracker = new AppLifecycleTracker();
        registerActivityLifecycleCallbacks(lifecycleTracker);
        Fresco.initialize(this);
        AnalyticsInitializer.initAnalytics(this);
        JPushInterface.init(this);
        GameAudioEffectManager.getInstance().init(this);
        // the game screens and the web game hear of network changes through NetworkChangeEvent
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBusHelper.post(new NetworkChangeEvent(NetworkUtils.isNetworkAvailable(context)));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // where and how the update check asks; MainActivity runs it at start, Settings on demand
        UpdateChecker.checkUpdate();
    }

    public boolean isAppBackground() {
        return lifecycleTracker.isInBackground();
    }

    public Activity getFrontActivity() {
        return AppLifecycleTracker.getCurrentActivity();
    }

    /**
     * Starts the RTC worker thread once and waits until its engine is ready.
     */
    public synchronized void initWorkerThread() {
        if (workerThread == null) {
            workerThread = new RtcEngineThread(getApplicationContext());
            workerThread.start();
            workerThread.waitUntilReady();
        }
    }

    public synchronized RtcEngineThread getWorkerThread() {
        return workerThread;
    }

    /**
     * Stops the worker thread (the next initWorkerThread starts a new one with the current key).
     */
    public synchronized void deInitWorkerThread() {
        if (workerThread == null) {
            return;
        }
        workerThread.exit();
        try {
            workerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        workerThread = null;
    }
}
