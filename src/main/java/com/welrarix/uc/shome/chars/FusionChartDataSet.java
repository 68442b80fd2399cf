/*
 * Chart series model holding a series name and its FusionChartValue list, which starts empty.
 * Because it extends FusionChartDataSource, each series also carries its own chart, categories and
 * dataset fields.
 */
package com.welrarix.uc.shome.chars;

import java.util.ArrayList;

public class FusionChartDataSet extends FusionChartDataSource {

	private String				seriesname;
	private ArrayList<FusionChartValue>	data	= new ArrayList<FusionChartValue>();

	public String getSeriesname() {
		return seriesname;
	}

	public void setSeriesname(String seriesname) {
		this.seriesname = seriesname;
	}

	public ArrayList<FusionChartValue> getData() {
		return data;
	}

	public void setData(ArrayList<FusionChartValue> data) {
		this.data = data;
	}


}
