/*
 * Serializable bean for one stored login row, with getters and setters that store and return
 * values unchanged.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * Row of the loginInfo table (LoginInfoDBManager): the last login.
 */
public class loginDBInfo implements Serializable {
    /**
     * _id is a primitive int, so an object built in code rather than read from the table shows 0,
     * not null.
     */
    int _id;
    String userName;
    String password;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
