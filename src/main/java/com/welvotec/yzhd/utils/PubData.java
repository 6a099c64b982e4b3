/*
 * The head and value strings only grow, through AddHead and AddValue. ParseValue splits both and
 * indexes the names by position; GetValue(field) and SetValue use that index, so before ParseValue
 * they return "" and do nothing. SetValue edits only the parsed list, so GetValue() returns the
 * old record until ValueToString rebuilds it.
 */
package com.welvotec.yzhd.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一条 "#|" 分隔的记录：头是字段名 "A#|B#|C"，值是同样分隔的 "a#|b#|c"。AddHead/AddValue 追加(以 "#|" 连接)，
 * ParseValue 按位置把值对应到字段名(个数一致才算成功)，SetValue 改某字段后 ValueToString 重新拼出记录。
 */
public class PubData {
	private static final String SEP = "#|";
	private String mHead = "";
	private String mValue = "";
	/**
	 * Tells "nothing added yet" apart from "the first value was empty": AddValue("") then
	 * AddValue("x") gives "#|x", keeping the empty first field.
	 */
	private boolean mHasValue = false;
	private final List<String> mNames = new ArrayList<String>();
	private final List<String> mValues = new ArrayList<String>();
	private final Map<String, Integer> mIndex = new HashMap<String, Integer>();

	public PubData() {
	}

	public PubData(String head, String data) {
		AddHead(head);
		AddValue(data);
	}

	public void AddHead(String head) {
		// Empty or null heads add nothing, so no stray "#|" is inserted.
		if (head == null || head.length() == 0) {
			return;
		}
		mHead = mHead.length() == 0 ? head : mHead + SEP + head;
	}

	public String GetHead() {
		return mHead;
	}

	public void AddValue(String value) {
		mValue = mHasValue ? mValue + SEP + (value == null ? "" : value) : (value == null ? "" : value);
		mHasValue = true;
	}

	/** 整条记录 */
	public String GetValue() {
		return mValue;
	}

	/** 字段的值；没有该字段(或未解析)时为 "" */
	public String GetValue(String field) {
		Integer i = mIndex.get(field);
		return i == null || i >= mValues.size() ? "" : mValues.get(i);
	}

	public void SetValue(String field, String value) {
		Integer i = mIndex.get(field);
		if (i != null && i < mValues.size()) {
			mValues.set(i, value);
		}
	}

	/** 按字段名拆开记录；字段数与值数相同时为 true(不同时仍按位置对应能对上的部分) */
	public boolean ParseValue() {
		mNames.clear();
		mValues.clear();
		mIndex.clear();
		if (mHead.length() > 0) {
			mNames.addAll(Arrays.asList(split(mHead)));
		}
		mValues.addAll(Arrays.asList(split(mValue)));
		for (int i = 0; i < mNames.size(); i++) {
			// A repeated name maps to its first position.
			if (!mIndex.containsKey(mNames.get(i))) {
				mIndex.put(mNames.get(i), i);
			}
		}
		return mNames.size() == mValues.size();
	}

	/** 由(可能已改过的)字段值重新拼出记录 */
	public void ValueToString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mValues.size(); i++) {
			if (i > 0) sb.append(SEP);
			sb.append(mValues.get(i));
		}
		mValue = sb.toString();
	}

	public void ShowData() {
		for (int i = 0; i < mNames.size(); i++) {
			MyLog.d("PubData", mNames.get(i) + "=" + (i < mValues.size() ? mValues.get(i) : ""));
		}
	}

	private static String[] split(String s) {
		// Limit -1 keeps trailing empty fields: "a#|" gives two values, and "" gives one empty
		// value. So an empty head with an empty record parses as false.
		return s.split("#\\|", -1);
	}
}
