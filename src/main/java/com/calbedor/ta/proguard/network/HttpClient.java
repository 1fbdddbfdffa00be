/*
 * Sends a POST over HttpURLConnection and returns the status code together with the response body
 * held in memory. The request is logged before it is sent. Afterwards either the response is
 * logged with its elapsed time, or the failure is logged with its elapsed time and then rethrown
 * to the caller.
 */
package com.calbedor.ta.proguard.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The HTTP transport of the collector's requests.
 */
public class HttpClient {

    public HttpClient() {
    }

    /**
     * POSTs the body to url. The response body is read at once, so that it can be logged and still be read from the
     * returned response.
     */
    public HttpResponse post(String url, Map<String, String> headers, RequestBody body) throws Exception {
        long start = System.currentTimeMillis();
        // A null body is sent as an empty string, so the logged content and the written bytes
        // agree.
        String content = body.getBody() == null ? "" : body.getBody();
        HttpLogger.logRequest(url, headers, content);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // The charset suffix matches the UTF-8 bytes written below; a Content-Type in the
            // caller's headers is set later and replaces this one.
            connection.setRequestProperty("Content-Type", body.getContentType() + "; charset=utf-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // A status of 400 or more carries its body on the error stream, where getInputStream
            // would throw; the error stream can be null, which leaves the body empty.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    // Copies in 4096-byte chunks and stops as soon as read gives no bytes.
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        data.write(buffer, 0, n);
                    }
                }
            }
            HttpLogger.logResponse(url, code, connection.getResponseMessage(), data.toString("UTF-8"),
                    System.currentTimeMillis() - start);
            // The buffered bytes are wrapped again, so the returned stream can be read after the
            // connection is finished.
            return new HttpResponse(code, new ByteArrayInputStream(data.toByteArray()));
        } catch (Exception e) {
            HttpLogger.logFailure(url, e, System.currentTimeMillis() - start);
            throw e;
        }
    }
}
