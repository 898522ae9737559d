package unnamed;

/**
 * Marks the binder of the footer tip row (LoadMoreAdapter.isFooterTip).
 */
public interface FooterTipContract {
}
