/*
 * Top-level chart payload that groups a FusionChartChart, a list of categories and a list of data
 * sets. Every field starts non-null and empty. The getters return the live objects, so callers
 * fill them in place, while the setters replace the reference outright, null included.
 */
package com.welrarix.uc.shome.chars;

import java.util.ArrayList;

public class FusionChartDataSource extends FusionChartBaseModel {

	private FusionChartChart				chart		= new FusionChartChart();

	private ArrayList<FusionChartCategory>	categories	= new ArrayList<FusionChartCategory>();

	private ArrayList<FusionChartDataSet>	dataset		= new ArrayList<FusionChartDataSet>();

	public FusionChartChart getChart() {
		return chart;
	}

	public void setChart(FusionChartChart chart) {
		this.chart = chart;
	}

	public ArrayList<FusionChartCategory> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<FusionChartCategory> categories) {
		this.categories = categories;
	}

	public ArrayList<FusionChartDataSet> getDataset() {
		return dataset;
	}

	public void setDataset(ArrayList<FusionChartDataSet> dataset) {
		this.dataset = dataset;
	}

}
