/*
 * Update download over one lazily created OkHttp client. getFileSize reports only the
 * Content-Length. downApk streams the body into update.apk under the app's external files
 * directory, reports each change of whole percent, then reports success or failure.
 */
package com.jalremex.gamesdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the update apk; listeners are called on OkHttp's thread.
 */
public class DownloadUtils {
    private static DownloadUtils instance;
    private final OkHttpClient client = new OkHttpClient();

    public static DownloadUtils getInstance() {
        if (instance == null) {
            instance = new DownloadUtils();
        }
        return instance;
    }

    public void getFileSize(String url, final onGetFileSizeListener listener) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure it only logs, and the listener is never called.
                LogUtils.e("getFileSize failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only the length is wanted: close without reading the body.
                listener.onGetFileSize((int) response.body().contentLength());
                response.close();
            }
        });
    }

    public void downApk(Context context, String url, final OnDownloadListener listener) {
        // The name is fixed, so each download overwrites the previous file.
        final File file = new File(context.getExternalFilesDir(null), "update.apk");
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx reply is reported as failure without touching the file.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                long total = response.body().contentLength();
                // try-with-resources closes both streams, also when a read or write fails.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long sum = 0;
                    int len;
                    // Starting at -1 makes the first chunk always report. With total 1,000,000 and
                    // 8192-byte reads, chunk one gives 819200/1000000 = 0 and reports 0. Chunk two
                    // gives 1 and reports 1.
                    int percent = -1;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        sum += len;
                        if ((int) (sum * 100 / total) != percent) {
                            percent = (int) (sum * 100 / total);
                            listener.onDownloading(percent);
                        }
                    }
                } catch (IOException e) {
                    listener.onDownloadFailed();
                    return;
                }
                // Reached only after both streams are closed, so the file is complete when the
                // listener gets it.
                listener.onDownloadSuccess(file);
            }
        });
    }

    public interface onGetFileSizeListener {
        void onGetFileSize(int size);
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int percent);

        void onDownloadFailed();
    }
}
