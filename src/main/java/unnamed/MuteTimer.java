/*
 * Singleton that decides when to open the light-mute dialog and when to announce the mute state.
 * Between 07:00 and 22:00, scheduleMuteDialog posts a runnable on its Handler to fire at 22:00
 * that day; outside that window it acts at once. The dialog opens only if it has not been shown
 * before, light mute is off and dialogs are not suppressed. setDialogSuppressed runs that check
 * again when suppression is lifted outside the 07:00–22:00 window.
 */
package unnamed;

import android.os.Handler;
import android.text.format.Time;

import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.core.events.MuteEvent;
import com.cyvaza.wawaji.ui.activitys.common.LightMuteDialogActivity;

public class MuteTimer {
    private static MuteTimer instance;
    /**
     * While true, the dialog is held back, but muteRunnable still posts the MuteEvent.
     */
    private boolean dialogSuppressed = false;

    private Runnable muteRunnable = new Runnable() {
        @Override
        public void run() {
            // If the app is in the background when the runnable fires, nothing happens and nothing
            // is rescheduled.
            if (!App.getApp().isAppBackground()) {
                if (!GameSettingsPrefs.getInstance().hasPopupLightMuteDialog() && !GameSettingsPrefs.getInstance().isLightMute() && !dialogSuppressed) {
                    LightMuteDialogActivity.start(App.getContext());
                    Logger.log("定时时间到 弹出对话框");
                }
                // Posted whenever the app is in the foreground, carrying the current light-mute
                // setting whether or not the dialog opened.
                EventBusHelper.post(new MuteEvent(GameSettingsPrefs.getInstance().isLightMute()));
            }
        }
    };
    /**
     * Created on the thread that builds the singleton and tied to that thread's looper, so
     * muteRunnable runs on that thread.
     */
    private Handler handler = new Handler();

    private MuteTimer() {

    }

    public static MuteTimer getInstance() {
        if (instance == null) {
            synchronized (MuteTimer.class) {
                if (instance == null) {
                    instance = new MuteTimer();
                }
            }
        }
        return instance;
    }

    public void setDialogSuppressed(boolean dialogSuppressed) {
        this.dialogSuppressed = dialogSuppressed;
        // Opening the dialog only when suppression is turned off also covers a 22:00 firing that
        // was held back while suppressed.
        if (!dialogSuppressed && !GameSettingsPrefs.getInstance().hasPopupLightMuteDialog() && !GameSettingsPrefs.getInstance().isLightMute() && !TimeUtils.isInTimeRange(7, 0, 22, 0)) {
            LightMuteDialogActivity.start(App.getContext());
            Logger.log("定时时间到 弹出对话框");
        }
    }

    public void scheduleMuteDialog() {
        GameSettingsPrefs gameSettingsPrefs = GameSettingsPrefs.getInstance();
        // Once the dialog has been shown and light mute is off, nothing is scheduled or posted.
        if (gameSettingsPrefs.hasPopupLightMuteDialog() && !gameSettingsPrefs.isLightMute()) {
            return;
        }

        if (TimeUtils.isInTimeRange(7, 0, 22, 0)) {
            long currentTime = System.currentTimeMillis();
            Logger.log(" currentTime: " + currentTime);
            Time mTime = new Time();
            mTime.set(currentTime);
            // Passing the current time through the same Time conversion as the 22:00 target makes
            // both sides of the subtraction use identical rules.
            currentTime = mTime.toMillis(true);
            mTime.hour = 22;
            mTime.minute = 0;
            mTime.second = 0;
            // Example: at 21:30:00 the delay is 30 minutes, or 1,800,000 ms.
            long diffTime = mTime.toMillis(true) - currentTime;
            Logger.log("diffTime = " + diffTime + " currentTime: " + currentTime);
            // Removing any earlier post first leaves at most one pending runnable when this method
            // is called again.
            cancelScheduledMute();
            handler.postDelayed(muteRunnable, diffTime);
        } else {
            if (!gameSettingsPrefs.hasPopupLightMuteDialog() && !GameSettingsPrefs.getInstance().isLightMute() && !dialogSuppressed) {
                LightMuteDialogActivity.start(App.getContext());
            }
            // Unlike the dialog check, this event ignores suppression and is posted only when mute
            // is on.
            if (GameSettingsPrefs.getInstance().isLightMute()) {
                EventBusHelper.post(new MuteEvent(true));
            }
        }
    }

    public void cancelScheduledMute() {
        handler.removeCallbacks(muteRunnable);
    }
}
