/*
 * Result callback for SDK calls: JSON text on success, or an error code and message.
 */
package com.jalremex.gamesdk;

public interface ApiCallback {

    public void onSuccess(String jsonStrData);

    public void onFailure(int code, String msg);
}
