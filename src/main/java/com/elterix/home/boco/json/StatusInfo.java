package com.elterix.home.boco.json;

import java.io.Serializable;

/**
 * Common reply of every service call: code 1000 means success, des holds the message.
 */
public class StatusInfo implements Serializable {
    Integer code;
    String des;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
