/*
 * Shows one on-demand channel. The intent's address, title and radio flag are read into fields,
 * the title goes to the title bar, and the address and flag are handed to a TrsListFragment in the
 * content frame. initView relies on initData having filled the fields first.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.fragments.TrsListFragment;
import com.drabetro.cloud.views.TitleView;
import com.xjmty.ksdqrmtzx.R;

/**
 * One on-demand channel (extras trsUrl, its address, title, and isVoice for a radio channel): its items.
 */
public class DemandNewsActivity extends BaseFragmentActivity {

    private String trsUrl;
    private String title;
    private boolean isVoice;

    @Override
    protected int getLayoutId() {
        return R.layout.act_tv_broadcast;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        trsUrl = getIntent().getStringExtra("trsUrl");
        title = getIntent().getStringExtra("title");
        // A missing extra defaults to false, which means a non-radio channel.
        isVoice = getIntent().getBooleanExtra("isVoice", false);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleText(title);
        TrsListFragment fragment = new TrsListFragment();
        Bundle bundle = new Bundle();
        // The fragment reads its arguments under these keys; the address is stored under trs_url,
        // not trsUrl.
        bundle.putString("trs_url", trsUrl);
        bundle.putBoolean("isVoice", isVoice);
        fragment.setArguments(bundle);
        // replace swaps out any fragment already in the frame. commit is asynchronous, so the
        // fragment attaches after this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }
}
