/*
 * Hands the pull-to-refresh base a ListView that reports its own scrolls here. The base asks
 * whether a pull down may start, and each scroll that shows the last row starts a load-more.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView that loads more when its last row comes into view.
 */
public class PullToRefreshListView extends PullToRefreshBases<ListView> implements AbsListView.OnScrollListener {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // The list's scroll events reach onScroll only through this listener. Setting another
        // listener on the list later replaces this one and stops load-more.
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        // A pull down may start only at the very top: position 0 is the first visible row and its
        // top edge is not above the padding. An empty list counts as being at the top.
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 20 rows, a first visible row of 15 and 5 rows in view, 15 + 5 >= 20 starts
        // a load. With 0 rows nothing starts. This repeats on every scroll event while the end
        // stays in view.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startPullUpRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
