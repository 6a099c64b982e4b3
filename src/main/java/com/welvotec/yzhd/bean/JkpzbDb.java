/*
 * Keeps, per transaction code, the ordered field names of request and reply records as "#|"-joined
 * strings. The table is filled once in the static block and read only through getHead. Joining the
 * 000002 header and a transaction's own names with "#|", as PubData.AddHead does, gives the list
 * that values are matched to by position.
 */
package com.welvotec.yzhd.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 前置机接口配置：各交易码的请求/应答字段名(以 "#|" 分隔)。000002 为公共头，排在每个交易自己的字段之前。
 * 请求公共头：交易码、渠道标识、校验串、交易时间、省份代码、报文长度；应答公共头：应答码(0000 成功)、交易码、应答信息、报文长度。
 */
public class JkpzbDb {
	private static final Map<String, String> REQUEST = new HashMap<String, String>();
	private static final Map<String, String> REPLY = new HashMap<String, String>();

	static {
		REQUEST.put("000002", "HV_JYDM#|HV_QDBS#|HV_YZM#|HV_JYSJ#|HV_SFDM#|HV_BWCD");
		REPLY.put("000002", "HV_YDM#|HV_JYDM#|HV_YDXX#|HV_BWCD");
		// 终端签到：终端号、设备号、型号、主板、指令集、MAC、手机号、系统版本、标志
		REQUEST.put("610001", "V_ANDROIDID#|V_DEVICEID#|V_MODEL#|V_BOARD#|V_CPUABI#|V_MAC#|V_PHONENO#|V_ANDROIDVER#|V_BZ");
		REPLY.put("610001", "N_FHM");
		// 服务器时间
		REQUEST.put("610205", "V_SJGS");
		REPLY.put("610205", "V_CURTIME");
		// 最新版本
		REQUEST.put("610133", "V_CURVERSION");
		REPLY.put("610133", "V_NEWVERSION");
		// 升级包信息
		REQUEST.put("501003", "V_VERSION");
		REPLY.put("501003", "V_NAME#|N_SIZE");
		// 升级包下载(应答为文件内容)
		REQUEST.put("501004", "V_VERSION");
		// Empty list: getHead returns "" here exactly as it does for a code that has no entry.
		REPLY.put("501004", "");
	}

	/** 交易 code 的字段名；request 为 true 取请求字段，否则取应答字段；未配置的交易为 "" */
	public static String getHead(String code, boolean request) {
		String head = (request ? REQUEST : REPLY).get(code);
		return head == null ? "" : head;
	}
}
