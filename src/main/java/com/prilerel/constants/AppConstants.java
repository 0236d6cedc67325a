package com.prilerel.constants;

/**
 * Values the fusion SDK keeps at run time; most are filled from the FusionInit reply.
 */
public class AppConstants {
    // fusion server base; the start command and tests point it at the stand-in
    public static String BASE_URL = "https://fusion.sdk.example/";
    /**
     * appId is sent as a string, and it is "0" until it is set.
     */
    public static int appId;
    /**
     * appKey is never sent as a field; it only ends the string that BaseParams hashes.
     */
    public static String appKey = "";
    public static String ver_id = "";
    /**
     * Sessid and Token go into every BaseParams map, and they stay empty until the init reply.
     */
    public static String Sessid = "";
    public static String Token = "";
    public static String qq;
    public static String phone;
    public static String customer_qq;
    public static String is_test;
    public static String H5LoginLink;
}
