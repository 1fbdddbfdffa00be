package com.drabetro.cloud.xinjiang.adapter;

import android.content.Context;

import com.xjmty.ksdqrmtzx.R;

/**
 * Public accounts in a horizontal strip of cells (avatar above name).
 */
public class HorizontalAttentionAdapter extends AttentionListAdapter {

    public HorizontalAttentionAdapter(Context context, OnItemClickListener2 listener) {
        super(context, listener);
    }

    @Override
    protected int getItemLayout() {
        // Only the layout differs; it needs the same two ids as the row.
        return R.layout.item_attention_cell;
    }
}
