/*
 * Builds a SQLite schema from annotated model classes through SQLiteOpenHelper. onCreate turns
 * each class into one CREATE TABLE statement via getCreateSql, and onUpgrade drops those same
 * tables and calls onCreate again. Every class in modelClasses must carry @Table; otherwise
 * getAnnotation returns null and building the statement throws NullPointerException.
 */
package com.welrarix.sqlite.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrarix.sqlite.annotation.Column;
import com.welrarix.sqlite.annotation.Id;
import com.welrarix.sqlite.annotation.Table;

import java.lang.reflect.Field;

/**
 * 根据实体类上的 @Table/@Column/@Id 注解，为每个实体类建一张表
 */
public class SmartDBHelper extends SQLiteOpenHelper {

	private Class<?>[] modelClasses;

	public SmartDBHelper(Context context, String databaseName,
			CursorFactory factory, int databaseVersion, Class<?>[] modelClasses) {
		super(context, databaseName, factory, databaseVersion);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL(getCreateSql(clazz));
		}
	}

	/**
	 * 表中只有缓存数据，升级时删表重建
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS "
					+ clazz.getAnnotation(Table.class).name());
		}
		onCreate(db);
	}

	/**
	 * 例：CREATE TABLE IF NOT EXISTS SHOME_PLACE (_id INTEGER PRIMARY KEY AUTOINCREMENT, USER_ID varchar(30), ...)
	 */
	private static String getCreateSql(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(clazz.getAnnotation(Table.class).name()).append(" (");
		boolean first = true;
		// Only @Column fields become columns, in the order getDeclaredFields returns them, which
		// Java does not guarantee; the first flag puts commas only between columns.
		for (Field field : clazz.getDeclaredFields()) {
			Column column = field.getAnnotation(Column.class);
			if (column == null)
				continue;
			if (!first)
				sql.append(", ");
			first = false;
			sql.append(column.name()).append(" ");
			if (field.isAnnotationPresent(Id.class)) {
				// An @Id field gets this type whatever its Column type and length; an @Id field
				// without @Column is skipped above.
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				// Example: @Column(name="NOTE") gives "NOTE TEXT", and adding length=20 gives
				// "NOTE TEXT(20)".
				sql.append(column.type().length() > 0 ? column.type() : "TEXT");
				if (column.length() > 0)
					sql.append("(").append(column.length()).append(")");
			}
		}
		return sql.append(")").toString();
	}
}
