/*
 * Inflates a row for each account from the layout that getItemLayout gives and, on each bind, sets
 * the name and loads the avatar with the head image options. The list, listener and context fields
 * are inherited from the base adapter.
 */
package com.drabetro.cloud.xinjiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xjmty.ksdqrmtzx.R;

/**
 * Public accounts in rows (avatar and name); a tap on a row reaches the listener with its position.
 */
public class AttentionListAdapter extends BaseRecyclerAdapter<PlatformDetailEntity> {

    public AttentionListAdapter(Context context, OnItemClickListener2 listener) {
        // Both inherited context fields get the same context.
        this.context = mContext = context;
        setOnItemClickListener(listener);
    }

    /** The layout of a row. */
    protected int getItemLayout() {
        return R.layout.item_attention_account;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A subclass can override getItemLayout to change the row layout, but the new layout must
        // keep the attention_name and attention_avatar ids that binding looks up.
        return new BaseViewHolder(LayoutInflater.from(context).inflate(getItemLayout(), parent, false), listener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The position must lie within the list, and the views are looked up again on each bind.
        PlatformDetailEntity account = list.get(position);
        ((TextView) holder.itemView.findViewById(R.id.attention_name)).setText(account.getName());
        ImageLoader.getInstance().displayImage(account.getAvatar(), (ImageView) holder.itemView.findViewById(R.id.attention_avatar),
                ImageOptionsUtils.getHeadOptions());
    }
}
