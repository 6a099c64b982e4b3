/*
 * Splits a query result carried in two strings into a list of column-name-to-value maps. The
 * header string holds a count field followed by the column names; the data string holds a count
 * field followed by the values, row after row. ParseValue must run before GetRows returns
 * anything, because it fills the rows list that GetRows hands back directly.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询结果包：表头 "#*RESULT=列数#|列1#|列2#*"，数据 "#*行数#|值11#|值12#|值21...#*"
 */
public class PubData {
	private final String head;
	private final String data;
	private final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

	public PubData(String head, String data) {
		this.head = head;
		this.data = data;
	}

	/**
	 * 按表头的列名把数据拆成行
	 */
	public void ParseValue() {
		rows.clear();
		// Removing two characters at each end strips the "#*" markers, and limit -1 keeps empty
		// trailing fields. Element 0 of each array is the count field, so the column names are
		// names[1..] and the values start at index 1.
		String[] names = head.substring(2, head.length() - 2).split("#\\|", -1);
		String[] values = data.substring(2, data.length() - 2).split("#\\|", -1);
		int cols = names.length - 1;
		// Values are taken cols at a time, and a partial last row is dropped. With header
		// "#*RESULT=2#|A#|B#*" and data "#*2#|1#|2#|3#|4#*" the rows are {A=1,B=2} and {A=3,B=4}.
		for (int i = 1; i + cols <= values.length; i += cols) {
			HashMap<String, String> row = new HashMap<String, String>();
			for (int j = 0; j < cols; j++) {
				row.put(names[j + 1], values[i + j]);
			}
			rows.add(row);
		}
	}

	/** ParseValue 拆出的行，每行按列名取值 */
	public ArrayList<HashMap<String, String>> GetRows() {
		return rows;
	}
}
