package com.drabetro.cloud.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.Await;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.NavMapActivity;
import com.drabetro.cloud.jssdk.JsSdkAccountHandler;
import com.drabetro.cloud.jssdk.JsSdkLocation;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The bridge's account and location commands, as the web page's JsSdk calls them. */
@RunWith(RobolectricTestRunner.class)
public class JsSdkHelpersTest extends ServicesFixture {

    private final List<JSONObject> answers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> answers.add(JSON.parseObject((String) msg.obj)));

    private LinkActivity page() {
        return open(LinkActivity.class, new Intent().putExtra("url", server.origin() + "/page/bridge").putExtra("title", "City guide"));
    }

    @Test
    public void userGetInfoAnswersLoggedOutThenUserLoginLogsInAndAnswersTheAccount() throws Exception {
        LinkActivity page = page();
        JsSdkAccountHandler account = new JsSdkAccountHandler(page, handler);
        account.requestUserInfo();
        Await.until(() -> answers.size() == 1);
        assertEquals("userGetInfo", answers.get(0).getString("method"));
        assertEquals(false, answers.get(0).getJSONObject("data").getBoolean("state"));

        account.startLogin(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("alice-pw");
        login.findViewById(R.id.login_submit).performClick();
        Await.until(() -> answers.size() == 2);
        JSONObject answer = answers.get(1);
        assertEquals("userLogin", answer.getString("method"));
        JSONObject data = answer.getJSONObject("data").getJSONObject("data");
        assertEquals("501 Alice gov-501", data.getString("id") + " " + data.getString("nickname") + " " + data.getString("xjzww_token"));
    }

    @Test
    public void locationMapShowsThePlaceOnTheMapScreen() {
        LinkActivity page = page();
        new JsSdkLocation(page, handler).openMap(43.8256, 87.6168, "Central Square");
        NavMapActivity map = Robolectric.buildActivity(NavMapActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("Central Square\n43.825600, 87.616800", ((TextView) map.findViewById(R.id.nav_map_place)).getText().toString());
    }
}
