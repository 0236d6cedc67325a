package com.prilerel.model.protocol.params;

public class SmsParams extends BaseParams {
    // type 2: bind phone, 4: phone login
    public SmsParams(String tel, int type) {
        put("tel", tel);
        // type goes out as its decimal string; for example, 4 becomes "4".
        put("type", String.valueOf(type));
    }
}
