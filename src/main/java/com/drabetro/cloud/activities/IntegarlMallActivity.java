package com.drabetro.cloud.activities;

import android.os.Bundle;

import com.drabetro.cloud.base.AppConfig;

/**
 * The points mall (local service 10010): the server's mall page under the service's name ("name").
 */
public class IntegarlMallActivity extends LinkActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        // super reads the intent extras first; the title and url set here then override them.
        super.initData(savedInstanceState);
        title = getIntent().getStringExtra("name");
        url = AppConfig.serverOrigin() + "/page/mall";
    }
}
