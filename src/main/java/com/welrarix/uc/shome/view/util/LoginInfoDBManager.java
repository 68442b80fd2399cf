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
	 * add persons
	 * 
	 * @param persons
	 */
	public void add(loginDBInfo persons) {

		db.beginTransaction(); // 开始事务

		try {

			db.execSQL("INSERT INTO loginInfo VALUES(?, ?,?)", new Object[] {
					persons.get_id(), persons.getUserName(),
					persons.getPassword() });
			
			db.setTransactionSuccessful(); // 设置事务成功完成

		} catch (Exception e) {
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
	public void update(loginDBInfo persons) {
		ContentValues cv = new ContentValues();
		cv.put("password", "");
		db.update("loginInfo", cv, "userName = ?", new String[] { persons.getUserName() });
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
    	loginDBInfo person = new loginDBInfo();
        Cursor c = queryTheCursor();
           if (c.moveToNext()) {
	          person.setUserName(c.getString(c.getColumnIndex("userName"))) ;
	          person.setPassword(c.getString(c.getColumnIndex("password"))) ;
	          person.set_id(c.getInt(c.getColumnIndex("_id"))) ;
            }
           c.close();
           return person;
    }

	/**
	 * query all rows, return cursor
	 * 
	 * @return
	 */
	public Cursor queryTheCursor() {
		return db.rawQuery("SELECT * FROM loginInfo", null);
	}

	/**
	 * close database
	 */
	public void closeDB() {

		db.close();
	}
}
