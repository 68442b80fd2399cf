/*
 * Serializable bean for one gateway share, holding the user account, the gateway's id and name,
 * and a status; getters and setters store and return values with no checks.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * A user a gateway is shared with.
 */
public class ShareUserInfo implements Serializable {
    String account;
    String gatewayid;
    String gatewayname;
    /**
     * status is a boxed Integer that can be null, so unbox it only after a null check.
     */
    Integer status;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
