/*
 * Builds an object of eight String fields from a HashMap of string values. The only constructor
 * hands the map to setItem, which copies each of eight fixed keys into its own field. Fields start
 * as "", and a key that is absent or maps to null leaves its field "". Values are stored as text
 * without parsing.
 */
package com.welvotec.yjdtzt.yyztlib.daiji.been;

import java.util.HashMap;

/**
 * 描述：支付信息类
 *
 */
public class Zfxx
{
	private String ywcpdm =	"";
	private String yhl =	"";
	private String zzf =	"";
	private String yszzf = "";
	private String yjhm =	"";

	private String bzzf =	"";
	private String qtzf =	"";
	private String zfxq =	"";

	public String getZfxq()
	{
		return zfxq;
	}

	public void setZfxq(String zfxq)
	{
		this.zfxq = zfxq;
	}

	public String getYwcpdm()
	{
		return ywcpdm;
	}

	public void setYwcpdm(String ywcpdm)
	{
		this.ywcpdm = ywcpdm;
	}

	public String getYhl()
	{
		return yhl;
	}

	public void setYhl(String yhl)
	{
		this.yhl = yhl;
	}

	public String getZzf()
	{
		return zzf;
	}

	public void setZzf(String zzf)
	{
		this.zzf = zzf;
	}

	public String getYszzf()
	{
		return yszzf;
	}

	public void setYszzf(String yszzf)
	{
		this.yszzf = yszzf;
	}

	public String getYjhm()
	{
		return yjhm;
	}

	public void setYjhm(String yjhm)
	{
		this.yjhm = yjhm;
	}

	public String getBzzf()
	{
		return bzzf;
	}

	public void setBzzf(String bzzf)
	{
		this.bzzf = bzzf;
	}

	public String getQtzf()
	{
		return qtzf;
	}

	public void setQtzf(String qtzf)
	{
		this.qtzf = qtzf;
	}
	
	/**
	 * map must be non-null: setItem calls get on it first, so null throws NullPointerException.
	 */
	public Zfxx(HashMap<String, String> map)
	{
		setItem(map);
	}
	//初始化详情
	private void setItem(HashMap<String, String> map)
	{
		// For example, a map holding only F_ZZF="12.5" makes getZzf() return "12.5", and every
		// other getter returns "".
		if(null != map.get("V_YWCPDM"))
			setYwcpdm(map.get("V_YWCPDM"));
		if(null != map.get("ZFXQ_LIST"))
			setZfxq(map.get("ZFXQ_LIST"));
		if(null != map.get("F_ZZF"))
			setZzf(map.get("F_ZZF"));
		if(null != map.get("V_BZZF"))
			setBzzf(map.get("V_BZZF"));
		if(null != map.get("V_QTZF"))
			setQtzf(map.get("V_QTZF"));
		if(null != map.get("F_YHL"))
			setYhl(map.get("F_YHL"));
		if(null != map.get("F_YSZZF"))
			setYszzf(map.get("F_YSZZF"));
		if(null != map.get("V_YJHM"))
			setYjhm(map.get("V_YJHM"));
	}
}
