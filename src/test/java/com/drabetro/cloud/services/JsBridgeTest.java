package com.drabetro.cloud.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.Await;
import com.drabetro.cloud.activities.BrokeHomeActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.LiveActivity;
import com.drabetro.cloud.activities.NewsDetailActivity;
import com.drabetro.cloud.activities.TvBroadcastActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.jssdk.QrCodeScanActivity;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.HexFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.security.appkey.AppKeyManager;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The bridge page in the web page, its links run as the page's WebView hands them to the app. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest extends ServicesFixture {

    /**
     * The prefix of every answer URL; answer() strips it and the closing parenthesis.
     */
    private static final String CALLBACK = "javascript:mediaCloudCallback(";

    LinkActivity page;
    WebView web;
    private String html;

    @Before
    public void openTheBridgePage() throws Exception {
        // open comes from ServicesFixture; the url and title extras choose the page and its
        // heading.
        page = open(LinkActivity.class, new Intent().putExtra("url", server.origin() + "/page/bridge").putExtra("title", "City guide"));
        web = page.findViewById(R.id.link_webview);
        // Read straight from the server because tap() looks up the links in the served HTML, not
        // in the WebView.
        html = new String(served("/page/bridge"), "UTF-8");
    }

    /**
     * Static and package-private so that JsBridgeUploadTest can fetch server bytes too.
     */
    static byte[] served(String path) throws Exception {
        try (InputStream in = new URL(server.origin() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Runs the page's link for the command. */
    void tap(String command) {
        Matcher link = Pattern.compile("href='(cloudjs://" + Pattern.quote(command) + "[^']*)'").matcher(html);
        assertTrue(command, link.find());
        run(link.group(1));
    }

    private void run(String url) {
        // Loading about:blank first resets the last loaded URL. A callback left by an earlier
        // command cannot satisfy answer(), and a command that gives no answer leaves about:blank
        // in place.
        web.loadUrl("about:blank");
        // A true result means the app took the cloudjs URL itself instead of letting the WebView
        // navigate to it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    /** The answer the bridge gave the page: {state, data} of the method. */
    JSONObject answer(String method) throws Exception {
        Await.until(() -> shadowOf(web).getLastLoadedUrl().startsWith(CALLBACK));
        String url = shadowOf(web).getLastLoadedUrl();
        // Cuts the prefix and the final ")": "javascript:mediaCloudCallback({…})" leaves "{…}".
        JSONObject answer = JSON.parseObject(url.substring(CALLBACK.length(), url.length() - 1));
        assertEquals(method, answer.getString("method"));
        // This data object holds state and an inner data, which is why the tests call
        // getJSONObject("data") once more.
        return answer.getJSONObject("data");
    }

    @Test
    public void deviceNetworkSignAndShakeAnswerWhatTheyComputed() throws Exception {
        tap("deviceGetInfo");
        JSONObject device = answer("deviceGetInfo").getJSONObject("data");
        // screenwidth must equal the display's pixel width, and system plus appversion must read
        // "android 1.0".
        assertEquals(page.getResources().getDisplayMetrics().widthPixels, device.getIntValue("screenwidth"));
        assertEquals("android 1.0", device.getString("system") + " " + device.getString("appversion"));

        ConnectivityManager network = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one, so networkGetInfo reports type wifi.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tap("networkGetInfo");
        assertEquals("wifi", answer("networkGetInfo").getJSONObject("data").getString("type"));

        tap("getReqSign");
        JSONObject sign = answer("getReqSign").getJSONObject("data");
        // Rebuilds the signed string: nonce, page, path and timestamp as query pairs in
        // alphabetical key order. page=1 and path=broke/list come from the page's link.
        String signed = "nonce=" + sign.getString("nonce") + "&page=1&path=broke/list&timestamp=" + sign.getString("timestamp");
        Mac mac = Mac.getInstance("HmacSHA256");
        // The hex key for the returned kid comes from AppKeyManager. An HMAC-SHA256 over the
        // rebuilt string, hex-encoded, must equal the returned sign.
        mac.init(new SecretKeySpec(HexFormat.of().parseHex(AppKeyManager.getDek(sign.getString("kid"))), "HmacSHA256"));
        assertEquals(HexFormat.of().formatHex(mac.doFinal(signed.getBytes("UTF-8"))), sign.getString("sign"));

        SensorManager sensors = (SensorManager) page.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        tap("shakeEnable");
        // A resting reading of gravity alone, 9.8 on z, does not count as a shake, so no callback
        // is loaded and the last URL stays about:blank.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        // 25 on x together with 9.8 on z counts as a shake, and the page gets state true.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{25, 0, 9.8f}).build());
        assertTrue(answer("shakeEnable").getBoolean("state"));
    }

    @Test
    public void transStatusTellsTheUploadedVideosStatusAndUnknownIdsFail() throws Exception {
        tap("transStatusQuery");
        // Before any upload the link's id is unknown to the server, so the answer carries this
        // error.
        assertEquals("no such audio or video", answer("transStatusQuery").getJSONObject("data").getString("error"));
        // Uploads a three-byte mp4 as a multipart form with file_identifier video straight to
        // /v2/upload, then reads the new vid from the response's data.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file_identifier", "video")
                .addFormDataPart("file", "clip.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{1, 2, 3})).build();
        String vid = JSON.parseObject(new OkHttpClient().newCall(new Request.Builder().url(server.origin() + "/v2/upload").post(body).build())
                .execute().body().string()).getJSONObject("data").getString("vid");
        // The command is built here with the real vid, since the page's own link carries a
        // different id.
        run("cloudjs://transStatusQuery={\"id\":\"" + vid + "\"}");
        JSONObject status = answer("transStatusQuery").getJSONObject("data");
        assertEquals(vid + " done", status.getString("id") + " " + status.getString("status"));
        assertTrue(status.getString("url").endsWith("/clip.mp4"));
    }

    /**
     * Returns the intent the command started, or null if it started none.
     */
    private Intent opened(String command) {
        tap(command);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void navigationCommandsOpenTheirScreensWithWhatThePagePassed() throws Exception {
        Intent live = opened("pushLiveViewController");
        // The live screen gets listId 3001 from the link's params.
        assertEquals(LiveActivity.class.getName() + " 3001", live.getComponent().getClassName() + " " + live.getStringExtra("listId"));
        assertEquals(server.origin() + "/page/service-hotlines", opened("linkOpen").getDataString());
        // Builds the news-tip screen from the started intent to check its send button and its
        // title.
        BrokeHomeActivity broke = Robolectric.buildActivity(BrokeHomeActivity.class, opened("pushBrokeViewController")).setup().get();
        assertTrue(broke.findViewById(R.id.broke_home_send) != null);
        assertEquals("News tips", ((android.widget.TextView) broke.findViewById(R.id.title_text)).getText().toString());
        // Each row holds a command, the title LinkActivity receives and the url path on the
        // fixture server. attrDetail opens the same hotlines page as pushLinkViewController.
        String[][] pages = {{"pushPoliticsViewController", "Ask the government", "/page/politics"},
                {"push2WeiViewController", "Two-way channel", "/page/2wei"},
                {"pushLinkViewController", "Hotlines", "/page/service-hotlines"}, {"attrDetail", "Hotlines", "/page/service-hotlines"}};
        for (String[] expected : pages) {
            Intent link = opened(expected[0]);
            assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
            assertEquals(expected[1] + " " + server.origin() + expected[2], link.getStringExtra("title") + " " + link.getStringExtra("url"));
        }
        assertEquals(TvBroadcastActivity.class.getName(), opened("pushTvStreamController").getComponent().getClassName());
        // Both commands open the detail screen with a NewItem whose content id comes from the
        // link: 1002 for the picture detail and 1001 for the content view.
        for (String[] expected : new String[][]{{"pushPicDetailController", "1002"}, {"openContentView", "1001"}}) {
            Intent detail = opened(expected[0]);
            assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(expected[1], ((NewItem) detail.getSerializableExtra("newItem")).getContentid());
        }
        // With no account the follow command answers "not logged in"; once an account with member
        // id 77 is set, the same link answers followed true.
        tap("attentionAttr?params={\"id\":\"12\",\"follow\":true");
        assertEquals("not logged in", answer("attentionAttr").getJSONObject("data").getString("error"));
        AccountEntity account = new AccountEntity();
        account.setMemberid("77");
        AccountUtils.setAccountEntity(page, account);
        tap("attentionAttr?params={\"id\":\"12\",\"follow\":true");
        assertTrue(answer("attentionAttr").getJSONObject("data").getBoolean("followed"));
        tap("closeView");
        assertTrue(page.isFinishing());
    }

    @Test
    public void thirdPartyLoginSendsTheSignInRequestThePagePassedWhenWeChatIsInstalled() throws Exception {
        // Two links with different scopes. While no com.tencent.mm package is installed, each one
        // only shows the nowechat_client toast.
        String[] links = {"thirdPartyLogin?params={\"scope\":\"snsapi_userinfo\"", "thirdPartyLogin?params={\"scope\":\"snsapi_base\""};
        for (String link : links) {
            ShadowToast.reset();
            tap(link);
            assertEquals(page.getString(R.string.nowechat_client), ShadowToast.getTextOfLatestToast());
        }
        // Reads the SDK class's WX_APP_SIGNATURE by reflection, so the fake package carries that
        // same signature value.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Installs a package named com.tencent.mm with that signature; after this the same links
        // start an activity instead of showing a toast.
        shadowOf(page.getPackageManager()).installPackage(weChat);
        String[] requests = {"snsapi_userinfo city-guide", "snsapi_base quick"};
        for (int i = 0; i < links.length; i++) {
            ShadowToast.reset();
            tap(links[i]);
            Intent sent = shadowOf(page).getNextStartedActivity();
            // Each tap now starts the SDK's entry activity with the send-request content. The
            // scope and state come from the page's link, and no toast appears.
            assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity weixin://sendreq?appid=wx5a1e0c2b3d4f6a7b",
                    sent.getComponent().getClassName() + " " + sent.getStringExtra("_mmessage_content"));
            assertEquals(requests[i], sent.getStringExtra("_wxapi_sendauth_req_scope") + " " + sent.getStringExtra("_wxapi_sendauth_req_state"));
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareQrCodeAndSaveImage() throws Exception {
        // The share panel is an alert dialog. Its first item needs the com.tencent.mm client, so
        // it only shows the nowechat_client toast.
        tap("sharePanel");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(page.getString(R.string.nowechat_client), ShadowToast.getTextOfLatestToast());

        // The scan screen starts a picker for a result. Returning a PNG the server rendered for
        // old-town-fair makes the page receive that text.
        tap("qrcodeScan");
        QrCodeScanActivity scan = Robolectric.buildActivity(QrCodeScanActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        File picture = File.createTempFile("code", ".png");
        Files.write(picture.toPath(), served("/qr?text=old-town-fair"));
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        assertEquals("old-town-fair", answer("qrcodeScan").getJSONObject("data").getString("text"));

        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Registers a stream for MediaStore image row 1 so the saved image lands in gallery; its
        // bytes must equal the server's QR image for city-guide.
        shadowOf(page.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        tap("saveImage");
        // Saving is asynchronous, so wait for the save_image_done toast before comparing bytes.
        Await.until(() -> page.getString(R.string.save_image_done).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(served("/qr?text=city-guide"), gallery.toByteArray());
    }

    @Test
    public void commandsWithBadJsonAreIgnored() {
        // Each command carries malformed or wrongly typed JSON. For each one, the test checks that
        // no toast shows, no screen starts and no callback replaces about:blank.
        for (String bad : new String[]{"linkOpen={", "sharePanel={\"title\":", "transStatusQuery=[1]", "pushLiveViewController?params={",
                "openContentView?params=nope", "attrDetail?params={", "getReqSign?params=[", "saveImage?params={}", "thirdPartyLogin?params={"}) {
            run("cloudjs://" + bad);
            assertNull(ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(page).getNextStartedActivity());
            assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        }
    }
}
