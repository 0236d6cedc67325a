/*
 * Holder of a type string and an action string with getters and setters; fields that are never set
 * stay null.
 */
package com.telvatia.h5game;

public class InformationBean {
    private String type;
    private String action;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
