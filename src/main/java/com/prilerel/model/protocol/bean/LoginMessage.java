package com.prilerel.model.protocol.bean;

/**
 * FusionLogin / phoneLogin reply data; dologin_h5 is the game URL, or "" to ask the H5 URL service.
 */
public class LoginMessage {
    private String uid;
    private String uname;
    /**
     * pwd is stored by AccountManager and read under two getter names, so change both together.
     */
    private String pwd;
    private String time;
    private String dologin_h5;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }

    // same password, the name FgysdkClient reads
    public String getPsd() {
        return pwd;
    }

    public String getTime() {
        return time;
    }

    public String getDologin_h5() {
        return dologin_h5;
    }
}
