package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of the pull-to-refresh lists, with the holder classes their adapters build rows from.
 */
public class RecyclerViewWithHeaderFooter extends RecyclerView {

    /**
     * PullToRefreshRecyclerView builds it in code with this constructor; the AttributeSet one
     * serves XML layouts.
     */
    public RecyclerViewWithHeaderFooter(Context context) {
        super(context);
    }

    public RecyclerViewWithHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds nothing to ViewHolder; ItemViewHolder extends it.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** A row of a {@link BaseRecyclerAdapter}. */
    public static class ItemViewHolder extends BaseViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
