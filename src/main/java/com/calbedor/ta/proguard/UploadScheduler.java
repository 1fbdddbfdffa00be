package com.calbedor.ta.proguard;

/**
 * As a ConfigObserver, an implementation also takes that interface's callbacks.
 */
public interface UploadScheduler extends ConfigObserver {
	/**
	 * Told of each stored event by its row id; flush asks for an upload at once.
	 */
	void onEventStored(long rowId, boolean flush);
}
