/*
 * Declares gateway sharing. shareGateway grants an account a gateway between String start and end
 * times. Shares open or stop by shareGatewayId, and getShareUser lists share users with or without
 * a gateway id.
 */
package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.boco.json.ShareUserStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

public interface ShareService extends IBusinessObject{

    public ShareUserStatusInfo getShareUser(String gatewayId);

    public StatusInfo shareGateway(String account, String gatewayId, String startTime, String endTime);

    public StatusInfo openShareGateway(String shareGatewayId);

    public StatusInfo stopShareGateway(String shareGatewayId);

    public ShareUserStatusInfo getShareUser();
}
