package com.elterix.home.boco.json;

import com.elterix.home.app.UserInfo;

import java.util.List;

/**
 * StatusInfo plus a list of users; data stays null until set.
 */
public class UserStatusInfo extends StatusInfo {
    List<UserInfo> data;

    public List<UserInfo> getData() {
        return data;
    }

    public void setData(List<UserInfo> data) {
        this.data = data;
    }
}
