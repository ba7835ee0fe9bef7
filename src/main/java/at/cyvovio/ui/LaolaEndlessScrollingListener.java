package at.cyvovio.ui;

import android.widget.AbsListView;

/**
 * Scroll listener asking for the next page once a non-empty list is scrolled within threshold
 * items of its end. It waits until the list has grown before asking again; reset() re-arms it,
 * e.g. after the list was emptied.
 */
public class LaolaEndlessScrollingListener implements AbsListView.OnScrollListener {

    private int threshold;
    /** item count when loadMore was last called, 0 when armed */
    private int loadingCount = 0;
    private LaolaWaitLoadMoreListener loadMoreListener = null;

    public LaolaEndlessScrollingListener(int threshold) {
        this.threshold = threshold;
    }

    public void setLoadMoreListener(LaolaWaitLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void reset() {
        loadingCount = 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > loadingCount && firstVisibleItem + visibleItemCount >= totalItemCount - threshold) {
            loadingCount = totalItemCount;
            if (loadMoreListener != null) loadMoreListener.loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
