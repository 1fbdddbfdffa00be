/*
 * Drives the app's Flutter modules, the legal aid screen and the Circle tab's fragment, through
 * their host side. The engine's DartExecutor records every call the host sends in received, and
 * callHost plays calls from the module to the host. The server field, inherited through
 * CommentsFixture, maps each issued token to the member it was issued for in circleTokens. A guest
 * token maps to "". That lets the tests check that init and later token pushes carry a token for
 * the right member after login and logout. Every activity built through setup is destroyed after
 * each test.
 */
package com.drabetro.cloud.aid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.Await;
import com.drabetro.cloud.TaTestApplication;
import com.drabetro.cloud.HomeTabs;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.comments.CommentsFixture;
import com.drabetro.cloud.entities.AccountEntity;
import com.xjmty.ksdqrmtzx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

@RunWith(RobolectricTestRunner.class)
@Config(application = TaTestApplication.class)
public class LegalAidTest extends CommentsFixture {

    /**
     * Screens started mid-test, such as login or the location picker, are recorded here as well,
     * so all of them are torn down.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void destroy() {
        // Controllers are destroyed in the order the activities were built.
        started.forEach(ActivityController::destroy);
    }

    private <T extends Activity> T setup(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The arguments of the count-th call of this method that the module got from the host. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> await(FlutterEngine engine, String method, int count) throws InterruptedException {
        // Await.until pumps the main looper every 10 ms for up to 10 s, and calls is re-read on
        // each poll because host messages arrive on the main thread.
        Await.until(() -> calls(engine, method).size() >= count);
        // count is 1-based: count 2 returns the second matching call's arguments. The cast expects
        // those arguments to be a map of strings.
        return (Map<String, String>) calls(engine, method).get(count - 1);
    }

    private static List<Object> calls(FlutterEngine engine, String method) {
        // The stream keeps received's order and drops everything but the arguments, so index count
        // - 1 is the count-th call of that method.
        return engine.getDartExecutor().received.stream().filter(c -> c.method.equals(method)).map(c -> c.arguments)
                .collect(Collectors.toList());
    }

    /** The app started with Alice logged in. */
    private HomeAppTabActivity startAsAlice() {
        HomeAppTabActivity home = setup(HomeAppTabActivity.class, null);
        // The home screen starts as a guest and member 501 is set afterwards; fastjson accepts the
        // unquoted keys and single quotes. The init assertions later expect this mobile and member
        // id.
        AccountUtils.setAccountEntity(home, FastJsonTools.createJsonBean(
                "{memberid:'501',mobile:'13800000001',token:'t-501'}", AccountEntity.class));
        return home;
    }

