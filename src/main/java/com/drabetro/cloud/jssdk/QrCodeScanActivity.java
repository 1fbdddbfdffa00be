/*
 * Lets the user pick an image through the system content picker as soon as the screen is first
 * created. ZXing decodes a code from that image, and the result is posted on EventBus as an
 * EBJssdkEntity with code 200, carrying the JsSdkAnswer JSON for qrcodeScan. The answer's state is
 * true only when decoding produced text; any exception while opening, reading or decoding leaves
 * text null and the state false. A cancelled or empty pick posts nothing, and the screen finishes
 * after any result, so it lives for a single pick.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.entities.EBJssdkEntity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

import de.greenrobot.event.EventBus;

/**
 * The scan screen of the bridge's qrcodeScan: the user picks a picture of a code, the screen decodes it (ZXing) and
 * sends the page {text} through JsSdk (EventBus, what=200); a picture without a code answers state false, and a
 * cancelled pick nothing.
 */
public class QrCodeScanActivity extends Activity {

    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after the screen is recreated, the earlier pick's result is still
        // delivered to it, so launching again here would open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a URI posts no answer; the
        // screen then only finishes.
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = null;
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                // decodeStream returns null when the data is not a decodable image; the next line
                // then throws, and the catch leaves text null.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // One ARGB int per pixel, row by row, so a 1000×800 picture fills 800,000 ints,
                // about 3.2 MB.
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
                // decode throws when no supported code is found in the picture, which also ends
                // with text null and a false answer.
                text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The ordered JSONObject (true keeps insertion order) holds text, which is null when
            // decoding failed, and the state is simply whether text was found.
            String answer = JsSdkAnswer.json("qrcodeScan", text != null, new JSONObject(true).fluentPut("text", text));
            EventBus.getDefault().post(new EBJssdkEntity(200, answer, 0));
        }
        // Runs after every result, including ones that posted nothing, so the screen never stays
        // open after one attempt.
        finish();
    }
}
