/*
 * Carries the parameters of one payment request: agent, amount, app key and id, bill number,
 * server and role details, subject, test flag, extra info, uid, plus payself and purl. Every value
 * is stored exactly as given. No setter parses, validates or defaults anything, so unset strings
 * stay null and appid stays 0.
 */
package com.prilerel.fgysdk.model.protocol.bean;

public class RhPaymentInfo {

    private String agent;
    /**
     * Amount is kept as text, so no numeric range or format check happens here.
     */
    private String amount;
    private String appKey;
    /**
     * The only int field; it reads 0 until setAppid is called.
     */
    private int appid;
    private String billno;
    private String serverid;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String subject;
    /**
     * A String rather than a boolean, so any text passes through unchanged.
     */
    private String istest;
    private String extrainfo;
    private String uid;
    /**
     * payself and purl are public, unlike the other fields, so code can write them directly
     * without the setters.
     */
    public String payself;
    public String purl;

    public String getPayself() {
        return payself;
    }

    public void setPayself(String payself) {
        this.payself = payself;
    }

    public String getPurl() {
        return purl;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIstest() {
        return istest;
    }

    public void setIstest(String istest) {
        this.istest = istest;
    }

    public String getExtrainfo() {
        return extrainfo;
    }

    public void setExtrainfo(String extrainfo) {
        this.extrainfo = extrainfo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public int getAppid() {
        return appid;
    }

    /**
     * Takes an int, so an id held as text must be converted by the caller first.
     */
    public void setAppid(int appid) {
        this.appid = appid;
    }
}
