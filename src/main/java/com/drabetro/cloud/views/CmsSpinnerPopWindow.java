package com.drabetro.cloud.views;

import android.content.Context;
import android.widget.PopupWindow;

import java.util.List;

/**
 * The drop-down of a spinner over its items.
 */
public class CmsSpinnerPopWindow<T> extends PopupWindow {

    private final List<T> items;

    public CmsSpinnerPopWindow(Context context, List<T> items) {
        super(context);
        // Keeps the caller's list itself, not a copy, so later changes to it show here.
        this.items = items;
    }
}
