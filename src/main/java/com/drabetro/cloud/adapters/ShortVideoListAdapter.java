/*
 * Binds news items to the short-video tiles of a RecyclerViewWithHeaderFooter list. createHolder
 * inflates item_short_video, and bindItem fills in the item's title, its view count followed by
 * the watch string, and its cover, which Glide loads from the item's thumb. The base adapter
 * supplies the list and the context.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.entities.NewItem;
import com.xjmty.ksdqrmtzx.R;

/**
 * The tiles of the short-video grid: cover, title and views.
 */
public class ShortVideoListAdapter extends BaseRecyclerAdapter<NewItem> {

    public ShortVideoListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewWithHeaderFooter.ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_short_video, parent, false));
    }

    @Override
    public void bindItem(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        NewItem item = mList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.tv_look_num)).setText(item.getPv() + mContext.getString(R.string.watch));
        // The cover is loaded on every bind, so a recycled tile gets the image of its new item.
        Glide.with(mContext).load(item.getThumb()).into((ImageView) holder.itemView.findViewById(R.id.iv_thumb));
    }
}
