/*
 * Serializable pair of a datetime String and its htmlValue; both are stored and returned
 * unchanged, with no parsing or ordering done here.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * One history entry of a sensor.
 */
public class SensorHistoryDataInfo implements Serializable {
    String datetime;
    String htmlValue;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getHtmlValue() {
        return htmlValue;
    }

    public void setHtmlValue(String htmlValue) {
        this.htmlValue = htmlValue;
    }
}
