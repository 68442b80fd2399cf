/*
 * Extends StatusInfo with a list of AlarmMessageInfo records, which PlaceService.getAlarmMessage
 * returns.
 */
package com.elterix.home.boco.json;

import com.elterix.home.app.AlarmMessageInfo;

import java.util.List;

public class AlarmMessageStatusInfo extends StatusInfo {

    List<AlarmMessageInfo> data;

    public List<AlarmMessageInfo> getData() {
        return data;
    }

    public void setData(List<AlarmMessageInfo> data) {
        this.data = data;
    }
}
