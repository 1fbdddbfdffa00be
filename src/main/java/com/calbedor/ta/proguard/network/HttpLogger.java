package com.calbedor.ta.proguard.network;

import com.calbedor.ta.proguard.util.Logger;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * HTTP 通信日志插件，用于记录 HTTP 请求及响应数据，由 {@link #enabled} 控制是否记录。
 */
public class HttpLogger {

    /**
     * Defaults to false, so every log method returns at once until something sets this flag.
     */
    private static boolean enabled;


    /**
     * 记录 HTTP 请求日志。
     *
     * @param url      请求的完整 URL。
     * @param headers  请求头。
     * @param body     请求内容。
     */
    public static void logRequest(String url, Map<String,String> headers, String body) {
        if (!enabled) return;
        Logger.logDebug("http", "request: url=" + url);

        if (headers != null && !headers.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // Builds "k1=v1, k2=v2"; the separator is added before every entry except the first.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(header.getKey()).append('=').append(header.getValue());
            }

            // Headers and body go through truncate so large values do not flood the debug log.
            Logger.logDebug("http", "request headers: " + Logger.truncate(sb.toString()));
        }

        // Null or empty bodies, such as those of GET requests, produce no body line.
        if (body != null && !body.isEmpty()) {
            Logger.logDebug("http", "request body: " + Logger.truncate(body));
        }
    }


    /**
     * 记录 HTTP 响应日志
     *
     * @param url           请求的完整 URL。
     * @param responseCode  响应码。
     * @param responseMsg   响应信息。
     * @param body          响应内容。
     * @param durationMs    请求耗时（毫秒）。
     */
    public static void logResponse(String url, int responseCode, String responseMsg, String body, long durationMs) {
        if (!enabled) return;
        // Unlike the request body, the response body is logged even when null or empty.
        Logger.logDebug("http",
                "response: code=" + responseCode + ", url=" + url + ", durationMs=" + durationMs +
                        ", message=" + responseMsg + ", body=" + Logger.truncate(body));
    }





    /**
     * 记录 HTTP 连接日志
     * 未启用
     * @param urlConnection 连接
     * @param start         连接起始时刻
     * @param end           连接结束时刻
     */
    public static void logConnection(HttpURLConnection urlConnection, long start, long end) {
    }

    /**
     * 记录 HTTP 请求失败的日志信息。
     *
     * @param url         请求的完整 URL。
     * @param ex          导致请求失败的异常。
     * @param durationMs  请求耗时（毫秒）。
     */
    public static void logFailure(String url, Exception ex, long durationMs) {
        if (!enabled) return;
        // Logged at error level with the exception attached, so the stack trace is kept.
        Logger.logError("http", "request failed: url=" + url + ", durationMs=" + durationMs, ex);
    }
}
