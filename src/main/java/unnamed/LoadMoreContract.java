package unnamed;

/**
 * Marks the binder of the load-more row (LoadMoreAdapter.isLoadMore).
 */
public interface LoadMoreContract {
}
