/*
 * Wraps one SQLiteDatabase connection that is driven by raw SQL strings. open selects the database
 * file through an inner SQLiteOpenHelper. exec, insert, update and delete run statements. The
 * query helpers turn a Cursor into an int, a string, a PubData, or a list of column-name maps.
 * startTrans must come before commit or callback. backupDb and returnDb copy the database folder
 * to and from a DBBACK folder under FileHelper.getSystemPath.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SqliteBase
{

	/**
	 * Static, so every instance shares the current name; DatabaseHelper reads it in its
	 * constructor, which is why open assigns it first.
	 */
	private static String mDbName = "";

	private Context mContext = null;

	public boolean mOpened = false;
	private DatabaseHelper mDatabaseHelper = null;
	protected SQLiteDatabase mSQLiteDatabase = null;

	private boolean mIsTransaction = false;

	private int DB_VERSION = 1;

	public SqliteBase(Context context)
	{
		this.mContext = context;
		// A file at a lower version is marked 12 after the empty onUpgrade runs; the schema itself
		// is not changed.
		this.DB_VERSION = 12;
	}


	public boolean backupDb()
	{
		if (!FileHelper.existSDCard())
		{
			return false;
		}
		String systemPath = FileHelper.getSystemPath(mContext) + "DBBACK";
		File f = new File(systemPath);
		if (!f.exists())
		{
			f.mkdir();
		}
		// The source is the whole folder that holds main.db, not a single file.
		String dbPath = mContext.getDatabasePath("main.db").getParent();
		return FileHelper.copyFileList(dbPath, systemPath);
	}

	public boolean returnDb()
	{
		if (!FileHelper.existSDCard())
		{
			return false;
		}
		String systemPath = FileHelper.getSystemPath(mContext) +  "DBBACK";
		File f = new File(systemPath);
		if (!f.exists())
		{
			// With no DBBACK folder there is nothing to restore, and this counts as success.
			return true;
		}
		String dbPath = mContext.getDatabasePath("main.db").getParent();
		boolean bret = FileHelper.copyFileList(systemPath, dbPath);
		if (bret)
		{
			// A failed delete is only logged; the result still follows the copy.
			boolean bDel = f.delete();
			if (!bDel)
			{
				Log.d("KKK", systemPath + " del fail.");
			}
		}
		return bret;
	}

	/**
	 * 打开或创建数据库
	 */
	public void open(String dbName) throws android.database.SQLException
	{
		// The connection is replaced only when the name changes: open("a") twice keeps one
		// connection, while open("b") closes "a" and opens "b". The reference check lets two null
		// names count as equal.
		if (dbName != mDbName && (dbName == null || !dbName.equals(mDbName)))
		{
			if (mOpened)
			{
				mSQLiteDatabase.close();
			}
			mDbName = dbName;
			mDatabaseHelper = new DatabaseHelper(mContext);
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();

		}
		else
		{
			// Same name but closed by close(), so the connection is reopened.
			if (!mOpened)
			{
				mDatabaseHelper = new DatabaseHelper(mContext);
				mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
			}
		}
		mOpened = true;
	}

	/**
	 * 关闭数据库
	 */
	public void close() throws android.database.SQLException
	{
		// Requires open to have run at least once, or mSQLiteDatabase is null.
		if (mSQLiteDatabase.isOpen())
		{
			mSQLiteDatabase.close();
		}
		mOpened = false;
	}

	/**
	 * 事务处理开启
	 */
	public void startTrans()
	{
		mSQLiteDatabase.beginTransaction();
		mIsTransaction = true;
	}

	/**
	 * 事务处理成功提交
	 */
	public void commit()
	{
		// Without a prior startTrans this does nothing.
		if (mIsTransaction)
		{
			mSQLiteDatabase.setTransactionSuccessful();
			mSQLiteDatabase.endTransaction();
			mIsTransaction = false;
		}
	}

	/**
	 * 事务处理回滚
	 */
	public void callback()
	{
		// Ends the transaction without marking it successful, so SQLite rolls back its changes.
		mSQLiteDatabase.endTransaction();
		mIsTransaction = false;
	}

	/**
	 * 执行sql
	 */
	public void exec(String sql) throws android.database.SQLException
	{
		mSQLiteDatabase.execSQL(sql);
	}

	/**
	 * 插入语句
	 */
	public void insert(String sql) throws android.database.SQLException
	{
		mSQLiteDatabase.execSQL(sql);
	}

	/**
	 * 更新语句
	 */
	public void update(String sql) throws android.database.SQLException
	{
		mSQLiteDatabase.execSQL(sql);
	}

	/**
	 * 删除语句
	 */
	public void delete(String sql) throws android.database.SQLException
	{
		mSQLiteDatabase.execSQL(sql);
	}

	/**
	 * 删除语句，值用 args 传
	 */
	public void delete(String sql, Object[] args) throws android.database.SQLException
	{
		// The args values are bound to the ? placeholders in sql, in order.
		mSQLiteDatabase.execSQL(sql, args);
	}

	/**
	 * 查询语句，返回INTEGER数据
	 */
	public int getOneInt(String sql) throws android.database.SQLException
	{
		Cursor cur = getDatas(sql);
		// -1 means no row; a query whose first column can hold -1 cannot be told apart from that.
		if (cur.getCount() == 0)
		{
			cur.close();
			return -1;
		}
		cur.moveToFirst();
		int data = cur.getInt(0);
		cur.close();
		return data;
	}

	/**
	 * 查询语句，返回TEXT数据
	 */
	public String getOneString(String sql) throws android.database.SQLException
	{
		Cursor cur = getDatas(sql);
		// No row gives "", while a SQL NULL in the first column gives null.
		if (cur.getCount() == 0)
		{
			cur.close();
			return "";
		}
		cur.moveToFirst();
		String s = cur.getString(0);
		cur.close();
		return s;
	}

	/**
	 * 查询语句，返回数据列表
	 */
	public Cursor getDatas(String sql) throws android.database.SQLException
	{
		return mSQLiteDatabase.rawQuery(sql, null);
	}

	/**
	 * 查询语句，返回PubData
	 *
	 * @param sql
	 * @return PubData
	 * @throws android.database.SQLException
	 */
	public PubData select(String sql) throws android.database.SQLException
	{
		Cursor c = getDatas(sql);
		if (c == null)
		{
			return null;
		}
		int rows = c.getCount();
		int cols = c.getColumnCount();
		// Zero rows give null rather than an empty PubData, so callers must check for null.
		if (rows == 0)
		{
			c.close();
			return null;
		}

		// For columns A, B and rows (a1,b1), (a2,b2), head becomes "#*RESULT=2#|A#|B#*" and data
		// becomes "#*2#|a1#|b1#|a2#|b2#*". A SQL NULL value is added as the text "null".
		String head = "";
		String data = "";
		for (int i = 0; i < cols; i++)
		{
			if (i == 0)
			{
				head = "#*RESULT=" + cols;
				data = "#*" + rows;
			}
			head += "#|" + c.getColumnName(i);
			if (i == cols - 1)
			{
				head += "#*";
			}
		}
		for (int i = 0; i < rows; i++)
		{
			c.moveToPosition(i);
			for (int j = 0; j < cols; j++)
			{
				data += "#|" + c.getString(j);
			}
			if (i == rows - 1)
			{
				data += "#*";
			}
		}

		c.close();

		PubData pd = new PubData(head, data);
		pd.ParseValue();
		return pd;
	}

	/**
	 * 查询语句，返回ArrayList<HashMap<String, String>>
	 *
	 * @param sql
	 * @return ArrayList<HashMap<String, String>>
	 * @throws android.database.SQLException
	 */
	public ArrayList<HashMap<String, String>> select_new(String sql)
			throws android.database.SQLException
	{
		Cursor c = getDatas(sql);
		if (c == null)
		{
			return null;
		}
		int rows = c.getCount();
		int cols = c.getColumnCount();
		if (rows == 0)
		{
			c.close();
			return null;
		}

		// Each row becomes a map keyed by column name, so a repeated column name keeps only its
		// last value. Zero rows return null.
		ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < rows; i++)
		{
			c.moveToPosition(i);
			HashMap<String, String> hm = new HashMap<String, String>();
			for (int j = 0; j < cols; j++)
			{
				hm.put(c.getColumnName(j), c.getString(j));
			}
			al.add(hm);
		}

		c.close();

		return al;
	}

	/**
	 * onCreate and onUpgrade are empty, so tables must already exist or be created with exec.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, mDbName, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}

	}
}
