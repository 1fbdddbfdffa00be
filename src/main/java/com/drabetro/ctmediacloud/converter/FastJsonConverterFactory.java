/*
 * Gives Retrofit a converter that parses each response body's text with fastjson into whatever
 * type the service method declares; request bodies are left to Retrofit's other converter
 * factories.
 */
package com.drabetro.ctmediacloud.converter;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads answer bodies into beans with fastjson.
 */
public class FastJsonConverterFactory extends Converter.Factory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The whole body is read as one string, then parsed against the full generic Type, so a
        // declared list or map keeps its element types.
        return body -> {
            try {
                return JSON.parseObject(body.string(), type);
            } finally {
                // Runs even when reading or parsing throws, so the body is always released.
                body.close();
            }
        };
    }
}
