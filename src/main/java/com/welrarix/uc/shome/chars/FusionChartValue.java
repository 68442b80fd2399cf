package com.welrarix.uc.shome.chars;

/**
 * One data point of a series.
 */
public class FusionChartValue extends FusionChartBaseModel {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
