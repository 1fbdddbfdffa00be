/*
 * Drives the bridge page's JsSdk commands through a JsBridgeTest that is opened before each test,
 * and reads each command's answer back as JSON. logIn taps a login command, builds the
 * LoginActivity that the page started, types the credentials and submits, then returns the
 * command's data. While logged out, userGetInfo and userGetEncryptInfo answer a false state. After
 * login, each member's identity must carry an HMAC-SHA256 signature made with the server's
 * encode_key, a recent timestamp and a nonce not seen before.
 */
package com.drabetro.cloud.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.NavMapActivity;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.HexFormat;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The bridge page's account and location links, as the web page hands them to its JsSdk. */
@RunWith(RobolectricTestRunner.class)
public class JsSdkHelpersTest extends ServicesFixture {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own bridge and
     * page.
     */
    private final JsBridgeTest bridge = new JsBridgeTest();

    @Before
    public void openTheBridgePage() throws Exception {
        // Runs before each test so that bridge.page exists for tap, answer and
        // shadowOf(bridge.page) below.
        bridge.openTheBridgePage();
    }

    /** Runs the page's login command (userLogin or reLogin) and logs in on the login screen; the account it answers. */
    private JSONObject logIn(String command, String mobile, String password) throws Exception {
        bridge.tap(command);
        // getNextStartedActivity removes the intent the command started and hands it to
        // Robolectric, which builds and resumes the login screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(bridge.page).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // Submits only after both fields are filled, and the answer is read only after this, so it
        // reflects the account that just logged in.
        login.findViewById(R.id.login_submit).performClick();
        return bridge.answer(command).getJSONObject("data");
    }

    @Test
    public void userGetInfoAnswersLoggedOutThenUserLoginLogsInAndAnswersTheAccount() throws Exception {
        bridge.tap("userGetInfo");
        // With no account logged in, the answer's state is false.
        assertEquals(false, bridge.answer("userGetInfo").getBoolean("state"));

        JSONObject data = logIn("userLogin", "13800000001", "alice-pw");
        // Joins id, nickname and token into one string, so a single assertion checks member 501's
        // whole account.
        assertEquals("501 Alice gov-501", data.getString("id") + " " + data.getString("nickname") + " " + data.getString("xjzww_token"));
    }

    @Test
    public void userGetEncryptInfoAnswersEachLoggedInMembersSignedIdentity() throws Exception {
        bridge.tap("userGetEncryptInfo");
        assertEquals(false, bridge.answer("userGetEncryptInfo").getBoolean("state"));

        Mac mac = Mac.getInstance("HmacSHA256");
        // The HMAC key is the UTF-8 bytes of encode_key from the server's /data payload. A single
        // Mac serves both members because doFinal resets it after each message.
        mac.init(new SecretKeySpec(JSON.parseObject(new String(JsBridgeTest.served("/data"), "UTF-8")).getString("encode_key").getBytes("UTF-8"), "HmacSHA256"));
        // Collects every nonce seen, so the second member's nonce must differ from the first.
        Set<String> nonces = new HashSet<>();
        // Each row holds a command, mobile, password and the expected member id; the second member
        // logs in through reLogin instead of userLogin.
        for (String[] member : new String[][]{{"userLogin", "13800000001", "alice-pw", "501"}, {"reLogin", "13800000002", "bob-pw", "502"}}) {
            logIn(member[0], member[1], member[2]);
            bridge.tap("userGetEncryptInfo");
            JSONObject identity = bridge.answer("userGetEncryptInfo").getJSONObject("data");
            assertEquals(member[3], identity.getString("userid"));
            // Rebuilds the signed text in the order memberid, timestamp, nonce from the answered
            // values; for member 501 it starts "memberid=501&timestamp=".
            String signed = "memberid=" + member[3] + "&timestamp=" + identity.getString("timestamp") + "&nonce=" + identity.getString("nonce");
            // HexFormat.of() gives lowercase hex, so the signature must match in lowercase.
            assertEquals(HexFormat.of().formatHex(mac.doFinal(signed.getBytes("UTF-8"))), identity.getString("signature"));
            // The timestamp is in seconds (current millis divided by 1000) and must fall within 60
            // seconds of now.
            assertTrue(Math.abs(System.currentTimeMillis() / 1000 - identity.getLongValue("timestamp")) < 60);
            // Set.add returns false for a repeat, so a reused nonce fails here.
            assertTrue(nonces.add(identity.getString("nonce")));
        }
    }

    @Test
    public void locationMapShowsThePlaceOnTheMapScreen() {
        bridge.tap("locationMap");
        NavMapActivity map = Robolectric.buildActivity(NavMapActivity.class, shadowOf(bridge.page).getNextStartedActivity()).setup().get();
        // The place name, a newline, then latitude and longitude each with six decimals.
        assertEquals("Central Square\n43.825600, 87.616800", ((TextView) map.findViewById(R.id.nav_map_place)).getText().toString());
    }
}
