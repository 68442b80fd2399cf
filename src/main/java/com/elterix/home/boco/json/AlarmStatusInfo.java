package com.elterix.home.boco.json;

import com.elterix.home.app.AlarmInfo;

import java.util.List;

/**
 * StatusInfo plus a list of alarm rules; data stays null until set.
 */
public class AlarmStatusInfo extends StatusInfo {
    List<AlarmInfo> data;

    public List<AlarmInfo> getData() {
        return data;
    }

    public void setData(List<AlarmInfo> data) {
        this.data = data;
    }
}
