/*
 * Shows menu item names as labels: the selected item gets one background with white text, and
 * every other item gets another background with grey text.
 */
package com.drabetro.cloud.adapters;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.xjmty.ksdqrmtzx.R;

public class FiveBrokeNewTypeAdapter extends BaseQuickAdapter<BrokeMenuEntity.BrokeMenuItem, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, BrokeMenuEntity.BrokeMenuItem item) {

        TextView nameView = helper.getView(R.id.tv_name);
        nameView.setText(item.getName());
        // Both branches reset background and text color, because a recycled row would otherwise
        // keep the selected look.
        if (item.isSelect()) {
            nameView.setBackgroundResource(R.drawable.broke_item_bg);
            nameView.setTextColor(Color.WHITE);
        }else {
            nameView.setBackgroundResource(R.drawable.broke_no_item_bg);
            nameView.setTextColor(Color.parseColor("#878B8F"));
        }
    }

    /**
     * Protected and passes 0 as the layout id to the base adapter, so only subclasses or code in
     * this package can create it.
     */
    protected FiveBrokeNewTypeAdapter() {
        super(0);
    }
}
