/*
 * Opens the SHOME.db database at version 1 through the SmartDBHelper base, passing it the six
 * annotated entity classes (places, rooms, gateways, sensors, alarm messages, login info). Each
 * DAO in this package builds its own instance of this helper in its constructor.
 */
package com.welrarix.uc.shome.sqlite;

import android.content.Context;

import com.welrarix.sqlite.dao.SmartDBHelper;
import com.welrarix.uc.shome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.uc.shome.sqlite.pro.SHomeGateway;
import com.welrarix.uc.shome.sqlite.pro.SHomeLoginInfo;
import com.welrarix.uc.shome.sqlite.pro.SHomePlace;
import com.welrarix.uc.shome.sqlite.pro.SHomeRoom;
import com.welrarix.uc.shome.sqlite.pro.SHomeSensor;

public class BaseDBHelper extends SmartDBHelper {
	public static final String DATABASE_NAME = "SHOME.db";
	private static final int DATABASE_VERSION = 1;


	/**
	 * 将实体对象添加如下参数;
	 */
	private static final Class<?>[] mModelClass = { SHomePlace.class,
			SHomeRoom.class, SHomeGateway.class,
			SHomeSensor.class,
			SHomeAlarmMessageInfo.class,
			SHomeLoginInfo.class};

	public BaseDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION, mModelClass);

	}
}
