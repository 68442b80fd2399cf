/*
 * Serializable bean describing a gateway, with getters and setters that only store and return
 * values. placeid links the gateway to a place by id, with no check that the place exists.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * A gateway; status and sensornum come from the server and may be null.
 */
public class GatewayInfo implements Serializable {
    String id;
    String serialno;
    String alias;
    String placeid;
    /**
     * status is a boxed Integer, so a null from the server survives; comparing it with == against
     * an int unboxes it and throws NullPointerException on null.
     */
    Integer status;
    String sensornum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPlaceid() {
        return placeid;
    }

    public void setPlaceid(String placeid) {
        this.placeid = placeid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getSensornum() {
        return sensornum;
    }

    public void setSensornum(String sensornum) {
        this.sensornum = sensornum;
    }
}
