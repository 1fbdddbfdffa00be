package com.drabetro.cloud.officialaccount.activity;

import android.os.Bundle;

import com.drabetro.cloud.activities.NewsDetailActivity;
import com.drabetro.cloud.entities.NewItem;

/**
 * A public account's post (extra "contentid"): its page and comments, shown as an article's.
 */
public class PlatformNewsDetailActivity extends NewsDetailActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A caller's own item is kept. Otherwise one is built from "contentid" and put in the
        // intent before super.initData runs.
        if (!getIntent().hasExtra("newItem")) {
            NewItem post = new NewItem();
            post.setContentid(getIntent().getStringExtra("contentid"));
            post.setAppid(1);
            getIntent().putExtra("newItem", post);
        }
        super.initData(savedInstanceState);
    }
}
