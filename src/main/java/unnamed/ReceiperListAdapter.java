/*
 * Receiver address list adapter. It registers a binder for ReceiperEntity with the click listener
 * and checkbox flag, and uses the superclass no-argument constructor, so it passes no end-of-list
 * text.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.ReceiperEntity;
import com.cyvaza.wawaji.ui.user.adapters.ReceiperViewBinder;

/**
 * 收货人地址列表Adapter
 */
public class ReceiperListAdapter extends LoadMoreAdapter {

    public ReceiperListAdapter(ReceiperViewBinder.OnAddressClickListener onAddressClickListener, boolean showCheckbox) {
        register(ReceiperEntity.class, new ReceiperViewBinder(onAddressClickListener, showCheckbox));
    }

}
