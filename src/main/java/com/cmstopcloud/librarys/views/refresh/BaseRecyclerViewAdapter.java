package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;

/**
 * The list adapter its subclasses extend by this name; all its work is {@link BaseRecyclerAdapter}'s.
 */
public abstract class BaseRecyclerViewAdapter<T> extends BaseRecyclerAdapter<T> {

    /**
     * Only passes the context on; keeps no state of its own.
     */
    public BaseRecyclerViewAdapter(Context context) {
        super(context);
    }
}
