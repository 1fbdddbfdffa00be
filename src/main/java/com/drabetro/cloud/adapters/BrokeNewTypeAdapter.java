/*
 * Renders a menu list where each row shows an icon and a name, and the selected row's name is
 * bold. The row at layout position 0 ignores the item's own icon and name and shows a fixed local
 * icon with the localized "latest" string, so the first item only contributes its selection state.
 */
package com.drabetro.cloud.adapters;

import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.xjmty.ksdqrmtzx.R;

public class BrokeNewTypeAdapter extends BaseQuickAdapter<BrokeMenuEntity.BrokeMenuItem, BaseViewHolder> {
    public BrokeNewTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrokeMenuEntity.BrokeMenuItem item) {

        ImageView iconView = helper.getView(R.id.iv_icon);
        TextView nameView = helper.getView(R.id.tv_name);

        // The check is on position, not on item data, so inserting or moving items changes which
        // entry gets the fixed look.
        if (helper.getLayoutPosition() == 0) {
            Glide.with(getContext()).load(R.drawable.broke_list_news_icon).into(iconView);
            nameView.setText(getContext().getResources().getString(R.string.broke_latest));
        } else {
            // The placeholder shows for network icons that are not loaded yet or fail to load.
            Glide.with(getContext()).load(item.getIcon()).placeholder(R.drawable.broke_itme_default).into(iconView);
            nameView.setText(item.getName());
        }

        // Both branches set a typeface because rows are recycled; without the else a reused row
        // would stay bold.
        if (item.isSelect()) {
            nameView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            nameView.setTypeface(Typeface.DEFAULT);
        }
    }
}
