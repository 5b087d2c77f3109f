/*
 * Lazily builds and caches two Retrofit instances with Gson conversion: one for the tracker API
 * with default HTTP settings, and one for the challenge web services with very long timeouts.
 * After the first call, each getter returns its cached instance.
 */
package com.rest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static final String MAIN_BASE_URL = "https://portal.example/Mobile/";
    public static final String MAIN_BASE_URL2 = "https://portal.example/WebServices/Challenges/";
    public static final String BASE_URL = "https://api.tracker.example/";

    /**
     * Each field stays null until its getter first runs.
     */
    private static Retrofit retrofit = null;
    private static Retrofit retrofitChallenge = null;

    public static Retrofit getClient() {

        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getClientChallenge() {

        if (retrofitChallenge == null) {

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // 2400 seconds gives 40-minute read and connect limits, while getClient keeps OkHttp's
            // defaults.
            httpClient.readTimeout(2400, TimeUnit.SECONDS);
            httpClient.connectTimeout(2400, TimeUnit.SECONDS);

            retrofitChallenge = new Retrofit.Builder()
                    .baseUrl(MAIN_BASE_URL2)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();
        }
        return retrofitChallenge;
    }
}
