/*
 * Turns reported events into storage and network tasks run on a four-thread pool, attaching the
 * current AccountState to each. That state is swapped for a new instance on account and config
 * changes, and each task receives the instance current when it was queued. Config changes are also
 * forwarded to the upload scheduler from ComponentProvider, starting in the constructor.
 */
package com.calbedor.ta.proguard;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ta.TaConfig;
import com.calbedor.ta.entity.TRSAccountEventType;
import com.calbedor.ta.entity.TRSAppEvent;
import com.calbedor.ta.entity.TRSUserAccount;
import com.calbedor.ta.proguard.tasks.AppEventTask;
import com.calbedor.ta.proguard.tasks.DeviceIdTask;
import com.calbedor.ta.proguard.tasks.PageEventStorageTask;
import com.calbedor.ta.proguard.tasks.UserAccountTask;
import com.calbedor.ta.proguard.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventDispatcherImpl implements EventReporter {
    private AccountState accountState;
    private ExecutorService executor;

    EventDispatcherImpl(Context context, TaConfig configure) throws Exception {
        if (context == null) {
            throw new Exception("context == null.");
        }
        if (configure == null) {
            throw new Exception("configure is empty.");
        }
        accountState = new AccountState(context, configure);
        // Up to four tasks run at once, so queued tasks may finish in a different order than they
        // were reported.
        executor = Executors.newFixedThreadPool(4);
        // Pushes the initial config to the upload scheduler so its batching settings are in place
        // before the first event.
        ComponentProvider.getUploadScheduler().onConfigChanged(configure);
    }

    @Override
    public void reportAccountEvent(TRSAccountEventType eventType, TRSUserAccount
            userAccount) {
        if (eventType == null) {
            return;
        }
        // LOGIN and MODIFY both record the account and send it to the server; LOGOUT only clears
        // it locally; any other type does nothing.
        switch (eventType) {
            case LOGIN:
            case MODIFY:
                accountState = AccountState.withAccount(accountState,
                        userAccount);
                executor.execute(new UserAccountTask(userAccount));
                break;
            case LOGOUT:
                accountState = AccountState.withAccount(accountState, null);
                break;
        }
    }

    @Override
    public void reportAppEvent(TRSAppEvent appEvent) {
        if (appEvent == null) {
            return;
        }
        Logger.logDebug("event", "dispatch app event: " + Logger.truncate(
                appEvent.toString()));
        executor.execute(new AppEventTask(accountState, appEvent));
    }

    @Override
    public void reportPageEvent(TaPageEventData pageData) {
        Logger.logDebug("page", "dispatch page event: " + Logger.truncate
                (pageData.toString()));
        // Fills account fields into the record before queuing, using the state current at this
        // moment.
        AccountState.fillParams(accountState, pageData);
        executor.execute(new PageEventStorageTask(accountState, pageData, 0L));
    }

    @Override
    public void reportPageDuration(TaPageEventData pageData, long dur) {
        Logger.logDebug("page", "dispatch page event: dur=" + dur + ", data="
                + Logger.truncate(pageData.toString()));
        // Passes the state to the task without calling fillParams first.
        executor.execute(new PageEventStorageTask(accountState, pageData, dur));
    }

    @Override
    public void onConfigChanged(TaConfig newConfig) {
        accountState = AccountState.withConfig(accountState, newConfig);
        ComponentProvider.getUploadScheduler().onConfigChanged(newConfig);
    }

    @Override
    public void applyConfig(TaConfig config) {
        if (config == null) {
            return;
        }
        // A device-id task is queued only when extra info is non-empty; otherwise applying a
        // config sends nothing.
        if (!TextUtils.isEmpty(config.getExtraInfo())) {
            executor.execute(new DeviceIdTask(null, config.getExtraInfo()));
        }
    }
}
