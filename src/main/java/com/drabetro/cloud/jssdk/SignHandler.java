package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.security.appkey.AppKeyManager;

/**
 * The bridge's getReqSign: signs the page's request values with the app key (AppKeyManager's data key, which the
 * server issued under its kid). The signature is the hex HMAC-SHA256 of the values sorted by name, with the timestamp
 * (s) and a nonce, as "name=value" joined by "&amp;"; the answer carries kid, timestamp, nonce and sign. Without a key
 * the state is false.
 */
public class SignHandler {

    private static final long KEY_WAIT_MS = 5000;

    private Activity activity;

    private Handler handler;

    public SignHandler(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void getReqSign(String paramsJson) {
        Map<String, String> values = new TreeMap<>();
        // Each value is signed as its String.valueOf text: a JSON null becomes "null" and a number
        // its decimal form.
        for (Map.Entry<String, Object> value : JSON.parseObject(paramsJson).entrySet()) {
            values.put(value.getKey(), String.valueOf(value.getValue()));
        }
        // These are put after the page's values, so a timestamp or nonce the page sent is
        // replaced. The timestamp is in seconds: 1700000000123 ms gives "1700000000".
        values.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        values.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        // getKid may wait up to KEY_WAIT_MS for the key, so signing runs off the calling thread.
        new Thread(() -> {
            String kid = AppKeyManager.getKid(KEY_WAIT_MS);
            String dek = kid == null ? null : AppKeyManager.getDek(kid);
            if (dek == null) {
                JsSdkAnswer.send(handler, "getReqSign", false, null);
                return;
            }
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> value : values.entrySet()) {
                // TreeMap orders by name, case-sensitively: {b:1, a:2} is signed as
                // "a=2&b=1&nonce=…&timestamp=…".
                text.append(text.length() == 0 ? "" : "&").append(value.getKey()).append('=').append(value.getValue());
            }
            JSONObject sign = new JSONObject(true);
            sign.put("kid", kid);
            sign.put("timestamp", values.get("timestamp"));
            sign.put("nonce", values.get("nonce"));
            sign.put("sign", hmac(dek, text.toString()));
            JsSdkAnswer.send(handler, "getReqSign", true, sign);
        }).start();
    }

    private static String hmac(String hexKey, String text) {
        // Each key byte comes from two hex digits: "0a1b" gives {0x0a, 0x1b}.
        byte[] key = new byte[hexKey.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // The digest is written as two lowercase hex digits per byte, so its 32 bytes give
                // a 64-character sign.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
