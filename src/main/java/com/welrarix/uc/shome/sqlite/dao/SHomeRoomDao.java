/*
 * Gives typed access to SHomeRoom rows through TemplateDAO, using a fresh BaseDBHelper per
 * instance.
 */
package com.welrarix.uc.shome.sqlite.dao;

import android.content.Context;

import com.welrarix.sqlite.dao.TemplateDAO;
import com.welrarix.uc.shome.sqlite.BaseDBHelper;
import com.welrarix.uc.shome.sqlite.pro.SHomeRoom;

public class SHomeRoomDao extends TemplateDAO<SHomeRoom> {
	public SHomeRoomDao(Context context) {
		super(new BaseDBHelper(context));
	}

}
