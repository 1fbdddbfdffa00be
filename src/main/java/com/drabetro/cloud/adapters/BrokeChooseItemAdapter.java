/*
 * Binds each string in the list to the view with id tv_text in the row layout given at
 * construction, setting its text to the string and nothing else.
 */
package com.drabetro.cloud.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.xjmty.ksdqrmtzx.R;

public class BrokeChooseItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public BrokeChooseItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        TextView textView = helper.getView(R.id.tv_text);
        textView.setText(item);
    }
}
