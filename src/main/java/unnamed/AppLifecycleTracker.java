/*
 * Counts started and resumed activities through the application's lifecycle callbacks and keeps
 * the most recently resumed activity in a static field. A foreground event is posted when the
 * started count rises from zero to one. isInBackground reads that counter together with the
 * tracked activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cyvaza.wawaji.core.events.AppToFrontEvent;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private int startedCount = 0;
    private int resumedCount = 0;
    private static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isInBackground() {
        return currentActivity == null && startedCount <= 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        Logger.log("onActivityStarted start=" + startedCount);
        // When one activity opens another, the new one starts before the old one stops, so the
        // count goes 1→2→1 and never reaches zero. The event fires only when the count climbs back
        // from zero after every activity was stopped.
        if (startedCount == 1) {
            Logger.log("后台转前台");
            EventBusHelper.post(new AppToFrontEvent());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        Logger.log("onActivityResumed resume=" + resumedCount);
        Logger.log("onActivityResumed 当前activity的名称为=" + activity.getClass().getName());
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCount--;
        // Clamping at zero keeps an unmatched pause callback from pushing the count negative.
        if (resumedCount < 0) {
            resumedCount = 0;
        }
        Logger.log("onActivityPaused resume=" + resumedCount);
        // Cleared on every pause, so getCurrentActivity returns null between one activity pausing
        // and the next resuming.
        currentActivity = null;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount < 0) {
            startedCount = 0;
        }
        Logger.log("onActivityStopped start=" + startedCount);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
