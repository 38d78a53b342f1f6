/*
 * Stores liked comments in a local SQLite table, one row per comment id. create writes through a
 * writable database fetched on each call.
 */
package com.galvovex.jiangsudianli.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvovex.jiangsudianli.bean.Comment;

/**
 * 本地保存点过赞的评论
 */
public class NewsCommentHelper extends SQLiteOpenHelper {

	public NewsCommentHelper(Context context) {
		super(context, "comment.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE liked_comment (commentId INTEGER PRIMARY KEY, userName TEXT, content TEXT, great INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void create(Comment comment) {
		getWritableDatabase().execSQL(
				"INSERT OR REPLACE INTO liked_comment (commentId, userName, content, great) VALUES (?, ?, ?, ?)",
				new Object[] { comment.getCommentId(), comment.getUserName(), comment.getContent(), comment.getGreat() });
	}
}
