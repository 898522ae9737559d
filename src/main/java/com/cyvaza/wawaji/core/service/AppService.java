/*
 * Runs a polling loop that syncs messages with the server while the user is logged in, and also
 * opens push-notification links. A sync intent posts message 100 to the handler, which calls
 * syncData. syncData sends the last-seen cursors and the unread count, then applies the response:
 * it may reload the config, stores the unread count, advances the cursors and shows catch toasts
 * while in the foreground. Every finished request, successful or not, schedules the next one, so
 * the loop runs until onDestroy drops the pending message or the user is logged out.
 */
package com.cyvaza.wawaji.core.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.message.CatchBabyInfo;
import com.cyvaza.wawaji.core.bo.message.CatchDollInfo;
import com.cyvaza.wawaji.core.bo.message.MessageCatchBaby;
import com.cyvaza.wawaji.core.bo.message.MessageCatchDoll;
import com.cyvaza.wawaji.core.bo.message.MessageSyncData;
import com.cyvaza.wawaji.core.bo.message.MessageUnreadNum;
import com.cyvaza.wawaji.ui.activitys.common.BaseGameActivity;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;

import java.util.List;

import unnamed.AppNavigator;
import unnamed.CatchToast;
import unnamed.CollectionHelper;
import unnamed.HttpApi2;
import unnamed.LoginPrefs;
import unnamed.ResultCallback;
import unnamed.SystemConfigPrefs;
import unnamed.UserInfoPrefs;
import unnamed.Logger;

public class AppService extends Service {

    /**
     * Set before the request and cleared in both callbacks; while it is true syncData returns at
     * once, so at most one fetch is in flight.
     */
    private boolean syncing = false;
    /**
     * The four cursors start at 0 and are replaced from the last-seen blocks of each response;
     * they are sent back on the next request.
     */
    private int dcrId = 0;
    private int rasId = 0;
    private int dcrTime = 0;
    private int rasTime = 0;
    private int unreadNum = 0;

    /**
     * Created with no looper argument, so it runs on the thread that builds the service, which is
     * the main thread for a Service; only message 100 does anything, and it calls syncData.
     */
    private Handler mSyncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    syncData();

                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Starting the service with this action cancels any pending delayed sync and syncs at once.
     */
    public static Intent createSyncIntent(Context context) {
        Intent intent = new Intent(context, AppService.class);
        intent.setAction("com.cyvaza.wawaji.syncdata");
        return intent;
    }


    /**
     * The url extra is opened in MainActivity when the service handles this action.
     */
    public static Intent createPushIntent(Context context,String url){
        Intent intent = new Intent(context, AppService.class);
        intent.setAction("com.cyvaza.wawaji.pushmessage");
        intent.putExtra("url",url);
        return intent;
    }


