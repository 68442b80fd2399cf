/*
 * Extends StatusInfo with a list of GatewayInfo entries, which getAllGatewayInfo and
 * getGatewayInfoByIds return.
 */
package com.elterix.home.boco.json;

import com.elterix.home.app.GatewayInfo;

import java.util.List;

public class GatewayStatusInfo extends StatusInfo{

    List<GatewayInfo> data;

    public List<GatewayInfo> getData() {
        return data;
    }

    public void setData(List<GatewayInfo> data) {
        this.data = data;
    }
}
