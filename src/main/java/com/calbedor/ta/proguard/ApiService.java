/*
 * Calls to the analytics server, each returning its HttpResponse directly or throwing any
 * Exception, so the caller waits for the result. The WM device id and the mpId go with every call
 * except the event upload, which takes the events already encoded as one string.
 */
package com.calbedor.ta.proguard;

import com.calbedor.ta.proguard.network.HttpResponse;

public interface ApiService {
	/**
	 * 上报用户帐号
	 */
	HttpResponse sendUserAccount(long mpId, String wmDeviceId, String uidstr, String userName, String extraInfo) throws Exception;

	/**
	 * 上报设备ID
	 */
	HttpResponse sendDeviceId(long mpId, String wmDeviceId, String osVersion, String sdkVersion, String deviceId, String oldDeviceId)
		throws Exception;

	/**
	 * 更新WM设备ID
	 */
	HttpResponse updateWmDeviceId(long mpId, String oldWmDeviceId, String osVersion, String sdkVersion, String deviceId,
                             String wmDeviceId, String machineCode) throws Exception;

	/**
	 * 上传事件数据
	 */
	HttpResponse uploadEvents(String events) throws Exception;

}
