/*
 * Holds the list's items and leaves the making and binding of rows to subclasses through
 * createHolder and bindItem. It counts the rows, picks view types through getCustomViewType and
 * puts a click listener on each new row. setList, appendToList and clear each refresh the whole
 * list with notifyDataSetChanged.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter for {@link RecyclerViewWithHeaderFooter}: subclasses make and bind the rows, a row tap
 * reaches the {@link OnItemClickListener} with the row's position in the list.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewWithHeaderFooter.ItemViewHolder> {

    public interface OnItemClickListener {
        void itemClick(int position, View view);
    }

    protected Context mContext;
    protected List<T> mList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    public abstract void bindItem(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position);

    public abstract RecyclerViewWithHeaderFooter.ItemViewHolder createHolder(ViewGroup parent, int viewType);

    /**
     * Every row shares view type 0 unless a subclass overrides this to give types per position.
     */
    public int getCustomViewType(int position) {
        return 0;
    }

    public List<T> getList() {
        return mList;
    }

    /** Replaces the rows with the list's items. */
    public void setList(List<T> list) {
        mList.clear();
        // Clearing first and then appending lets the single notify in appendToList cover both
        // steps; the given items are added into the adapter's own list.
        appendToList(list);
    }

    public void appendToList(List<T> list) {
        // A null list makes addAll throw.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getCustomViewType(position);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewWithHeaderFooter.ItemViewHolder holder = createHolder(parent, viewType);
        // The listener field is read at tap time, so a listener set after the rows were made still
        // receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is looked up when the row is tapped, so it follows moves; it is
                // NO_POSITION (-1) when the row has been removed or is waiting for a layout pass.
                onItemClickListener.itemClick(holder.getBindingAdapterPosition(), v);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
