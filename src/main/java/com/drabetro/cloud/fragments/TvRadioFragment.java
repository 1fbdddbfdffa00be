/*
 * Shows live TV or radio channels in a two-column grid from one broadcast request, using the
 * stream list when currentTab is 1 and the radio list otherwise. The loading view's retry runs
 * loadChannels again. A tap sends the channel entity and currentTab, as type, to
 * TvBroadcastDetailActivity.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.TvBroadcastAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TvBroadcastEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.xjmty.ksdqrmtzx.R;

import java.util.List;

/**
 * The live TV channels (currentTab 1) or radio channels (2); a channel opens its player.
 */
public class TvRadioFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemTypeClickListener {

    private int currentTab;
    private LoadingView loadingView;
    private TvBroadcastAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_channel_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing argument falls back to 1, the TV channels.
        currentTab = getArguments().getInt("currentTab", 1);
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this::loadChannels);
        RecyclerView recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(currentActivity, 2));
        adapter = new TvBroadcastAdapter(currentActivity, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        loadChannels();
    }

    private void loadChannels() {
        loadingView.showLoading();
        CTMediaCloudRequest.getInstance().requestTvBroadcast(TvBroadcastEntity.class, new CmsSubscriber<TvBroadcastEntity>(currentActivity) {
            @Override
            public void onSuccess(TvBroadcastEntity entity) {
                // Any tab other than 1 picks the radio list, so 2 and, for example, 0 both show
                // radio. A null entity gives null channels.
                List<TvBroadcastItemEntity> channels = entity == null ? null : currentTab == 1 ? entity.getStream() : entity.getRadio();
                // A null or empty list ends in the empty state, and the adapter keeps its earlier
                // data.
                if (channels == null || channels.isEmpty()) {
                    loadingView.showEmpty();
                    return;
                }
                adapter.setData(currentActivity, channels);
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
        Intent intent = new Intent(currentActivity, TvBroadcastDetailActivity.class);
        // getList() holds the channels last given to setData, and the grid's position indexes it.
        intent.putExtra("itemEntity", adapter.getList().get(position));
        // The player receives the tab number itself, 1 for TV or 2 for radio, as its type.
        intent.putExtra("type", currentTab);
        startActivity(intent);
    }

    @Override
    public void onItemClick_type(View view, int position, int type) {
    }

    @Override
    public void onClick(View v) {
    }
}
