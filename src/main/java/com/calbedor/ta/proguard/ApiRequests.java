/*
 * Sends the SDK's HTTP calls: two device-id registrations, a user-login report and event-batch
 * uploads, each built as a URL under one base address plus headers and a body. Every call goes
 * through ComponentProvider's shared HTTP client and returns its HttpResponse, with failures
 * thrown to the caller. When the instance is built with encryption on, each non-empty value passes
 * through encodeIfNeeded and a data-type header marks the request, so the two always go together.
 */
package com.calbedor.ta.proguard;

import android.text.TextUtils;
import android.util.Base64;

import com.calbedor.ta.proguard.network.HttpResponse;
import com.calbedor.ta.proguard.network.RequestBody;

import java.util.HashMap;
import java.util.Map;

public class ApiRequests implements ApiService {
    /**
     * Always ends with "/" (except for an empty input), so the relative paths below can be
     * appended directly.
     */
    private String baseUrl;
    private boolean encrypted;

    /**
     * A null url throws here; "api/v1" becomes "api/v1/" and "api/v1/" stays as is.
     */
    public ApiRequests(String url, boolean encryptData) {
        // make sure the base url ends with a slash
        baseUrl = url + (url.lastIndexOf("/") == url.length() - 1 ? "" : "/");
        encrypted = encryptData;
    }

    /**
     * Only Base64-encodes, using the platform default charset; with Base64.DEFAULT the result
     * carries line breaks.
     */
    private String encodeIfNeeded(String str) {
        if (!encrypted) {
            return str;
        }
        // Null and empty strings pass through unchanged, so an empty field is sent as empty rather
        // than as an encoded value.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
    }

    @Override
    public HttpResponse updateWmDeviceId(long mpId, String oldWmId, String osVer,
                                    String sdkVer, String deviceId, String
                                            wmDeviceId, String machineCode) throws
            Exception {
        // Same endpoint as sendDeviceId; the extra wmDeviceId/machineCode fields distinguish this
        // form.
        String url = baseUrl + "openapi/appDeviceId";
        RequestBody body = new RequestBody.FormBuilder()
                .add("mpId", encodeIfNeeded(mpId + ""))
                .add("oldWmDeviceId", encodeIfNeeded(oldWmId))
                .add("deviceId", encodeIfNeeded(deviceId))
                .add("oldDeviceId", "")
                .add("osVersion", encodeIfNeeded(osVer))
                .add("sdkVersion", encodeIfNeeded(sdkVer))
                .add("wmDeviceId", encodeIfNeeded(wmDeviceId))
                .add("machineCode", encodeIfNeeded(machineCode))
                .add("deviceIdJSON", encodeIfNeeded("{}"))
                .build();
        Map<String, String> headers = new HashMap<>(2);
        // Millisecond timestamp of when the request is built, sent on the form posts but not on
        // uploadEvents.
        headers.put("x-ta-sdk-ticket", Long.toString(System.currentTimeMillis
                ()));
        if (encrypted) {
            headers.put("x-ta-sdk-data-type", "encrypted");
        }
        return ComponentProvider.getHttpClient().post(url, headers, body);
    }

    @Override
    public HttpResponse sendDeviceId(long mpId, String wmDeviceId, String osVer,
        String version, String deviceId, String oldDeviceId) throws Exception {
        String url = baseUrl + "openapi/appDeviceId";
        RequestBody body = new RequestBody.FormBuilder()
                .add("mpId", encodeIfNeeded(mpId + ""))
                .add("wmDeviceId", encodeIfNeeded(wmDeviceId))
                .add("deviceId", encodeIfNeeded(deviceId))
                .add("oldDeviceId", encodeIfNeeded(oldDeviceId))
                .add("osVersion", encodeIfNeeded(osVer))
                .add("sdkVersion", encodeIfNeeded(version))
                .build();
        Map<String, String> headers = new HashMap<>(2);
        headers.put("x-ta-sdk-ticket", Long.toString(System.currentTimeMillis
                ()));
        if (encrypted) {
            headers.put("x-ta-sdk-data-type", "encrypted");
        }
        return ComponentProvider.getHttpClient().post(url, headers, body);
    }

    @Override
    public HttpResponse uploadEvents(String events) throws Exception {
        String url = baseUrl + "ta";
        Map<String, String> headers = new HashMap<>(1);
        // Event uploads are identified by the app key instead of the timestamp header the form
        // posts use.
        headers.put("TAAPPKEY", SdkState.getInstance().getAppKey());
        if (encrypted) {
            headers.put("x-ta-sdk-data-type", "encrypted");
        }
        // The whole events string is one body, encoded as a single value when encryption is on.
        RequestBody body = RequestBody.create("text/json",
                encodeIfNeeded(events));
        return ComponentProvider.getHttpClient().post(url, headers, body);
    }

    @Override
    public HttpResponse sendUserAccount(long mpId, String wmDeviceId, String
            uidstr, String userName, String extraInfo) throws Exception {
        String url = baseUrl + "openapi/appLoginUserInfo";
        RequestBody body = new RequestBody.FormBuilder()
                .add("mpId", encodeIfNeeded(mpId + ""))
                .add("wmDeviceId", encodeIfNeeded(wmDeviceId))
                .add("uidstr", encodeIfNeeded(uidstr))
                .add("userName", encodeIfNeeded(userName))
                .add("extraInfo", encodeIfNeeded(extraInfo))
                .build();
        Map<String, String> headers = new HashMap<>(2);
        headers.put("x-ta-sdk-ticket", Long.toString(System.currentTimeMillis
                ()));
        if (encrypted) {
            headers.put("x-ta-sdk-data-type", "encrypted");
        }
        return ComponentProvider.getHttpClient().post(url, headers, body);
    }
}
