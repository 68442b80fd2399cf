/*
 * Empty common supertype that the chart category and data source models extend.
 */
package com.welrarix.uc.shome.chars;

public class FusionChartBaseModel {

}
