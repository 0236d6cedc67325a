package com.prilerel.listener;

/**
 * T is the result type of whatever call this listener is handed to.
 */
public interface IDdtListener<T> {
    void onSuccess(T data);

    // ip: the H5 URL service; finalUrl: the game URL, or "" to ask the service
    void onLoadH5Url(String ip, String finalUrl);
}
