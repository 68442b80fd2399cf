/*
 * Applies visi[i] to views[i] for each view, so visi must be at least as long as views. For any
 * view not set invisible, it also wires the known title-bar ids: the left view finishes the
 * activity, the right one gets an empty click handler, and the content view shows the title.
 */
package com.welrarix.uc.shome.view.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welrarix.uc.shome.R;

public class TopBarUtil {
	public static void createTopBar(final Context context, final View[] views,
			final int[] visi, final String title) {
		final int n = views.length;
		for (int i = 0; i < n; i++) {
			final View view = views[i];
			view.setVisibility(visi[i]);
			// Only INVISIBLE skips wiring; GONE views are still wired.
			if (View.INVISIBLE != visi[i]) {
				switch (view.getId()) {

				case R.id.shome_title_left:
					// The click casts context to Activity, so a visible left view needs an
					// Activity context.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((Activity) context).finish();// 关闭当前的 activity
						}
					});
					break;
				case R.id.shome_title_right:
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					break;
				case R.id.shome_title_content:
					((TextView) view).setText(title);
					break;
				}
			}
		}
	}

}
