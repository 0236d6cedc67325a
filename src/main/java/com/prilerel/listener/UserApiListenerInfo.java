/*
 * Logout callback with an untyped data object, shaped like IKLUserListener.
 */
package com.prilerel.listener;

public interface UserApiListenerInfo {
    void onLogout(Object data);
}
