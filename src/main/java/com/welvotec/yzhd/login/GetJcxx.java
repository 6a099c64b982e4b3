/*
 * Refreshes locally stored lookup tables from a SOAP service on a background thread, at most once
 * per day and per organisation. getJcxx checks stored system properties to decide whether a
 * refresh is due, and uses V_ISUPDATE as a running flag. A worker thread then deletes the stored
 * rows for V_ZQWDJGBH and fetches each category in turn through SoapSend1.send, saving every
 * returned row with JsyyDb.saveJsyy under a category tag. V_DATAUPDATE and V_JGBH are written only
 * after every call succeeds, and callers such as DsActivity check V_DATAUPDATE before opening
 * data-dependent screens.
 */
package com.welvotec.yzhd.login;

import android.util.Log;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yzhd.bean.JsyyDb;
import com.welvotec.yzhd.utils.SoapSend1;

import java.util.ArrayList;
import java.util.HashMap;

public class GetJcxx {
	/**
	 * A refresh is due when V_DATAUPDATE is not today's yyyyMMdd string, or when the organisation
	 * stored in V_JGBH differs from the current V_ZQWDJGBH, so switching organisation forces a
	 * reload on the same day. If a refresh is due but V_ISUPDATE is already "1", the call returns;
	 * otherwise the flag is set to "1" before the thread starts.
	 */
	public static void getJcxx() {
		// 判断是否需要获取基础信息
		if (!Constant.mPubProperty.getSystem("V_DATAUPDATE").equals(
				StaticFuncs.getDateTime("yyyyMMdd")) || !Constant.mPubProperty
				.getSystem("V_JGBH").equals(
						Constant.mPubProperty.getTdxt("V_ZQWDJGBH"))) {
			if (!Constant.mPubProperty.getSystem("V_ISUPDATE").equals("1")) {
				Constant.mPubProperty.setSystem("V_ISUPDATE", "1");
			} else {
				return;
			}
		} else {
			return;
		}
		new Thread() {
			@Override
			public void run() {

				// Clears this organisation's rows first so the saves below do not add to an
				// earlier download. If a later step fails, only the categories fetched before it
				// are present until the next run.
				JsyyDb.deleteByJgbh(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
				// The first five queries send V_JGBH and V_CZYGH. The later ones send mapNo, a map
				// holding only a "test" key with an empty value.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
				map.put("V_CZYGH", Constant.mPubProperty.getTdxt("V_CZYGH"));
				HashMap<String, String> mapNo = new HashMap<String, String>();
				mapNo.put("test", "");
				HashMap<String, Object> rest =null;
				// 查询交接原因
				rest = SoapSend1.send("PostService","queryJsyy",map);
				// Any result other than "F0" clears the running flag and stops. V_DATAUPDATE stays
				// unchanged, so the next getJcxx call retries the whole download.
				if (!rest.get("V_RESULT").equals("F0")) {
					Constant.mPubProperty.setSystem("V_ISUPDATE","0");
					return;
				}
				
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>)rest.get("V_REMARK");
				// Each row is stored with its SZBM value as the code and SM as the text, tagged
				// JSLX. The later loops differ only in the keys they read and the tag they use.
				for (int i = 0; i < arr.size(); i++) {
					HashMap<String, String> map1 =arr.get(i);
					JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), map1.get("SZBM"),
							map1.get("SM"), "JSLX");	
				}

				// 查询证件类型
				rest =SoapSend1.send("PostService","getZJLX",map);
				if (!rest.get("V_RESULT").equals("F0")) {
					Constant.mPubProperty.setSystem("V_ISUPDATE","0");
					return;
				}
				
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> arr1 = (ArrayList<HashMap<String, String>>)rest.get("V_REMARK");
				for (int i = 0; i < arr1.size(); i++) {
					HashMap<String, String> map1 =arr1.get(i);
					JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), map1.get("SZBM"),
							map1.get("SM"), "ZJLX");	
				}
				// 查询退回原因
				rest =SoapSend1.send("PostService","queryThyy",map);
				if (!rest.get("V_RESULT").equals("F0")) {
					Constant.mPubProperty.setSystem("V_ISUPDATE","0");
					return;
				}
				
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> arr2 = (ArrayList<HashMap<String, String>>)rest.get("V_REMARK");
				for (int i = 0; i < arr2.size(); i++) {
					HashMap<String, String> map1 =arr2.get(i);
					JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), map1.get("SZBM"),
							map1.get("SM"), "THYY");	
				}
				// 查询滞留原因
				rest =SoapSend1.send("PostService","queryZxclyy",map);
				if (!rest.get("V_RESULT").equals("F0")) {
					Constant.mPubProperty.setSystem("V_ISUPDATE","0");
					return;
				}
				
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> arr3 = (ArrayList<HashMap<String, String>>)rest.get("V_REMARK");
				for (int i = 0; i < arr3.size(); i++) {
					HashMap<String, String> map1 =arr3.get(i);
					JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), map1.get("SZBM"),
							map1.get("SM"), "ZXCL");	
				}
				// 查询物流公司
				rest =SoapSend1.send("PostService","queryWlgs",map);
				if (!rest.get("V_RESULT").equals("F0")) {
					Constant.mPubProperty.setSystem("V_ISUPDATE","0");
					return;
				}
				
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> arr4 = (ArrayList<HashMap<String, String>>)rest.get("V_REMARK");
				for (int i = 0; i < arr4.size(); i++) {
					HashMap<String, String> map1 =arr4.get(i);
					JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), map1.get("V_WLID"),
							map1.get("V_MC"), "WLGS");	
				}
				// 查询邮件种类
				rest =SoapSend1.send("PostService","getYjzl",mapNo);
				if (!rest.get("V_RESULT").equals("F0")) {
					Constant.mPubProperty.setSystem("V_ISUPDATE","0");
					return;
				}
				
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> arr5 = (ArrayList<HashMap<String, String>>)rest.get("V_REMARK");
				for (int i = 0; i < arr5.size(); i++) {
					HashMap<String, String> map1 =arr5.get(i);
					JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), map1.get("ZFBM "),
							map1.get("SM"), "YJZL");
				}
				// 查询寄件类型
				rest =SoapSend1.send("PostService","getJjlx",mapNo);
				if (!rest.get("V_RESULT").equals("F0")) {
					Constant.mPubProperty.setSystem("V_ISUPDATE","0");
					return;
				}
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> arr6 = (ArrayList<HashMap<String, String>>)rest.get("V_REMARK");
				for (int i = 0; i < arr6.size(); i++) {
					HashMap<String, String> map1 =arr6.get(i);
					// No code is passed for JJLX rows; only the JJLX text is stored.
					JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), null,
							map1.get("JJLX"), "JJLX");	
				}

				// 查询省份
				rest =SoapSend1.send("PostService","getProvince",mapNo);
				Log.d("tttt", rest.get("V_RESULT")+"");
				if (!rest.get("V_RESULT").equals("F0")) {
					Constant.mPubProperty.setSystem("V_ISUPDATE","0");
					return;
				}
				
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> arr7 = (ArrayList<HashMap<String, String>>)rest.get("V_REMARK");
				for (int i = 0; i < arr7.size(); i++) {
					HashMap<String, String> map1 =arr7.get(i);
					Log.i("tttt",map1.toString());
					JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), map1.get("ID"),
							map1.get("NAME"), "PRO");	
				}
				
				// Only the result code of this call is checked; its V_REMARK is not stored.
				rest =SoapSend1.send("PostService","getDJsf",mapNo);
				Log.d("tttt", rest.get("V_RESULT")+"");
				if (!rest.get("V_RESULT").equals("F0")) {
					Constant.mPubProperty.setSystem("V_ISUPDATE","0");
					return;
				}
				// Written last, after all calls have returned "F0". Today's date in V_DATAUPDATE
				// therefore means every category was saved for the organisation written to V_JGBH.
				Constant.mPubProperty.setSystem("V_DATAUPDATE", StaticFuncs.getDateTime("yyyyMMdd"));
				Constant.mPubProperty.setSystem("V_JGBH",Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
				Constant.mPubProperty.setSystem("V_ISUPDATE","0");
			}
		}.start();
	}

}
