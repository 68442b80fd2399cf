package com.welrarix.uc.shome.view.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens loginInfo.db at version 1; onCreate builds the loginInfo table the first time the file
 * is created.
 */
public class LoginInfoDBHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME = "loginInfo.db";
	private static final int DATABASE_VERSION = 1;
	
	public LoginInfoDBHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matches LoginInfoDBManager.add: INSERT INTO loginInfo VALUES(?,?,?)
		db.execSQL("CREATE TABLE IF NOT EXISTS loginInfo (" +
				"_id INTEGER PRIMARY KEY, " +
				"userName VARCHAR, " +
				"password VARCHAR)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS loginInfo");
		onCreate(db);
	}

}
