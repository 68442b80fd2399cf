package com.elterix.home.boco;

import com.elterix.home.boco.service.GatewayService;
import com.elterix.home.boco.service.LightSensorService;
import com.elterix.home.boco.service.OutLetSensorService;
import com.elterix.home.boco.service.SensorService;
import com.elterix.home.boco.service.ShareService;

/**
 * Description:管理网关信息
 */
public interface BocoGatewayService extends SensorService,GatewayService,ShareService,OutLetSensorService,LightSensorService
{

}
