package com.drabetro.cloud.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabetro.cloud.activities.LinkActivity;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest extends ServicesFixture {

    @Test
    public void theWebPageLoadsItsUrlUnderItsTitleAndKeepsBridgeLinksToItself() {
        String url = server.origin() + "/page/bridge";
        LinkActivity page = open(LinkActivity.class, new Intent().putExtra("url", url).putExtra("title", "City guide")
                .putExtra("isShareVisi", true).putExtra("share_url", url));
        WebView web = page.findViewById(R.id.link_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("City guide", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.link_share).getVisibility());
        // A true result from shouldOverrideUrlLoading means the WebView does not load the cloudjs
        // link itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cloudjs://userGetInfo"));
    }
}
