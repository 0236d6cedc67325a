/*
 * Holds a login reply made of an int state, a message, and a nested data object under the key
 * date, which carries the flags and identifiers shown in the samples. All state sits in private
 * fields that are reached only through getters and setters, and none of them checks or converts
 * values.
 */
package com.prilerel.fgysdk.model.data;

public class shayuUserInfo {

    /**
     * state : 1
     * msg : 登录成功
     * date : {"opt":0,"phone":true,"modal":true}
     */

    private int state;
    private String msg;
    /**
     * Stays null until setDate is called, so getDate can return null.
     */
    private data date;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public data getDate() {
        return date;
    }

    public void setDate(data date) {
        this.date = date;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing shayuUserInfo and is built as
     * outer.new data().
     */
    public class data {
        /**
         * opt : 0
         * phone : true
         * modal : true
         */

        private String code;
        private int opt;
        private boolean phone;
        private boolean modal;
        /**
         * code, sdk_token and uid do not appear in the sample above and stay null until set.
         */
        private String sdk_token;
        private String uid;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getOpt() {
            return opt;
        }

        public void setOpt(int opt) {
            this.opt = opt;
        }

        public boolean isPhone() {
            return phone;
        }

        public void setPhone(boolean phone) {
            this.phone = phone;
        }

        public boolean isModal() {
            return modal;
        }

        public void setModal(boolean modal) {
            this.modal = modal;
        }

        public String getSdk_token() {
            return sdk_token;
        }

        public void setSdk_token(String sdk_token) {
            this.sdk_token = sdk_token;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
