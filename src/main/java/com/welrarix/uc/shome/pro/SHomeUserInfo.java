/*
 * Serializable bean for the logged-in user's account, contact details, session id and system id,
 * with a getter and setter for each field and no logic.
 */
package com.welrarix.uc.shome.pro;

import java.io.Serializable;

/**
 * The logged-in user kept in the Session.
 */
public class SHomeUserInfo implements Serializable {
    /**
     * Fields are package-private, so classes in this package can read and write them directly,
     * bypassing the accessors.
     */
    String userId;
    String userAccount;
    String userName;
    String userEmail;
    String userPhone;
    /**
     * Separate from Session's own jsessionId and sysId: Session.setUserInfo only stores this
     * object and does not copy these values across.
     */
    String jsesSionId;
    String sysId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getJsesSionId() {
        return jsesSionId;
    }

    public void setJsesSionId(String jsesSionId) {
        this.jsesSionId = jsesSionId;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }
}
