package com.elterix.home.app;

import java.io.Serializable;

/**
 * One entry of a sensor data set (DataViewService.getSensorSetData); no caller reads a field.
 */
public class SensorDataSetInfo implements Serializable {
}
