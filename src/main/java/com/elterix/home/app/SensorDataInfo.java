/*
 * Serializable bean with a sensor's latest reading. value and htmlValue are separate Strings, so
 * setting one never updates the other and callers must keep them consistent.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * Latest reading of one sensor, pushed over UDP and kept in the session by sensorId.
 */
public class SensorDataInfo implements Serializable {
    String sensorId;
    String value;
    String htmlValue;
    /**
     * iconTemp is an extra String carried alongside the reading; this class gives it no meaning.
     */
    String iconTemp;

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getHtmlValue() {
        return htmlValue;
    }

    public void setHtmlValue(String htmlValue) {
        this.htmlValue = htmlValue;
    }

    public String getIconTemp() {
        return iconTemp;
    }

    public void setIconTemp(String iconTemp) {
        this.iconTemp = iconTemp;
    }
}
