/*
 * Phone login form: the common signed keys plus the phone number and SMS code.
 */
package com.prilerel.model.protocol.params;

public class PhoneParams extends BaseParams {
    public PhoneParams(String tel, String code) {
        put("tel", tel);
        put("code", code);
    }
}
