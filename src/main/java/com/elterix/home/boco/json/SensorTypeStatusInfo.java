/*
 * Extends StatusInfo with a list of SensorTypeInfo entries, returned by getSensorType and
 * getSensorTypesByNo.
 */
package com.elterix.home.boco.json;

import com.elterix.home.app.SensorTypeInfo;

import java.util.List;

public class SensorTypeStatusInfo extends StatusInfo {

    List<SensorTypeInfo> data;

    public List<SensorTypeInfo> getData() {
        return data;
    }

    public void setData(List<SensorTypeInfo> data) {
        this.data = data;
    }
}
