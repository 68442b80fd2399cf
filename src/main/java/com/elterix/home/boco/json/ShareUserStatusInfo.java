/*
 * Extends StatusInfo with a list of ShareUserInfo entries, returned by both
 * ShareService.getShareUser overloads.
 */
package com.elterix.home.boco.json;

import com.elterix.home.app.ShareUserInfo;

import java.util.List;

public class ShareUserStatusInfo extends StatusInfo{

    List<ShareUserInfo> data;

    public List<ShareUserInfo> getData() {
        return data;
    }

    public void setData(List<ShareUserInfo> data) {
        this.data = data;
    }
}
