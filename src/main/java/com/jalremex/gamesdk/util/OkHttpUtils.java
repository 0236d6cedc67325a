/*
 * Async GET and POST to the SDK server over one shared client. Parameters become a query or form,
 * with null values sent as "". Each reply is parsed as JSON with code, msg and data. The result is
 * posted to the main thread, where the optional dialog is dismissed and one NetCallback method
 * runs.
 */
package com.jalremex.gamesdk.util;

import android.os.Handler;
import android.os.Looper;

import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Constant;
import com.jalremex.gamesdk.ui.dialog.ProgressDialog;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Async calls to the SDK server; the dialog (may be null) shows during the call.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public void get(String url, Map<String, String> params, NetCallback callback) {
        get(url, params, null, callback);
    }

    public void get(String url, Map<String, String> params, ProgressDialog dialog, NetCallback callback) {
        // HttpUrl.get throws at once on a malformed url, before any dialog is shown.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        request(new Request.Builder().url(builder.build()).build(), dialog, callback);
    }

    public void post(String url, Map<String, String> params, NetCallback callback) {
        post(url, params, null, callback);
    }

    public void post(String url, Map<String, String> params, ProgressDialog dialog, NetCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        request(new Request.Builder().url(url).post(builder.build()).build(), dialog, callback);
    }

    private void request(Request request, final ProgressDialog dialog, final NetCallback callback) {
        if (dialog != null) {
            // The dialog is shown on the caller's thread, so callers that pass one must be on the
            // main thread.
            dialog.show();
        }
        // Created per request and bound to the main looper, so deliver runs there whatever thread
        // enqueued the call.
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBean bean = new ResponseBean();
                    // The HTTP status is not checked. Any body is read whole and kept raw in data.
                    bean.data = response.body().string();
                    // A body that is not JSON, e.g. an HTML error page, throws and goes to
                    // onError.
                    JSONObject json = new JSONObject(bean.data);
                    // A missing code field reads as 0, and a missing msg as "".
                    bean.code = json.optInt("code");
                    bean.msg = json.optString("msg");
                    JSONObject data = json.optJSONObject("data");
                    // data that is missing or not an object becomes an empty object, so success
                    // handlers never see null.
                    bean.jsonObj = data == null ? new JSONObject() : data;
                    bean.isSuc = bean.code == Constant.SUCCESS;
                    deliver(bean, null);
                } catch (Exception e) {
                    deliver(null, e);
                }
            }

            // The dialog is dismissed before the callback runs, so a callback may open another
            // one. A null bean means a transport or parse error.
            private void deliver(final ResponseBean bean, final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (bean == null) {
                            LogUtils.e("request failed: " + e);
                            callback.onError(e);
                        } else if (bean.isSuc) {
                            callback.onSuccess(bean);
                        } else {
                            // Parsed replies whose code is not Constant.SUCCESS arrive here with
                            // the server's code and message.
                            callback.onFail(bean.code, bean.msg);
                        }
                    }
                });
            }
        });
    }
}
