package com.drabetro.cloud.activities;

import android.os.Bundle;

import com.drabetro.cloud.base.AppConfig;

/**
 * A service's page under its name ("name"): a local service's ("local", its id in "from") is the server's page for
 * that id, any other's is its "url".
 */
public class NewServiceActivity extends LinkActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Super runs first, so a local service's url replaces whatever url it set.
        super.initData(savedInstanceState);
        title = getIntent().getStringExtra("name");
        if (getIntent().getBooleanExtra("local", false)) {
            // For example, a "from" of "12" gives the server origin followed by
            // "/page/service-12".
            url = AppConfig.serverOrigin() + "/page/service-" + getIntent().getStringExtra("from");
        }
    }
}
