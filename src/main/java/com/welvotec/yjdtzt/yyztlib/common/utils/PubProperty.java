/*
 * Keeps string settings as rows of the tab_appconfig table in the shared database
 * Constant.mMainDb. setValue inserts a row when the key is absent and updates it otherwise.
 * getValue returns "" for a missing key. The constructor also opens the "QJBL" SharedPreferences
 * into a static field, so every instance shares it.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PubProperty{
	private static SharedPreferences sp;
	private Context mContext = null;

	public PubProperty(Context context) {
		this.mContext = context;
		if(sp == null){
			sp = context.getSharedPreferences("QJBL", Context.MODE_PRIVATE);
		}
	}
	
	public void setValue(String key, String value){
		// count(1) always returns one row, so 0 means no row for this key yet.
		if (Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_appconfig where V_KEY='"+escape(key)+"'") == 0) {
			Constant.mMainDb.insert("insert into tab_appconfig(V_KEY,V_VALUE) values('"+escape(key)+"','"+escape(value)+"') ");
		} else {
			Constant.mMainDb.update("update tab_appconfig set V_VALUE='"+escape(value)+"' where V_KEY='"+escape(key)+"'");
		}
	}
	
	public String getValue(String key){
		if (Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_appconfig where V_KEY='"+escape(key)+"'") == 0) {
			return "";
		} else {
			return Constant.mMainDb.getOneString("select V_VALUE from tab_appconfig where V_KEY='"+escape(key)+"'");
		}
	}

	// Doubles single quotes so the text stays a literal inside the SQL string
	private static String escape(String s){
		return s == null ? null : s.replace("'", "''");
	}
}
