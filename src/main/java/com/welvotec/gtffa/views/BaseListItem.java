package com.welvotec.gtffa.views;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的一行：若干行文字，另带一个勾选标志(EnlargeList 的勾选列)
 */
public class BaseListItem {
	private final List<String> mStrings = new ArrayList<String>();
	boolean mViewClickEnable = false;

	public void addStringToList(String str) {
		mStrings.add(str == null ? "" : str);
	}

	/** 第 index 行文字(从0起) */
	public String getString(int index) {
		return mStrings.get(index);
	}

	public int getStringCount() {
		return mStrings.size();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String s : mStrings) {
			if (sb.length() > 0) sb.append('\n');
			sb.append(s);
		}
		return sb.toString();
	}
}
