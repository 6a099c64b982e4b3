/*
 * Lets the user pick a province, city and area from three cascading spinners and returns the
 * joined names to the calling activity. Provinces come from local JsyyDb rows. Each selection
 * stores its name and id, sets flag, and calls showDialog. The BaseActivity overrides doTimeMethod
 * and doReturnMethod switch on that same flag. Flag 1 sends the province id to getCity and fills
 * the city spinner; flag 2 sends the city id to getArea and fills the area spinner. The post
 * button ends the activity with the result.
 */
package com.welvotec.yzhd.yjzq;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.bean.JsyyDb;
import com.welvotec.yzhd.utils.SoapSend1;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DjyjAddSelect extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.pro)
	Spinner pro;
	@ViewInject(id = R.id.city)
	Spinner city;
	@ViewInject(id = R.id.area)
	Spinner area;
	@ViewInject(click = "btnSmClick", id = R.id.post)
	Button post;
	@ViewInject(id = R.id.result)
	EditText result;

	private ArrayAdapter<String> adapter;
	/**
	 * Latest SOAP reply. V_RESULT is "F0" on success, and V_REMARK then holds the rows; otherwise
	 * V_REMARK holds an error text.
	 */
	private HashMap<String, Object> rest = null;
	private List<JsyyDb> listP = null;
	/***** 用以判断需进行什么操作 *******/
	private int flag = 0;
	private StringBuffer tvResult = new StringBuffer();
	String[] promc = null;
	String[] proid = null;
	String proidStr = "";
	String cityidStr = "";
	String[] citymc = null;
	String[] cityid = null;
	String[] areamc = null;
	String p = "";
	String c = "";
	String a = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djyj_selectpca);

		mTopTitle.setText("地址选择");
		// When this is null the name and id arrays stay null and the province spinner gets no
		// adapter.
		listP = JsyyDb.selectAllByFldm(
				Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), "PRO");
		if (listP != null) {
			promc = new String[listP.size()];
			proid = new String[listP.size()];
			for (int i = 0; i < listP.size(); i++) {
				promc[i] = listP.get(i).getSm();
				// Names and ids share indexes, so a spinner position picks both.
				proid[i] = listP.get(i).getJslx();
			}

		}

		spannerM(pro, promc);
		// A Spinner also reports its initial selection, so once the adapter is set the first
		// province is taken and its cities are requested without a tap.
		pro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);
				p = promc[position];
				// A new province drops the city and area of the old one until new ones are chosen.
				c = "";
				a = "";
				// Only the province is ever written to this field.
				result.setText(p);
				flag = 1;
				proidStr = proid[position];
				showDialog("", "查询城市...");

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	public void spannerM(Spinner source, String[] data) {
		// Null data leaves the spinner's current adapter untouched.
		if (data != null) {

			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, data);
			// 第三步：为适配器设置下拉列表下拉时的菜单样式。
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// 第四步：将适配器添加到下拉列表上
			source.setAdapter(adapter);
		}
	}

	@Override
	protected void doTimeMethod() {

		// Flag 0 and flag 3 send nothing.
		switch (flag) {

		case 0:

			break;
		case 1:
			Log.i("dddd", "case1");
			HashMap<String, String> mapBody = new HashMap<String, String>();
			mapBody.put("provinceid", proidStr);

			// 请求 城市
			rest = SoapSend1.send("PostService", "getCity", mapBody);

			break;
		case 2:
			Log.i("dddd", "case2");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("cityid", cityidStr);
			// 请求 地址
			rest = SoapSend1.send("PostService", "getArea", map);
		}

	}

	@Override
	protected void doReturnMethod() {

		// Any reply code other than "F0" shows V_REMARK as an error text in a new dialog.
		if (((String) rest.get("V_RESULT")).equals("F0")) {

			ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest
					.get("V_REMARK");
			HashMap<String, String> map;
			switch (flag) {
			case 0:

				break;
			case 1:
				Log.i("dddd", rest.get("V_RESULT") + "");
				if (rest.get("V_RESULT").equals("F0")) {
					citymc = new String[arr.size()];
					cityid = new String[arr.size()];

					for (int i = 0; i < arr.size(); i++) {

						 map = arr.get(i);

							citymc[i] = map.get("NAME");
							cityid[i] = map.get("ID");
							Log.i("dddd", citymc[i] + ":" + cityid[i]);
					}
					spannerM(city, citymc);
					// Each new city list replaces the listener, which sends the next request with
					// flag 2.
					city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							parent.setVisibility(View.VISIBLE);
							c = "";
							c = citymc[position];
							// A new city drops the old area.
							a = "";
							Log.i("info", ""+c);
							flag = 2;
							Log.i("dddd", ""+flag);
							cityidStr = cityid[position];
							showDialog("", "查询地区...");

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}

					});
				}
				break;
			case 2:
				Log.i("dddd", rest.get("V_RESULT") + "");
				if (rest.get("V_RESULT").equals("F0")) {

					// Only area names are kept; choosing one sets flag 3 and sends no further
					// request.
					areamc = new String[arr.size()];

					for (int i = 0; i < arr.size(); i++) {
						map = arr.get(i);
						areamc[i] = map.get("NAME");
						Log.i("dddd", ""+areamc[i]);
					}
					spannerM(area, areamc);

					area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							parent.setVisibility(View.VISIBLE);
							a = "";
							a = areamc[position];
							Log.i("info", ""+c);
							flag = 3;
							Log.i("dddd", ""+flag);

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}

					});
				}
				break;
			case 3:
				break;
			default:
				break;

			}
		} else {
			MessageDialog msg = new MessageDialog(this);
			msg.ShowErrDialog((String) rest.get("V_REMARK"));
		}

	}

	public void btnSmClick(View v) {
		// Clearing first keeps repeated clicks from appending. For example, with only a province
		// "X" chosen the result is "X" followed by two spaces.
		tvResult.delete(0, tvResult.length());
		String rusult = tvResult.append(p).append(" ").append(c).append(" ")
				.append(a).toString();
		Log.i("tttt",rusult+"rusult");
		Intent intent = new Intent();
		intent.putExtra("add", rusult);
		// Result code 2 carries the joined text under "add".
		setResult(2, intent);
		Log.i("ttt","over");
		finish();
	}
}
