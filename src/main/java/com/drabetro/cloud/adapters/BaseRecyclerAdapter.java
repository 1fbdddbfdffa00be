package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list. Subclasses read the context and the list under either name
 * ({@code context}/{@code mContext}, {@code list}/{@code dataList}): the setters keep both names on the same objects.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);

        void onItemClick_type(View view, int position, int type);
    }

    public interface OnItemTypeClickListener extends OnItemClickListener2 {
    }

    protected Context context;
    protected Context mContext;
    protected List<T> list = new ArrayList<>();
    /**
     * Both names start on the same empty list. setList moves both together, so subclasses see one
     * list under either name.
     */
    protected List<T> dataList = list;
    protected OnItemClickListener2 listener;

    /** Shows the given list itself, so that changes the caller makes to it show after a notify. */
    public void setList(Context context, List<T> list) {
        this.context = mContext = context;
        this.list = dataList = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Adds to the caller's own list after setList, so that list must accept addAll.
     */
    public void appendToList(List<T> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    public void appendToList(Context context, List<T> items) {
        this.context = mContext = context;
        appendToList(items);
    }

    /**
     * Empties the list itself, so a list handed to setList is emptied for its owner too.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** A row whose whole view reports a tap to the listener, with the holder's type when it was given one. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * The listener is captured when the holder is made. With none, the row takes no taps, and
         * a listener set later doesn't reach holders that already exist.
         */
        public BaseViewHolder(View itemView, OnItemClickListener2 listener) {
            super(itemView);
            if (listener != null) {
                // The position is read at tap time because the holder is rebound to other rows. It
                // is NO_POSITION (-1) while the row is not bound.
                itemView.setOnClickListener(v -> listener.onItemClick(v, getBindingAdapterPosition()));
            }
        }

        public BaseViewHolder(View itemView, OnItemClickListener2 listener, int type) {
            super(itemView);
            if (listener != null) {
                itemView.setOnClickListener(v -> listener.onItemClick_type(v, getBindingAdapterPosition(), type));
            }
        }
    }
}
