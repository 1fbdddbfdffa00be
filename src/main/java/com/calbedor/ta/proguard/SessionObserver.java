package com.calbedor.ta.proguard;

public interface SessionObserver extends ConfigObserver {
	/**
	 * isResumed tells resume apart from suspend.
	 */
	void onSessionChanged(long timestamp, boolean isResumed);
}
