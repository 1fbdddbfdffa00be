package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * The bridge's linkOpen: opens the link with the app that shows it (a browser for a web address, the dialer for a
 * tel: link, ...); nothing happens when no app can.
 */
public class LinkOpener {

    private Activity activity;

    public LinkOpener(Activity activity) {
        this.activity = activity;
    }

    /**
     * A link no app can show only logs the exception, and the page gets no answer either way.
     */
    public void open(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
