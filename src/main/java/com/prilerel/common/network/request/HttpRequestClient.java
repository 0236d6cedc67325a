/*
 * Sends a form POST through Retrofit to the fusion server and parses the JSON reply into a
 * BaseBean whose data is typed by the caller's class. The call runs asynchronously through
 * enqueue. A parsed reply goes to the handler's onResponse first, then to onSuccess when the
 * bean's result flag is set, or to onFailure with the server message otherwise. Transport errors
 * and unreadable bodies go to onFailure only.
 */
package com.prilerel.common.network.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilerel.common.network.BaseRetrofitClient;
import com.prilerel.common.network.PostRequest;
import com.prilerel.common.network.result.BaseBean;
import com.prilerel.model.protocol.params.BaseParams;
import com.prilerel.utils.GsonUtils;
import com.prilerel.utils.ToastUtils;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts a signed form to the fusion server and hands the BaseBean reply to a ResultHandler.
 */
public class HttpRequestClient {

    /**
     * getParamsMap adds the sign as the request is built, so params must be complete before this
     * call; a new proxy is created from the shared Retrofit on each call.
     */
    public static <T> void sendPostRequest(String path, BaseParams params, final Class<T> clazz,
                                           final ResultHandler<T> handler) {
        BaseRetrofitClient.getInstance().getDefaultRetrofit().create(PostRequest.class)
                .postMap(path, params.getParamsMap())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        BaseBean<T> baseBean;
                        // For a failed HTTP status Retrofit gives a null body(), so string()
                        // throws here and the error reaches onFailure without onResponse.
                        try {
                            // data is read straight into clazz (Object.class keeps it raw)
                            baseBean = GsonUtils.getInstance().fromJson(response.body().string(),
                                    TypeToken.getParameterized(BaseBean.class, clazz).getType());
                        } catch (Exception e) {
                            handler.onFailure(e);
                            return;
                        }
                        handler.onResponse(baseBean);
                        // Example: a reply with result false and msg "timeout" calls onResponse,
                        // then onFailure with an Exception whose message is "timeout".
                        if (baseBean.isResult()) {
                            handler.onSuccess(baseBean.getData());
                        } else {
                            handler.onFailure(new Exception(baseBean.getMsg()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        handler.onFailure(t);
                    }
                });
    }

    public abstract static class ResultHandler<T> {
        private Context mContext;

        public ResultHandler(Context context) {
            this.mContext = context;
        }

        // every reply comes here first
        public void onResponse(BaseBean baseBean) {
        }

        public abstract void onSuccess(T data);

        /**
         * The default toasts the message using the context given at construction; override it to
         * report errors some other way.
         */
        public void onFailure(Throwable e) {
            ToastUtils.showShort(mContext, e.getMessage());
        }
    }
}
