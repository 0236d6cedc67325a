package com.prilerel.fgysdk.model.protocol.params;

import com.prilerel.model.protocol.params.BaseParams;

public class FygLoginParams extends BaseParams {
    // data: Base64 of the channel login's JSON (session, uid, code)
    public FygLoginParams(String data) {
        // A null data is sent and signed as an empty string.
        put("data", data);
    }
}