    private void syncData() {

        // A re-entrant call while busy is simply dropped; the running request's callback
        // reschedules.
        if (syncing) {
            return;
        }

        // When logged out nothing is rescheduled, so polling stops until another sync intent
        // arrives.
        if (!LoginPrefs.getInstance().isLogin()) {
            return;
        }
        // In the background no request is made; scheduleSync only re-arms the timer, with the
        // 60-second delay.
        if(App.getApp().isAppBackground()){
            Logger.log("app 处于后台");
            this.scheduleSync();
            return;
        }

        this.syncing = true;
        Logger.log("syncData");

        HttpApi2.fetchMessageSync(dcrId, dcrTime, rasId, rasTime, unreadNum, new ResultCallback<MessageSyncData>() {

            @Override
            public void onSuccess(int code, String msg, MessageSyncData data) {
                // Cleared first so that a sync intent arriving during the toast work can start a
                // new fetch.
                syncing = false;


                // 强制刷新配置信息
                if (!TextUtils.equals(SystemConfigPrefs.getInstance().getAppConfigVersion(), data.getAppConfigVersion())) {
                    Logger.log("强制更新系统配置");
                    AppNavigator.reloadConfig();
                }


                // 未读消息数量
                MessageUnreadNum msgNum = data.getMsgNum();
                // A null block leaves both the stored unread count and the unreadNum cursor
                // unchanged.
                if (msgNum != null) {
                    int unReadNum = msgNum.getUnReadNum();
                    unreadNum = msgNum.getUnReadNum();
                    Logger.log("unreadNum = %d" , unReadNum);
                    UserInfoPrefs.getInstance().setMsgUnreadNum(unReadNum);
                } else {
                    Logger.log("MessageUnreadNum is null");
                }

                MessageCatchBaby rasIdLast = data.getRasIdLast();
                // The cursor advances even when the app is in the background, so those entries are
                // not kept for later display.
                if (rasIdLast != null) {
                    rasId = rasIdLast.getRasId();
                    rasTime = rasIdLast.getTime();
                    List<CatchBabyInfo> list = rasIdLast.getList();
                    // The state is read again here because the app may have left the foreground
                    // while the request was running.
                    if(!App.getApp().isAppBackground()){
                        Logger.log("app 在前台");
                        showCatchBabyTips(list);
                    }else{
                        Logger.log("app 在后台");
                    }
                }

                MessageCatchDoll dcrIdLast = data.getDcrIdLast();
                if (dcrIdLast != null) {
                    dcrId = dcrIdLast.getDcrId();
                    dcrTime = dcrIdLast.getTime();
                    List<CatchDollInfo> list = dcrIdLast.getList();
                    Logger.log("MessageCatchDoll dcrId=%d, list size: %d" , dcrId, CollectionHelper.size(list));
                    if(!App.getApp().isAppBackground()){
                        Logger.log("app 在前台");
                        showCatchDollTips(list);
                    }else{
                        Logger.log("app 在后台");
                    }
                } else {
                    Logger.log("MessageCatchDoll is null");

                }

                // Rescheduling after each response keeps the loop going; the delay is chosen from
                // the foreground state at this moment.
                scheduleSync();
            }

            @Override
            public void onError(Throwable e) {
                Logger.log("on fail: " + e.getMessage());

                syncing = false;
                // A failed request clears the busy flag and retries on the normal schedule, with
                // the cursors unchanged.
                scheduleSync();
            }
        });

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Removing the pending message stops the handler from calling syncData after the service
        // is gone.
        mSyncHandler.removeMessages(100);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an intent with no action only gets the default behaviour.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return super.onStartCommand(intent, flags, startId);
        }

        String action = intent.getAction();
        if (TextUtils.equals(action, "com.cyvaza.wawaji.pushmessage")) {
            handlePushMessageClick(intent);
        }else if(TextUtils.equals(action, "com.cyvaza.wawaji.syncdata")){
            // Removing first collapses any pending delayed sync, so only one message 100 is ever
            // queued.
            mSyncHandler.removeMessages(100);
            mSyncHandler.sendEmptyMessage(100);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void handlePushMessageClick(Intent intent) {
        Logger.log("onPushMessageNotificationClick");
        String url = intent.getStringExtra("url");
        if(TextUtils.isEmpty(url)){
            // An empty url falls back to the app's own scheme followed by "://home".
            url = getApplication().getResources().getString(R.string.scheme) + "://" + "home";
        }
        MainActivity.launchWithUri(getApplicationContext(),url);
    }


    private void showCatchBabyTips(List<CatchBabyInfo> list) {

        // A null or empty list shows nothing.
        if (CollectionHelper.isEmpty(list)) {
            return;
        }

        for (CatchBabyInfo info : list) {
            UserInfoEntity userInfo = info.getUserInfo();
            // Entries without user info are skipped, because the toast needs it.
            if (null != userInfo) {
                CatchToast.showCatchToast(getApplicationContext(), userInfo, info.getTipText());
            }

        }

    }

    private void scheduleSync() {
        // The delay is 5000 ms in the foreground and 60000 ms in the background.
        long delay = 5000;

        if(App.getApp().isAppBackground()){
            delay = 60000;
        }

        // Clearing first keeps a single pending sync even when this is called from several paths.
        mSyncHandler.removeMessages(100);
        mSyncHandler.sendEmptyMessageDelayed(100, delay);

    }

    private void showCatchDollTips(List<CatchDollInfo> list) {

        if (CollectionHelper.isEmpty(list)) {
            return;
        }

        for (CatchDollInfo info : list) {

            // Entries whose dm id equals the static BaseGameActivity.currentDmId get no toast.
            if (info.getDmId() == BaseGameActivity.currentDmId) {
                continue;
            }

            UserInfoEntity userInfo = info.getUserInfo();
            if (null != userInfo) {
                CatchToast.showCatchToast(getApplicationContext(), userInfo, info.getTipText());
            }

        }

    }


}
