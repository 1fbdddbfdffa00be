/*
 * Lets the user tick images in a grid and answers with the ticked paths. initData reads the cap
 * and the starting picks, initView builds a grid whose adapter reads the shared paths and selected
 * lists, and afterViewInit fills paths from the media store, newest first. Each tap toggles one
 * path in selected and redraws the grid, and the done button sets the result before the screen
 * closes. Subclasses change the query, title, cap, starting picks and answer by overriding the
 * protected hooks and initData.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.EBJssdkEntity;
import com.drabetro.cloud.views.TitleView;
import com.xjmty.ksdqrmtzx.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks images from the device's images: extras max (how many at most) and selectPhotos (the paths already picked,
 * shown ticked); "done" returns selectPhotos (every picked path) and mediaList (a BrokeMediaIndex of type 2 each).
 * Opened by the web page's bridge (isFromJssdk), it also hands JsSdk the picked paths on EventBus (message 202).
 */
public class PicGalleryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Every path the media query returned, in grid order. It is filled only in afterViewInit, so
     * the grid is built while it is still empty.
     */
    protected final List<String> paths = new ArrayList<>();
    /**
     * Ticked paths in the order they were ticked, which is also the order getResult and
     * getJssdkResult answer in.
     */
    protected ArrayList<String> selected;
    /**
     * The cap on new ticks. A longer starting list is not trimmed to it, so new ticks are refused
     * until the count falls below it.
     */
    protected int max;
    private BaseAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_gallery;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to 9 when the caller gives no cap.
        max = getIntent().getIntExtra("max", 9);
        selected = new ArrayList<>();
        // With no selectPhotos extra, the screen starts with nothing ticked.
        if (getIntent().getStringArrayListExtra("selectPhotos") != null) {
            selected.addAll(getIntent().getStringArrayListExtra("selectPhotos"));
        }
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(getTitleRes());
        findView(R.id.gallery_done).setOnClickListener(this);
        GridView grid = findView(R.id.gallery_grid);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(PicGalleryActivity.this).inflate(R.layout.item_gallery, parent, false);
                }
                Glide.with(PicGalleryActivity.this).load(paths.get(position)).into((ImageView) view.findViewById(R.id.gallery_thumb));
                // contains compares strings exactly, so a starting pick shows ticked only if it
                // equals the DATA value the query returns.
                view.findViewById(R.id.gallery_check).setVisibility(selected.contains(paths.get(position)) ? View.VISIBLE : View.INVISIBLE);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Asks only for the DATA column (the file path), newest first. The try block closes the
        // cursor, and a null cursor leaves paths empty.
        try (Cursor cursor = getContentResolver().query(getMediaUri(), new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        // The adapter was attached before paths was filled, so it must be told to redraw.
        adapter.notifyDataSetChanged();
    }

    protected int getTitleRes() {
        return R.string.open_gallery;
    }

    /**
     * Overridden to query another kind of media; the grid code reads column 0 whatever the URI is.
     */
    protected Uri getMediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /** The answer: the picked paths, and each as a media entry of this screen's type. */
    protected Intent getResult() {
        ArrayList<BrokeMediaIndex> mediaList = new ArrayList<>();
        for (String path : selected) {
            // Type 2 marks every entry as an image; VideoUploadActivity overrides this method to
            // use type 4.
            mediaList.add(new BrokeMediaIndex(2, path));
        }
        return new Intent().putStringArrayListExtra("selectPhotos", selected).putExtra("mediaList", mediaList);
    }

    /** The answer to the web page's bridge. */
    protected EBJssdkEntity getJssdkResult() {
        // Message code 202 carries the whole selected list.
        return new EBJssdkEntity(202, selected, 0);
    }

    protected void answer() {
        // The result only reaches the caller once the screen finishes, so callers must call finish
        // after this.
        setResult(RESULT_OK, getResult());
        if (getIntent().getBooleanExtra("isFromJssdk", false)) {
            EventBus.getDefault().post(getJssdkResult());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = paths.get(position);
        // A ticked path can always be unticked. An unticked one is added only below the cap: with
        // max 9 and 9 ticked, the tap only shows the toast.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < max) {
            selected.add(path);
        } else {
            ToastUtils.show(this, getString(R.string.gallery_max, max));
        }
        // Redraws every row so the tick marks follow selected.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gallery_done) {
            // answer must come before finish, or the caller gets no result.
            answer();
            finish();
        }
    }
}
