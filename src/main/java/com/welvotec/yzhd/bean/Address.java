/*
 * Serializable holder of eight string fields for one address-book entry. Each field starts as "",
 * and its setter stores the value unchanged, so a getter returns null only after null was set.
 */
package com.welvotec.yzhd.bean;

import java.io.Serializable;

/**
 * 地址簿中的一条联系人地址
 */
public class Address implements Serializable {
	/**
	 * Fixed serialization version, so deserializing does not rely on a computed class hash.
	 */
	private static final long serialVersionUID = 1L;
	private String name = "";
	private String phone = "";
	private String provice = "";
	private String city = "";
	private String area = "";
	private String addString = "";
	private String cardtype = "";
	private String cardnum = "";

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getProvice() { return provice; }
	public void setProvice(String provice) { this.provice = provice; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getArea() { return area; }
	public void setArea(String area) { this.area = area; }
	public String getAddString() { return addString; }
	public void setAddString(String addString) { this.addString = addString; }
	public String getCardtype() { return cardtype; }
	public void setCardtype(String cardtype) { this.cardtype = cardtype; }
	public String getCardnum() { return cardnum; }
	public void setCardnum(String cardnum) { this.cardnum = cardnum; }
}
