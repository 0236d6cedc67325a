package com.prilerel.listener;

/**
 * Pay result listener; callers override onSuccess and call super.
 */
public class ApiListenerInfo {
    /**
     * The default does nothing, so calling super is harmless, and data's type depends on the
     * caller.
     */
    public void onSuccess(Object data) {
    }
}
