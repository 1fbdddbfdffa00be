/*
 * Receives page, custom, app and account events from the host app and the lifecycle tracker, turns
 * them into event records and hands them to an EventReporter that stores and sends them off the
 * caller's thread. Every entry point first checks that lifecycle tracking is running, so nothing
 * is recorded before startCollect succeeds, and catches its own exceptions so a bad event never
 * reaches the caller. Page durations come from pairing onLog (page start) with onTrack (page end)
 * through a shared PageTimer. Config updates flow through here to the dispatcher, which forwards
 * them to the upload scheduler.
 */
package com.calbedor.ta.proguard;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.ta.TaConfig;
import com.calbedor.ta.TaEventListener;
import com.calbedor.ta.entity.TRSAccountEventType;
import com.calbedor.ta.entity.TRSAppEvent;
import com.calbedor.ta.entity.TRSUserAccount;
import com.calbedor.ta.proguard.util.Logger;
import com.calbedor.ta.proguard.util.MiscUtils;

import java.util.Map;

public class EventCollector implements AppEventListener,TaEventListener,
        ConfigObserver {
    private EventReporter dispatcher;
    private LifecycleTracker lifecycleTracker;
    private PageTimer pageTimer;
    /**
     * Latest config; replaced by onConfigChanged and re-applied to the dispatcher on startCollect.
     */
    private TaConfig config;

    /**
     * Order matters: ComponentProvider must be initialized before the dispatcher is built, since
     * the dispatcher's constructor reads the upload scheduler from it.
     */
    public EventCollector(Context context, TaConfig configure) throws
            Exception {
        ComponentProvider.initialize(context, configure);
        config = configure;
        dispatcher = new EventDispatcherImpl(context, config);
        lifecycleTracker = new LifecycleTracker(context, config.getAutoCollect(),
                this);
        pageTimer = new PageTimer();
        lifecycleTracker.scanActivityThread();
    }

    /**
     * Checks run in order and the first failure throws, e.g. a null context fails before the
     * thread is checked.
     */
    public static void checkInitParams(Context context, TaConfig configure)
            throws Exception {
        if (context == null) {
            throw new Exception("context == null");
        }
        if (!MiscUtils.isMainProcess(context)) {
            throw new Exception("you must init SDK in main process.");
        }
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new Exception("you must init SDK in main thread.");
        }
        if (configure == null) {
            throw new Exception("TAConfigure == null.");
        }
        if (TextUtils.isEmpty(configure.getAppKey())) {
            throw new Exception("TA appkey is empty.");
        }
        // Zero and negative ids are both rejected.
        if (configure.getMpId() <= 0) {
            throw new Exception("TA mpId is not available.");
        }
    }

    /**
     * Gate for every event entry point; false while the tracker is missing or not yet started.
     */
    private boolean isCollectEnabled() {
        return lifecycleTracker != null && lifecycleTracker.isTracking();
    }
    @Override
    public void onLog(final String pageName) {
        if (!isCollectEnabled()) {
            return;
        }
        try {
            Logger.logInfo("page", "page start: " + pageName);
            pageTimer.startPage(pageName);
        } catch (Exception e) {
            Logger.logError("page", "page start failed", e);
        }
    }

    @Override
    public void onTrack(final String pageName, final Map<String, Object>
            properties) {
        if (!isCollectEnabled()) {
            return;
        }
        try {
            Logger.logInfo("page", "page end: " + pageName);
            // A null result means no matching start was recorded, so the event is dropped rather
            // than sent with a guessed duration.
            PageTimer.PageInfo pageInfo = pageTimer.endPage(pageName);
            if (pageInfo == null) {
                Logger.logWarn("page", "page end ignored: pageInfo is null");
                return;
            }
            final long startAt = pageInfo.startTime;
            if (startAt <= 0) {
                Logger.logWarn("page", "page end ignored: start timestamp is 0");
                return;
            }
            // E.g. a page started at 1000 ms and ended at 4500 ms gives duration 3500, while the
            // record's timestamp stays at the start, 1000.
            long duration = System.currentTimeMillis() - startAt;
            TaPageEventData pageData = new TaPageEventData();
            pageData.setTrackedPageName(pageInfo.pageName);
            pageData.setPageName(pageName);
            pageData.code("A0010");
            pageData.setProperties(properties);
            pageData.setSessionId(lifecycleTracker.buildSessionId());
            pageData.setTimestamp(startAt);
            dispatcher.reportPageDuration(pageData, duration);
        } catch (Exception e) {
            Logger.logError("page", "page end failed", e);
        }
    }

    @Override
    public void onConfigChanged(TaConfig newConfig) {
        try {
            // Stored first so a later startCollect applies the new config even if the dispatcher
            // call below throws.
            config = newConfig;
            dispatcher.onConfigChanged(newConfig);
        } catch (Exception e) {
            Logger.logWarn("config", "configure changed failed", e);
        }
    }

    /**
     * Returns true once tracking starts, even if applying the config fails; a second call returns
     * false and changes nothing.
     */
    public boolean startCollect() {
        if (lifecycleTracker == null) {
            Logger.logWarn("init", "startCollect ignored: LifecycleTracker unavailable");
            return false;
        }
        if (lifecycleTracker.isTracking()) {
            Logger.logWarn("init", "startCollect ignored: collect already enabled");
            return false;
        }
        lifecycleTracker.startTracking(null);
        try {
            dispatcher.applyConfig(config);
        } catch (Exception e) {
            Logger.logWarn("config", "dispatch configure failed", e);
        }
        return true;
    }

    @Override
    public void onEvent(TRSAppEvent appEvent) {
        if (!isCollectEnabled()) {
            return;
        }
        try {
            dispatcher.reportAppEvent(appEvent);
        } catch (Exception e) {
            Logger.logError("event", "record app event failed", e);
        }
    }

    @Override
    public void onEvent(final String eventCode, Map<String, Object> properties) {
        if (!isCollectEnabled()) {
            return;
        }
        try {
            // Thrown only to reach the catch below, which logs it; the caller never sees it.
            if (TextUtils.isEmpty(eventCode)) {
                throw new Exception("event code is empty.");
            }
            TaPageEventData eventData = new TaPageEventData();
            eventData.setProperties(properties);
            eventData.setTimestamp(System.currentTimeMillis());
            eventData.code(eventCode);
            eventData.setSessionId(lifecycleTracker.buildSessionId());
            // Only this path assigns a resume id; onTrack's page records leave it unset.
            eventData.setResumeId(lifecycleTracker.nextResumeId());
            // page-duration events carry their own duration in the properties
            if ("A0010".equals(eventCode)) {
                eventData.setPageName(MiscUtils.getStringValue(properties,
                        "se_pt"));
                eventData.setTrackedPageName(pageTimer.getTrackedPageName());
                dispatcher.reportPageDuration
                        (eventData, eventData.getSafeLong("se_dur"));
            } else {
                dispatcher.reportPageEvent(eventData);
            }
        } catch (Exception e) {
            Logger.logError("event", "record event failed", e);
        }
    }

    @Override
    public void onEvent(TRSAccountEventType eventType,TRSUserAccount account) {
        if (!isCollectEnabled()) {
            return;
        }
        try {
            // For logout the event is reported while the account is still set; for login the
            // account is set first, so each "login"/"logout" event is filled from the state
            // holding the logged-in account.
            if (eventType == TRSAccountEventType.LOGOUT) {
                onEvent("logout", null);
                dispatcher.reportAccountEvent(eventType, account);
            } else {
                dispatcher.reportAccountEvent(eventType, account);
                if (eventType == TRSAccountEventType.LOGIN) {
                    onEvent("login", null);
                }
            }
        } catch (Exception e) {
            Logger.logError("account", "record account event failed", e);
        }
    }
}
