/*
 * Adapter that renders WawaEntityWrap items through UserWawaStateViewBinder with the given context
 * and action listener.
 */
package unnamed;

import android.content.Context;

import com.cyvaza.wawaji.core.bo.WawaEntityWrap;
import com.cyvaza.wawaji.ui.user.adapters.UserWawaStateViewBinder;

public class UserWawaStateListAdapter extends LoadMoreAdapter {

    public UserWawaStateListAdapter(Context context, UserWawaStateViewBinder.OnWawaActionListener onWawaActionListener) {

        register(WawaEntityWrap.class, new UserWawaStateViewBinder(context, onWawaActionListener));
    }
}
