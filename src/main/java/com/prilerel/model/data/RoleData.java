/*
 * Read-only view of the page's role report. It has getters only and every value is a String as
 * sent; a key missing from the JSON leaves its field null.
 */
package com.prilerel.model.data;

/**
 * Role data the page reports; Gson fills it, so field names are the JSON keys.
 */
public class RoleData {
    /**
     * Mixed-case name: the JSON key must be exactly scene_Id, because Gson matches field names by
     * case.
     */
    private String scene_Id;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String zoneid;
    private String zonename;
    private String serverid;
    private String servername;
    /**
     * Balance, vip and the two times stay strings here; callers must parse them if they need
     * numbers.
     */
    private String balance;
    private String vip;
    private String partyname;
    private String rolectime;
    private String rolelevelmtime;

    public String getScene_Id() {
        return scene_Id;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public String getZoneid() {
        return zoneid;
    }

    public String getZonename() {
        return zonename;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getBalance() {
        return balance;
    }

    public String getVip() {
        return vip;
    }

    public String getPartyname() {
        return partyname;
    }

    public String getRolectime() {
        return rolectime;
    }

    public String getRolelevelmtime() {
        return rolelevelmtime;
    }
}
