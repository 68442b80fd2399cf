package com.welrarix.uc.shome.view.util;

public interface MainGridAdapterInterface {

	/**
	 * @return the column count
	 */
	int getColumnCount();

	/**
	 * @param start
	 * @param end
	 */
	void reorderItems(int start, int end);
}
