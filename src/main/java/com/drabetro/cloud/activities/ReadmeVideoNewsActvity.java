/*
 * Shows a video module's sections in a list, with a loading view for the request's state. initData
 * reads the ids and the read list, with menuId falling back to moduleMenuId. initView gives the
 * adapter the read data before any list arrives, and load fetches the sections by moduleMenuId and
 * hands them to the adapter. The loading view's retry runs load again.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.adapters.ReadmeVideoNewsAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A video module's sections (extra module_menu_id), or one section's own list when "more" opens it; the read ids
 * (readIdList) go on to the screens it opens.
 */
public class ReadmeVideoNewsActvity extends BaseActivity {

    private int moduleMenuId;
    private int menuId;
    private String title;
    private ArrayList<String> readIds;
    private String pageSource;
    private LoadingView loadingView;
    private ReadmeVideoNewsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_readme_video_news;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        moduleMenuId = getIntent().getIntExtra("module_menu_id", 0);
        // menu_id falls back to module_menu_id, so the adapter always gets a menu id.
        menuId = getIntent().getIntExtra("menu_id", moduleMenuId);
        title = getIntent().getStringExtra("title");
        readIds = getIntent().getStringArrayListExtra("readIdList");
        // The adapter gets an empty list rather than null when no read ids are passed.
        if (readIds == null) {
            readIds = new ArrayList<>();
        }
        pageSource = getIntent().getStringExtra("pageSource");
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleText(title);
        loadingView = findView(R.id.loading_view);
        // Tapping the failed state runs the whole request again.
        loadingView.setFailedClickListener(this::load);
        RecyclerViewWithHeaderFooter recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReadmeVideoNewsAdapter(this, pageSource);
        adapter.setReadData(readIds, menuId);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        load();
    }

    private void load() {
        loadingView.startLoading();
        // The request always uses moduleMenuId; menuId goes only to the adapter.
        CTMediaCloudRequest.getInstance().requestReadmeVideoNews(moduleMenuId, ReadmeNewsItemEntity[].class,
                new CmsSubscriber<ReadmeNewsItemEntity[]>(this) {
                    @Override
                    public void onSuccess(ReadmeNewsItemEntity[] sections) {
                        // A null or empty answer shows the empty state and leaves the adapter as
                        // it was.
                        if (sections == null || sections.length == 0) {
                            loadingView.showEmpty();
                            return;
                        }
                        loadingView.stopLoading();
                        // Arrays.asList gives a fixed-size list backed by the array.
                        adapter.setList(Arrays.asList(sections));
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // Failure shows the failed state, whose tap reruns load.
                        loadingView.showFailed();
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }
}
