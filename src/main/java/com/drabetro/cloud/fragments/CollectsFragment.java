/*
 * Shows the member's collected items of one kind, chosen by the type argument given to
 * newInstance. TYPE_VIDEO gets a three-column grid with CollectsVideoAdapter; any other value gets
 * a list with one title per row. initData reads the type before initView builds the adapter. Every
 * onResume calls load, which fetches the first 100 collections of that type and replaces the
 * adapter's data; the loading view then shows empty, content or failure, and its retry runs load
 * again.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drabetro.cloud.adapters.CollectsVideoAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;

/**
 * A page of "my collections": the member's collected articles (a list) or videos (three to a row), loaded again
 * each time the page shows; a tap opens the article, or the player on the collected videos.
 */
public class CollectsFragment extends BaseFragment {

    public static final String TYPE_NEWS = "news";
    public static final String TYPE_VIDEO = "video";

    private String type;
    private LoadingView loadingView;
    private BaseQuickAdapter<NewItem, BaseViewHolder> adapter;

    /**
     * Use this factory to create the fragment, because initData reads type from the arguments that
     * it sets here.
     */
    public static CollectsFragment newInstance(String type) {
        CollectsFragment fragment = new CollectsFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collects;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getArguments().getString("type");
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this::load);
        RecyclerView recyclerView = findView(R.id.recycler_view);
        // Any type other than TYPE_VIDEO, null included, falls through to the article list.
        if (TYPE_VIDEO.equals(type)) {
            recyclerView.setLayoutManager(new GridLayoutManager(currentActivity, 3));
            adapter = new CollectsVideoAdapter(R.layout.item_collect_video);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
            adapter = new BaseQuickAdapter<NewItem, BaseViewHolder>(R.layout.item_collect_news) {
                @Override
                protected void convert(BaseViewHolder holder, NewItem item) {
                    holder.setText(R.id.tv_title, item.getTitle());
                }
            };
        }
        // Passes the tapped item, the whole current list and the item's position. The list is read
        // at tap time, so the opened screen gets the data from the latest load.
        adapter.setOnItemClickListener((a, v, position) -> ActivityUtils.startNewsDetailActivity(currentActivity,
                new Intent(), new Bundle(), adapter.getData().get(position), adapter.getData(), true, position));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes the list reflect changes made while the page was out of
        // view.
        load();
    }

    private void load() {
        loadingView.startLoading();
        // Asks for page 1 with 100 items per page, so only the first 100 collections are shown and
        // no further page is ever requested.
        CTMediaCloudRequest.getInstance().requestCollects(type, 1, 100, MenuListEntity.class, new CmsSubscriber<MenuListEntity>(currentActivity) {
            @Override
            public void onSuccess(MenuListEntity entity) {
                // setList replaces all the data; a missing list becomes an empty one, which then
                // shows the empty view.
                adapter.setList(entity.getList() == null ? new ArrayList<>() : entity.getList().getLists());
                if (adapter.getData().isEmpty()) {
                    loadingView.showEmpty();
                } else {
                    loadingView.stopLoading();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // On failure the adapter keeps its previous data; the failed view offers the retry
                // that was wired up in initView.
                loadingView.showFailed();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
