/*
 * Lists the documents of one on-demand channel and opens the tapped one. initData reads the
 * arguments, initView wires the loading view and the list, and afterViewInit starts the first
 * load. loadItems flattens the server's groups into two lists kept in step: the titles shown by
 * the adapter and the raw docs that onItemClick reads. A doc with a video goes to the broadcast
 * player, and one without opens its web page.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.NewsListAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.DemandListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one on-demand channel (arg trs_url, the channel's address), as a list of titles. A tap plays the
 * item in the channels' player, as sound when arg isVoice is set, or opens its page when it has no video.
 */
public class TrsListFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener2 {

    private String trsUrl;
    private boolean isVoice;
    private List<DemandListEntity.DemandEntity.DemandEntityList> docs = new ArrayList<>();
    private LoadingView loadingView;
    private NewsListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_channel_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        trsUrl = getArguments().getString("trs_url");
        // getBoolean gives false when the argument is missing, so the player then opens as video
        // (type 1).
        isVoice = getArguments().getBoolean("isVoice");
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        // Retry reuses loadItems, which shows the loading state again and rebuilds docs from
        // scratch.
        loadingView.setFailedClickListener(this::loadItems);
        RecyclerView recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        adapter = new NewsListAdapter(currentActivity);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        loadItems();
    }

    private void loadItems() {
        loadingView.showLoading();
        CTMediaCloudRequest.getInstance().requestDemand(-1, trsUrl, DemandListEntity.class, new CmsSubscriber<DemandListEntity>(currentActivity) {
            @Override
            public void onSuccess(DemandListEntity entity) {
                List<NewItem> items = new ArrayList<>();
                // docs is replaced on each successful answer, so a retry never appends to the docs
                // of an earlier load.
                docs = new ArrayList<>();
                if (entity != null && entity.getList() != null) {
                    for (DemandListEntity.DemandEntity group : entity.getList()) {
                        // Each doc adds one NewItem and one docs entry at the same time, so the
                        // same index in the adapter and in docs names the same doc. For example,
                        // groups of 2 and 3 docs give positions 0 to 4, and the second group's
                        // first doc is at 2.
                        for (DemandListEntity.DemandEntity.DemandEntityList doc : group.getList_datas()) {
                            NewItem item = new NewItem();
                            item.setContentid(String.valueOf(doc.getDocId()));
                            item.setTitle(doc.getDocTitle());
                            items.add(item);
                            docs.add(doc);
                        }
                    }
                }
                // A null entity, a null list, or groups with no docs all end in the empty state,
                // and the adapter keeps whatever it showed before.
                if (items.isEmpty()) {
                    loadingView.showEmpty();
                    return;
                }
                // The adapter gets only each doc's id and title. Everything else stays in docs.
                adapter.setList(currentActivity, items);
                loadingView.showSuccess();
            }

            @Override
            public void onFailure(String msg) {
                loadingView.showFailed();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        DemandListEntity.DemandEntity.DemandEntityList doc = docs.get(position);
        // A missing video object or an empty video URL counts as no video. The doc's own page then
        // opens in LinkActivity under its title.
        if (doc.getVideo() == null || TextUtils.isEmpty(doc.getVideo().getVideoUrl())) {
            startActivity(new Intent(currentActivity, LinkActivity.class).putExtra("url", doc.getDocUrl()).putExtra("title", doc.getDocTitle()));
            return;
        }
        TvBroadcastItemEntity entity = new TvBroadcastItemEntity();
        entity.setTitle(doc.getDocTitle());
        entity.setUrl(doc.getVideo().getVideoUrl());
        // The player gets only the title and the video URL, with type 2 for sound and 1 for video.
        startActivity(new Intent(currentActivity, TvBroadcastDetailActivity.class).putExtra("itemEntity", entity).putExtra("type", isVoice ? 2 : 1));
    }

    @Override
    public void onItemClick_type(View view, int position, int type) {
    }

    @Override
    public void onClick(View v) {
    }
}
