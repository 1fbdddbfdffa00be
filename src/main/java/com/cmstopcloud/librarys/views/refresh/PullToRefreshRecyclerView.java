/*
 * Hands the pull-to-refresh base a header/footer RecyclerView laid out as a vertical list. A
 * scroll listener starts load-more once the list has items and cannot scroll further down. A pull
 * down is allowed only when the list cannot scroll further up.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A pull-to-refresh RecyclerView that loads more when it can scroll no further down.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBases<RecyclerViewWithHeaderFooter> {

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerViewWithHeaderFooter createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerViewWithHeaderFooter recyclerView = new RecyclerViewWithHeaderFooter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // An unset adapter or one with no items never triggers load-more. Direction 1 asks
                // about scrolling downward.
                if (view.getAdapter() != null && view.getAdapter().getItemCount() > 0 && !view.canScrollVertically(1)) {
                    startPullUpRefresh();
                }
            }
        });
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Direction -1 asks about scrolling upward, so true here means the list is at its top.
        return !getRefreshableView().canScrollVertically(-1);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // This adds rather than replaces, so the built-in load-more listener keeps running
        // alongside the caller's.
        getRefreshableView().addOnScrollListener(listener);
    }

    public void setFooterBackgroundColor(int color) {
        footerView.setBackgroundColor(color);
    }
}
