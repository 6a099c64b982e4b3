/*
 * Plain holder of nineteen String fields, each with a getter and setter and each initialised to
 * "", so a new instance reads back empty strings. It is not Serializable and has only the default
 * constructor, so callers fill it through the setters one by one. Most field declarations sit
 * below the accessors, which Java allows because instance fields are visible throughout the class
 * body.
 */
package com.welvotec.yjdtzt.yyztlib.daiji.dayin;

public class DyInfo
{
	/**
	 * yjhm and bznr are declared here, apart from the rest, but behave the same as the fields
	 * declared further down.
	 */
	private String yjhm = "";
	private String bznr = "";

	public String getSjrxm()
	{
		return sjrxm;
	}

	public void setSjrxm(String sjrxm)
	{
		this.sjrxm = sjrxm;
	}

	public String getSjrdh()
	{
		return sjrdh;
	}

	public void setSjrdh(String sjrdh)
	{
		this.sjrdh = sjrdh;
	}

	public String getSjrsfmc()
	{
		return sjrsfmc;
	}

	public void setSjrsfmc(String sjrsfmc)
	{
		this.sjrsfmc = sjrsfmc;
	}

	public String getSjrdsmc()
	{
		return sjrdsmc;
	}

	public void setSjrdsmc(String sjrdsmc)
	{
		this.sjrdsmc = sjrdsmc;
	}

	public String getSjrxsmc()
	{
		return sjrxsmc;
	}

	public void setSjrxsmc(String sjrxsmc)
	{
		this.sjrxsmc = sjrxsmc;
	}

	public String getSjrxxdz()
	{
		return sjrxxdz;
	}

	public void setSjrxxdz(String sjrxxdz)
	{
		this.sjrxxdz = sjrxxdz;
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

	public String getJjrsfmc()
	{
		return jjrsfmc;
	}

	public void setJjrsfmc(String jjrsfmc)
	{
		this.jjrsfmc = jjrsfmc;
	}

	public String getJjrdsmc()
	{
		return jjrdsmc;
	}

	public void setJjrdsmc(String jjrdsmc)
	{
		this.jjrdsmc = jjrdsmc;
	}

	public String getJjrxsmc()
	{
		return jjrxsmc;
	}

	public void setJjrxsmc(String jjrxsmc)
	{
		this.jjrxsmc = jjrxsmc;
	}

	public String getJjrxxdz()
	{
		return jjrxxdz;
	}

	public void setJjrxxdz(String jjrxxdz)
	{
		this.jjrxxdz = jjrxxdz;
	}

	public String getYjzl()
	{
		return yjzl;
	}

	public void setYjzl(String yjzl)
	{
		this.yjzl = yjzl;
	}

	public String getYjtj()
	{
		return yjtj;
	}

	public void setYjtj(String yjtj)
	{
		this.yjtj = yjtj;
	}

	public String getBjje()
	{
		return bjje;
	}

	public void setBjje(String bjje)
	{
		this.bjje = bjje;
	}

	public String getZzf()
	{
		return zzf;
	}

	public void setZzf(String zzf)
	{
		this.zzf = zzf;
	}


	/**
	 * The sjr and jjr groups use the same six suffixes in the same order, and their accessors
	 * follow that order too.
	 */
	private String sjrxm = "";
	private String sjrdh = "";
	private String sjrsfmc = "";
	private String sjrdsmc = "";
	private String sjrxsmc = "";
	private String sjrxxdz = "";

	private String jjrxm = "";
	private String jjrdh = "";
	private String jjrsfmc = "";
	private String jjrdsmc = "";
	private String jjrxsmc = "";
	private String jjrxxdz = "";

	/**
	 * Setters store null as given, so a getter returns null only after its setter was passed null.
	 */
	private String yjzl = "";
	private String yjtj = "";
	private String bjje = "";
	private String zzf = "";
	private String ywcpmc = "";

	public String getYwcpmc() {
		return ywcpmc;
	}

	public void setYwcpmc(String ywcpmc) {
		this.ywcpmc = ywcpmc;
	}
	public String getYjhm()
	{
		return yjhm;
	}

	public void setYjhm(String yjhm)
	{
		this.yjhm = yjhm;
	}

	public String getBznr() {
		return bznr;
	}

	public void setBznr(String bznr) {
		this.bznr = bznr;
	}
}
