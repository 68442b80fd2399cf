/*
 * Extends StatusInfo with five gateway strings: serial number, account, gateway id, image and
 * billing type. Each has a getter and setter. GatewayService.addGateway returns this type. No
 * field has an initial value, so each reads as null until it is set.
 */
package com.elterix.home.boco.json;

public class GatewaySaveStatusInfo extends StatusInfo{
    String serialno;
    String account;
    String gatewayId;
    String gatewayImage;
    String billingType;

    public String getGatewayImage() {
        return gatewayImage;
    }

    public void setGatewayImage(String gatewayImage) {
        this.gatewayImage = gatewayImage;
    }

    public String getBillingType() {
        return billingType;
    }

    public void setBillingType(String billingType) {
        this.billingType = billingType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }
}
