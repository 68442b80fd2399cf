/*
 * Serializable id and name pair; setters store the given value as is, null included, and getters
 * return it unchanged.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * An area (room) of a place.
 */
public class AreaInfo implements Serializable {
    String id;
    String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
