package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import app.broke.container.BrokeHomeFragment;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.xjmty.ksdqrmtzx.R;

/**
 * The broke screen (the Broke tab's BrokeHomeFragment) on its own, under the title of extra "title", as the web
 * page's pushBrokeViewController opens it.
 */
public class BrokeHomeActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        // Shares DemandNewsActivity's layout: a title view above the fl_content container.
        return R.layout.act_tv_broadcast;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(getIntent().getStringExtra("title"));
        // After a recreate the fragment manager restores the fragment itself; adding another would
        // stack a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            // commitNow adds it at once instead of on a later frame.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new BrokeHomeFragment()).commitNow();
        }
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }
}
