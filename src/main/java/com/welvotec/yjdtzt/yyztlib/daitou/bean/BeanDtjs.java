/*
 * Plain data holder with nine String fields and an int itemId, each with a matching getter and
 * setter and no other logic. The String fields start as empty strings and itemId starts at 0, so a
 * fresh instance returns no nulls until a setter is passed null.
 */
package com.welvotec.yjdtzt.yyztlib.daitou.bean;

public class BeanDtjs {
	private String wlgsid="";
	private String wlgsmc="";
	private String yjhm="";
	private String sjrxm="";
	private String sjrdh="";
	private String rksj="";
	private String hh="";
	private String yjid="";
	/**
	 * sjrdz is the one field BeanTtdj does not carry; otherwise both classes hold the same fields
	 * with the same defaults.
	 */
	private String sjrdz="";
	private int itemId=0;

	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public String getSjrdz() {
		return sjrdz;
	}
	public void setSjrdz(String sjrdz) {
		this.sjrdz = sjrdz;
	}
	public String getYjid() {
		return yjid;
	}
	public void setYjid(String yjid) {
		this.yjid = yjid;
	}

	public String getWlgsid() {
		return wlgsid;
	}
	public void setWlgsid(String wlgsid) {
		this.wlgsid = wlgsid;
	}

	public String getWlgsmc() {
		return wlgsmc;
	}
	public void setWlgsmc(String wlgsmc) {
		this.wlgsmc = wlgsmc;
	}
	public String getYjhm() {
		return yjhm;
	}
	public void setYjhm(String yjhm) {
		this.yjhm = yjhm;
	}
	public String getSjrxm() {
		return sjrxm;
	}
	public void setSjrxm(String sjrxm) {
		this.sjrxm = sjrxm;
	}
	public String getSjrdh() {
		return sjrdh;
	}
	public void setSjrdh(String sjrdh) {
		this.sjrdh = sjrdh;
	}
	public String getRksj() {
		return rksj;
	}
	public void setRksj(String rksj) {
		this.rksj = rksj;
	}
	public String getHh() {
		return hh;
	}
	public void setHh(String hh) {
		this.hh = hh;
	}
}
