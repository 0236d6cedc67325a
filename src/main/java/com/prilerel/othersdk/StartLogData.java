package com.prilerel.othersdk;

import com.prilerel.model.data.DeviceInfo;

/**
 * Pay start log; Gson turns the fields into the report's data map.
 */
public class StartLogData {
    private String uuid;
    private String rankId;
    private String orderId;

    /**
     * Gson reads the fields by reflection, so their names are the report keys.
     */
    public StartLogData(DeviceInfo deviceInfo, String rankId, String orderId) {
        this.uuid = deviceInfo.getUuid();
        this.rankId = rankId;
        this.orderId = orderId;
    }
}
