/*
 * Single-string bean on FusionChartBaseModel; the label text is its only field.
 */
package com.welrarix.uc.shome.chars;

/**
 * One x-axis label.
 */
public class FusionChartLabel extends FusionChartBaseModel {
	private String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
