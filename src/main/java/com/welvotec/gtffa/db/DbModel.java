/*
 * One record as a map from column name to string value; an unknown column reads as null, and set
 * overwrites any earlier value.
 */
package com.welvotec.gtffa.db;

import java.util.HashMap;

/**
 * 一条数据库记录：列名到值
 */
public class DbModel {
	private final HashMap<String, String> mValues = new HashMap<String, String>();

	public String getString(String column) {
		return mValues.get(column);
	}

	public void set(String column, String value) {
		mValues.put(column, value);
	}
}
