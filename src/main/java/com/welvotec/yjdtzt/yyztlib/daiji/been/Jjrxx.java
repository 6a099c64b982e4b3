/*
 * Sender record that adds name, phone and ID number to the inherited region and address fields,
 * with every string starting empty.
 */
package com.welvotec.yjdtzt.yyztlib.daiji.been;

/**
 * 描述：寄件人信息类（地区、地址字段与 Sjrxx 相同，另含寄件人姓名、电话和身份证号码）。经 Intent 的 "JJRXX" 传递。
 * 字符串字段默认 ""。代码字段不随名称字段联动。
 */
public class Jjrxx extends Sjrxx
{
	private static final long serialVersionUID = 1L;

	private String jjrxm = "";
	private String jjrdh = "";
	private String sfzhm = "";//身份证号码

	public Jjrxx()
	{
		// Blanks every inherited field through its setter, so a new instance holds no nulls until
		// a setter stores one.
		setSfmc("");
		setDsmc("");
		setXsmc("");
		setDqmc("");
		setSfdm("");
		setDsdm("");
		setXsdm("");
		setSzdq("");
		setXxdz("");
	}
	public String getJjrxm()
	{
		return jjrxm;
	}
	public void setJjrxm(String jjrxm)
	{
		this.jjrxm = jjrxm;
	}
	public String getJjrdh()
	{
		return jjrdh;
	}
	public void setJjrdh(String jjrdh)
	{
		this.jjrdh = jjrdh;
	}
	public String getSfzhm()
	{
		return sfzhm;
	}
	public void setSfzhm(String sfzhm)
	{
		this.sfzhm = sfzhm;
	}
}
