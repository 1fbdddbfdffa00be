/*
 * Builds a list of sections from ReadmeNewsItemEntity records using two row kinds. Entities of
 * type "circle" become a ReadmeScrollView, and all others become a titled section with a grid of
 * items and a "more" link. The read-id list and menu id stored by setReadData are handed to each
 * grid adapter and scroll view created during binding. They are also passed on when the "more"
 * link opens a list screen, so setReadData must run before rows bind to reach them.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.ReadmeVideoNewsActvity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.views.ReadmeScrollView;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;

public class ReadmeVideoNewsAdapter extends BaseRecyclerViewAdapter<ReadmeNewsItemEntity> {

    /**
     * Ids already read, or null until setReadData runs; passed on as is to child adapters, scroll
     * views and the launched screen.
     */
    private ArrayList<String> readIds;
    private int menuId;
    /**
     * Set only in the constructor and forwarded to every child view and launched screen.
     */
    private String pageSource;

    public ReadmeVideoNewsAdapter(Context context, String pageSource) {
        super(context);
        this.pageSource = pageSource;
    }

    @Override
    public void bindItem(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        ReadmeNewsItemEntity entity = mList.get(position);
        // Uses the same type test as createHolder, so the cast matches the holder created for this
        // row's view type.
        if (getCustomViewType(position) != 400) {
            ((ReadmeNewsSectionHolder) holder).bind(entity);
        } else {
            ((ReadmeScrollHolder) holder).bind(entity);
        }
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType != 400) {
            // With a null parent, layout params declared on the XML root are not applied to the
            // inflated row.
            View view = LayoutInflater.from(mContext).inflate(R.layout.readme_video_news_layout, null);
            return new ReadmeNewsSectionHolder(view);
        }
        // Scroll rows are built in code rather than inflated and receive the page source at
        // construction.
        return new ReadmeScrollHolder(new ReadmeScrollView(mContext, pageSource));
    }

    @Override
    public int getCustomViewType(int position) {
        // Only the exact type "circle" maps to 400; any other value, including null, gives 401,
        // the grid section.
        if ("circle".equals(mList.get(position).getType())) {
            return 400;
        } else {
            return 401;
        }
    }

    private class ReadmeNewsSectionHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {

        TextView titleView;
        View moreLayout;
        GridView gridView;
        View rootView;
        View divider;

        ReadmeNewsSectionHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // The title id is taken from the com.zt.player resource class, so the section layout
            // must contain a view with that id.
            titleView = rootView.findViewById(com.zt.player.R.id.title);
            moreLayout = rootView.findViewById(R.id.more_layout);
            gridView = rootView.findViewById(R.id.gridview);
            divider = rootView.findViewById(R.id.line);
        }


        void bind(final ReadmeNewsItemEntity entity) {
            divider.setBackgroundColor(ActivityUtils.getThemeColor(mContext));
            titleView.setText(entity.getPart_name());
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The external link opens only when status is exactly "enable" and the link is
                    // non-empty; otherwise the in-app list screen opens with the menu ids, content
                    // id, title and read list.
                    if ("enable".equals(entity.getStatus()) && !TextUtils.isEmpty(entity.getLink())) {
                        intent.setClass(mContext, LinkActivity.class);
                        intent.putExtra("title", entity.getPart_name());
                        intent.putExtra("url", entity.getLink());
                        intent.putExtra("pageSource", pageSource);
                    } else {
                        intent.setClass(mContext, ReadmeVideoNewsActvity.class);
                        intent.putExtra("module_menu_id", entity.getMenu_id());
                        intent.putExtra("menu_id", menuId);
                        intent.putExtra("content_id", entity.getContent_id());
                        intent.putExtra("title", entity.getPart_name());
                        intent.putStringArrayListExtra("readIdList", readIds);
                        intent.putExtra("pageSource", pageSource);
                    }
                    mContext.startActivity(intent);
                }
            });
            // A new grid adapter is made on every bind, so each rebind hands it readIds and menuId
            // again and replaces the previous one.
            final ReadmeVideoGridAdapter adapter = new ReadmeVideoGridAdapter(mContext, pageSource);
            adapter.setReadData(readIds, menuId);
            adapter.setList(mContext, entity.getLists());
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NewItem item = new NewItem();
                    item.setContentid(entity.getContent_id());
                    // Greys the tapped cell's title at once, then has the grid adapter record that
                    // position as read.
                    TextView textView = view.findViewById(com.zt.player.R.id.title);
                    if (textView != null) {
                        textView.setTextColor(mContext.getResources().getColor(com.zt.player.R.color.color_999999));
                    }
                    adapter.markAsRead(position);
                }
            });
        }
    }


    private class ReadmeScrollHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {

        ReadmeScrollView scrollView;

        ReadmeScrollHolder(ReadmeScrollView itemView) {
            super(itemView);
            scrollView = itemView;
        }

        void bind(ReadmeNewsItemEntity entity) {
            // Passes the entity together with the read-id list to the scroll view on every bind.
            scrollView.bindData(entity, readIds);
        }
    }

    /**
     * Stores both values for rows bound afterwards; rows already bound keep what they were given.
     */
    public void setReadData(ArrayList<String> readIds, int menuId) {
        this.readIds = readIds;
        this.menuId = menuId;
    }
}
