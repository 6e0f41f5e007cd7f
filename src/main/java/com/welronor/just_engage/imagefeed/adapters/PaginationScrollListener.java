/*
 * Calls loadMoreItems once the list is scrolled to its end, unless a load is running, the last
 * page is reached or fewer than 20 items are loaded.
 */
package com.welronor.just_engage.imagefeed.adapters;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;
    private static final int PAGE_SIZE = 20;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // Example: first visible 15 with 5 children laid out and 20 items in total gives 20 >=
            // 20, so more are loaded; a first position of -1 means nothing is laid out.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    /**
     * Subclasses report paging state; loadMoreItems is skipped while either this or isLoading
     * returns true.
     */
    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
