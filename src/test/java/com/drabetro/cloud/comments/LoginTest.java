/*
 * Tests logging in and out from the Mine entries of the home activity, and a login refused while
 * the server is stopped, under TaTestApplication. Announcements records the login and logout
 * events EventBus posts, in arrival order. submit fills in the mobile number and password and taps
 * the submit button. The first test follows a login through its toast, the stored member id, the
 * posted event, the request the server received and the entry's label, then undoes it with logout.
 * The second logs in once, logs out, stops the server and checks that a new attempt fails and that
 * no cached request holds the password.
 */
package com.drabetro.cloud.comments;

import static com.drabetro.cloud.TaTestApplication.await;
import static com.drabetro.cloud.TaTestApplication.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ta.proguard.util.UserAccountStore;
import com.drabetro.cloud.Await;
import com.drabetro.cloud.TaTestApplication;
import com.drabetro.cloud.TestServer;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.LoginOutEntity;
import com.drabetro.cloud.entities.RequestCacheEntity;
import com.drabetro.cloud.listener.LoginType;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import core.data.local.db.DatabaseManager;
import core.data.local.db.SimpleDatabaseHelper;
import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(application = TaTestApplication.class)
public class LoginTest extends CommentsFixture {

    /** What the app announces on EventBus. */
    public static class Announcements {
        /**
         * Events are kept in arrival order; the test expects the login event at index 0 and the
         * logout event at index 1.
         */
        final List<Object> events = new ArrayList<>();

        public void onLogin(LoginAccountEntity event) {
            events.add(event);
        }

        public void onLogout(LoginOutEntity event) {
            events.add(event);
        }
    }

    private static void submit(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.login_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_submit).performClick();
    }

    @Test
    public void logInFromMineAndLogOutAgain() throws Exception {
        Announcements announcements = new Announcements();
        // Handlers are registered by method name and event class, so renaming onLogin or onLogout
        // stops delivery without a compile error.
        EventBus.getDefault().register(announcements, "onLogin", LoginAccountEntity.class);
        EventBus.getDefault().register(announcements, "onLogout", LoginOutEntity.class);
        ActivityController<HomeAppTabActivity> controller = Robolectric.buildActivity(HomeAppTabActivity.class).setup();
        HomeAppTabActivity home = controller.get();
        LinearLayout entries = home.findViewById(R.id.mine_entries);
        // The first entry is the account entry and the last one is logout.
        TextView account = (TextView) entries.getChildAt(0);
        TextView logout = (TextView) entries.getChildAt(entries.getChildCount() - 1);
        assertEquals(home.getString(R.string.not_logged_in), account.getText().toString());

        account.performClick();
        LoginActivity login = start(LoginActivity.class, home);
        submit(login, "13800000001", "wrong");
        // A wrong password leaves the login screen open with the server's error toast.
        Await.until(() -> "wrong mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        submit(login, "13800000001", "alice-pw");
        Await.until(login::isFinishing);
        assertEquals("501", AccountUtils.getMemberId(home));
        assertEquals(LoginType.LOGIN, ((LoginAccountEntity) announcements.events.get(0)).loginType);
        // await polls until the server has received an appLoginUserInfo request whose uidstr is
        // 501.
        await("login reported", () -> find(server.received("appLoginUserInfo"), f -> "501".equals(f.getString("uidstr"))) != null);
        // The account entry's label is read after a pause and resume, which makes the entry show
        // the logged-in nickname.
        controller.pause().resume();
        assertEquals(home.getString(R.string.logged_in_as, "Alice"), account.getText().toString());

        logout.performClick();
        // Logout clears the member id to an empty string, removes the stored user account and
        // posts a LoginOutEntity as the second event.
        assertEquals("", AccountUtils.getMemberId(home));
        assertNull(UserAccountStore.loadUserAccount(home));
        assertEquals(LoginOutEntity.class, announcements.events.get(1).getClass());
        assertEquals(home.getString(R.string.not_logged_in), account.getText().toString());
        // The default EventBus is shared by all tests, so the collector is removed when done.
        EventBus.getDefault().unregister(announcements);
    }

    @Test
    public void withTheServerStoppedALoginIsRefusedAndNoCachedAnswerHoldsThePassword() throws Exception {
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        LinearLayout entries = home.findViewById(R.id.mine_entries);
        entries.getChildAt(0).performClick();
        LoginActivity login = start(LoginActivity.class, home);
        // A first login while the server is up gives the app a chance to cache its answers.
        submit(login, "13800000001", "alice-pw");
        Await.until(login::isFinishing);
        entries.getChildAt(entries.getChildCount() - 1).performClick();
        server.stop();
        try {
            entries.getChildAt(0).performClick();
            LoginActivity again = start(LoginActivity.class, home);
            submit(again, "13800000001", "alice-pw");
            // Any toast is enough; what matters is that the login screen stays open and no member
            // id is set.
            Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertFalse(again.isFinishing());
            assertEquals("", AccountUtils.getMemberId(home));
            SimpleDatabaseHelper<RequestCacheEntity> db = new SimpleDatabaseHelper<>(RuntimeEnvironment.getApplication());
            // The LIKE patterns match a cached row whose url or content holds the password
            // anywhere.
            assertFalse(DatabaseManager.getInstance(home).exists(db, RequestCacheEntity.class, "request_caches",
                    " where url like ? or content like ?", new String[]{"%alice-pw%", "%alice-pw%"}));
        } finally {
            // The server field is restarted even when an assertion fails, so later tests have a
            // server.
            server = TestServer.start();
        }
    }
}
