/*
 * Generic reflection-based DAO. The constructor reads T from the subclass's generic superclass and
 * reads the table name from T's @Table. insert maps @Column fields to ContentValues; query and
 * find map cursor rows back to new T objects through toList; update, delete and deleteAll go
 * through execSQL. Each method gets the database from the shared SmartDBHelper and closes it in
 * finally, so callers receive fully read lists and never hold a cursor.
 */
package com.welrarix.sqlite.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrarix.sqlite.annotation.Column;
import com.welrarix.sqlite.annotation.Id;
import com.welrarix.sqlite.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用DAO：子类写成 XxxDao extends TemplateDAO<Xxx>，表名和列来自 Xxx 上的注解。
 * 每个操作打开数据库，结束时关闭；条件中的值都作为 ? 参数传入。
 */
public class TemplateDAO<T> {

	private SmartDBHelper dbHelper;

	private Class<T> clazz;

	private String tableName;

	@SuppressWarnings("unchecked")
	public TemplateDAO(SmartDBHelper dbHelper) {
		this.dbHelper = dbHelper;
		// The class must directly extend TemplateDAO with a concrete type argument; for new
		// TemplateDAO<X>(helper), the superclass is Object, not a ParameterizedType, and this cast
		// throws ClassCastException.
		this.clazz = (Class<T>) ((ParameterizedType) getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0];
		this.tableName = clazz.getAnnotation(Table.class).name();
	}

	/**
	 * 插入一行，@Id 列由数据库生成；返回新行的rowid，失败为-1
	 */
	public long insert(T entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : clazz.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column == null || field.isAnnotationPresent(Id.class))
					continue;
				field.setAccessible(true);
				Object value = field.get(entity);
				// Integer and Long keep their numeric type; every other value, Boolean or Double
				// included, is stored as its toString text.
				if (value == null)
					values.putNull(column.name());
				else if (value instanceof Integer)
					values.put(column.name(), (Integer) value);
				else if (value instanceof Long)
					values.put(column.name(), (Long) value);
				else
					values.put(column.name(), value.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			return db.insert(tableName, null, values);
		} finally {
			db.close();
		}
	}

	/**
	 * SELECT * FROM 表 + where，where 如 " WHERE USER_ID = ?"
	 */
	public List<T> query(String where, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// where is appended as raw SQL, so pass "" to get all rows (null would append the text
			// "null") and put values only in selectionArgs.
			return toList(db.rawQuery("SELECT * FROM " + tableName + where,
					selectionArgs));
		} finally {
			db.close();
		}
	}

	/**
	 * 参数同 SQLiteDatabase.query，selection 不带 WHERE
	 */
	public List<T> find(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			return toList(db.query(tableName, columns, selection,
					selectionArgs, groupBy, having, orderBy, limit));
		} finally {
			db.close();
		}
	}

	/**
	 * UPDATE 表 + set，set 如 " SET PLACE_NAME = ? WHERE PLACE_ID = ?"
	 */
	public void update(String set, String[] bindArgs) {
		// set must begin with a space, since it is appended directly after the table name.
		execSQL("UPDATE " + tableName + set, bindArgs);
	}

	/**
	 * DELETE FROM 表 + where，where 如 " WHERE USER_ID = ?"
	 */
	public void delete(String where, String[] bindArgs) {
		execSQL("DELETE FROM " + tableName + where, bindArgs);
	}

	public void deleteAll() {
		execSQL("DELETE FROM " + tableName, new String[0]);
	}

	private void execSQL(String sql, String[] bindArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL(sql, bindArgs);
		} finally {
			db.close();
		}
	}

	/**
	 * 按列名把每行填入一个新实体，游标中没有的列保持默认值
	 */
	private List<T> toList(Cursor cursor) {
		List<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				// T needs an accessible no-argument constructor; without one, the reflective
				// exception is wrapped in RuntimeException below.
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field field : clazz.getDeclaredFields()) {
					Column column = field.getAnnotation(Column.class);
					if (column == null)
						continue;
					int index = cursor.getColumnIndex(column.name());
					// SQL NULL is skipped as well, so an Integer field stays null and an int field
					// stays 0.
					if (index < 0 || cursor.isNull(index))
						continue;
					field.setAccessible(true);
					Class<?> type = field.getType();
					// Conversion follows the field type, not the column type: int or Integer via
					// getInt, long or Long via getLong, anything else as a String, so a field of
					// another type, such as double, makes field.set throw
					// IllegalArgumentException.
					if (type == int.class || type == Integer.class)
						field.set(entity, cursor.getInt(index));
					else if (type == long.class || type == Long.class)
						field.set(entity, cursor.getLong(index));
					else
						field.set(entity, cursor.getString(index));
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}
}
