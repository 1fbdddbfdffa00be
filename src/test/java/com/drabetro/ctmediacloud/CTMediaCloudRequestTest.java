/*
 * Sends real requests through CTMediaCloudRequest and ApiClient under Robolectric to a CmsServer
 * that TestServer starts once for the class, then checks what reached the server and what reached
 * the callback. All tests share the static server and an RSA public key in PEM form made once per
 * run. requestKey posts the appkey request with fixed device, timestamp and nonce values. The
 * Answer subscriber records the result or error and the calling thread, and each test blocks on
 * Await.until before asserting. The cases are the common parameters with and without an account, a
 * state-false answer, a stopped server with a saved answer, and a body of the wrong shape.
 */
package com.drabetro.ctmediacloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.drabetro.cloud.Await;
import com.drabetro.cloud.TestServer;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.AppKeyEntity;
import com.drabetro.cloud.entities.RequestCacheEntity;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.ctmediacloud.base.Params;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;

import app.network.api.ApiClient;
import cms.CmsServer;
import core.data.local.db.DatabaseManager;
import core.data.local.db.SimpleDatabaseHelper;
import rx.Subscriber;

/** Requests through the SDK from the app's start, to the stand-in's v2/appkey. */
@RunWith(RobolectricTestRunner.class)
public class CTMediaCloudRequestTest {

    /**
     * Shared by every test and replaced by the stopped-server test, so stopServer stops whichever
     * instance is current.
     */
    private static CmsServer server;
    private static String pubkey;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
        // The key is a 1024-bit RSA public key, X.509-encoded, MIME Base64 wrapped and framed with
        // PEM markers; the empty-key test sends an empty string instead to draw the server's
        // error.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        pubkey = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static <T> void requestKey(String pubkey, Class<T> clz, Subscriber<T> subscriber) {
        // Each request carries the same device id, ts 1, nonce n1 and an empty cert_sha256, so
        // between calls only the pubkey and the target class differ.
        CTMediaCloudRequest.getInstance().post("appkey", clz, subscriber,
                "device_id", "d1", "pubkey", pubkey, "cert_sha256", "", "ts", 1, "nonce", "n1");
    }

    private static String requestKid() throws InterruptedException {
        Answer<AppKeyEntity.Data> answer = new Answer<>();
        requestKey(pubkey, AppKeyEntity.Data.class, answer);
        // await returns the same Answer, so result is read only after the callback ran; a failed
        // request gives null instead of a kid.
        return answer.await().result == null ? null : answer.result.getCommon().getKid();
    }

    /** Requests a key and waits until the answer is saved (the cache saves in the background). */
    private static String requestKidAndAwaitItsSaving() throws InterruptedException {
        String kid = requestKid();
        // Polls request_caches until some row's content holds the kid, because the test that next
        // stops the server needs that answer already saved.
        SimpleDatabaseHelper<RequestCacheEntity> db = new SimpleDatabaseHelper<>(RuntimeEnvironment.getApplication());
        Await.until(() -> DatabaseManager.getInstance(RuntimeEnvironment.getApplication())
                .query(db, RequestCacheEntity.class, "request_caches", "", null).stream()
                .anyMatch(row -> row.getContent().contains(kid)));
        return kid;
    }

    @Test
    public void aRequestReachesTheServerWithTheCommonValuesAndTheBeanArrivesOnTheMainThread() throws Exception {
        Answer<AppKeyEntity.Data> answer = new Answer<>();
        requestKey(pubkey, AppKeyEntity.Data.class, answer);
        // Besides the thread, this first request checks the values the SDK adds to every call,
        // read back from the parameters the server last saw on /v2/appkey.
        assertTrue(answer.await().onMainThread);
        assertTrue(server.issuedKeys.containsKey(answer.result.getCommon().getKid()));
        Map<String, String> sent = server.lastParams.get("/v2/appkey");
        assertEquals("10137", sent.get("siteid"));
        assertEquals("1", sent.get("clientid"));
        assertEquals("android", sent.get("type"));
        assertEquals("1.0", sent.get("app_version"));
        // No account is set yet, so no member_id is sent; after setAccountEntity the next request
        // must carry the account's member id and token.
        assertFalse(sent.containsKey("member_id"));

        AccountEntity account = new AccountEntity();
        account.setMemberid("42");
        account.setToken("t42");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
        // requestKid waits for the answer, so lastParams already holds this second request.
        requestKid();
        sent = server.lastParams.get("/v2/appkey");
        assertEquals("42", sent.get("member_id"));
        assertEquals("t42", sent.get("token"));
    }

    @Test
    public void aStateFalseAnswerReachesOnFailureWithTheServersError() throws Exception {
        Answer<AppKeyEntity.Data> answer = new Answer<>();
        // An empty pubkey makes the server answer with the error text pubkey empty, which
        // CmsSubscriber passes to onFailure(String).
        requestKey("", AppKeyEntity.Data.class, answer);
        assertEquals("pubkey empty", answer.await().error);

        Throwable[] failure = new Throwable[1];
        // ErrorInfoSubscriber gets the same failure as a Throwable instead, a CmsException whose
        // getError gives the server's text.
        requestKey("", AppKeyEntity.Data.class, new ErrorInfoSubscriber<AppKeyEntity.Data>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(AppKeyEntity.Data result) {
            }

            @Override
            public void onFailure(Throwable throwable) {
                failure[0] = throwable;
            }
        });
        Await.until(() -> failure[0] != null);
        assertEquals("pubkey empty", ((CmsException) failure[0]).getError());
    }

    @Test
    public void withTheServerStoppedARequestAnsweredBeforeGetsTheLastSavedAnswer() throws Exception {
        // With two saved answers, the cached answer must match the second kid, which shows the
        // latest save is served and not the first.
        requestKidAndAwaitItsSaving();
        String last = requestKidAndAwaitItsSaving();
        server.stop();
        try {
            assertEquals(last, requestKid());
            Answer<String> neverAnswered = new Answer<>();
            // A different pubkey and target class were never answered before, so with no server
            // this request has to end in onFailure.
            requestKey("other", String.class, neverAnswered);
            assertNotNull(neverAnswered.await().error);
        } finally {
            // Restarted in finally so the later tests and stopServer find a running server even
            // when an assertion failed.
            server = TestServer.start();
        }
    }

    @Test
    public void aBodyThatDoesNotParseIntoTheAskedClassReachesTheCallbackAsAnError() throws Exception {
        Answer<AppKeyEntity> answer = new Answer<>();
        // Posts straight through ApiClient to /page/bridge and asks for AppKeyEntity; the
        // assertion needs some error message, not a particular one.
        ApiClient.getInstance().postRequest(server.origin() + "/page/bridge", new Params(RuntimeEnvironment.getApplication()),
                AppKeyEntity.class, answer);
        assertNotNull(answer.await().error);
    }

    /**
     * Collects the single outcome of a request: result or error, whether finish ran on the main
     * looper, and a done flag that await polls.
     */
    private static class Answer<T> extends CmsSubscriber<T> {
        T result;
        String error;
        boolean done;
        boolean onMainThread;

        Answer() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onSuccess(T result) {
            this.result = result;
            finish();
        }

        @Override
        public void onFailure(String errMsg) {
            error = errMsg;
            finish();
        }

        private void finish() {
            // Taken inside the callback, so it records the thread the SDK delivered the outcome
            // on.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        Answer<T> await() throws InterruptedException {
            Await.until(() -> done);
            return this;
        }
    }
}
