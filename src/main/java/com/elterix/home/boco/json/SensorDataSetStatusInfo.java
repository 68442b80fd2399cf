/*
 * Extends StatusInfo with a list of SensorDataSetInfo entries for
 * DataViewService.getSensorSetData, and fixes serialVersionUID at 0.
 */
package com.elterix.home.boco.json;

import com.elterix.home.app.SensorDataSetInfo;

import java.util.List;

public class SensorDataSetStatusInfo extends StatusInfo{

    private static final long serialVersionUID = 0L;
    List<SensorDataSetInfo> data;

    public List<SensorDataSetInfo> getData() {
        return data;
    }

    public void setData(List<SensorDataSetInfo> data) {
        this.data = data;
    }
}
