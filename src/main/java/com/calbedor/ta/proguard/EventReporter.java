/*
 * Sink for app, account and page events and for page durations. It also takes configuration both
 * through applyConfig and, as a ConfigObserver, through onConfigChanged. Each reporting method may
 * throw, so callers must catch.
 */
package com.calbedor.ta.proguard;

import com.calbedor.ta.TaConfig;
import com.calbedor.ta.entity.TRSAccountEventType;
import com.calbedor.ta.entity.TRSAppEvent;
import com.calbedor.ta.entity.TRSUserAccount;

public interface EventReporter extends ConfigObserver {
	void reportAppEvent(TRSAppEvent event) throws Exception;
	void reportAccountEvent(TRSAccountEventType eventType, TRSUserAccount account) throws Exception;
	void reportPageEvent(TaPageEventData event) throws Exception;
	void reportPageDuration(TaPageEventData pageData, long duration) throws Exception;
	void applyConfig(TaConfig config) throws Exception;
}
