/*
 * Callback with a single no-argument method, onLoadMore, that returns nothing.
 */
package japanese.free.english.dictionary.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
