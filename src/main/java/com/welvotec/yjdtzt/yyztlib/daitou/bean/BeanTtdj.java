/*
 * Plain data holder with eight String fields and an int itemId, each exposed through a getter and
 * setter with no checks. Strings default to empty rather than null and itemId defaults to 0. Its
 * fields are those of BeanDtjs without sjrdz.
 */
package com.welvotec.yjdtzt.yyztlib.daitou.bean;

public class BeanTtdj {
	private String wlgsid="";
	private String wlgsmc="";
	private String yjhm="";
	private String sjrxm="";
	private String sjrdh="";
	private String rksj="";
	private String hh="";
	private String yjid="";
	private int itemId=0;

	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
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
