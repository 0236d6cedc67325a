/*
 * Builds Retrofit instances for the server at AppConstants.BASE_URL. They share one OkHttp client
 * and run their callbacks on the main thread.
 */
package com.prilerel.common.network;

import android.os.Handler;
import android.os.Looper;

import com.prilerel.constants.AppConstants;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds the Retrofit for the fusion server; callbacks run on the main thread.
 */
public class BaseRetrofitClient {
    private static final BaseRetrofitClient instance = new BaseRetrofitClient();
    private final OkHttpClient client = new OkHttpClient();

    public static BaseRetrofitClient getInstance() {
        return instance;
    }

    public Retrofit getDefaultRetrofit() {
        // A new Retrofit is built on every call. Only the OkHttp client, and so its connection
        // pool, is shared.
        return new Retrofit.Builder()
                .baseUrl(AppConstants.BASE_URL)
                .client(client)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Every callback is posted to the main looper, so listeners may touch
                        // views directly.
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
    }
}
