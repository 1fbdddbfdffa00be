/*
 * Callbacks through which the app passes page logs, tracked pages with properties, account events
 * and custom events into the SDK.
 */
package com.calbedor.ta;

import com.calbedor.ta.entity.TRSAccountEventType;
import com.calbedor.ta.entity.TRSUserAccount;

import java.util.Map;

public interface TaEventListener {
	void onLog(String pageName);
	void onTrack(String pageName, Map<String, Object> props);
	void onEvent(TRSAccountEventType type, TRSUserAccount account);
	void onEvent(String eventId, Map<String, Object> props);

	/**
	 * Ignores every call; TaSdk.getListener returns it until an init succeeds, so callers never
	 * need a null check.
	 */
	static final TaEventListener NO_OP = new TaEventListener() {
		public void onLog(String pageName) {
		}
		public void onTrack(String pageName, Map<String, Object> props) {
		}
		public void onEvent(TRSAccountEventType type, TRSUserAccount account) {
		}
		public void onEvent(String eventId, Map<String, Object> props) {
		}
	};
}
