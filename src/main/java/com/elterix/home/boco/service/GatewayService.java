/*
 * Declares gateway operations. Gateways are listed by account as ids or full records. They are
 * added from an account and serial number, bound to an area, deleted with deteleGateway, fetched
 * by id list and updated. The last three methods read the sensor types and sensors under a gateway
 * id, with searchSensor narrowing by serialno.
 */
package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.app.GatewayInfo;
import com.elterix.home.boco.json.GatewaySaveStatusInfo;
import com.elterix.home.boco.json.GatewayStatusInfo;
import com.elterix.home.boco.json.SensorStatusInfo;
import com.elterix.home.boco.json.SensorTypeStatusInfo;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;

import java.util.List;

public interface GatewayService extends IBusinessObject {

    StringStatusInfo getGatewayIds(String account);

    GatewayStatusInfo getAllGatewayInfo(String account);

    GatewaySaveStatusInfo addGateway(String account, String serialno);

    StatusInfo bindingGateway(String gatewayId, String areaId);

    StatusInfo deteleGateway(String gatewayId);

    GatewayStatusInfo getGatewayInfoByIds(List<String> gatewayIds);
    StatusInfo updateGateway(GatewayInfo gatewayInfo);
    SensorTypeStatusInfo getSensorType(String gatewayId);
    SensorStatusInfo getAllSensor(String gatewayId);
    SensorStatusInfo searchSensor(String gatewayId, String serialno);
}
