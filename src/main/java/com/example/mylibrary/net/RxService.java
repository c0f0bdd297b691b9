/*
 * Builds Retrofit API proxies against one configurable server address and caches a single Retrofit
 * instance that all callers share. Both methods lock the class, so changing the address drops the
 * cache and the next createApi rebuilds it.
 */
package com.example.mylibrary.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. The server address is a setting: the system property
 * "voice.server.url" (ending in "/"), or setBaseUrl.
 */
public class RxService {
    private static String baseUrl = System.getProperty("voice.server.url", "http://127.0.0.1:8080/");
    private static Retrofit retrofit;

    public static synchronized void setBaseUrl(String url) {
        // Only a real change clears the cache, so proxies already created keep the address they
        // were built with.
        if (!url.equals(baseUrl)) {
            baseUrl = url;
            retrofit = null;
        }
    }

    public static synchronized <T> T createApi(Class<T> service) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
