/*
 * Stores one analytics event in a fixed sequence. A subclass builds the event map, then run adds
 * account and common parameters and turns a boolean se_su into an int. It then inserts the map
 * into the event queue and passes the insert result to the upload scheduler, together with whether
 * an immediate flush is wanted. Nothing runs unless the SDK state reports it is initialized.
 * Exceptions are logged, not rethrown, so a failing event is not stored.
 */
package com.calbedor.ta.proguard.tasks;

import com.calbedor.ta.proguard.AccountState;
import com.calbedor.ta.proguard.EventQueue;
import com.calbedor.ta.proguard.ComponentProvider;
import com.calbedor.ta.proguard.SdkState;
import com.calbedor.ta.proguard.util.Logger;
import com.calbedor.ta.proguard.util.MiscUtils;

import java.util.Map;

/**
 * 事件存储任务（异步）。
 */
public abstract class EventStorageTask implements Runnable {

    private AccountState accountState;

    public EventStorageTask(AccountState accountState) {
        this.accountState = accountState;
    }


    /**
     * 构造待存储事件。子类仅需实现此方法。
     *
     * @param accountState 用户账号、地点与机器码。
     * @return 待存储事件。
     * @throws Exception 若用于构造待存储事件的数据有任何问题。
     */
    protected abstract Map<String, Object> buildEvent(AccountState accountState) throws Exception;

    /**
     * A flush is wanted for startup and suspend events, matched by e_key, and for login and
     * logout, matched by se_code. For example, se_code "click" gives false, and a null se_code
     * also gives false.
     */
    private boolean needsFlush(Map<String, Object> event) {
        if (event == null) return false;
        String eventKey = MiscUtils.getStringValue(event, "e_key");
        if ("bas_startup".equals(eventKey) || "bas_suspend".equals(eventKey)) {
            return true;
        }
        String eventCode = MiscUtils.getStringValue(event, "se_code");
        return eventCode != null && (eventCode.equals("login") || eventCode.equals("logout"));
    }

    /**
     * 将事件的 se_su 字段从 bool 变为 int（true 记为 0，false 记为 1）
     */
    private void convertSuccessFlag(Map<String, Object> event) {
        if (event == null) return;
        Object value = event.get("se_su");
        if (value != null && value instanceof Boolean) {
            boolean flag = (Boolean) value;
            // The mapping is inverted: true becomes 0 and false becomes 1. Values that are not
            // Boolean, such as an int already converted, are left alone, so a second call changes
            // nothing.
            event.put("se_su", !flag?1:0);
        }
    }

    @Override
    public void run() {
        if (!SdkState.isInitialized()) {
            Logger.logWarn("storage","skip event storage: collect not enabled");
            return;
        }
        try {
            Map<String, Object> event = buildEvent(this.accountState);
            // A subclass may return null to drop the event; no insert or scheduler call happens
            // then.
            if (event == null) return;
            AccountState.fillParams(this.accountState, event);

            // 添加常规参数
            SdkState.putCommonParams(event);

            // 将事件的 se_su 变为 int
            convertSuccessFlag(event);

            // 存入缓存队列
            EventQueue eventQueue = ComponentProvider.getEventQueue();
            // needsFlush reads e_key and se_code from the finished event, so it must run after the
            // map is fully built.
            ComponentProvider.getUploadScheduler().onEventStored(eventQueue.insertData(event), needsFlush(event));
        } catch (Exception ex) {
            Logger.logError("storage","save failed", ex);
        }
    }
}
