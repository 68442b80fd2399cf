package com.elterix.home.boco.json;

import java.util.List;

/**
 * StatusInfo plus a list of Strings; data stays null until set.
 */
public class StringStatusInfo extends StatusInfo {
    List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
