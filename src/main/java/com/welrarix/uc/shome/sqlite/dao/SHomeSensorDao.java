/*
 * Gives typed access to SHomeSensor rows through TemplateDAO, using a fresh BaseDBHelper per
 * instance.
 */
package com.welrarix.uc.shome.sqlite.dao;

import android.content.Context;

import com.welrarix.sqlite.dao.TemplateDAO;
import com.welrarix.uc.shome.sqlite.BaseDBHelper;
import com.welrarix.uc.shome.sqlite.pro.SHomeSensor;

public class SHomeSensorDao extends TemplateDAO<SHomeSensor> {
	public SHomeSensorDao(Context context) {
		super(new BaseDBHelper(context));
	}

}
