package com.jalremex.gamesdk;

import com.jalremex.gamesdk.bean.ResponseBean;

/**
 * Result of one call to the SDK server, delivered on the main thread.
 */
public interface NetCallback {

    /**
     * Called only when the reply's code equals Constant.SUCCESS.
     */
    void onSuccess(ResponseBean bean);

    /**
     * Called with the server's own code and message for every other code.
     */
    void onFail(int code, String msg);

    /**
     * Called for transport failures and for replies that can't be parsed as JSON.
     */
    void onError(Exception e);
}
