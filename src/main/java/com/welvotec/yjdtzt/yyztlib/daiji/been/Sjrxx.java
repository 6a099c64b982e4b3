/*
 * Holds eleven String fields, each with a getter and setter, and implements Serializable so
 * instances can be written with Java serialization. No field has an initial value and no setter
 * checks its input, so each getter returns null until its setter is called.
 */
package com.welvotec.yjdtzt.yyztlib.daiji.been;

import java.io.Serializable;

/**
 * 描述：收件人信息类
 *
 */
public class Sjrxx implements Serializable
{
	/**
	 * Changing this value makes instances serialized before the change fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -7060210544600464483L;
	private String sfmc;
	private String dsmc;
	private String xsmc;
	private String dqmc;
	
	private String sfdm;
	private String dsdm;
	private String xsdm;
	private String szdq;
	
	private String xxdz;
	private String sjrxm;
	private String sjrdh;
	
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
	public String getSjrdh()
	{
		return sjrdh;
	}
	public void setSjrdh(String sjrdh)
	{
		this.sjrdh = sjrdh;
	}
	public String getSjrxm()
	{
		return sjrxm;
	}
	public void setSjrxm(String sjrxm)
	{
		this.sjrxm = sjrxm;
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
	/**
	 * Static, so it returns the same constant without needing an instance.
	 */
	public static long getSerialVersionUID()
	{
		return serialVersionUID;
	}
	
}
