/*
 * Holds its view weakly, so the presenter never keeps it alive.
 */
package com.prilerel.common.base;

import java.lang.ref.WeakReference;

public class BasePresenter<V> {
    protected WeakReference<V> mView;

    public void attachView(V view) {
        mView = new WeakReference<>(view);
    }
}
