/*
 * Holds four string values (senserId, msgstatus, linkstatus and devicestatus) as a Serializable
 * bean with a getter and setter for each. Every field starts as an empty string rather than null,
 * so the getters on a fresh instance return "".
 */
package com.elterix.home.app;

import java.io.Serializable;

public class DBInfo implements Serializable {
    String senserId = "";
    String msgstatus = "";
    String linkstatus = "";
    String devicestatus = "";

    public String getSenserId() {
        return senserId;
    }

    public void setSenserId(String senserId) {
        this.senserId = senserId;
    }

    public String getMsgstatus() {
        return msgstatus;
    }

    public void setMsgstatus(String msgstatus) {
        this.msgstatus = msgstatus;
    }

    public String getLinkstatus() {
        return linkstatus;
    }

    public void setLinkstatus(String linkstatus) {
        this.linkstatus = linkstatus;
    }

    public String getDevicestatus() {
        return devicestatus;
    }

    public void setDevicestatus(String devicestatus) {
        this.devicestatus = devicestatus;
    }

}
