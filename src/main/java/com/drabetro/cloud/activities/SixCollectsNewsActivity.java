/*
 * Shows a "my collect" screen with two tabs, news content and video, as a horizontal tab row above
 * a swipeable pager. The tab adapter and the pager adapter both receive the same items list, and
 * each item's select flag marks the active tab. Tapping a tab moves the pager, and selecting a
 * page rewrites the flags and redraws the tab row. initData has to build the list before initView
 * hands it to both adapters.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drabetro.cloud.adapters.CollectsPagerAdapter;
import com.drabetro.cloud.adapters.CollectsTypeAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.cloud.views.TitleView;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class SixCollectsNewsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private CollectsTypeAdapter collectsAdapter;
    /**
     * Tab models shared by both adapters. Their select flags are the highlight state, and after
     * any page selection exactly one flag is true.
     */
    private List<NewItem> items = new ArrayList<>();
    private CollectsPagerAdapter pagerAdapter;
    private SlideViewPager slideViewPager;

    @Override
    protected void initData(Bundle savedInstanceState) {
        NewItem newsTab = new NewItem();
        newsTab.setTitle(getString(R.string.consult_content));
        // The first tab starts highlighted, which matches the pager starting on page 0.
        newsTab.setSelect(true);
        items.add(newsTab);
        NewItem videoTab = new NewItem();
        videoTab.setTitle(getString(R.string.video));
        items.add(videoTab);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleRes(R.string.my_collect);
        slideViewPager = findView(R.id.broke_containerpager);
        pagerAdapter = new CollectsPagerAdapter(getSupportFragmentManager());
        slideViewPager.setAdapter(pagerAdapter);
        pagerAdapter.setItems(items);

        recyclerView = findViewById(R.id.recycler_view);
        collectsAdapter = new CollectsTypeAdapter(R.layout.collect_item_type_xml);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // A horizontal layout gives a single row of tabs.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // Reuses FiveTvBroadcastActivity's spacing decoration with an 11dp offset between tabs.
        recyclerView.addItemDecoration(new FiveTvBroadcastActivity.GridSpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.DIMEN_11DP), 0));
        recyclerView.setAdapter(collectsAdapter);
        collectsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A tap only moves the pager; the highlight changes in onPageSelected.
                slideViewPager.setCurrentItem(position);
            }
        });
        collectsAdapter.setList(items);
        collectsAdapter.notifyDataSetChanged();
        slideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, selecting position 1 sets the news tab's flag to false and the
                // video tab's flag to true.
                for (int i = 0; i < items.size(); i++){
                    items.get(i).setSelect(i==position);
                }
                collectsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the first page, whose tab initData already flagged as selected.
        slideViewPager.setCurrentItem(0);
    }


    @Override
    protected void afterViewInit() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.six_aty_collects;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
