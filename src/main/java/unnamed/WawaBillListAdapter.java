/*
 * Adapter that renders WawaBillEntity.ListBean bill entries through WawaBillViewBinder.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.WawaBillEntity;
import com.cyvaza.wawaji.ui.user.adapters.WawaBillViewBinder;

public class WawaBillListAdapter extends LoadMoreAdapter {

    public WawaBillListAdapter() {
        register(WawaBillEntity.ListBean.class, new WawaBillViewBinder());
    }
}
