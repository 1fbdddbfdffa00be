/*
 * Builds the map for one app lifecycle event when EventStorageTask calls buildEvent. The map takes
 * the event's type, launch mode name, session, timestamp, page name and duration under short keys.
 */
package com.calbedor.ta.proguard.tasks;

import com.calbedor.ta.entity.TRSAppEvent;
import com.calbedor.ta.proguard.AccountState;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用生命周期事件存储任务（异步）。
 */
public class AppEventTask extends EventStorageTask {

    private TRSAppEvent event;

    public AppEventTask(AccountState accountState, TRSAppEvent event) {
        super(accountState);
        this.event = event;
    }

    @Override
    protected Map<String, Object> buildEvent(AccountState accountState) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("e_key", event.type());
        // A missing launch mode is put as a null value rather than left out, so the e_lm key is
        // always present.
        map.put("e_lm", event.launchMode() == null ? null : event.launchMode().name());
        map.put("se_sid", event.session());
        map.put("se_ts", event.timestamp());
        map.put("se_pt", event.pageName());
        map.put("dur", event.duration());
        return map;
    }
}
