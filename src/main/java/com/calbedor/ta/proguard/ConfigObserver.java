/*
 * Single callback that takes a new TaConfig; EventReporter extends it.
 */
package com.calbedor.ta.proguard;

import com.calbedor.ta.TaConfig;

public interface ConfigObserver {
	void onConfigChanged(TaConfig config);
}
