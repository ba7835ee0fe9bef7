package at.cyvovio.ui;

/**
 * Told by LaolaEndlessScrollingListener when a list nears its end and the next page should be loaded.
 */
public interface LaolaWaitLoadMoreListener {

    public void loadMore();
}
