/*
 * Pay request form: BaseParams' common signed keys plus ten order and role fields, each under its
 * own key. A null argument is sent and signed as an empty string.
 */
package com.prilerel.fgysdk.model.protocol.params;

import com.prilerel.model.protocol.params.BaseParams;

public class FygPayParams extends BaseParams {
    public FygPayParams(String amount, String billno, String extrainfo, String subject, String serverid,
                        String istest, String rolename, String rolelevel, String roleid, String agent) {
        put("amount", amount);
        put("billno", billno);
        put("extrainfo", extrainfo);
        put("subject", subject);
        put("serverid", serverid);
        put("istest", istest);
        put("rolename", rolename);
        put("rolelevel", rolelevel);
        put("roleid", roleid);
        put("agent", agent);
    }
}