    /** Legal aid opened as the Services tab's tile 10060 opens it. */
    private LegalAidActivity openLegalAid(HomeAppTabActivity home) {
        // The style "2" and title "Legal aid" passed here come back as homePageTopStyle and
        // homePageTopTitle in the module's init.
        LegalAidUtils.INSTANCE.openLegalAid(home, "2", "Legal aid");
        return setup(LegalAidActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** Opens the Circle tab: the module's fragment. */
    private static FlutterFragment circle(HomeAppTabActivity home) {
        // HomeTabs.open returns the tab's index. The tab fragment is tagged "tab" plus that index,
        // and it holds the module under "flutter_fragment" in its child manager.
        int circle = HomeTabs.open(home, R.string.tab_circle);
        return (FlutterFragment) home.getSupportFragmentManager().findFragmentByTag("tab" + circle)
                .getChildFragmentManager().findFragmentByTag("flutter_fragment");
    }

    /** Logs in from the Mine tab's account entry. */
    private void login(HomeAppTabActivity home, String mobile, String password) {
        HomeTabs.open(home, R.string.tab_mine);
        ((LinearLayout) home.findViewById(R.id.mine_entries)).getChildAt(0).performClick();
        LoginActivity login = setup(LoginActivity.class, shadowOf(home).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.login_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // The login completes asynchronously, so callers poll for its effects instead of asserting
        // right away.
        login.findViewById(R.id.login_submit).performClick();
    }

    /** The member the cached legal aid token was issued for ("" a guest, null none). */
    private static String cachedTokensMember(Activity activity) {
        // The token is read from the preferences under LEGAL_TOKEN. A token the server never
        // issued yields null.
        return server.circleTokens.get(XmlUtils.getInstance(activity).getKeyStringValue(LegalAidUtils.LEGAL_TOKEN, ""));
    }

    /** The module asks its host screen for a location and "12 Park Road" is picked: the address the module gets. */
    private String pickLocation(Activity host, FlutterEngine engine) throws InterruptedException {
        // This plays the module asking the host for a location, with no arguments; the host must
        // answer by starting the picker for a result.
        engine.getDartExecutor().callHost(FlutterPluginJumpToAct.CHANNEL, "pickLocation", null);
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The test checks the request code, because receiveResult routes the result back to the
        // host under the request it started.
        assertEquals(107, pick.requestCode);
        LocationPickActivity picker = setup(LocationPickActivity.class, pick.intent);
        ((EditText) picker.findViewById(R.id.location_address)).setText("12 Park Road");
        picker.findViewById(R.id.location_done).performClick();
        // Robolectric does not pass results between activities, so the picker's result code and
        // intent are fed into the host's onActivityResult by hand.
        shadowOf(host).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The host must forward the picked address to the module as its first sendLocation call.
        return await(engine, "sendLocation", 1).get("address");
    }

    private static void back(Activity activity) {
        // Both the down and up events are sent, because Activity handles back on key up, and only
        // for a press that began with a down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void legalAidSendsInitAndBackPopsModulePagesBeforeClosing() throws Exception {
        LegalAidActivity aid = openLegalAid(startAsAlice());
        Map<String, String> init = await(aid.getFlutterEngine(), "init", 1);
        assertEquals("2", init.get("homePageTopStyle"));
        assertEquals("Legal aid", init.get("homePageTopTitle"));
        assertEquals("/", init.get("firstRoutePath"));
        assertEquals("13800000001", init.get("phone"));
        assertEquals("501", init.get("member_id"));
        // The token in init must be one the server issued for member 501, not just any token.
        assertEquals("501", server.circleTokens.get(init.get("token")));
        // The domain is host and port without a scheme, with enableSSL "false", matching the
        // server's plain address on 127.0.0.1.
        assertEquals("127.0.0.1:" + server.port(), init.get("domain"));
        assertEquals("false", init.get("enableSSL"));
        assertEquals("#D32F2F", init.get("themeColor"));

        // The module reports that it opened a page, so it now has a route above its first.
        aid.getFlutterEngine().getDartExecutor().callHost(FlutterPluginJumpToAct.CHANNEL, "openPage", null);
        back(aid);
        assertFalse(aid.isFinishing());
        // The first back must become exactly one popRoute to the module instead of closing the
        // screen.
        assertEquals(1, calls(aid.getFlutterEngine(), "popRoute").size());
        back(aid);
        // With no module page left, the second back finishes the activity.
        assertTrue(aid.isFinishing());
    }

    @Test
    public void aPickedLocationGoesToTheModule() throws Exception {
        LegalAidActivity aid = openLegalAid(startAsAlice());
        assertEquals("12 Park Road", pickLocation(aid, aid.getFlutterEngine()));
    }

    @Test
    public void aLocationPickedFromTheCircleTabGoesToItsModule() throws Exception {
        // No member is set here, so the Circle tab starts as a guest.
        HomeAppTabActivity home = setup(HomeAppTabActivity.class, null);
        FlutterEngine engine = circle(home).getFlutterEngine();
        await(engine, "init", 1);
        // The home activity is the host here, so it must start the picker and route the result to
        // the Circle engine.
        assertEquals("12 Park Road", pickLocation(home, engine));
    }

    /** The login and the logout refresh the cached token, so the next member's legal aid starts with their own. */
    @Test
    public void afterALogoutTheNextMembersLegalAidGetsATokenIssuedForThem() throws Exception {
        HomeAppTabActivity home = startAsAlice();
        assertEquals("501", server.circleTokens.get(await(openLegalAid(home).getFlutterEngine(), "init", 1).get("token")));
        HomeTabs.openEntry(home, R.string.logout);
        // Logout refreshes the cached token asynchronously; polling waits until it maps to a guest
        // on the server.
        Await.until(() -> "".equals(cachedTokensMember(home)));
        login(home, "13800000002", "bob-pw");
        // The new member's cached token must map to 502 before legal aid is opened again.
        Await.until(() -> "502".equals(cachedTokensMember(home)));
        Map<String, String> init = await(openLegalAid(home).getFlutterEngine(), "init", 1);
        assertEquals("502", init.get("member_id"));
        assertEquals("502", server.circleTokens.get(init.get("token")));
    }

    @Test
    public void circleTabSendsInitAndAFreshTokenOnLoginAndLogout() throws Exception {
        HomeAppTabActivity home = setup(HomeAppTabActivity.class, null);
        FlutterFragment flutter = circle(home);
        // In this environment, the fragment's view is a TextView reading "Flutter".
        assertEquals("Flutter", ((TextView) flutter.getView()).getText().toString());
        FlutterEngine engine = flutter.getFlutterEngine();
        // The tab must use the engine cached under "drabetro_one" instead of creating its own.
        assertSame(FlutterEngineCache.getInstance().get("drabetro_one"), engine);
        Map<String, String> init = await(engine, "init", 1);
        // Before any login, the init token is a guest token, mapped to "" on the server.
        assertEquals("", server.circleTokens.get(init.get("token")));
        assertEquals("Legal aid", init.get("homePageTopTitle"));

        login(home, "13800000001", "alice-pw");
        // Login must push a fresh token to the already running Circle engine as its first
        // circleFlutterModuleToken call.
        Map<String, String> token = await(engine, "circleFlutterModuleToken", 1);
        assertEquals("501", token.get("member_id"));
        assertEquals("13800000001", token.get("phone"));
        assertEquals("501", server.circleTokens.get(token.get("token")));

        HomeTabs.openEntry(home, R.string.logout);
        // Logout sends the second push, with no member id and a guest token.
        token = await(engine, "circleFlutterModuleToken", 2);
        assertNull(token.get("member_id"));
        assertEquals("", server.circleTokens.get(token.get("token")));
    }
}
