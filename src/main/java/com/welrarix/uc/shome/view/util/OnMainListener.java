/*
 * Declares one callback, onMainAction, that implementers answer with a boolean.
 */
package com.welrarix.uc.shome.view.util;

public interface OnMainListener {
	boolean onMainAction();
}
