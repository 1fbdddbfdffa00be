/*
 * Fills one sideways row with a cell for each video in the entity's list, each bound by the grid
 * adapter's static method so cells match the grid. The readIds list belongs to the caller: a tap
 * adds to it and rebinds the cell to show it as read.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapters.ReadmeVideoGridAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;

/**
 * The "circle" section of a video module: its videos in one row that scrolls sideways.
 */
public class ReadmeScrollView extends HorizontalScrollView {

    private final LinearLayout row;

    public ReadmeScrollView(Context context, String pageSource) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row = new LinearLayout(context);
        addView(row);
    }

    public void bindData(ReadmeNewsItemEntity entity, ArrayList<String> readIds) {
        // Clearing first makes a second bind replace the cells rather than append to them; a null
        // list leaves the row empty.
        row.removeAllViews();
        if (entity.getLists() == null) {
            return;
        }
        int width = getResources().getDimensionPixelSize(R.dimen.readme_cell_width);
        for (NewItem item : entity.getLists()) {
            // Inflating with the row as parent but unattached gives the cell LinearLayout params,
            // so its width can be set before it is added.
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.item_readme_video, row, false);
            cell.getLayoutParams().width = width;
            ReadmeVideoGridAdapter.bindVideo(cell, item, readIds);
            // A tap marks the video read, as a tap in a section's grid does.
            cell.setOnClickListener(v -> {
                if (readIds != null && !readIds.contains(item.getContentid())) {
                    readIds.add(item.getContentid());
                }
                ReadmeVideoGridAdapter.bindVideo(cell, item, readIds);
            });
            row.addView(cell);
        }
    }
}
