/*
 * Immutable login result for the game: all five values are set in the constructor and only read
 * back through getters.
 */
package com.prilerel.model.data;

/**
 * Login result handed to the game.
 */
public class LoginMessageInfo {
    private boolean result;
    private String msg;
    private String time;
    private String uid;
    /**
     * The game URL, or "" when the H5 URL service must be asked, as in LoginMessage.
     */
    private String dologin_h5;

    public LoginMessageInfo(boolean result, String msg, String time, String uid, String dologin_h5) {
        this.result = result;
        this.msg = msg;
        this.time = time;
        this.uid = uid;
        this.dologin_h5 = dologin_h5;
    }

    public boolean getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public String getDologin_h5() {
        return dologin_h5;
    }
}
