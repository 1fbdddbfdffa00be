/*
 * Process-wide holder of the app identity copied from the first TaConfig, along with the device
 * uuid, a cached DeviceAbout and the static initialized flag. putCommonParams writes the shared
 * report fields into a map.
 */
package com.calbedor.ta.proguard;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ta.TaConfig;
import com.calbedor.ta.proguard.util.DeviceIdManager;

import java.util.Map;

public class SdkState {
	private static SdkState instance;
	/**
	 * Set through setInitialized, which LifecycleTracker.startTracking calls; create leaves it
	 * alone.
	 */
	private static volatile boolean initialized;

	private Context appContext;
	private String appName;
	private String appKey;
	private long mpId;
	private String uuid;
	private String channel;
	private boolean logEnabled;
	private boolean accountEnabled;
	private DeviceAbout deviceInfo;

	/**
	 * Does nothing before create. An empty uuid is fetched from DeviceIdManager right away;
	 * otherwise checkDeviceIdAsync is called instead.
	 */
	static void refreshUuid() {
		synchronized (SdkState.class) {
			if (instance == null || instance.appContext == null)
				return;

			if (TextUtils.isEmpty(instance.uuid))
				instance.uuid = DeviceIdManager.getDeviceId(instance.appContext, true);
			else
				DeviceIdManager.checkDeviceIdAsync(instance.appContext);
		}
	}

	/**
	 * Only the first call builds the instance; later calls are ignored, whatever their config.
	 */
	static void create(Context context, TaConfig config) {
		synchronized (SdkState.class) {
			if (instance == null) {
				instance = new SdkState();
				instance.appContext = context.getApplicationContext();
				instance.appKey = config.getAppKey();
				instance.mpId = config.getMpId();
				instance.appName = config.getAppName();
				instance.channel = config.getChannel();
				instance.accountEnabled = config.getAccountEnabled();
				instance.logEnabled = config.getLogEnabled();
			}
		}
	}

	public static SdkState getInstance() {
		return instance;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * A null target is ignored; otherwise create must have run, since instance is read directly.
	 * DeviceAbout is built once, on first use, with logEnabled as its IP switch. It is copied in
	 * last, so its keys replace any same-named entries already in the target.
	 */
	public static void putCommonParams(Map<String, Object> target)  {
		if (target == null)
			return;

		refreshUuid();
		target.put("mpId", instance.mpId);
		target.put("uuid", instance.uuid);
		target.put("ak", instance.appKey);
		target.put("channel", instance.channel);
		synchronized (DeviceAbout.class) {
			if (instance.deviceInfo == null)
				instance.deviceInfo = new DeviceAbout(instance.getContext(), instance.logEnabled);
		}
		target.putAll(instance.deviceInfo);
	}

	String getAppName() {
		return appName;
	}

	static void setInitialized(boolean newValue) {
		initialized = newValue;
	}

	String getAppKey() {
		return appKey;
	}

	public Context getContext() {
		return appContext;
	}
	
	public boolean getAccountEnabled() {
		return accountEnabled;
	}
	
	public long getMpId() {
		return mpId;
	}

	/**
	 * A value set here stays, because refreshUuid fetches a new id only when uuid is empty.
	 */
	public void setUuid(String uuid){
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}
}
