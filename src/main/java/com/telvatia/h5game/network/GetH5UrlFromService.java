/*
 * Fetches the game URL for the logged-in user. getFinalUrl sends one asynchronous GET with the
 * account's uid as a query parameter and reads the JSON reply on an OkHttp thread. It then hands
 * the url and the login flag to the UrlCallBack on the activity's UI thread. Network and parse
 * failures are only logged, so in those cases the callback is never called.
 */
package com.telvatia.h5game.network;

import android.app.Activity;
import android.util.Log;

import com.prilerel.manager.AccountManager;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the H5 URL service for the game URL of the logged-in user.
 */
public class GetH5UrlFromService {
    /**
     * One client serves every call, so all requests share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    // GET ip?uid=<fusion uid>, reply {"url":"<game url>","isNeedLogin":0|1}
    public static void getFinalUrl(String ip, final UrlCallBack callBack, final Activity activity) {
        // HttpUrl.get throws on a malformed base address before any request is queued, and the uid
        // is appended URL-encoded.
        HttpUrl url = HttpUrl.get(ip).newBuilder()
                .addQueryParameter("uid", AccountManager.getLoginMessage().getUid()).build();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("GetH5UrlFromService", "getFinalUrl: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // A missing key gives an empty url or a flag of 0 rather than an exception.
                    final String finalUrl = json.optString("url");
                    final int isNeedLogin = json.optInt("isNeedLogin");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.getUrl(finalUrl, isNeedLogin);
                        }
                    });
                } catch (Exception e) {
                    Log.e("GetH5UrlFromService", "getFinalUrl: " + e.getMessage());
                }
            }
        });
    }
}
