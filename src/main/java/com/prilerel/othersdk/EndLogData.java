package com.prilerel.othersdk;

import com.prilerel.model.data.DeviceInfo;

/**
 * Pay end log; Gson turns the fields into the report's data map.
 */
public class EndLogData {
    private String uuid;
    private String rankId;
    private String orderId;
    private String price;
    private String serviceNum;

    /**
     * Gson reads the fields by reflection, so renaming one renames its report key.
     */
    public EndLogData(DeviceInfo deviceInfo, String rankId, String orderId, String price, String serviceNum) {
        this.uuid = deviceInfo.getUuid();
        this.rankId = rankId;
        this.orderId = orderId;
        this.price = price;
        this.serviceNum = serviceNum;
    }
}
