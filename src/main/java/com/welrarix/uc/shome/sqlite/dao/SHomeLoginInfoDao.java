/*
 * Gives typed access to SHomeLoginInfo rows through TemplateDAO, using a fresh BaseDBHelper per
 * instance.
 */
package com.welrarix.uc.shome.sqlite.dao;

import android.content.Context;

import com.welrarix.sqlite.dao.TemplateDAO;
import com.welrarix.uc.shome.sqlite.BaseDBHelper;
import com.welrarix.uc.shome.sqlite.pro.SHomeLoginInfo;

public class SHomeLoginInfoDao extends TemplateDAO<SHomeLoginInfo> {

	public SHomeLoginInfoDao(Context context) {
		super(new BaseDBHelper(context));
	}
}
