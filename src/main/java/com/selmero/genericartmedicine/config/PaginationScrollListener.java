/*
 * Subclasses supply the paging state through isLoading() and isLastPage(), and the fetch through
 * loadMoreItems(); onScrolled reads the layout manager on every scroll event and decides whether
 * to call it.
 */
package com.selmero.genericartmedicine.config;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls loadMoreItems() when the user scrolls down to the last item, unless a load is running or the
 * last page has been reached.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // dy > 0 limits this to downward scrolls; loadMoreItems can fire on every such event, so
        // isLoading() must turn true before loadMoreItems returns.
        if (dy > 0 && !isLoading() && !isLastPage()) {
            // Example: 5 rows visible from position 15 of 20 gives 5 + 15 ≥ 20, so a load starts;
            // a first position of -1, when nothing is laid out, is skipped.
            if (firstVisibleItemPosition >= 0 && visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
