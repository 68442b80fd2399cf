/*
 * Extends StatusInfo with a list of SensorInfo entries, returned by most sensor lookups and edits.
 */
package com.elterix.home.boco.json;

import com.elterix.home.app.SensorInfo;

import java.util.List;

public class SensorStatusInfo extends StatusInfo {
    List<SensorInfo> data;

    public List<SensorInfo> getData() {
        return data;
    }

    public void setData(List<SensorInfo> data) {
        this.data = data;
    }
}
