/*
 * Static entry point: init validates the inputs and builds one EventCollector, then getListener
 * and startCollect delegate to it once it exists, while updateWmDeviceId runs its task on a new
 * thread per call.
 */
package com.calbedor.ta;

import android.content.Context;

import com.calbedor.ta.proguard.EventCollector;
import com.calbedor.ta.proguard.SdkState;
import com.calbedor.ta.proguard.tasks.WmDeviceIdTask;
import com.calbedor.ta.proguard.util.Logger;

/**
 * SDK观察启动类（对外）；
 * 1、初始化Config;2、获取SDK回调监听。
 */
public class TaSdk {
	private static EventCollector core;

	public static TaEventListener getListener() {
		return core == null ? TaEventListener.NO_OP : core;
	}

	public static void init(Context context, TaConfig config) {
		try {
			EventCollector.checkInitParams(context, config);
			core = new EventCollector(context.getApplicationContext(), config);
		} catch (Exception e) {
			Logger.logError("init", "init failed", e);
		}
	}

	/**
	 * Reports the SdkState flag that is set when tracking starts, so it can still be false after
	 * init returns.
	 */
	public static boolean isReady() {
		return SdkState.isInitialized();
	}

	public static boolean startCollect() {
		if (core == null) {
			Logger.logWarn("init", "startCollect ignored: SDK not initialized");
			return false;
		}
		return core.startCollect();
	}

	public static void updateWmDeviceId(String wmDeviceId, Callback callback) {
		Thread thread = new Thread(new WmDeviceIdTask(wmDeviceId, callback));
		thread.start();
	}

	public static interface Callback {
		void call();
	}

}
