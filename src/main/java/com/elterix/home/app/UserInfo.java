/*
 * Serializable bean for a user, with getters and setters that store and return values unchanged.
 * Beside the profile fields it carries session data and a UDP address and port, kept as separate
 * fields.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * A user as UserService returns it, also sent in the UDP login packet.
 */
public class UserInfo implements Serializable {
    String id;
    String account;
    String name;
    String email;
    String phonenum;
    /**
     * sessionId and systemCode are opaque Strings here; this class neither creates nor checks
     * them.
     */
    String sessionId;
    String systemCode;
    String udpIP;
    /**
     * udpPort is a primitive int, so an unset port reads 0 where the String fields read null; no 0
     * to 65535 range check is made.
     */
    int udpPort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getUdpIP() {
        return udpIP;
    }

    public void setUdpIP(String udpIP) {
        this.udpIP = udpIP;
    }

    public int getUdpPort() {
        return udpPort;
    }

    public void setUdpPort(int udpPort) {
        this.udpPort = udpPort;
    }
}
