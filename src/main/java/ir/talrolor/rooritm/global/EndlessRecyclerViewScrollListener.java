package ir.talrolor.rooritm.global;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Asks for the next page when the list is scrolled near its end, unless a page is loading or the last one came. */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Loading starts when the last visible item is within 3 of the end. With 20 items, that
     * happens at position 17.
     */
    private static final int VISIBLE_THRESHOLD = 3;

    private final RecyclerView.LayoutManager layoutManager;
    public boolean loading = false;
    public boolean lock = false;
    /**
     * Starts at 1. finishLoading acts only for the page equal to this counter.
     */
    public int pageCounter = 1;

    public EndlessRecyclerViewScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public abstract void onLoadMore();

    /**
     * Ends the request of [page]; a further page that did not come (still loading) is asked for again on the next scroll.
     * An earlier page's request that ends while a later one is loading leaves that one be.
     */
    public void finishLoading(int page) {
        if (!loading || page != pageCounter) return;
        pageCounter--;
        loading = false;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        // Scroll callbacks come often, and nothing is checked while a page is loading or paging is
        // locked.
        if (loading || lock) return;
        int lastVisible = RecyclerView.NO_POSITION;
        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, report a last
        // visible item. Any other manager never triggers loading.
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // An empty list never loads from here, because no item is visible.
        if (lastVisible != RecyclerView.NO_POSITION && lastVisible + VISIBLE_THRESHOLD >= layoutManager.getItemCount()) {
            onLoadMore();
        }
    }
}
