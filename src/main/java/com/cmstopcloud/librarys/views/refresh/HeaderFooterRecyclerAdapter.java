package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;

/**
 * The list adapter of the pull-to-refresh lists, whose header and footer lines belong to {@link PullToRefreshBases}.
 */
public abstract class HeaderFooterRecyclerAdapter<T> extends BaseRecyclerViewAdapter<T> {

    /**
     * Adds nothing: the header and footer are views of PullToRefreshBases, not rows.
     */
    public HeaderFooterRecyclerAdapter(Context context) {
        super(context);
    }
}
