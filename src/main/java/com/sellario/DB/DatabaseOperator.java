/*
 * Reads and deletes task rows in an SQLite table of package names and end times. Each call opens
 * its own helper and database and closes them before returning, so no connection is kept between
 * calls.
 */
package com.sellario.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks Myservice watches: one row per package with the seconds it must stay in front.
 */
public class DatabaseOperator {
	static final String TABLE = "task";

	static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "sellario.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// endtime is stored as TEXT, and callers get it back as a string.
			db.execSQL("CREATE TABLE " + TABLE + " (packagename TEXT NOT NULL, endtime TEXT NOT NULL)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Returns {packagename, endtime} pairs, one per row; an empty table gives an empty list.
	 */
	public List<String[]> searchall(Context context) {
		List<String[]> tasks = new ArrayList<String[]>();
		SQLiteDatabase db = new Helper(context).getReadableDatabase();
		Cursor cursor = db.query(TABLE, new String[] { "packagename", "endtime" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			tasks.add(new String[] { cursor.getString(0), cursor.getString(1) });
		}
		cursor.close();
		db.close();
		return tasks;
	}

	public void delete(Context context, String packageName) {
		SQLiteDatabase db = new Helper(context).getWritableDatabase();
		// Removes every row for that package, since packagename is not unique.
		db.delete(TABLE, "packagename = ?", new String[] { packageName });
		db.close();
	}
}
