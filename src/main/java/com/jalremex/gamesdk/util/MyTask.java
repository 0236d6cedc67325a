/*
 * Background task that reports the current uid, game id, channel name and time to the server. The
 * request is signed, and every result is ignored.
 */
package com.jalremex.gamesdk.util;

import android.os.AsyncTask;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the logged-in account to Api.APLST.
 */
public class MyTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        JalreMexSDK sdk = JalreMexSDK.getInstance();
        Map<String, String> map = new HashMap<>();
        map.put("uid", sdk.userBean.uid);
        map.put("game_id", sdk.gameParams.gameId);
        map.put("package_name", sdk.gameParams.channelName);
        map.put("time", CommonUtils.getCurrentTime());
        // sign is computed before it is put in the map. The MD5 therefore covers the key followed
        // by the four sorted pairs, "game_id=..&package_name=..&time=..&uid=..".
        map.put("sign", EncryptUtils.encryptMD5ToString(sdk.gameParams.key + Arrays.sort(map)));
        // post only enqueues, so doInBackground returns before any reply arrives.
        OkHttpUtils.getInstance().post(Api.APLST, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
        return null;
    }
}
