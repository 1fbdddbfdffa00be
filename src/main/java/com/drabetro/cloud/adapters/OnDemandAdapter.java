/*
 * Binds on-demand channel entries to the tiles of a RecyclerViewWithHeaderFooter list.
 * createHolder inflates item_on_demand for each tile and bindItem writes the entry's channel title
 * into it, while the base adapter holds the list (mList) and the context (mContext) passed to the
 * constructor.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.entities.TrsListEntity;
import com.xjmty.ksdqrmtzx.R;

/**
 * The on-demand channels as tiles with their titles.
 */
public class OnDemandAdapter extends BaseRecyclerAdapter<TrsListEntity.ListEntity> {

    public OnDemandAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // The root of item_on_demand has to be a TextView, since bindItem casts itemView straight
        // to one.
        return new RecyclerViewWithHeaderFooter.ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_on_demand, parent, false));
    }

    @Override
    public void bindItem(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mList.get(position).getChannelTitle());
    }
}
