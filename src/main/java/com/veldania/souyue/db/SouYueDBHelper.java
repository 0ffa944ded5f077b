/*
 * Base for table helpers. Each instance opens the writable souyue.db through one shared
 * SQLiteOpenHelper, which creates the search history and contact search history tables the first
 * time the database is opened.
 */
package com.veldania.souyue.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veldania.souyue.MainApplication;

/**
 * 应用的 SQLite 数据库（souyue.db）：搜索历史和通讯录搜索历史两张表
 */
public class SouYueDBHelper {
	/**
	 * 按下标读取，顺序不能改
	 */
	protected static final String[] HISTORY_COLUMNS = { "CATEGORY", "RSSIMAGE", "URL", "KEYWORD", "SRPID", "SRPCATE", "M", "G" };
	protected static final String[] CONTACT_HISTORY_COLUMNS = { "KEYWORD", "LASTUPDATE" };
	/**
	 * Shared by all instances and rebuilt only when the Application object changes.
	 */
	private static Open open;

	protected SQLiteDatabase db;

	public SouYueDBHelper() {
		db = open().getWritableDatabase();
	}

	/**
	 * 每个 Application 一个
	 */
	private static synchronized Open open() {
		// Compares the stored context with the current Application and builds a new helper if they
		// differ. It is synchronized so two threads cannot each create one.
		if (open == null || open.context != MainApplication.getInstance()) {
			open = new Open(MainApplication.getInstance());
		}
		return open;
	}

	private static class Open extends SQLiteOpenHelper {
		private final Context context;

		Open(Context context) {
			super(context, "souyue.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// LASTUPDATE is the table's last column and is not part of HISTORY_COLUMNS, so reads
			// by index over those eight names match the table's first eight columns.
			db.execSQL("CREATE TABLE SEARCH_HISTORY (CATEGORY TEXT, RSSIMAGE TEXT, URL TEXT, KEYWORD TEXT, SRPID TEXT, SRPCATE TEXT, M TEXT, G TEXT, LASTUPDATE INTEGER)");
			db.execSQL("CREATE TABLE CONTACT_SEARCH_HISTORY (KEYWORD TEXT, LASTUPDATE INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
