/*
 * Extends StatusInfo with a list of SensorSceneInfo entries, returned by the light and outlet
 * scene lookups.
 */
package com.elterix.home.boco.json;

import com.elterix.home.app.SensorSceneInfo;

import java.util.List;

public class SensorSceneStatusInfo extends StatusInfo {
    List<SensorSceneInfo> data;

    public List<SensorSceneInfo> getData() {
        return data;
    }

    public void setData(List<SensorSceneInfo> data) {
        this.data = data;
    }
}
