/*
 * Load-more list adapter that renders WawaEntityWrap items with a DeliverItemViewBinder configured
 * by list type.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.WawaEntityWrap;
import com.cyvaza.wawaji.ui.user.adapters.DeliverItemViewBinder;

public class DeliverAdapter extends LoadMoreAdapter {

    public DeliverAdapter(int listType) {
        register(WawaEntityWrap.class, new DeliverItemViewBinder(listType));
    }
}
