package com.calbedor.ta.proguard;

import com.calbedor.ta.proguard.network.HttpResponse;

/**
 * Each call may throw; results come back as HttpResponse.
 */
public interface ApiService2 {
	/**
	 * 上报sessionId
	 */
	HttpResponse reportSession(long tempIdFlag, String sessionId, String cu, String ak, String stExtend) throws Exception;

	/**
	 * 信息流数据上报
	 */
	HttpResponse reportPage(long tempIdFlag, String sessionId, String dataKey, String pageInfo, String dpId, String pageExtend)
		throws Exception;

	/**
	 * 事件点数据上报
	 */
	HttpResponse reportEvent(long tempIdFlag, String sessionId, String dataKey, String pageInfo, String dpId,
                             String duration, String epExtend) throws Exception;

	/**
	 * 用户画像查询
	 */
	HttpResponse queryUser(String cu) throws Exception;

}
