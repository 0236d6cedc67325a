/*
 * Gson target for the page's pay JSON when the order sits under a data key (loginUrlType 1). It
 * has getters only, every field is a string, and missing keys stay null.
 */
package com.telvatia.h5game;

public class H5PayBean {
    /**
     * Null when the JSON has no data key.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userid;
        private String orderid;
        private String amount;
        private String rolename;
        private String serverid;
        private String extrainfo;
        private String subject;

        public String getUserid() {
            return userid;
        }

        public String getOrderid() {
            return orderid;
        }

        public String getAmount() {
            return amount;
        }

        public String getRolename() {
            return rolename;
        }

        public String getServerid() {
            return serverid;
        }

        public String getExtrainfo() {
            return extrainfo;
        }

        public String getSubject() {
            return subject;
        }

        @Override
        public String toString() {
            // Dumps every field for logging; a null field prints as "null".
            return "DataBean{userid=" + userid + ", orderid=" + orderid + ", amount=" + amount + ", rolename=" + rolename
                    + ", serverid=" + serverid + ", extrainfo=" + extrainfo + ", subject=" + subject + "}";
        }
    }
}
