/*
 * Serializable holder for one logistics company's full name, short name and id, plus a selection
 * flag. All three strings start empty.
 */
package com.welvotec.yjdtzt.yyztlib.main.Db;

import java.io.Serializable;

public class GjglBean implements Serializable {
	/** 物流公司名称 */
	private String wlgsmc = "";
	/** 物流公司简称 */
	private String wlgsjc = "";
	/** 物流公司ID **/
	private String wlgsid = "";

	/**
	 * Starts true, so a new entry counts as checked until setCheck(false) is called.
	 */
	private boolean isCheck = true;

	public String getWlgsmc() {
		return wlgsmc;
	}

	public void setWlgsmc(String wlgsmc) {
		this.wlgsmc = wlgsmc;
	}

	public String getWlgsid() {
		return wlgsid;
	}

	public void setWlgsid(String wlgsid) {
		this.wlgsid = wlgsid;
	}

	public String getWlgsjc() {
		return wlgsjc;
	}

	public void setWlgsjc(String wlgsjc) {
		this.wlgsjc = wlgsjc;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
