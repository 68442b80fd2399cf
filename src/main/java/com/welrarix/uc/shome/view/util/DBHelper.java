/*
 * Creates and opens the local SQLite file senser.db, holding one senser table with an
 * auto-numbered _id and four text columns that DBManager reads and writes by column name.
 */
package com.welrarix.uc.shome.view.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME = "senser.db";
	private static final int DATABASE_VERSION = 1;
	
	public DBHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file has no database yet; IF NOT EXISTS makes a repeated run
		// harmless.
		db.execSQL("CREATE TABLE IF NOT EXISTS senser (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"senserId VARCHAR, " +
				"msgstatus VARCHAR, " +
				"linkstatus VARCHAR," +
				" devicestatus VARCHAR)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when the version passed to the constructor is higher than the one stored in
		// the file.
		db.execSQL("ALTER TABLE senser ADD COLUMN other STRING");
	}

}
