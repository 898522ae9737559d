/*
 * Implements PageNavigator with a progress dialog on the given activity. showPage opens the
 * dialog, and handleResult dismisses it whatever the success flag, code or message.
 */
package unnamed;

import android.app.Activity;

public class ActivityPageNavigator implements PageNavigator {
    private Activity activity;

    public ActivityPageNavigator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showPage() {
        DialogHelper.showProgressDialog(activity);
    }

    @Override
    public void handleResult(boolean success, int code, String msg) {
        DialogHelper.dismissProgressDialog();
    }
}
