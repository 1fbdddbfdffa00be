package com.drabetro.cloud.broken.activities;

import android.os.Bundle;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.xjmty.ksdqrmtzx.R;

/**
 * A tip's page (extras pageSource, entity: the BrokeItem with at least its reportid, isMyBroke, isFromEdit).
 */
public class BrokeDetailActivity extends BaseActivity {

    private BrokeItem entity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_broke_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        entity = (BrokeItem) getIntent().getSerializableExtra("entity");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
