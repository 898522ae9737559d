/*
 * Load-more adapter with no footer tip that also renders ShareItem rows.
 */
package unnamed;

public class ShareAdapter extends LoadMoreAdapter {

    public ShareAdapter(ShareItemBinder.ShareItemListener listener) {
        register(ShareItem.class, new ShareItemBinder(listener));
    }
}
