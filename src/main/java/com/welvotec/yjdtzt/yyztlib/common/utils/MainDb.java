/*
 * Keeps one shared SQLite database, yyztNew.db, on top of SqliteBase, using its open, exec,
 * mSQLiteDatabase and mOpened. The first getMainDb call builds the instance, which opens the file,
 * drops tab_config and runs every create-if-not-exists statement in mCreatTab. Later calls return
 * that same instance and reopen the file only when mOpened is false. insertObject and selectObject
 * write and read byte blobs keyed by a name in tab_objects. checkColumnExists tests a table's
 * stored CREATE text for a column name.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.ByteArrayInputStream;

public class MainDb extends SqliteBase {
	/**
	 * This file name is passed to open both at construction and whenever getMainDb finds the
	 * instance closed.
	 */
	private final static String mDbName = "yyztNew.db";
	/**
	 * Created lazily by the first getMainDb call and then returned to every later caller.
	 */
	private static MainDb mMainDb;

	private MainDb(Context context) {
		super(context);
		open(mDbName);
		// tab_config is dropped each time an instance is constructed, so its rows never carry
		// over. The create statements below rebuild it empty, while the other tables use if not
		// exists and keep their data.
		exec("drop table if exists tab_config");
		// mCreatTab is declared below, but Java runs instance field initializers right after
		// super(context) returns. The array is therefore already filled when this loop reads it.
		for (String sql : mCreatTab) {
			exec(sql);
		}

	}

	/**
	 * There is one create statement per table. tab_config's datatime column defaults to
	 * current_timestamp; most other tables use an autoincrement integer key with TEXT columns.
	 */
	private final String[] mCreatTab = new String[] {
			"create table if not exists tab_config(code Integer primary key,head Text,datatime not null default current_timestamp)",
			"create table if not exists tab_diction(id INTEGER PRIMARY KEY  AUTOINCREMENT,name Text,value Text,khbh Text)",
			"create table if not exists tab_ywxxb(id INTEGER PRIMARY KEY  AUTOINCREMENT,V_XXBT TEXT,V_XXNR TEXT,V_TPMC TEXT,V_TPSIZE TEXT,V_FJMC TEXT,V_FJSIZE TEXT,V_FJPATH TEXT,V_KHBH TEXT)",
			"create table if not exists tab_dzglb(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,V_KHBH TEXT,V_DZXX TEXT,V_DSMC TEXT,V_DZLX TEXT)",
			"create table if not exists tab_dbsy(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,N_DBID TEXT,V_DBMC TEXT,V_DBNR TEXT,N_FBR TEXT,D_FBSJ TEXT,V_SJZT TEXT,V_DBLX TEXT,N_YSID TEXT,V_JGDM TEXT,N_JSID TEXT,N_RYID TEXT,V_SFBL TEXT,V_FBRXM TEXT,EMPID TEXT,V_CKBZ TEXT)",
			"create table if not exists tab_spml(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,N_YGID TEXT,N_SJID TEXT,V_SJLXMC TEXT,URL TEXT)",
			"create table if not exists tab_xdjcxxb(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,N_YGID TEXT,ORGID TEXT,ORGNAME TEXT,V_GPSJD TEXT,V_GPSWD TEXT,DISTANCE TEXT,N_QDID TEXT,N_XDID TEXT,SIGNEDLASTTIME TEXT,SIGNEDINTODAY TEXT,SIGNEDINCURRMONTH TEXT,INSPECTIONLASTTIME TEXT,INSPECTIONTODAY TEXT,INSPECTIONCURRMONTH TEXT,C_WDLX,C_PPXXDB TEXT)",
			"create table if not exists tab_spmlmxb(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,N_ID TEXT,V_SPMC TEXT,V_JHDW TEXT,N_LSJ TEXT,V_SPGG TEXT,V_SPDW TEXT,V_SPJJ TEXT,N_YGID TEXT,N_SPID TEXT,V_IMAG1 TEXT,V_IMAG2 TEXT,V_IMAG3 TEXT)",
			"create table if not exists tab_lxsjxxb(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,V_EMPID TEXT,V_XDORGID TEXT,V_XDORGNAME TEXT,V_GPSJD TEXT,V_GPSWD TEXT,V_SFXGDZ TEXT,V_SFYZDP TEXT,V_SFYYWFWP TEXT,V_SFZTXLZL TEXT,V_SFCLZHJ TEXT,V_SFJGXX TEXT,V_XDJLBZ TEXT,V_IMAG1 TEXT,V_IMAG2 TEXT,V_IMAG3 TEXT,D_GXRQ TEXT,C_XXLX TEXT,C_SCBZ TEXT)",
			"create table if not exists tab_lxkxb(id INTEGER PRIMARY KEY  AUTOINCREMENT,empID TEXT,agencyID TEXT,postboxID TEXT,barcode TEXT,mailAmount TEXT,longitude TEXT,latitude TEXT,openTime TEXT,success TEXT,desc TEXT,openType TEXT,openStatus TEXT,waringMsg TEXT,createDate TEXT)",
			"create table if not exists tab_dsdtmxb(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,V_EMPID TEXT,V_ORGID TEXT,V_YJHM TEXT,V_JJJE TEXT,V_ZBID TEXT,D_GXRQ TEXT,C_XXLX TEXT,C_SCBZ TEXT)",
			"create table if not exists tab_txljtxb(id INTEGER PRIMARY KEY  AUTOINCREMENT,POSTBOXID TEXT,NEWMAILTIME TEXT,NEWMAIL TEXT)",
			"create table if not exists tab_appconfig(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,V_KEY TEXT,V_VALUE TEXT)",
			"create table if not exists tab_ggxx(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,V_GGBT TEXT,V_FBSJ TEXT,V_GGNR TEXT,V_JGBH TEXT,V_VERSION TEXT)",
			"create table if not exists tab_wlgs(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,V_WLGSJP TEXT,V_WLGSMC TEXT)",
			"create table if not exists tab_dzjs(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,V_JSYYDM TEXT,V_JSYYMC TEXT)",
			"create table if not exists tab_zjlx(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,V_ZJLX TEXT,V_ZJLXMC TEXT)",
			"create table if not exists tab_thyy(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,V_THYY TEXT,V_THYYMC TEXT)",
			"create table if not exists tab_sf(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,V_SFDM TEXT,V_SFMC TEXT)",
			"create table if not exists tab_cwxx(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,V_CWXX TEXT,V_JGBH TEXT,V_SBXX TEXT,V_WZCWXX TEXT)",
			"create table if not exists tab_autopoint(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,V_HJH TEXT,V_CODE TEXT)",
			"create table if not exists tab_yk(V_ID INTEGER PRIMARY KEY  AUTOINCREMENT,V_HJH TEXT,V_WLGSMC TEXT,V_WLGSJP TEXT,V_PHONE TEXT,V_YJHM TEXT,V_SJRXM TEXT)" };

	public void insertObject(String name, byte[] object)
			throws SQLException {
		// Passing the values as bind arguments makes the byte[] go in as a blob and means the name
		// needs no quoting in the SQL.
		Object[] iv = { name, object };
		mSQLiteDatabase.execSQL(
				"insert into tab_objects(name, obj) values (?,?)", iv);
	}

	public ByteArrayInputStream selectObject(String name) {
		// When several rows share the name, only the first row the cursor yields is read.
		Cursor c = mSQLiteDatabase.rawQuery(
				"select obj from tab_objects where name=?", new String[] { name });
		try {
			if (c.moveToFirst()) {
				return new ByteArrayInputStream(c.getBlob(0));
			}
			// No matching row returns null rather than an empty stream, so callers must check for
			// null.
			return null;
		} finally {
			// getBlob has already copied the bytes into the stream's array, so closing the cursor
			// here leaves the returned stream readable.
			c.close();
		}
	}

	public static MainDb getMainDb(Context context) {
		if (mMainDb == null) {
			mMainDb = new MainDb(context);
		}
		// A closed instance is reopened rather than rebuilt, so the constructor's drop and create
		// steps run only when the static field is first filled.
		if (!mMainDb.mOpened) {
			mMainDb.open(mDbName);
		}
		return mMainDb;
	}

	private boolean checkColumnExists(SQLiteDatabase db, String tableName,
									  String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {

			// This is a LIKE match on the table's CREATE text with % on both sides. A name that
			// appears inside another column, such as ID inside V_ID, also yields true, as does the
			// table name itself.
			cursor = db.rawQuery(
					"select * from sqlite_master where name = ? and sql like ?",
					new String[] { tableName, "%" + columnName + "%" });
			if (null != cursor && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			// Query errors are logged and swallowed, which leaves result false.
			Log.d("SQL", "checkColumnExists..." + e.getMessage());
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;

	}

}
