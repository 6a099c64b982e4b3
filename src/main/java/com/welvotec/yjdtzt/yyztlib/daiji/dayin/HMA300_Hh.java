package com.welvotec.yjdtzt.yyztlib.daiji.dayin;

import android.content.Context;

import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;

import cpcl.PrinterHelper;

public class HMA300_Hh {

	/**
	 * Dots per layout unit. Every coordinate passes through point(), so for example point(40)
	 * gives 320 dots.
	 */
	private int px = 8;

	private String strHjh;
	private String strWlgs;
	private String yjhm;

	private String macAddr;

	private String lineSize = "2";

	private String textSize = "7";
	private String textSizeSmall = "20";
	private String textSizeBig = "4";

	/**
	 * 打印机连接
	 * @param macaddr
	 * @return
	 */
	public boolean connection(Context context, String macaddr){
		// Returns true only when portOpenBT returns 0. Any other code, or an exception, reports
		// failure.
		this.macAddr = macaddr;
		try {
			int tag = PrinterHelper.portOpenBT(context, macaddr);

			if(tag == 0)
				return true;
			// 连接失败
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 *  断开打印机
	 */
	public void disConnection(){
		try {
			// Failures while closing are only logged, so calling this on a port that is not open
			// does not throw.
			PrinterHelper.portClose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * wlgs and hjh must be non-null. The calls on them run before the try block, so null throws to
	 * the caller.
	 */
	public void print_60_40(String hjh, String wlgs, String yjhm) {
		strHjh = hjh;
		strWlgs = wlgs;
		this.yjhm = yjhm;
		String wl = wlgs;
		// Each rule overwrites wl. A name that matches several rules keeps the last match.
		if(wl.contains("EMS"))
			wl = "EMS";
		if(wl.contains("飞远"))
			wl = "飞远";
		if(wl.equals("邮政国内小包"))
			wl = "国内小包";
		if(wl.contains("贝业"))
			wl = "贝业";
		if(wl.contains("派易"))
			wl = "派易";
		if(wl.contains("如风达"))
			wl = "如风达";
		if(wl.contains("黑猫"))
			wl = "黑猫";
		// Names longer than 6 characters are cut to their first 4. The short names mapped above
		// are never cut.
		if(wl.length() > 6)
			wl = wl.substring(0, 4);
		try {
			PrinterHelper.printAreaSize(point(0), "200", "200", point(40), "1");
			//绘制物流公司
			PrinterHelper.SetMag("2", "2");
			PrinterHelper.Text(PrinterHelper.TEXT, "7", "0", point(1), point(1),
					wl);
			PrinterHelper.SetMag("1", "1");
			String date = StaticFuncs.getDateTime("yy/MM/dd");
			// "yy/MM/dd" has 8 characters, so x = 56 - 16 = 40 units, which is 320 dots.
			PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", point(56 - date.length() * 2), point(2),
					date);
			// getValue must not return null here. Any value other than "1" uses the dash-based
			// layout below.
			if (Constant.myYyztPubProperty.getValue(Constant.PRINTER_STYLE_HH).equals("1")) {
				//按货架号长度选择字号
				if (hjh.length() > 11) {
					PrinterHelper.SetMag("4", "4");
					PrinterHelper.Text(PrinterHelper.TEXT, "20", "0", point((60 - hjh.length() * 4) / 2.0F),
							point(13), hjh);
					PrinterHelper.SetMag("1", "1");
				} else if (hjh.length() > 8) {
					PrinterHelper.SetMag("5", "5");
					PrinterHelper.Text(PrinterHelper.TEXT, "20", "0", point((60 - hjh.length() * 5) / 2.0F),
							point(12), hjh);
					PrinterHelper.SetMag("1", "1");
				} else {
					PrinterHelper.SetMag("3", "3");
					// Integer division here: for 7 characters, x = (60 - 42) / 2 = 9 units.
					PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", point((60 - hjh.length() * 2 * 3) / 2), point(11),
							hjh);
					PrinterHelper.SetMag("1", "1");
				}
			}
			else {
			// Only counts 1, 2 and 3 are handled. Any other count prints no shelf number, though
			// the barcode below still prints.
			switch (JKUtil.getKeyCount(hjh, "-")) {
				case 1:
					PrinterHelper.SetMag("3", "3");
					PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", point((60 - hjh.length() * 2 * 3) / 2.0F), point(11),
							hjh);
					PrinterHelper.SetMag("1", "1");
					break;
				case 2: {
					String hjh_head = hjh.substring(0, hjh.indexOf("-"));
					// Single-character segments are padded with a space to keep each segment two
					// wide, so the head lines up before x = 30.
					if (hjh_head.length() < 2)
						hjh_head = hjh_head + " ";
					String hjh_next = hjh.substring(hjh.indexOf("-") + 1, hjh.indexOf("-", hjh.indexOf("-") + 1));
					if (hjh_next.length() < 2)
						hjh_next = hjh_next + " ";
					hjh_head = hjh_head + "-" + hjh_next + "-";
					hjh_next = hjh.substring(hjh.lastIndexOf("-") + 1);
					// For "A-3-12", head is "A -3 -" (6 characters) and pp = 30 - 24 = 6 units,
					// with "12" drawn at 30.
					int pp = 30 - hjh_head.length() * 4;
					PrinterHelper.SetMag("2", "2");
					PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", point(pp), point(13), hjh_head);
					PrinterHelper.SetMag("1", "1");
					PrinterHelper.SetMag("3", "3");
					PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", point(30), point(11), hjh_next);
					PrinterHelper.SetMag("1", "1");
					break;
				}
				case 3: {
					String hjh_head = hjh.substring(0, hjh.indexOf("-"));
					if (hjh_head.length() < 2)
						hjh_head = hjh_head + " ";
					String hjh_mi = hjh.substring(hjh.indexOf("-") + 1, hjh.indexOf("-", hjh.indexOf("-") + 1));
					if (hjh_mi.length() < 2)
						hjh_mi = hjh_mi + " ";
					// The third segment lies between the second-to-last dash and the last dash.
					String hjh_next = hjh.substring(hjh.lastIndexOf("-", hjh.lastIndexOf("-") - 1) + 1, hjh.lastIndexOf("-"));
					if (hjh_next.length() < 2)
						hjh_next = hjh_next + " ";
					hjh_head = hjh_head + "-" + hjh_mi + "-" + hjh_next + "-";
					hjh_next = hjh.substring(hjh.lastIndexOf("-") + 1);
					// For "A-1-2-15", head is "A -1 -2 -" (9 characters) and pp = 30 - 27 = 3
					// units.
					int pp = 30 - hjh_head.length() * 3;
					PrinterHelper.SetMag("2", "2");
					PrinterHelper.Text(PrinterHelper.TEXT, "7", "0", point(pp), point(13), hjh_head);
					PrinterHelper.SetMag("1", "1");
					PrinterHelper.SetMag("3", "3");
					PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", point(30), point(11), hjh_next);
					PrinterHelper.SetMag("1", "1");
					break;
				}
			}
		}
				//绘制条码
			if(JKUtil.isNotEmptyString(yjhm))
				PrinterHelper.Barcode(PrinterHelper.BARCODE, PrinterHelper.code128, "1", "0", point(8), point(2) ,
					point(27), true, "7", point(1), "1", yjhm);
			else
				PrinterHelper.Barcode(PrinterHelper.BARCODE, PrinterHelper.code128, "1", "0", point(8), point(2) ,
					point(27), true, "7", point(1), "1", hjh);
			// Form must run before Print; the job is sent only by Print.
			PrinterHelper.Form();
			PrinterHelper.Print();
		} catch (Exception e) {
			// Errors are only logged, so the caller cannot tell that the label failed to print.
			e.printStackTrace();
		}
	}
	/**
	 * 打印
	 */
	public void print(String hjh, String wlgs, String yjhm) {
		// Narrower label. Unlike print_60_40, there is no "黑猫" rule, and the area offset is the
		// literal "0".
		strHjh = hjh;
		strWlgs = wlgs;
		this.yjhm = yjhm;
		String wl = wlgs;
		if(wl.contains("EMS"))
			wl = "EMS";
		if(wl.contains("飞远"))
			wl = "飞远";
		if(wl.equals("邮政国内小包"))
			wl = "国内小包";
		if(wl.contains("贝业"))
			wl = "贝业";
		if(wl.contains("派易"))
			wl = "派易";
		if(wl.contains("如风达"))
			wl = "如风达";
		// Names longer than 6 characters are cut to their first 4.
		if(wl.length() > 6)
			wl = wl.substring(0, 4);
		try {

			PrinterHelper.printAreaSize("0", "200", "200", point(30), "1");
			//绘制物流公司
			PrinterHelper.PageWidth(point(40));
			PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0",
					point(2), point(2),
					wl);
			String date = StaticFuncs.getDateTime("yyyy/MM/dd");
			// "yyyy/MM/dd" has 10 characters, so x = 38 - 10 - 5 = 23 units, which is 184 dots.
			PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0",
					point((float) (38 - date.length() - date.length() * 0.5)), point(3),
					date);

			if (Constant.myYyztPubProperty.getValue(Constant.PRINTER_STYLE_HH).equals("1")) {
				//按货架号长度选择字号
				if (hjh.length() > 9) {
					PrinterHelper.SetBold("1");
					PrinterHelper.SetMag("2", "2");
					PrinterHelper.Text(PrinterHelper.TEXT, "7", "0", point((40 - hjh.length() * 3) / 2.0F),
							point(11), hjh);
					PrinterHelper.SetMag("1", "1");
					PrinterHelper.SetBold("0");
				} else {
					PrinterHelper.SetMag("2", "2");
					PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", point((40 - hjh.length() * 4) / 2), point(8),
							hjh);
					PrinterHelper.SetMag("1", "1");
				}

			}
			else {
				switch (JKUtil.getKeyCount(hjh, "-")) {
					case 1:
						PrinterHelper.SetMag("2", "2");
						PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", point((40 - hjh.length() * 4) / 2), point(10),
								hjh);
						PrinterHelper.SetMag("1", "1");
						break;
					case 2: {
						String hjh_head = hjh.substring(0, hjh.indexOf("-"));
						if (hjh_head.length() < 2)
							hjh_head = hjh_head + " ";
						String hjh_next = hjh.substring(hjh.indexOf("-") + 1, hjh.indexOf("-", hjh.indexOf("-") + 1));
						if (hjh_next.length() < 2)
							hjh_next = hjh_next + " ";
						hjh_head = hjh_head + "-" + hjh_next + "-";
						hjh_next = hjh.substring(hjh.lastIndexOf("-") + 1);
						// For "A-3-12", head "A -3 -" gives pp = 20 - 12 = 8 units, with the last
						// segment drawn at 20.
						int pp = 20 - hjh_head.length() * 2;
						PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", point(pp), point(11), hjh_head);
						PrinterHelper.SetMag("2", "2");
						PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", point(20), point(9), hjh_next);
						PrinterHelper.SetMag("1", "1");
						break;
					}
					case 3: {
						String hjh_head = hjh.substring(0, hjh.indexOf("-"));
						if (hjh_head.length() < 2)
							hjh_head = hjh_head + " ";
						String hjh_mi = hjh.substring(hjh.indexOf("-") + 1, hjh.indexOf("-", hjh.indexOf("-") + 1));
						if (hjh_mi.length() < 2)
							hjh_mi = hjh_mi + " ";
						String hjh_next = hjh.substring(hjh.lastIndexOf("-", hjh.lastIndexOf("-") - 1) + 1, hjh.lastIndexOf("-"));
						if (hjh_next.length() < 2)
							hjh_next = hjh_next + " ";
						hjh_head = hjh_head + "-" + hjh_mi + "-" + hjh_next + "-";
						hjh_next = hjh.substring(hjh.lastIndexOf("-") + 1);
						int pp = 20 - hjh_head.length() * 2;
						PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", point(pp), point(11), hjh_head);
						PrinterHelper.SetMag("2", "2");
						PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", point(20), point(9), hjh_next);
						PrinterHelper.SetMag("1", "1");
						break;
					}
				}
			}
			//绘制条码
			if(JKUtil.isNotEmptyString(yjhm))
				PrinterHelper.Barcode(PrinterHelper.BARCODE, PrinterHelper.code128, "1", "0",
						point(6), point(2), point(20), true,
						textSizeSmall, "0", "1", yjhm);
			else
				PrinterHelper.Barcode(PrinterHelper.BARCODE, PrinterHelper.code128, "1", "0",
						point(6), point(2), point(20), true,
						textSizeSmall, "0", "1", hjh);
			PrinterHelper.Form();
			PrinterHelper.Print();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将坐标乘以每单位点数px，换算为打印机坐标
	 * @param source
	 * @return
	 */
	private String point(float source){
		// Float concatenation yields text such as "64.0", not "64".
		return px * source + "";
	}

	/**
	 * 对字符串进行切割
	 * @param strs 需要切割的字符串
	 * @param size 切割长度
	 * @return
	 */
	private String[] cutString(String strs, int size){
		char[] chars = strs.toCharArray();
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < chars.length; i ++){//逐个读取字符
			sb.append(chars[i]);
			if(strs.length() > size) {
				if((i + 1) % size == 0){//判断是否可以被组别大小整除，可以整除的话
					sb.append('\u0001');//在字符串后面添加一个分隔符
				}
			}else if(i == chars.length-1){
				sb.append('\u0001');//由于组别小于size所以要在最后补一个分隔符
			}
		}
		String result = sb.toString();//把当前已经拼接好加上分隔符的字符串赋值给result
		return result.split("\u0001");
	}
}
