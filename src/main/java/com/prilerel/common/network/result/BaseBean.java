/*
 * Serializable holder of a boolean result flag, a message and a generic payload; only the payload
 * has a setter.
 */
package com.prilerel.common.network.result;

import java.io.Serializable;

public class BaseBean<T> implements Serializable {
    private boolean result;

    private String msg;

    private T data;

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isResult() {
        return result;
    }

    public void setData(T data) {
        this.data = data;
    }
}
