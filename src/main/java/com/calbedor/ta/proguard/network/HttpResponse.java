/*
 * Pairs an HTTP status code with the response stream and reads the body as text only when readBody
 * is first called, then keeps that text for later calls. isSuccessful accepts only code 200.
 * toString also calls readBody, so logging a response uses up its stream. The body is still
 * available afterwards through the cached text.
 */
package com.calbedor.ta.proguard.network;

import android.text.TextUtils;

import com.calbedor.ta.proguard.util.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * HTTP 响应
 *
 */
public class HttpResponse {

    private int code;
    private ResponseBody body;

    HttpResponse(int code, InputStream inputStream) {
        this.code = code;
        body = new ResponseBody(inputStream);
    }

    /**
     * 获取响应数据。
     *
     * @return 响应数据。
     */
    public ResponseBody getBody() {
        return body;
    }

    /**
     * 获取响应码。
     *
     * @return 响应码。
     */
    public int getCode() {
        return code;
    }


    /**
     * 指出当前请求是否成功完成（响应码为 200）。
     *
     * @return 请求是否成功完成。
     */
    public boolean isSuccessful() {
        return code == HttpURLConnection.HTTP_OK;
    }

    @Override
    public String toString() {
        // Reading the body here closes the stream. A later getBody().readBody() returns the cached
        // text instead of reading again.
        return String.format(Locale.getDefault(), "{code: %d, body:%s}", code, body.readBody());
    }

    public static class ResponseBody {

        private  String cachedBody;
        private InputStream stream;


        /**
         * 通过字节流，创建 {@link ResponseBody} 对象。
         *
         * @param stream 字节流
         */
        public ResponseBody(InputStream stream) {
            this.stream = stream;
        }



        /**
         * 读取响应数据。
         *
         * @return 响应数据。
         */
        public String readBody() {
            if (stream == null) return "";
            // An empty cached string counts as not yet read. For an empty body, each call goes
            // back to the stream.
            if (!TextUtils.isEmpty(cachedBody)) {

                return cachedBody;
            }

            try {
                StringBuffer buffer = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                String temp;
                // readLine drops line terminators, so the lines are joined with no separator. For
                // example, a body of "a\nb" is returned as "ab".
                while ((temp = reader.readLine()) != null) {
                    buffer.append(temp);
                }
                stream.close();
                cachedBody = buffer.toString();
                return cachedBody;
            } catch (Exception e) {
                // On any read error the stream is closed and "" is returned. cachedBody stays
                // unset in that case.
                Logger.logWarn("http","read body failed", e);
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }

            return "";
        }


    }
}
