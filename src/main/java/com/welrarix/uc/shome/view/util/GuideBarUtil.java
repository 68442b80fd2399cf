/*
 * Marks progress in a three-step guide by setting step and connector icons on views passed in the
 * order no1, no2, no3, dot1, dot2, so the guide array needs at least five views. Stage 2, for
 * example, sets no1, no2 and dot1. Other stages change nothing, and earlier backgrounds are never
 * reset.
 */
package com.welrarix.uc.shome.view.util;

import android.content.Context;
import android.view.View;

import com.welrarix.uc.shome.R;

public class GuideBarUtil {
	public static void createGuideBar(final Context context, final View[] guide,
			final int[] guideVisi, final int stage) {
		final View no1 = guide[0];
		final View no2 = guide[1];
		final View no3 = guide[2];
		final View dot1 = guide[3];
		final View dot2 = guide[4];
		switch (stage) {
		case 1:
			no1.setBackgroundResource(R.drawable.shome_ico_no1);
			break;
		case 2:
			no1.setBackgroundResource(R.drawable.shome_ico_no1);
			no2.setBackgroundResource(R.drawable.shome_ico_no2);
			dot1.setBackgroundResource(R.drawable.shome_ico_dot);
			break;
		case 3:
			no1.setBackgroundResource(R.drawable.shome_ico_no1);
			no2.setBackgroundResource(R.drawable.shome_ico_no2);
			no3.setBackgroundResource(R.drawable.shome_ico_no3);
			dot1.setBackgroundResource(R.drawable.shome_ico_dot);
			dot2.setBackgroundResource(R.drawable.shome_ico_dot);
			break;
		default:
			break;
		}
	}
}
