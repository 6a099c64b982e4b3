package com.welvotec.yjdtzt.yyztlib.daiji.been;

import java.io.Serializable;

/**
 * 描述：寄件人信息类（与 Sjrxx 对应，另含身份证号码）。经 Intent 的 "JJRXX" 传递。
 * 字符串字段默认 ""。代码字段不随名称字段联动。
 */
public class Jjrxx implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String sfmc = "";
	private String dsmc = "";
	private String xsmc = "";
	private String dqmc = "";

	private String sfdm = "";
	private String dsdm = "";
	private String xsdm = "";
	private String szdq = "";

	private String xxdz = "";
	private String jjrxm = "";
	private String jjrdh = "";
	private String sfzhm = "";//身份证号码

	public String getSfmc()
	{
		return sfmc;
	}
	public void setSfmc(String sfmc)
	{
		this.sfmc = sfmc;
	}
	public String getDsmc()
	{
		return dsmc;
	}
	public void setDsmc(String dsmc)
	{
		this.dsmc = dsmc;
	}
	public String getXsmc()
	{
		return xsmc;
	}
	public void setXsmc(String xsmc)
	{
		this.xsmc = xsmc;
	}
	public String getDqmc()
	{
		return dqmc;
	}
	public void setDqmc(String dqmc)
	{
		this.dqmc = dqmc;
	}
	public String getSfdm()
	{
		return sfdm;
	}
	public void setSfdm(String sfdm)
	{
		this.sfdm = sfdm;
	}
	public String getDsdm()
	{
		return dsdm;
	}
	public void setDsdm(String dsdm)
	{
		this.dsdm = dsdm;
	}
	public String getXsdm()
	{
		return xsdm;
	}
	public void setXsdm(String xsdm)
	{
		this.xsdm = xsdm;
	}
	public String getSzdq()
	{
		return szdq;
	}
	public void setSzdq(String szdq)
	{
		this.szdq = szdq;
	}
	public String getXxdz()
	{
		return xxdz;
	}
	public void setXxdz(String xxdz)
	{
		this.xxdz = xxdz;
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
