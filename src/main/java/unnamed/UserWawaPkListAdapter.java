/*
 * Adapter that renders WawaEntityWrap items through UserWawaPkViewBinder with the given context
 * and action listener.
 */
package unnamed;

import android.content.Context;

import com.cyvaza.wawaji.core.bo.WawaEntityWrap;
import com.cyvaza.wawaji.ui.user.adapters.UserWawaPkViewBinder;

public class UserWawaPkListAdapter extends LoadMoreAdapter {

    public UserWawaPkListAdapter(Context context, UserWawaPkViewBinder.OnWawaActionListener onWawaActionListener) {

        register(WawaEntityWrap.class, new UserWawaPkViewBinder(context, onWawaActionListener));
    }
}
