/*
 * Extends StatusInfo with a verson string and a downLoadPath string, which IndexService.getVersion
 * returns for a type and verson.
 */
package com.elterix.home.boco.json;

public class VersionStatusInfo extends StatusInfo {

    String verson;
    String downLoadPath;

    public String getDownLoadPath() {
        return downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    public String getVerson() {
        return verson;
    }

    public void setVerson(String verson) {
        this.verson = verson;
    }
}
