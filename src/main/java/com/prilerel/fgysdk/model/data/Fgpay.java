/*
 * Holds a payment order reply: a success flag, a message, an order id, a uid and the payself and
 * purl strings. Its fields are public and also have plain getters and setters, so either route
 * reads or writes the same value.
 */
package com.prilerel.fgysdk.model.data;

public class Fgpay {
    //{"result":true,"msg":"订单号生成成功！","payself":"","purl":""}
    public boolean result;
    public String msg;
    public String orderid;
    public String payself;

    public String getPayself() {
        return payself;
    }

    public void setPayself(String payself) {
        this.payself = payself;
    }

    /**
     * orderid and uid do not appear in the sample reply above.
     */
    public String uid;
    public String purl;

    public String getPurl() {
        return purl;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
