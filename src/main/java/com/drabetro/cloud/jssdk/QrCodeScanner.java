package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;

/**
 * The bridge's qrcodeScan: opens the scan screen, which sends the decoded text back to the page.
 */
public class QrCodeScanner {

    private Activity activity;

    public QrCodeScanner(Activity activity) {
        this.activity = activity;
    }

    public void startScan() {
        // Started without asking for a result, because the scan screen posts the answer to the
        // page itself.
        activity.startActivity(new Intent(activity, QrCodeScanActivity.class));
    }
}
