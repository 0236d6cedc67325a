/*
 * Init result callback: Success or fail, each with a string.
 */
package com.prilerel.listener;

public interface InitListener {
    void Success(String data);

    void fail(String data);
}
