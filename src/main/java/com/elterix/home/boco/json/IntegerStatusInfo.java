package com.elterix.home.boco.json;

import java.util.List;

/**
 * StatusInfo plus a list of Integers; data stays null until set.
 */
public class IntegerStatusInfo extends StatusInfo {
    List<Integer> data;

    public List<Integer> getData() {
        return data;
    }

    public void setData(List<Integer> data) {
        this.data = data;
    }
}
