/*
 * Plain holder for the uid, session and code of a channel login, read and written through
 * accessors with no checks; a field that is never set stays null.
 */
package com.prilerel.fgysdk.model.data;

/**
 * Channel login result passed on to the fusion login.
 */
public class Fguser {
    private String uid;
    private String session;
    private String code;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
