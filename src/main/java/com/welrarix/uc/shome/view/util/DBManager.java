/*
 * Reads and writes rows of the senser table through one DBHelper shared by the whole class. Each
 * method gets a database from the helper, runs its SQL, then closes it, so calls are independent
 * and no handle is held between them. Writes go inside a transaction that is committed only if
 * every statement succeeds. updatesenser combines selectsenserId and add with per-column updates,
 * and query returns every row as a map.
 */
package com.welrarix.uc.shome.view.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elterix.home.app.DBInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager {
	
	/**
	 * Static, so a later call to the public constructor replaces the helper used by every
	 * DBManager.
	 */
	private static DBHelper helper;
	private static SQLiteDatabase db;
	private static DBManager instance;
	public static final String THREAD_LOCK="Thread Lock";
	
	public DBManager(Context context) {
		helper = new DBHelper(context);
	}
	
	/**
	 * Lazily creates one shared instance; the first caller's context builds the helper, and
	 * contexts passed afterwards are ignored.
	 */
	public static DBManager getInstancet(Context context){
		if(instance==null){
			synchronized (THREAD_LOCK) {
				// Checked again under the lock so two threads that both saw null create only one
				// instance.
				if(instance==null)
					instance=new DBManager(context);
			}
		}
		return instance;
	}
	public void add(DBInfo sensorStatus){
		db=helper.getWritableDatabase();
		db.beginTransaction();
		try{
			// Passing null for _id lets AUTOINCREMENT assign it; the four values follow the column
			// order senserId, msgstatus, linkstatus, devicestatus.
			db.execSQL("INSERT INTO senser VALUES(null, ?, ?, ?, ?)",
					new Object[]{sensorStatus.getSenserId(),sensorStatus.getMsgstatus(),
							sensorStatus.getLinkstatus(),sensorStatus.getDevicestatus()});
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	public void deletesenser(String senserId){
		db =helper.getWritableDatabase();
		db.beginTransaction();
		
		try{
			String DELETE_SQL="delete from senser where senserId = ?";
			db.execSQL(DELETE_SQL, new Object[]{senserId});
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	public void updatesenser(DBInfo sensorStatus){
		// The lookup closes the database itself, so a fresh one is opened below.
		DBInfo dbinfo = selectsenserId(sensorStatus.getSenserId());
		// When the lookup found no row, the record is inserted first so the updates below have a
		// row to change.
		if(dbinfo.getSenserId().equals("")){
			add(sensorStatus);
		}
		db =helper.getWritableDatabase();
		db.beginTransaction();
		
		try{
			// Each non-empty field gets its own UPDATE, so an empty string leaves that column as
			// stored; all three share one transaction, and every row with this senserId is
			// changed.
			String UPDATE_SQL="";
			if(!"".equals(sensorStatus.getMsgstatus())){
				UPDATE_SQL="update senser set msgstatus = ? where senserId = ?";
				db.execSQL(UPDATE_SQL, new Object[]{sensorStatus.getMsgstatus(), sensorStatus.getSenserId()});
			}
			if(!"".equals(sensorStatus.getLinkstatus())){
				UPDATE_SQL="update senser set linkstatus = ? where senserId = ?";
				db.execSQL(UPDATE_SQL, new Object[]{sensorStatus.getLinkstatus(), sensorStatus.getSenserId()});
			}
			if(!"".equals(sensorStatus.getDevicestatus())){
				UPDATE_SQL="update senser set devicestatus = ? where senserId = ?";
				db.execSQL(UPDATE_SQL, new Object[]{sensorStatus.getDevicestatus(), sensorStatus.getSenserId()});
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	public DBInfo selectsenserId(String senserId){
		DBInfo dbinfo = new DBInfo();
		db = helper.getReadableDatabase();
		String SELECT_ID = "select * from senser where senserId = ?";
		// String.valueOf turns a null id into the text "null", so null searches for that literal
		// rather than failing.
		Cursor cursor = db.rawQuery(SELECT_ID, new String[]{String.valueOf(senserId)});
		// Only the first matching row is used
		if(cursor.moveToNext()){
			String id = cursor.getString(cursor.getColumnIndex("senserId"));
			String msgstatus = cursor.getString(cursor.getColumnIndex("msgstatus"));
			String linkstatus = cursor.getString(cursor.getColumnIndex("linkstatus"));
			String devicestatus = cursor.getString(cursor.getColumnIndex("devicestatus"));
			dbinfo.setSenserId(id);
			dbinfo.setMsgstatus(msgstatus);
			dbinfo.setLinkstatus(linkstatus);
			dbinfo.setDevicestatus(devicestatus);
		}
		cursor.close();
		db.close();
		// With no match the DBInfo comes back as newly constructed, with no setter called.
		return dbinfo;
	}
	@SuppressWarnings("unchecked")
	public List<Object> query(){
		db = helper.getReadableDatabase();
		ArrayList<Object> rows = new ArrayList<Object>();
		Cursor c = db.rawQuery("select * from senser", null);
		while(c.moveToNext()){
			Map map = new HashMap();
			
			// Each map has keys id, senserId, msgstatus and linkstatus; devicestatus is not
			// copied.
			String id = c.getString(c.getColumnIndex("_id"));
			String senserId = c.getString(c.getColumnIndex("senserId"));
			String msgstatus = c.getString(c.getColumnIndex("msgstatus"));
			String status = c.getString(c.getColumnIndex("linkstatus"));
			map.put("id", id);
			map.put("senserId", senserId);
			map.put("msgstatus", msgstatus);
			map.put("linkstatus", status);
			rows.add(map);
		}
		db.close();
	    return rows;
	}
	/**
	 * Closes whichever database the most recent call opened.
	 */
	public void closeDB(){
		db.close();
	}
}
