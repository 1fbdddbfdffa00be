/*
 * Shows each item's title in a row, colored blue when the item is selected and grey otherwise.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drabetro.cloud.entities.NewItem;
import com.xjmty.ksdqrmtzx.R;

/**
 * 自定义分类adapter
 */
public class CollectsTypeAdapter extends BaseQuickAdapter<NewItem, BaseViewHolder> {
    public CollectsTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder helper, NewItem item) {
        TextView textView = helper.getView(R.id.tv_name);
        textView.setText(item.getTitle());
        // Color is set in both branches because recycled rows keep their last color; changing the
        // highlight means toggling isSelect on the item and rebinding that row.
        if (item.isSelect()) {
            textView.setTextColor(Color.parseColor("#3775F6"));
        }else {
            textView.setTextColor(Color.parseColor("#757575"));
        }
    }
}
