package unnamed;

/**
 * Marker for binders of header rows: LoadMoreAdapter.isHeader checks a row's binder for it.
 */
public interface ViewBinderContract {
}
