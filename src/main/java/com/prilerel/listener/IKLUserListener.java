/*
 * Logout callback that receives an untyped data object.
 */
package com.prilerel.listener;

public interface IKLUserListener {
    void onLogout(Object data);
}
