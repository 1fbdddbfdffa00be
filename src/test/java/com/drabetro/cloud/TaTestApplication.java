package com.drabetro.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calbedor.ta.TaSdk;
import com.calbedor.ta.proguard.ComponentProvider;
import com.calbedor.ta.proguard.EventQueue;
import com.calbedor.ta.proguard.LifecycleTracker;
import com.calbedor.ta.proguard.SdkState;
import com.calbedor.ta.proguard.util.DeviceIdManager;
import com.drabetro.cloud.base.CloudApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static org.junit.Assert.fail;

/**
 * The app as it starts in a new process. Robolectric makes a new Application for each test but keeps the
 * classes' static state, where the analytics SDK holds its one-per-process state: that is cleared first.
 * Also waits for the SDK's events, which are stored and uploaded on its own threads.
 */
public class TaTestApplication extends CloudApplication {

    @Override
    public void onCreate() {
        // Must come before super.onCreate, where the app starts the SDK.
        resetSdk();
        super.onCreate();
    }

    /** Clears the analytics SDK's per-process state. */
    public static void resetSdk() {
        // Field names as declared in the SDK. If one is renamed, getDeclaredField throws and the
        // reset fails with an AssertionError.
        clear(TaSdk.class, "core");
        clear(SdkState.class, "instance", "initialized");
        clear(ComponentProvider.class, "networkService", "eventQueue", "uploadScheduler", "httpClient");
        clear(LifecycleTracker.class, "launchTracked");
        clear(DeviceIdManager.class, "uploading");
    }

    private static void clear(Class<?> type, String... names) {
        try {
            for (String name : names) {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                // boolean fields get false and all others null. A field of another primitive type
                // makes set throw IllegalArgumentException, which is not caught here.
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The events stored locally, not uploaded yet. */
    public static List<JSONObject> localEvents() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        // Reads at most 1000 rows; a null result counts as none.
        EventQueue.QueuedEvent[] rows = ComponentProvider.getEventQueue().queryData(1000);
        for (int i = 0; rows != null && i < rows.length; i++) {
            events.add(JSON.parseObject(rows[i].getData()));
        }
        return events;
    }

    /** The first of these events (JSON objects) that matches, or null. */
    public static JSONObject find(List<?> events, Predicate<JSONObject> match) {
        for (Object event : events) {
            // Each element is cast, so anything but a JSONObject throws ClassCastException.
            if (match.test((JSONObject) event)) {
                return (JSONObject) event;
            }
        }
        return null;
    }

    /** Waits up to 15 s for the condition. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // 150 tries 100 ms apart, about 15 s plus the time spent in the condition.
        for (int i = 0; i < 150; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the SDK has the event, stored locally or already uploaded to the server, and returns it. */
    public static JSONObject awaitEvent(cms.CmsServer server, String what, Predicate<JSONObject> match)
            throws Exception {
        JSONObject[] found = new JSONObject[1];
        await(what, () -> {
            // The server is checked before the local store. An event uploaded and deleted between
            // the two lookups is found on the next try.
            found[0] = find(server.received("ta"), match);
            if (found[0] == null) {
                found[0] = find(localEvents(), match);
            }
            return found[0] != null;
        });
        return found[0];
    }
}
