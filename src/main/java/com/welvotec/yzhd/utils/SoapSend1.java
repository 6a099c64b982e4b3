/*
 * Calls a SOAP 1.1 web service over HTTP and turns its JSON reply into a HashMap keyed V_RESULT
 * and V_REMARK. send passes the caller's map as Base64 JSON with an MD5-based signature;
 * sendNoparam passes no parameters. Both build the endpoint from the yjdtzt.server system property
 * plus the service name. Both then Base64-decode the reply's V_REMARK and, for success codes,
 * reshape it into a list of string maps. With no response V_RESULT becomes E6; in send, unparsable
 * JSON gives E7.
 */
package com.welvotec.yzhd.utils;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSend1 {

	/**
	 * V_RESULT is copied from the server. V_REMARK is an ArrayList of string maps when V_RESULT is
	 * F0 or F2, so callers must check V_RESULT before casting V_REMARK.
	 */
	public static HashMap<String, Object> send(String Service,String methodName1, HashMap<String,String> map) {
		Log.i("测试1", "just Testing");
		String methodName = null;
		HashMap<String, Object> returnObject = new HashMap<String, Object>();
		
		//1.创建SoapObject对象
		String namespace = "http://service.search.soapservice.example/";// WSDL文档中<wsdl:definitions>标签的targetNamespace属性，即命名空间。
		methodName = methodName1;// 请求方法名称在WSDL message标签中定义,可能会带in0(请求字段)。
		SoapObject soapObject = new SoapObject(namespace, methodName);
		
		JSONObject jsonObject = new JSONObject(map);       
        Log.d("HelloAndroidSoap", "jsonObject = " + jsonObject.toString());
        Log.d("HelloAndroidSoap", "methodName1 = " + methodName1);
        //3.向SoapObject中添加请求的参数
        String str = jsonObject.toString();
        String strin = null;
        Base64 bm = new Base64();
		try {
			// The JSON text is UTF-8 encoded and then Base64 encoded; the result is the in0
			// parameter and also the input to the signature.
			strin = new String(bm.encodeBase64(str.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Log.d("HelloAndroidSoap", "strin = " + strin);

        soapObject.addProperty("in0", strin);  
        String sign;
		// The signature in1 is the MD5 of the Base64 string, via JKUtil.toMd5, with a fixed suffix
		// appended.
		sign = JKUtil.toMd5(strin)+"SIGN_KEY_PLACEHOLDER" ;
		soapObject.addProperty("in1", sign);
		
		
		//4.创建SoapSerializationEnvelope对象，同时指定soap版本号
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet = false;
		envelope.bodyOut = soapObject;

		// 5.创建HttpTransportSE对象，通过HttpTransportSE类的构造方法可以指定WebService的WSDL文档的URL
		String url = "http://" + System.getProperty("yjdtzt.server", "203.0.113.95:8082") + "/gnzqService/service/"+Service;

		// The host comes from the yjdtzt.server system property when set, otherwise from the
		// built-in default; 60000 ms is the transport timeout.
		HttpTransportSE htSE = new HttpTransportSE(url, 60000);
		Object response = null;
		
		// 6.调用WebService
		try {
			// Transport, HTTP and XML parse errors are only logged; response stays null, which
			// leads to the E6 result below.
			htSE.call(null, envelope);
			response = envelope.getResponse();
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace(); 
		}
		
		// 7.解析WebService返回过来的数据
		if(response != null){
			Log.d("HelloAndroidSoap", "The invoke result is11111: " + response.toString());		
			str = response.toString();
			try {
				// A JSONException anywhere from here on sets E7 and the format-error message,
				// overwriting any V_RESULT already stored.
				JSONObject dataJso = new JSONObject(new String(str.getBytes("GBK"), "GBK"));
			String success = dataJso.getString("V_REMARK");
			Log.d("HelloAndroidSoap", "success: " + success);     
			
			// V_REMARK is Base64 text and is decoded with the platform default charset.
			String v_json = new String(android.util.Base64.decode(success, android.util.Base64.DEFAULT));
			Log.d("HelloAndroidSoap", "v_json: " + v_json); 
			
			returnObject.put("V_RESULT", dataJso.getString("V_RESULT"));		
			//V_RESULT不是F0或F2时，V_REMARK直接放解码后的字符串
			if(dataJso.getString("V_RESULT").equals("F0") || dataJso.getString("V_RESULT").equals("F2")) {
				// Only text containing ':' is parsed as JSON; anything else, such as a plain
				// message, becomes a single map under the key return.
				if(v_json.indexOf(":") != -1) {
			//判断是：JSONObject还是JSONArray
					if(v_json.indexOf("[") != -1 && v_json.charAt(0) != '[') {
							JSONObject jsonJS = new JSONObject(v_json);
							v_json = jsonJS.has("rows") ? jsonJS.getString("rows") : "[" + v_json + "]";
					} else if(v_json.charAt(0) != '['){
						v_json = "[" + v_json + "]";
						}
					JSONArray arr = new JSONArray(v_json);
					ArrayList<HashMap<String, String>> mapArr = new ArrayList<HashMap<String, String>>();
					for(int i=0;i<arr.length();i++){
					// Each element becomes a map of its fields with string values, so a number 1
					// is stored as "1".
					JSONObject json = (JSONObject) arr.opt(i);
					Iterator<String> it = json.keys();
					HashMap<String, String> dataMap = new HashMap<String, String>();
					while (it.hasNext()) {
						String key = it.next();
						Object o = json.get(key);
						// JSON null and the literal string "null" are both stored as an empty
						// string.
						if (o == null
						|| o.equals("null")
						|| o.equals(null)){
						o="";
						}
						dataMap.put(key,o.toString());
						}//添加进Map，以每个字段为键
					mapArr.add(dataMap);//添加到ArrayList中
					}
// ---------------------------返回数据---------------------------
				returnObject.put("V_REMARK", mapArr);
				return returnObject;
				
			} else {
				Log.d("HelloAndroidSoap", "11111111111111111");
				ArrayList<HashMap<String, String>> mapArr = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("return", v_json);
				mapArr.add(dataMap);
				returnObject.put("V_REMARK", mapArr);				
			}
		}else {
			returnObject.put("V_REMARK", v_json);
			}
				
			}catch (JSONException e) {
				e.printStackTrace();
				returnObject.put("V_RESULT", "E7");
				returnObject.put("V_REMARK", "返回数据格式错误");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			returnObject.put("V_RESULT", "E6");
			returnObject.put("V_REMARK", "网络异常");
			
		}
		
		return returnObject;
		}
	
	/**
	 * Same flow as send, but without the in0/in1 parameters and without the GBK round-trip on the
	 * reply. Only F0 triggers list reshaping, so an F2 reply comes back as plain decoded text.
	 */
	public static HashMap<String, Object> sendNoparam(String Service,String methodName1) {
		String methodName = null;
		HashMap<String, Object> returnObject = new HashMap<String, Object>();
		
		//1.创建SoapObject对象
		String namespace = "http://service.search.soapservice.example/";// WSDL文档中<wsdl:definitions>标签的targetNamespace属性，即命名空间。
		methodName = methodName1;// 请求方法名称在WSDL message标签中定义,可能会带in0(请求字段)。
		SoapObject soapObject = new SoapObject(namespace, methodName);
		Log.d("NO Param", "没有参数");
        
		//4.创建SoapSerializationEnvelope对象，同时指定soap版本号
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet = false;
		envelope.bodyOut = soapObject;

		// 5.创建HttpTransportSE对象，通过HttpTransportSE类的构造方法可以指定WebService的WSDL文档的URL
		String url = "http://" + System.getProperty("yjdtzt.server", "203.0.113.95:8082") + "/gnzqService/service/"+Service;

		HttpTransportSE htSE = new HttpTransportSE(url, 60000);
		Object response = null;
		
		// 6.调用WebService
		try {
			htSE.call(null, envelope);
			response = envelope.getResponse();
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace(); 
		}
		
		// 7.解析WebService返回过来的数据
		if(response != null){
			Log.d("NO param", "The invoke result is11111: " + response.toString());		
			String str = response.toString();
			try {
				JSONObject dataJso = new JSONObject(str);
			String success = dataJso.getString("V_REMARK");
			Log.d("返回标记加密：", "success: " + success);     
			
			String v_json = new String(android.util.Base64.decode(success, android.util.Base64.DEFAULT));
			Log.d("返回标记解码", "v_json: " + v_json); 
			
			returnObject.put("V_RESULT", dataJso.getString("V_RESULT"));
			//V_RESULT不等于F0时，V_REMARK直接放解码后的字符串
			if(dataJso.getString("V_RESULT").equals("F0")) {
				if(v_json.indexOf(":") != -1) {
			//判断是：JSONObject还是JSONArray
					if(v_json.indexOf("[") != -1) {
							JSONObject jsonJS = new JSONObject(v_json);
							v_json = jsonJS.getString("rows");
					} else if(v_json.charAt(0) != '['){
						v_json = "[" + v_json + "]";
						}
					JSONArray arr = new JSONArray(v_json);
					ArrayList<HashMap<String, String>> mapArr = new ArrayList<HashMap<String, String>>();
					for(int i=0;i<arr.length();i++){
					JSONObject json = (JSONObject) arr.opt(i);
					Iterator<String> it = json.keys();
					HashMap<String, String> dataMap = new HashMap<String, String>();
					while (it.hasNext()) {
						String key = it.next();
						Object o = json.get(key);
						if (o == null
						|| o.equals("null")
						|| o.equals(null)){
						o="";
						}
						dataMap.put(key,o.toString());
						}//添加进Map，以每个字段为键
					mapArr.add(dataMap);//添加到ArrayList中
					}
// ---------------------------返回数据---------------------------
				returnObject.put("V_REMARK", mapArr);
				return returnObject;

			} else {

				Log.d("NO Param", "11111111111111111");
				ArrayList<HashMap<String, String>> mapArr = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("return", v_json);
				mapArr.add(dataMap);
				returnObject.put("V_REMARK", mapArr);				
			}
		}else {

			returnObject.put("V_REMARK", v_json);
			
		}
				
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			returnObject.put("V_RESULT", "E6");
			returnObject.put("V_REMARK", "网络异常");
			
		}
		
		return returnObject;
		}
}
