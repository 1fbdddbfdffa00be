package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;
import com.xjmty.ksdqrmtzx.R;

/**
 * A list of news items, one row with its title each; a tap reaches the listener with the row's position.
 */
public class NewsListAdapter extends BaseRecyclerAdapter<NewItem> {

    public NewsListAdapter(Context context) {
        this.context = mContext = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is taken when the holder is made, so set it before rows are created.
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_list, parent, false), listener);
    }

    /**
     * The root of item_news_list must be the TextView itself, because the title is set on it
     * directly.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(list.get(position).getTitle());
    }
}
