package com.drabetro.cloud.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.NavMapActivity;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bridge page's account and location links, as the web page hands them to its JsSdk. */
@RunWith(RobolectricTestRunner.class)
public class JsSdkHelpersTest extends ServicesFixture {

    private final JsBridgeTest bridge = new JsBridgeTest();

    @Before
    public void openTheBridgePage() throws Exception {
        bridge.openTheBridgePage();
    }

    @Test
    public void userGetInfoAnswersLoggedOutThenUserLoginLogsInAndAnswersTheAccount() throws Exception {
        bridge.tap("userGetInfo");
        assertEquals(false, bridge.answer("userGetInfo").getBoolean("state"));

        bridge.tap("userLogin");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(bridge.page).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("alice-pw");
        login.findViewById(R.id.login_submit).performClick();
        JSONObject data = bridge.answer("userLogin").getJSONObject("data");
        assertEquals("501 Alice gov-501", data.getString("id") + " " + data.getString("nickname") + " " + data.getString("xjzww_token"));
    }

    @Test
    public void locationMapShowsThePlaceOnTheMapScreen() {
        bridge.tap("locationMap");
        NavMapActivity map = Robolectric.buildActivity(NavMapActivity.class, shadowOf(bridge.page).getNextStartedActivity()).setup().get();
        assertEquals("Central Square\n43.825600, 87.616800", ((TextView) map.findViewById(R.id.nav_map_place)).getText().toString());
    }
}
