/*
 * Holds one chart category as a list of FusionChartLabel entries; the list starts empty, and the
 * getter returns the live list, so callers add to it in place.
 */
package com.welrarix.uc.shome.chars;

import java.util.ArrayList;

public class FusionChartCategory extends FusionChartBaseModel {

	private ArrayList<FusionChartLabel>	category = new ArrayList<FusionChartLabel>();

	public ArrayList<FusionChartLabel> getCategory() {
		return category;
	}

	public void setCategory(ArrayList<FusionChartLabel> category) {
		this.category = category;
	}


}
