/*
 * Receives the fetched game URL and its need-login flag.
 */
package com.telvatia.h5game.network;

public interface UrlCallBack {
    void getUrl(String url, int isNeedLogin);
}
