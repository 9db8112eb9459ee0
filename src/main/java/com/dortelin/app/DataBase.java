/*
 * Wraps SQLiteAssetHelper at schema version 15, so opening the named database goes through that
 * helper's asset copy and upgrade handling; clearOther deletes every file in the app's databases
 * directory except the one named.
 */
package com.dortelin.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;

public class DataBase extends SQLiteAssetHelper {

	public static final int VERSION = 15;

	public DataBase(Context context, String name) {
		super(context, name, null, VERSION);
	}

	public SQLiteDatabase database() {
		return null;

	}

	private void clearOther(Context context, String name) {
		try {

			File[] files = new File("data/data/" + context.getPackageName() + "/databases/").listFiles();

			for (File file : files) {
				if (!file.getName().equals(name))
					file.delete();
			}
		} catch (Exception e) {
		}
	}

}
