package com.telvatia.h5game;

/**
 * Methods the page calls on MainActivity (exposed as "android")
 */
public interface H5JSInterface {
    /**
     * Each method takes one raw string from the page.
     */
    void exit(String data);

    void payment(String data);

    void submitRoleData(String data);

    void toSubmitInfo(String data);

    void getInformation(String json);
}
