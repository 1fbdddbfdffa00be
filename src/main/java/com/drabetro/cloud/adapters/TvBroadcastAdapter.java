package com.drabetro.cloud.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.xjmty.ksdqrmtzx.R;

import java.util.List;

/**
 * The live TV or radio channels: each row shows the channel's picture (the default one when it has none) and name;
 * a tap reaches the listener with the row's position.
 */
public class TvBroadcastAdapter extends BaseRecyclerAdapter<TvBroadcastItemEntity> {

    /**
     * The listener is set before any holder is made, so every row gets it. Rows are made without a
     * type, so only onItemClick is called.
     */
    public TvBroadcastAdapter(Context context, OnItemTypeClickListener listener) {
        this.context = mContext = context;
        this.listener = listener;
    }

    public void setData(Context context, List<TvBroadcastItemEntity> list) {
        setList(context, list);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tv_broadcast, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TvBroadcastItemEntity item = list.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(item.getTitle());
        // A null or empty thumb both fall back to the default picture.
        String thumb = TextUtils.isEmpty(item.getThumb()) ? item.getDefault_thumb() : item.getThumb();
        // The placeholder colour shows until the picture loads and when the load fails.
        Glide.with(context).load(thumb).placeholder(R.color.color_f2f3f4).into((ImageView) holder.itemView.findViewById(R.id.iv_thumb));
    }
}
