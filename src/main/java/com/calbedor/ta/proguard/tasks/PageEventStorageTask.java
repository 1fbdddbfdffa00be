/*
 * Stores a page-stay event. buildEvent writes the stay duration under "dur" into the page event
 * map it was given. It then swaps every key found in the short-key table for its short form and
 * returns that same, now changed, map to the base class.
 */
package com.calbedor.ta.proguard.tasks;

import com.calbedor.ta.proguard.AccountState;
import com.calbedor.ta.proguard.EventKeys;
import com.calbedor.ta.proguard.TaPageEventData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 页面停留事件存储任务（异步）。
 */
public class PageEventStorageTask extends EventStorageTask {

    private TaPageEventData event;
    private long duration;

    public PageEventStorageTask(AccountState accountState, TaPageEventData event, long duration) {
        super(accountState);
        this.event = event;
        this.duration = duration;
    }

    /**
     * 将键转换为了短键
     */
    private void renameKeys(Map<String, Object> event) {
        if (event == null) return;
        Map<String, Object> newEvent = new HashMap<>();

        Iterator<Map.Entry<String, Object>> iterator = event.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> en = iterator.next();
            // Renamed entries are moved to a separate map and removed through the iterator, so the
            // map is not otherwise changed during the walk. putAll then adds them back under the
            // new keys, overwriting any remaining entry whose key equals a short key.
            if (EventKeys.SHORT_KEYS.containsKey(en.getKey())) {
                newEvent.put(EventKeys.SHORT_KEYS.get(en.getKey()), en.getValue());
                iterator.remove();
            }
        }

        event.putAll(newEvent);
    }

    @Override
    protected Map<String, Object> buildEvent(AccountState accountState) throws Exception {
        // 写入停留时长
        event.put("dur", duration);
        //将事件的key替换为缩写
        renameKeys(event);
        return event;
    }
}
