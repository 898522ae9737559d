/*
 * Load-more list adapter that renders InviteRecordEntity items through an InviteRecordViewBinder
 * bound to the given activity.
 */
package unnamed;

import android.app.Activity;

import com.cyvaza.wawaji.core.bo.invite.InviteRecordEntity;

public class InviteRecordAdapter extends LoadMoreAdapter {

    public InviteRecordAdapter(Activity activity) {
        register(InviteRecordEntity.class, new InviteRecordViewBinder(activity));
    }

}
