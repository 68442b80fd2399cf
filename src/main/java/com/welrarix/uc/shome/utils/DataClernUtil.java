/*
 * Deletes this app's local data: cache files, every database through the Context API, the shared
 * preference files and the files directory.
 */
package com.welrarix.uc.shome.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的数据（退出登录时调用）
 */
public class DataClernUtil {

	/** 清除内部缓存 /data/data/包名/cache */
	public static void cleanInternalCache(Context context) {
		deleteChildren(context.getCacheDir());
	}

	/** 清除所有数据库 /data/data/包名/databases */
	public static void cleanDatabases(Context context) {
		// Deleting through the Context API removes each database by its name in databaseList.
		for (String name : context.databaseList()) {
			context.deleteDatabase(name);
		}
	}

	/** 清除应用数据：缓存、数据库、shared_prefs、files */
	public static void cleanApplicationData(Context context) {
		cleanInternalCache(context);
		cleanDatabases(context);
		// 先清空各设置文件在内存中的内容，否则下次写入会把旧的键全部写回
		File prefs = new File(context.getFilesDir().getParentFile(), "shared_prefs");
		String[] names = prefs.list();
		for (int i = 0; names != null && i < names.length; i++) {
			// Strips the extension to get each preference name, so settings.xml becomes settings;
			// commit writes synchronously before the files are deleted.
			context.getSharedPreferences(names[i].replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
		}
		deleteChildren(prefs);
		deleteChildren(context.getFilesDir());
	}

	/** 删除目录下的所有文件和子目录，目录本身保留 */
	private static void deleteChildren(File dir) {
		// A null or unreadable directory returns quietly; delete results are ignored, so a file
		// that cannot be deleted is left without notice.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Emptied first because File.delete removes a directory only when it is empty.
				deleteChildren(file);
			}
			file.delete();
		}
	}
}
