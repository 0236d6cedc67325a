/*
 * Exit callback: exitSuccess or fail, each with a string.
 */
package com.prilerel.listener;

public interface IKLExitListener {
    void exitSuccess(String data);

    void fail(String data);
}
