/*
 * Gathers the area, place, data view, alarm and index service contracts into one interface and
 * declares no further methods.
 */
package com.elterix.home.boco;

import com.elterix.home.boco.service.AlarmService;
import com.elterix.home.boco.service.AreaService;
import com.elterix.home.boco.service.DataViewService;
import com.elterix.home.boco.service.IndexService;
import com.elterix.home.boco.service.PlaceService;

public interface BocoHomeService extends AreaService,PlaceService,DataViewService,AlarmService,IndexService
{

}
