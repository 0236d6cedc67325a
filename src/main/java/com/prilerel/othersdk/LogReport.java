/*
 * Sends payment status logs to the /Api/Log/androidYybPayStatus endpoint. startLog and endLog wrap
 * device and order details in a data object and turn it into a String map through a Gson JSON
 * round trip. mapToStr flattens that map into a sorted, Base64-encoded key=value string, which
 * becomes the data field of LogParams. The signed map is then posted asynchronously using the
 * Retrofit client held by one shared instance.
 */
package com.prilerel.othersdk;

import android.util.Log;

import com.prilerel.common.network.BaseRetrofitClient;
import com.prilerel.common.network.PostRequest;
import com.prilerel.common.network.result.BaseBean;
import com.prilerel.model.data.DeviceInfo;
import com.prilerel.utils.Base64;
import com.prilerel.utils.GsonUtils;

import java.util.Arrays;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LogReport {
    private static LogReport instance;
    private Retrofit retrofit = BaseRetrofitClient.getInstance().getDefaultRetrofit();

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static LogReport getInstance() {
        if (instance == null) {
            instance = new LogReport();
        }
        return instance;
    }


    public void endLog(DeviceInfo deviceInfo, String rankId, String orderId, String price, String serviceNum, String msg, String status, String stype) {

        EndLogData endLogData = new EndLogData(deviceInfo, rankId, orderId, price, serviceNum);
        // Serializing to JSON and reading it back as a map gives the data object's fields as
        // strings for mapToStr.
        HashMap<String, String> dataMap = GsonUtils.createObj(GsonUtils.getInstance().toJson(endLogData));
        String str = mapToStr(dataMap);
        LogParams logParams = new LogParams(msg, status, stype, str);
        reportLogToServer(logParams.getParamsMap());

    }

    // 按键名排序拼成 key=value&key=value 后做 Base64 编码
    public String mapToStr(HashMap<String, String> map) {
        // A null map gives an empty data string, which still gets signed and sent.
        if (map == null) {
            return "";
        }
        Object[] keys = map.keySet().toArray();
        Arrays.sort(keys);

        StringBuilder sb = new StringBuilder();
        String andStr = "&";
        for (int i = 0; i < keys.length; i++) {
            // The separator is dropped after the last key, so {b=2, a=1} becomes a=1&b=2 with no
            // trailing &.
            if (i == keys.length - 1) {
                andStr = "";
            }
            sb.append(keys[i] + "=" + map.get(keys[i]) + andStr);
        }
        return Base64.encode(sb.toString().getBytes());//data 数据Base64编码

    }


    public void startLog(DeviceInfo deviceInfo, String rankId, String orderId, String msg, String status, String stype) {
        StartLogData logData = new StartLogData(deviceInfo, rankId, orderId);
        HashMap<String, String> dataMap = GsonUtils.createObj(GsonUtils.getInstance().toJson(logData));
        String str = mapToStr(dataMap);
        LogParams logParams = new LogParams(msg, status, stype, str);
        reportLogToServer(logParams.getParamsMap());
    }

    private void reportLogToServer(HashMap<String, String> paramMap) {
        // enqueue returns at once and the callback runs later, so callers of startLog and endLog
        // never see the outcome.
        retrofit.create(PostRequest.class).postMap("/Api/Log/androidYybPayStatus", paramMap)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            ResponseBody body = response.body();
                            if (body != null) {
                                String result = body.string();
                                BaseBean<String> baseBean = GsonUtils.getInstance().fromJson(result, BaseBean.class);
                                // Only a true result flag is logged. A false flag, an empty body
                                // or a parse exception ends quietly.
                                if (baseBean.isResult()) {
                                    Log.e("reportToServer", "Success");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
