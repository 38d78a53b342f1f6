/*
 * Keeps one version number per column in a local SQLite table. open must be called before
 * updateOrCreate, which uses the database that open stores.
 */
package com.galvovex.jiangsudianli.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvovex.jiangsudianli.bean.Column;

/**
 * 栏目数据版本表
 */
public class ColumnHelper extends SQLiteOpenHelper {
	private SQLiteDatabase db;

	public ColumnHelper(Context context) {
		super(context, "column.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// columnId is the key, so each column has at most one row.
		db.execSQL("CREATE TABLE column_version (columnId INTEGER PRIMARY KEY, columnName TEXT, version INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = getWritableDatabase();
	}

	public void updateOrCreate(Column column, int version) {
		// Replaces any row with the same column id, so the version written last wins.
		db.execSQL("INSERT OR REPLACE INTO column_version (columnId, columnName, version) VALUES (?, ?, ?)",
				new Object[] { column.getColumnID(), column.getColumnName(), version });
	}
}
