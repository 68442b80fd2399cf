/*
 * Extends StatusInfo with a fully qualified SensorDataInfo list, returned by DataViewService's two
 * searches and getHistorySennsorDataByBTime.
 */
package com.elterix.home.boco.json;

import java.util.List;

public class SensorDataStatusInfo extends StatusInfo{
    List<com.elterix.home.app.SensorDataInfo> data;

    public List<com.elterix.home.app.SensorDataInfo> getData() {
        return data;
    }

    public void setData(List<com.elterix.home.app.SensorDataInfo> data) {
        this.data = data;
    }
}
