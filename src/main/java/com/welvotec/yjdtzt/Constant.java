package com.welvotec.yjdtzt;

import android.content.Context;

import com.welvotec.yzhd.bean.MainDb;
import com.welvotec.yzhd.utils.PubProperty;
import com.welvotec.yzhd.utils.UipsysClient;
import com.welvotec.yzhd.view.MessageDialog;

/**
 * 旧界面(yzhd)的全局对象与开关。init 由 GtApplication.onCreate 调用，顺序：配置、数据库、前置机客户端。
 */
public class Constant {
	/** 配置(固定/系统/投递等分类的键值) */
	public static PubProperty mPubProperty;
	/** 全局提示 */
	public static MessageDialog mMsgDialog;
	/** 前置机客户端 */
	public static UipsysClient mUipsysClient;
	/** 与前置机往来的字符数 */
	public static long mFlowRate = 0;
	public static boolean mIsDebug = true;
	public static boolean mIsCertValid = true;
	public static boolean mIsOnlyLogFile = false;
	/** 掌中交通设备是否用国标扫描(为 true 时不启用扫描头按键) */
	public static boolean B_ISGBSM = false;
	public static String ISSETTIME = "";
	public static String ISHQSJ = "0";
	public static String YJZQIP = "";
	public static String YJZQPOST = "";

	public static void init(Context app) {
		mPubProperty = PubProperty.getPubProperty(app);
		MainDb.getMainDb(app);
		mUipsysClient = UipsysClient.getClient(app);
		mMsgDialog = new MessageDialog(app);
	}
}
