/*
 * Finds the row's title and bottom text views once at creation and fills them from a NewItem on
 * each bind.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.entities.NewItem;
import com.xjmty.ksdqrmtzx.R;

/**
 * The row of a public account's text post: its title and comment count.
 */
public class PlatformNewsViewHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {

    private final Context context;
    private final TextView title;
    private final TextView bottom;

    public PlatformNewsViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        title = itemView.findViewById(R.id.news_item_title);
        bottom = itemView.findViewById(R.id.news_item_bottom);
    }

    public void bindData(NewItem item) {
        title.setText(item.getTitle());
        // The comment count is the format argument of the comment_count string, so its wording and
        // placement come from that resource.
        bottom.setText(context.getString(R.string.comment_count, item.getComments()));
    }
}
