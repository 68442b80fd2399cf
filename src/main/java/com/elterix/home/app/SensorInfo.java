/*
 * Serializable bean for one sensor, with a getter and setter per field that store and return
 * values unchanged. It carries both the ids and the display names of its place and gateway as
 * independent fields, so renaming a place or gateway does not update a SensorInfo already held.
 * Without a declared serialVersionUID, adding or removing a field changes the computed one and
 * breaks reading of older serialized copies.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * A sensor as the server returns it; status and islink may be null.
 */
public class SensorInfo implements Serializable {
    String id;
    String serialno;
    String alias;
    /**
     * typeno and typename describe the sensor type as two separate Strings; nothing here keeps
     * them in step.
     */
    String typeno;
    String typename;
    String icon;
    String color;
    /**
     * value and htmlValue are two forms of the reading and are set independently.
     */
    String value;
    String htmlValue;
    /**
     * status and islink are boxed so that server nulls survive; unboxing them without a null check
     * throws NullPointerException.
     */
    Integer status;
    Integer islink;
    /**
     * battery is a String, so a caller needing a numeric level must parse it and handle null and
     * non-numeric text.
     */
    String battery;
    String areaname;
    String placeid;
    String placename;
    String gatewayid;
    String gatewayname;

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

    public String getTypeno() {
        return typeno;
    }

    public void setTypeno(String typeno) {
        this.typeno = typeno;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIslink() {
        return islink;
    }

    public void setIslink(Integer islink) {
        this.islink = islink;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getPlaceid() {
        return placeid;
    }

    public void setPlaceid(String placeid) {
        this.placeid = placeid;
    }

    public String getPlacename() {
        return placename;
    }

    public void setPlacename(String placename) {
        this.placename = placename;
    }

    public String getGatewayid() {
        return gatewayid;
    }

    public void setGatewayid(String gatewayid) {
        this.gatewayid = gatewayid;
    }

    public String getGatewayname() {
        return gatewayname;
    }

    public void setGatewayname(String gatewayname) {
        this.gatewayname = gatewayname;
    }
}
