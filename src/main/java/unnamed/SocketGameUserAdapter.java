/*
 * Lists SocketGameUserEntity players through MultiPkPlayerViewBinder, passing on the Activity and
 * whether each cell shows its rank number.
 */
package unnamed;

import android.app.Activity;

import com.cyvaza.wawaji.core.bo.socket.SocketGameUserEntity;

public class SocketGameUserAdapter extends LoadMoreAdapter {
    public SocketGameUserAdapter(Activity activity, boolean showIndex) {
        register(SocketGameUserEntity.class, new MultiPkPlayerViewBinder(activity, showIndex));
    }
}
