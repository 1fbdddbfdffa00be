/*
 * Shows a horizontal strip of the followed accounts taken from the "att_entity" argument, a link
 * to the full list, and a child PlatformNewsFragment fed with the "entity" argument.
 * getArguments() is read without a null check, so the fragment needs its arguments before initView
 * runs. Tapping an account opens its detail screen. A blocked account (isblack 1) shows a toast
 * instead.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.xinjiang.activities.MineAttentionActivity;
import com.drabetro.cloud.xinjiang.adapter.HorizontalAttentionAdapter;
import com.drabetro.cloud.xinjiang.attention.PlatformNewsFragment;
import com.xjmty.ksdqrmtzx.R;

import java.util.List;

/**
 * The page of a member who follows public accounts: a strip of the followed accounts (argument "att_entity"), a way
 * to all of them (My attention), and the feed of their posts.
 */
public class SubscribedPlatformFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener2 {

    private HorizontalAttentionAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscribed_platform;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView(View view) {
        RecyclerView strip = findView(R.id.recycler_view);
        strip.setLayoutManager(new LinearLayoutManager(currentActivity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new HorizontalAttentionAdapter(currentActivity, this);
        // The argument is cast without a check to a list of PlatformDetailEntity. The strip's
        // positions index this list, which onItemClick reads back through getList.
        adapter.appendToList((List<PlatformDetailEntity>) getArguments().getSerializable("att_entity"));
        strip.setAdapter(adapter);
        // The text and the arrow share this fragment's onClick, which opens the full list
        // whichever of the two was tapped.
        findView(R.id.tv_more).setOnClickListener(this);
        findView(R.id.iv_arrow).setOnClickListener(this);
        Bundle feed = new Bundle();
        // Only "entity" is handed on to the feed; "att_entity" stays with the strip.
        feed.putSerializable("entity", getArguments().getSerializable("entity"));
        PlatformNewsFragment fragment = new PlatformNewsFragment();
        fragment.setArguments(feed);
        // replace rather than add, so if initView runs again it swaps the feed in fl_feed instead
        // of stacking a second one.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_feed, fragment).commit();
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(currentActivity, MineAttentionActivity.class));
    }

    @Override
    public void onItemClick(View view, int position) {
        PlatformDetailEntity account = adapter.getList().get(position);
        // A blocked account is not opened. The return skips both the start of the detail screen
        // and the transition animation.
        if (account.getIsblack() == 1) {
            ToastUtils.show(currentActivity, getString(R.string.platform_isblack));
            return;
        }
        // The detail screen gets only the account's id. The animation is set right after the start
        // so that it applies to this transition.
        startActivity(new Intent(currentActivity, PublicPlatformDetailActivity.class).putExtra("accountid", account.getAccountId()));
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onItemClick_type(View view, int position, int type) {
    }
}
