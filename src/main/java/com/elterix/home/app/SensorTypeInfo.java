/*
 * Serializable bean describing one sensor type by its typeno, name, icon and color Strings. Each
 * setter stores the given value as is and each getter returns it; no format is checked, so icon
 * and color pass through exactly as received.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * A sensor type a gateway supports.
 */
public class SensorTypeInfo implements Serializable {
    String typeno;
    String name;
    String icon;
    String color;

    public String getTypeno() {
        return typeno;
    }

    public void setTypeno(String typeno) {
        this.typeno = typeno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
