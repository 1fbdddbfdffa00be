/*
 * Creates each shared service at most once, on first request, using double-checked locking on a
 * per-service class lock. The network service and the event queue read SdkState, so initialize
 * must have run before either is first requested.
 */
package com.calbedor.ta.proguard;

import android.content.Context;

import com.calbedor.ta.TaConfig;
import com.calbedor.ta.proguard.network.HttpClient;

public class ComponentProvider {
	private static ApiService networkService;
	private static EventQueue eventQueue;
	private static UploadScheduler uploadScheduler;
	private static HttpClient httpClient;

	public static ApiService getNetworkService() {
		if (networkService != null)
			return networkService;

		// The second null check inside the lock stops two threads that both passed the first check
		// from building two services.
		synchronized(ApiService.class) {
			if (networkService == null)
				networkService =
						new ApiRequests(SdkState.getInstance().getAppName(),
                                        SdkState.getInstance().getAccountEnabled());
		}
		return networkService;
	}

	public static EventQueue getEventQueue() {
		if (eventQueue != null)
			return eventQueue;

		synchronized (EventQueue.class) {
			if (eventQueue == null)
				eventQueue =
						new EventStorageImpl(SdkState.getInstance().getContext());
		}
		return eventQueue;
	}


	public static UploadScheduler getUploadScheduler() {
		if (uploadScheduler != null)
			return uploadScheduler;

		synchronized (UploadScheduler.class) {
			if (uploadScheduler == null)
				uploadScheduler = new DataUploadThread();
		}
		return uploadScheduler;
	}

	static HttpClient getHttpClient() {
		if (httpClient != null)
			return httpClient;

		synchronized (HttpClient.class) {
			if (httpClient == null)
				httpClient = new HttpClient();
		}
		return httpClient;
	}

	/**
	 * SdkState.create ignores calls once an instance exists, so only the first context and config
	 * take effect.
	 */
	static void initialize(Context context, TaConfig config) {
		SdkState.create(context, config);
	}
}
