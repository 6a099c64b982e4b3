/*
 * Serializable holder of message fields kept as strings, with two boolean flags for display state.
 * Every string starts empty rather than null, so getters never return null unless a setter is
 * passed null.
 */
package com.welvotec.yjdtzt.yyztlib.main.Db;

import java.io.Serializable;

public class MsgBean implements Serializable {
	private String yjhm = "";
	private String sjhm = "";
	private String dxnr = "";
	private String dxzt = "";
	private String wlgs = "";
	/**
	 * Kept as a String, not a number; callers that need arithmetic must parse it, and the default
	 * empty string does not parse as an integer.
	 */
	private String count = "";
	private String hjh = "";
	private String time = "";
	private String yjlsh = "";
	private String type = "";
	/**
	 * Starts false, so the content begins collapsed until setShowContent(true) is called.
	 */
	private boolean isShowContent = false;
	/**
	 * Starts false; setSelect and isSelect only store and return the flag and do nothing else.
	 */
	private boolean isSelect = false;

	public boolean isShowContent() {
		return isShowContent;
	}

	public void setShowContent(boolean isShowContent) {
		this.isShowContent = isShowContent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getYjlsh() {
		return yjlsh;
	}

	public void setYjlsh(String yjlsh) {
		this.yjlsh = yjlsh;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWlgs() {
		return wlgs;
	}

	public void setWlgs(String wlgs) {
		this.wlgs = wlgs;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getHjh() {
		return hjh;
	}

	public void setHjh(String hjh) {
		this.hjh = hjh;
	}

	public String getYjhm() {
		return yjhm;
	}

	public void setYjhm(String yjhm) {
		this.yjhm = yjhm;
	}

	public String getSjhm() {
		return sjhm;
	}

	public void setSjhm(String sjhm) {
		this.sjhm = sjhm;
	}

	public String getDxnr() {
		return dxnr;
	}

	public void setDxnr(String dxnr) {
		this.dxnr = dxnr;
	}

	public String getDxzt() {
		return dxzt;
	}

	public void setDxzt(String dxzt) {
		this.dxzt = dxzt;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}
