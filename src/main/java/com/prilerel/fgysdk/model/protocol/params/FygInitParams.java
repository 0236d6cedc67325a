/*
 * Init request form: the common signed keys from BaseParams plus the device uuid.
 */
package com.prilerel.fgysdk.model.protocol.params;

import com.prilerel.model.data.DeviceInfo;
import com.prilerel.model.protocol.params.BaseParams;

public class FygInitParams extends BaseParams {
    public FygInitParams(DeviceInfo deviceInfo) {
        put("uuid", deviceInfo.getUuid());
    }
}
