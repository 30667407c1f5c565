package com.prilenia.banggua.customview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener of the paged lists. onBottom fires when a scroll towards the end shows the
 * last item of the adapter (the loading footer).
 */
public abstract class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        onScrolled(dx, dy);
        if (dy > 0) {
            onScrollUp();
        } else if (dy < 0) {
            onScrollDown();
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (dy > 0 && layoutManager instanceof LinearLayoutManager && adapter != null
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            onBottom();
        }
    }

    public abstract void onBottom();

    public abstract void onScrolled(int dx, int dy);

    /**
     * The content moves up, towards the end of the list.
     */
    public abstract void onScrollUp();

    public abstract void onScrollDown();
}
