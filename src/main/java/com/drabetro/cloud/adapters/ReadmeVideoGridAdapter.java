package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabetro.cloud.entities.NewItem;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a section's grid: cover and title, the title grey once the video is read (its id in the read ids).
 */
public class ReadmeVideoGridAdapter extends BaseListAdapter<NewItem> {

    private ArrayList<String> readIds;

    public ReadmeVideoGridAdapter(Context context, String pageSource) {
        // Starts on an empty list, so the grid shows nothing until setList.
        init(context, new ArrayList<>());
    }

    /** The read ids (kept up to date by markAsRead) of the menu's videos. */
    public void setReadData(ArrayList<String> readIds, int menuId) {
        // Kept by reference: markAsRead adds to the caller's list, so the caller sees the read ids
        // grow.
        this.readIds = readIds;
    }

    public void setList(Context context, List<NewItem> list) {
        // A null list shows as empty.
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void markAsRead(int position) {
        String id = list.get(position).getContentid();
        // Without read ids nothing is recorded, but the grid still redraws. An id already present
        // is not added twice.
        if (readIds != null && !readIds.contains(id)) {
            readIds.add(id);
        }
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_readme_video, parent, false);
        bindVideo(view, getItem(position), readIds);
        return view;
    }

    /** Fills a video cell (item_readme_video): cover, and title grey when read. */
    public static void bindVideo(View view, NewItem item, List<String> readIds) {
        // The title id and the read grey come from the player module's R, while the cover id and
        // the unread colour come from the app's. The layout must hold both ids.
        TextView title = view.findViewById(com.zt.player.R.id.title);
        title.setText(item.getTitle());
        boolean read = readIds != null && readIds.contains(item.getContentid());
        title.setTextColor(view.getResources().getColor(read ? com.zt.player.R.color.color_999999 : R.color.color_333333));
        Glide.with(view.getContext()).load(item.getThumb()).into((ImageView) view.findViewById(R.id.iv_thumb));
    }
}
