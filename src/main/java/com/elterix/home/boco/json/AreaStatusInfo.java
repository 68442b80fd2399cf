package com.elterix.home.boco.json;

import com.elterix.home.app.AreaInfo;

import java.util.List;

/**
 * StatusInfo plus a list of areas; data stays null until set.
 */
public class AreaStatusInfo extends StatusInfo {
    List<AreaInfo> data;

    public List<AreaInfo> getData() {
        return data;
    }

    public void setData(List<AreaInfo> data) {
        this.data = data;
    }
}
