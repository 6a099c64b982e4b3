/*
 * Wraps one SQLiteDatabase in the app's private storage. The constructor creates the three tables
 * when they are absent, and getMainDb returns the same instance until close clears it. Writes run
 * execSQL with bound Object args; reads run rawQuery with String args.
 */
package com.welvotec.yzhd.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 旧界面的本地库 yzhd.db(一个进程一个实例)：输入记忆 tab_autotext、基础数据 tab_jsyy、默认配置 tab_defconf。
 * 带 "?" 的语句用 args 传值。
 */
public class MainDb {
	private static final String DB_NAME = "yzhd.db";
	private static MainDb mMainDb;
	private final SQLiteDatabase mDb;

	private static final String[] CREATE = {
			"create table if not exists tab_autotext(id integer primary key autoincrement, comid integer, value text, uses integer default 0)",
			"create table if not exists tab_jsyy(id integer primary key autoincrement, jgbh text, dm text, sm text, fldm text)",
			"create table if not exists tab_defconf(key text primary key, value text)",
	};

	private MainDb(Context context) {
		// Taking the application context keeps the cached instance from holding on to whatever
		// Activity was passed in.
		mDb = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		for (String sql : CREATE) {
			mDb.execSQL(sql);
		}
	}

	/**
	 * Synchronized so that two first calls made at once cannot open two connections.
	 */
	public static synchronized MainDb getMainDb(Context context) {
		if (mMainDb == null) {
			mMainDb = new MainDb(context);
		}
		return mMainDb;
	}

	public void startTrans() {
		mDb.beginTransaction();
	}

	public void commit() {
		// Changes in a transaction are kept only if they are marked successful before
		// endTransaction, so startTrans must come first.
		mDb.setTransactionSuccessful();
		mDb.endTransaction();
	}

	public void exec(String sql, Object... args) {
		mDb.execSQL(sql, args);
	}

	public void insert(String sql, Object... args) {
		mDb.execSQL(sql, args);
	}

	public void update(String sql, Object... args) {
		mDb.execSQL(sql, args);
	}

	/** 第一行第一列的整数，没有行时为 -1 */
	public int getOneInt(String sql, String... args) {
		Cursor c = mDb.rawQuery(sql, args);
		try {
			// getInt reads a NULL as 0, so -1 marks only the case where there is no row.
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	/** 第一行第一列的文字，没有行时为 null */
	public String getOneString(String sql, String... args) {
		Cursor c = mDb.rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** 查询结果(调用者负责 close) */
	public Cursor getDatas(String sql, String... args) {
		return mDb.rawQuery(sql, args);
	}

	public synchronized void close() {
		mDb.close();
		// Clears the cache only while it still points at this instance, so the next getMainDb
		// opens the database again.
		if (mMainDb == this) {
			mMainDb = null;
		}
	}
}
