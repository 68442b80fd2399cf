/*
 * Extends StatusInfo with a list of SensorHistoryDataInfo entries, returned by both
 * DataViewService history methods.
 */
package com.elterix.home.boco.json;

import com.elterix.home.app.SensorHistoryDataInfo;

import java.util.List;

public class SensorHistoryDataStatusInfo extends StatusInfo{

    List<SensorHistoryDataInfo> data;

    public List<SensorHistoryDataInfo> getData() {
        return data;
    }

    public void setData(List<SensorHistoryDataInfo> data) {
        this.data = data;
    }
}
