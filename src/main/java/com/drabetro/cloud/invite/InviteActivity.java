package com.drabetro.cloud.invite;

import android.os.Bundle;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.AppConfig;

/**
 * Inviting friends (local service 10016): the server's invite page under the service's name ("name").
 */
public class InviteActivity extends LinkActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Set after super.initData, so these values win over any it set.
        super.initData(savedInstanceState);
        title = getIntent().getStringExtra("name");
        // The page is always the server's invite page; the intent's name only sets the title.
        url = AppConfig.serverOrigin() + "/page/invite";
    }
}
