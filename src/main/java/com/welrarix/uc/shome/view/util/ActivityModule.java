/*
 * Keeps one process-wide list of opened activities; exit finishes each one and empties the list,
 * and activities stay listed until then.
 */
package com.welrarix.uc.shome.view.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的界面，退出登录时一并关闭
 */
public class ActivityModule {

	private static final ActivityModule instance = new ActivityModule();

	private final List<Activity> activities = new LinkedList<Activity>();

	public static ActivityModule getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 关闭记录的全部界面 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
