/*
 * Wraps the writable SQLite database from LoginInfoDBHelper for the loginInfo table. The database
 * is opened once in the constructor and shared by every method until closeDB. add inserts a row in
 * a transaction, update blanks passwords by user name, and query reads the first row.
 */
package com.welrarix.uc.shome.view.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elterix.home.app.loginDBInfo;

public class LoginInfoDBManager {
	private LoginInfoDBHelper helper;

	private SQLiteDatabase db;

	public LoginInfoDBManager(Context context) {
		helper = new LoginInfoDBHelper(context);

		// 因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0,
		// mFactory);
		// 所以要确保context已初始化,我们可以把实例化DBManager(很有可能是DBManager初始化)的步骤放在Activity的onCreate里

		db = helper.getWritableDatabase();
	}

	/**
	 * add a stored login
	 * 
	 * @param loginInfo
	 */
	public void add(loginDBInfo loginInfo) {

		db.beginTransaction(); // 开始事务

		try {

			// Positional values must match the table's column order: id, user name, password.
			db.execSQL("INSERT INTO loginInfo VALUES(?, ?,?)", new Object[] {
					loginInfo.get_id(), loginInfo.getUserName(),
					loginInfo.getPassword() });
			
			db.setTransactionSuccessful(); // 设置事务成功完成

		} catch (Exception e) {
			// A failed insert skips setTransactionSuccessful, so endTransaction rolls it back and
			// the error is only printed.
			e.printStackTrace();
		}finally {
			
			db.endTransaction() ; // 结束事务
		}
		
	}

	/**
	 * clear the stored password of the given user
	 * 
	 *
	 */
	public void update(loginDBInfo loginInfo) {
		ContentValues cv = new ContentValues();
		cv.put("password", "");
		// Only the password column changes, and every row with that user name is affected.
		db.update("loginInfo", cv, "userName = ?", new String[] { loginInfo.getUserName() });
	}
	
	public void deleteAll(){
		db.execSQL("delete from loginInfo");
	}

    /**
     * query the first stored login
     * 
     * @return
     */
    public loginDBInfo query(){
    	loginDBInfo loginInfo = new loginDBInfo();
        Cursor c = queryTheCursor();
           // Only the first row is read; an empty table yields a loginDBInfo with no fields set.
           if (c.moveToNext()) {
	          loginInfo.setUserName(c.getString(c.getColumnIndex("userName"))) ;
	          loginInfo.setPassword(c.getString(c.getColumnIndex("password"))) ;
	          loginInfo.set_id(c.getInt(c.getColumnIndex("_id"))) ;
            }
           c.close();
           return loginInfo;
    }

	/**
	 * query all rows, return cursor
	 * 
	 * @return
	 */
	public Cursor queryTheCursor() {
		// The caller owns the returned cursor and must close it, as query does.
		return db.rawQuery("SELECT * FROM loginInfo", null);
	}

	/**
	 * close database
	 */
	public void closeDB() {

		db.close();
	}
}
