/*
 * Shows a grid of eight menu entries and opens the matching screen when an entry is tapped or a
 * number key is pressed. On start, if the stored V_DATAUPDATE is not today's yyyyMMdd string, or
 * V_JGBH differs from V_ZQWDJGBH, a background thread clears and re-downloads lookup lists through
 * SoapSend1 into JsyyDb. It then fetches the province list into mSfdm and records the date and
 * branch. Entries 0, 1, 2, 6 and 7 show a wait message until that date equals today, and entry 7
 * also needs the current province in mSfdm. The static mDownloading flag stops a second onStart
 * from starting another download while one is running.
 */
package com.welvotec.yzhd.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.bean.JsyyDb;
import com.welvotec.yzhd.utils.SoapSend1;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.yjzq.DjyjMainActivity;
import com.welvotec.yzhd.yjzq.DtyjMainActivity;
import com.welvotec.yzhd.yjzq.DxcfActivity;
import com.welvotec.yzhd.yjzq.HzcxActivity;
import com.welvotec.yzhd.yjzq.KhqjActivity;
import com.welvotec.yzhd.yjzq.LsyjcxActivity;
import com.welvotec.yzhd.yjzq.YjjjActivity;
import com.welvotec.yzhd.yjzq.YqthActivity;
import com.welvotec.yzhd.yjzq.YwltjActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class YjzqActivity extends BaseActivity {
	/**
	 * Filled from the layout by id through the ViewInject annotation.
	 */
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	/**
	 * The click attribute names doTopLeft as a plain string, so renaming that method means
	 * changing this string too.
	 */
	@ViewInject(id = R.id.head_left_btn, click = "doTopLeft")
	TextView mTopLeft;
	@ViewInject(id = R.id.gridview)
	GridView gridview;

	/**
	 * One map per grid cell, with keys ID, ItemText and ItemImage. All eight switch cases add a
	 * map, so list position and ID are equal.
	 */
	private ArrayList<HashMap<String, Object>> listItem = null;
	/**
	 * Must stay in step with the switch below: an index with no case leaves map null, and that
	 * cell is then skipped.
	 */
	private int mItemCount = 8;
	/**
	 * Rows from getDJsf, each read by its SFDM key. It stays null until a fetch succeeds, is set
	 * on background threads and is read on the UI thread by entry 7.
	 */
	private ArrayList<HashMap<String, String>> mSfdm = null;
	/**
	 * Static so a running download is seen by every instance of this activity. Volatile so the
	 * reset in the worker's finally block is visible to the main thread.
	 */
	private static volatile boolean mDownloading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_gridview);
		
		mTopTitle.setText("易邮自提");
		
		mTopLeft.setBackgroundResource(R.drawable.menu_select_all);

		listItem = new ArrayList<HashMap<String, Object>>();
		// Builds cells 0 to 7; the ItemText digit is ID plus one, and the same numbering is used
		// for the key shortcuts in onKeyDown.
		for (int i = 0; i < mItemCount; i++) {
			HashMap<String, Object> map = null;
			switch (i) {
			case 0:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "1.快件接收");
				map.put("ItemImage", R.drawable.xb001);
				break;
			case 1:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "2.客户取件");
				map.put("ItemImage", R.drawable.xb002);
				break;
			case 2:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "3.退件登记");
				map.put("ItemImage", R.drawable.xb003);
				break;
			case 3:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "4.业务量统计");
				map.put("ItemImage", R.drawable.yjls11);
				break;
			case 4:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "5.历史邮件\n查询");
				map.put("ItemImage", R.drawable.yjls15);
				break;
			case 5:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "6.短信重发");
				map.put("ItemImage", R.drawable.xb001);
				break;
			case 6:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "7.代投邮件");
				map.put("ItemImage", R.drawable.s010);
				break;
			case 7:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "8.代寄邮件");
				map.put("ItemImage", R.drawable.xb002);
				break;
			}
			if (map != null)
				listItem.add(map);
		}
		// Binds ItemImage to the ItemButton view and ItemText to the ItemText view in each cell
		// layout, pairing the two arrays by position.
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				listItem,// 数据来源
				R.layout.layout_gridview_item,// 子项的XML实现

				// 动态数组与子项对应的键
				new String[] { "ItemImage", "ItemText" },

				// 子项XML里对应的控件ID
				new int[] { R.id.ItemButton, R.id.ItemText });

		// 添加并且显示
		gridview.setAdapter(saImageItems);
		// 添加消息处理
		gridview.setOnItemClickListener(new ItemClickListener());
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0,// The AdapterView where the
													// click happened
				View arg1,// The view within the AdapterView that was clicked
				int arg2,// The position of the view in the adapter
				long arg3// The row id of the item that was clicked
		) {
			// Looks up the cell's ID instead of switching on the raw position, so reordering
			// listItem keeps each entry tied to its screen.
			int id = (Integer) listItem.get(arg2).get("ID");
			Intent intent;
			switch (id) {
			case 0:
				// The download thread writes V_DATAUPDATE only after all nine requests succeed.
				// Until then, for example when the stored value is still yesterday's string, this
				// entry only shows the wait dialog.
				if(!Constant.mPubProperty.getSystem("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd"))){
					new MessageDialog(YjzqActivity.this).ShowErrDialog("正在下载基础数据，请稍后...");
				
				}else{

					intent = new Intent(YjzqActivity.this, YjjjActivity.class);
					startActivity(intent);
				}
				break;
			case 1:
				if(!Constant.mPubProperty.getSystem("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd"))){
					new MessageDialog(YjzqActivity.this).ShowErrDialog("正在下载基础数据，请稍后...");
				
				}else{
					intent = new Intent(YjzqActivity.this, KhqjActivity.class);
					startActivity(intent);
				}
				break;
			case 2:
				if(!Constant.mPubProperty.getSystem("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd"))){
					new MessageDialog(YjzqActivity.this).ShowErrDialog("正在下载基础数据，请稍后...");
				
				}else{
					intent = new Intent(YjzqActivity.this, YqthActivity.class);
					startActivity(intent);
				}
				break;
			case 3:
				// Entries 3, 4 and 5 open without checking whether the downloaded data is current.
				intent = new Intent(YjzqActivity.this, YwltjActivity.class);
				startActivity(intent);
				break;
			case 4:
				intent = new Intent(YjzqActivity.this, LsyjcxActivity.class);
				startActivity(intent);
				break;
			case 5:
				intent = new Intent(YjzqActivity.this, DxcfActivity.class);
				startActivity(intent);
				break;
			case 6:
				if(!Constant.mPubProperty.getSystem("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd"))){
					new MessageDialog(YjzqActivity.this).ShowErrDialog("正在下载基础数据，请稍后...");
				
				}else{
					intent = new Intent(YjzqActivity.this, DtyjMainActivity.class);
					startActivity(intent);
				}
				break;
			case 7:
				if(!Constant.mPubProperty.getSystem("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd"))){
					new MessageDialog(YjzqActivity.this).ShowErrDialog("正在下载基础数据，请稍后...");
				
				}else{
					//判断此省是否开放代寄邮件
					boolean flag = false;
					// If mSfdm is still null because getDJsf has not returned or failed, flag
					// stays false and the "not open in this province" message is shown.
					if (mSfdm != null) {
						for (int i = 0; i < mSfdm.size(); i++) {
							String sfdm = mSfdm.get(i).get("SFDM");
							// Compares each row's SFDM with V_SFDM and stops at the first match.
							if (sfdm.equals(Constant.mPubProperty.getTdxt("V_SFDM"))) {
								//本省已开通代寄邮件
								flag = true;
								break;
							}
						}
						
					}
					if(flag){					
						intent = new Intent(YjzqActivity.this, DjyjMainActivity.class);
						startActivity(intent);
					}
					else{
						new MessageDialog(YjzqActivity.this).ShowErrDialog("本省暂未开放代寄邮件功能");
					}
				}
				break;

			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A download already running, started by this or another instance, makes this onStart do
		// nothing.
		if (mDownloading)
			return;

		// A new day or a change of branch triggers the full download; otherwise only a missing
		// mSfdm is refilled in the else branch.
		if (!Constant.mPubProperty.getSystem("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd"))||
		  !Constant.mPubProperty.getSystem("V_JGBH").equals(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"))) {				
			
			
			// Set before the thread starts, so an onStart that follows quickly returns early.
			mDownloading = true;
			new Thread() {
				@Override
				public void run() {
					try {
					// 日期或机构变化时,重新下载基础数据
					JsyyDb.deleteByJgbh(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
					
					// mapParam carries the branch and operator for branch-specific lists; mapNo is
					// the placeholder body for requests that take no real parameters.
					HashMap<String, String> mapParam = new HashMap<String, String>();
					mapParam.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
					mapParam.put("V_CZYGH", Constant.mPubProperty.getTdxt("V_CZYGH"));
					HashMap<String, String> mapNo = new HashMap<String, String>();
					mapNo.put("test", "");
					// Each reply has V_RESULT, where "F0" is handled as success, and V_REMARK, a
					// list of row maps.
					HashMap<String, Object> map = SoapSend1.send("PostService","queryJsyy", mapParam);

					if (map.get("V_RESULT").equals("F0")) {
						
						ArrayList<HashMap<String, String>> array = (ArrayList<HashMap<String, String>>) map
								.get("V_REMARK");

						for (int i = 0; i < array.size(); i++) {
							HashMap<String, String> mapi = array.get(i);
							// Every list goes into the same JsyyDb store under the branch, and the
							// last argument, such as JSLX here, tells the lists apart.
							JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), mapi.get("SZBM"),
									mapi.get("SM"), "JSLX");

						}
					} else {

						// Stops the chain without writing V_DATAUPDATE, so the gated entries stay
						// blocked and the next onStart retries; the finally block still clears
						// mDownloading.
						return;
					}
					
					map = SoapSend1.send("PostService","getZJLX", mapParam);
					if(map.get("V_RESULT").equals("F0")){
						ArrayList<HashMap<String, String>> array = (ArrayList<HashMap<String, String>>) map
								.get("V_REMARK");
						for (int i = 0; i < array.size(); i++) {
							HashMap<String, String> mapi = array.get(i);
							JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), mapi.get("SZBM"),
									mapi.get("SM"), "ZJLX");

						}
					}else{
						
						return;
					}
					
					map = SoapSend1.send("PostService","queryThyy", mapParam);

					if(map.get("V_RESULT").equals("F0")){
						ArrayList<HashMap<String, String>> array = (ArrayList<HashMap<String, String>>) map
								.get("V_REMARK");
						for (int i = 0; i < array.size(); i++) {
							HashMap<String, String> mapi = array.get(i);
							JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), mapi.get("SZBM"),
									mapi.get("SM"), "THYY");

						}
					}else{
						
						return;
					}
					
					map = SoapSend1.send("PostService","queryZxclyy", mapParam);
					if (map.get("V_RESULT").equals("F0")) {

						ArrayList<HashMap<String, String>> array = (ArrayList<HashMap<String, String>>) map
								.get("V_REMARK");
						for (int i = 0; i < array.size(); i++) {
							HashMap<String, String> mapi = array.get(i);
							JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), mapi.get("SZBM"),
									mapi.get("SM"), "ZXCL");

						}
					}else{					
						return;
					}
					
					map = SoapSend1.send("PostService","queryWlgs", mapParam);
					if(map.get("V_RESULT").equals("F0")){
						ArrayList<HashMap<String, String>> array = (ArrayList<HashMap<String, String>>) map
								.get("V_REMARK");
						for (int i = 0; i < array.size(); i++) {
							HashMap<String, String> mapi = array.get(i);
							// This reply uses V_WLID and V_MC as its code and text keys instead of
							// SZBM and SM.
							JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), mapi.get("V_WLID"),
									mapi.get("V_MC"), "WLGS");

						}
					}else{
						
						return;
					}
					
					// getYjzl, getJjlx, getProvince and getDJsf are sent with mapNo because they
					// do not depend on branch or operator.
					map = SoapSend1.send("PostService","getYjzl", mapNo);
					
					if(map.get("V_RESULT").equals("F0")){
						ArrayList<HashMap<String, String>> array = (ArrayList<HashMap<String, String>>) map
								.get("V_REMARK");
						
						for (int i = 0; i < array.size(); i++) {
							HashMap<String, String> mapi = array.get(i);
							JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), mapi.get("ZFBM "),
									mapi.get("SM"), "YJZL");
						}
					}else{
						
						return;
					}
				
					map = SoapSend1.send("PostService","getJjlx", mapNo);
					
					if(map.get("V_RESULT").equals("F0")){
						ArrayList<HashMap<String, String>> array = (ArrayList<HashMap<String, String>>) map
								.get("V_REMARK");
						
						for (int i = 0; i < array.size(); i++) {
							HashMap<String, String> mapi = array.get(i);
							// getJjlx rows are stored with a null code; only the JJLX text is
							// kept.
							JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), null,
									mapi.get("JJLX"), "JJLX");
						}
					}else{
						
						return;
					}
					map = SoapSend1.send("PostService","getProvince", mapNo);
					// Debug output of each step's result code under the tttt tag.
					Log.d("tttt", ""+map.get("V_RESULT"));
					if(map.get("V_RESULT").equals("F0")){
						ArrayList<HashMap<String, String>> array = (ArrayList<HashMap<String, String>>) map
								.get("V_REMARK");
						
						for (int i = 0; i < array.size(); i++) {
							HashMap<String, String> mapi = array.get(i);
							Log.i("tttt", mapi.toString());
							JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), mapi.get("ID"),
									mapi.get("NAME"), "PRO");
						}
					}else{
						
						return;
					}
					// 支持代寄邮件的省份
					map = SoapSend1.send("PostService","getDJsf", mapNo);
					Log.d("tttt", ""+map.get("V_RESULT"));
					if(map.get("V_RESULT").equals("F0")){
						// Empties the previous list before the new reply replaces the reference.
						if (mSfdm != null) {
							mSfdm.clear();
						}
							mSfdm = (ArrayList<HashMap<String, String>>) map
								.get("V_REMARK");
					
					
						// Reached only after every earlier step succeeded. Writing the date and
						// branch here makes the onStart condition false next time and unblocks the
						// gated entries.
						Constant.mPubProperty.setSystem("V_DATAUPDATE", StaticFuncs.getDateTime("yyyyMMdd"));
						Constant.mPubProperty.setSystem("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
						
					}else{
						
						return;
					}
				
					} finally {
						// Runs on success, on every early return and on any exception, so the flag
						// never stays set after the thread ends.
						mDownloading = false;
					}
				}
			}.start();
		} else if (mSfdm == null) {
			new Thread() {
				@Override
				public void run() {
					HashMap<String, String> mapNo = new HashMap<String, String>();
					mapNo.put("test", "");
					HashMap<String, Object> map = SoapSend1.send("PostService","getDJsf", mapNo);
					if (map.get("V_RESULT").equals("F0")) {
						// Left null on failure, so entry 7 keeps refusing until a later onStart
						// succeeds.
						mSfdm = (ArrayList<HashMap<String, String>>) map
								.get("V_REMARK");
					}
				}
			}.start();
		}
	}

	// 视图OnClick事件
	public void doTopLeft(View v) {
		// Closes this menu when the header's left button is clicked.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts as true so the handled keys are consumed; only keys left unhandled fall through
		// to super.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns RESULT_CANCELED with the launching intent to the caller.
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		else if (keyCode == KeyEvent.KEYCODE_1) {
			// 快件接收
			Intent intent = new Intent(YjzqActivity.this, YjjjActivity.class);
			startActivity(intent);
		}
		else if (keyCode == KeyEvent.KEYCODE_2) {
			// 客户取件
			Intent intent = new Intent(YjzqActivity.this, KhqjActivity.class);
			startActivity(intent);
		}
		else if (keyCode == KeyEvent.KEYCODE_3) {
			// 退件登记
			Intent intent = new Intent(YjzqActivity.this, YqthActivity.class);
			startActivity(intent);
		}
		else if (keyCode == KeyEvent.KEYCODE_4) {
			// 汇总查询
			Intent intent = new Intent(YjzqActivity.this, HzcxActivity.class);
			startActivity(intent);
		}
		else if (keyCode == KeyEvent.KEYCODE_5) {
			// 历史邮件查询
			Intent intent = new Intent(YjzqActivity.this, LsyjcxActivity.class);
			startActivity(intent);
		}
		else if (keyCode == KeyEvent.KEYCODE_6) {
			// 短信重发
			Intent intent = new Intent(YjzqActivity.this, DxcfActivity.class);
			startActivity(intent);
		}
		else if (keyCode == KeyEvent.KEYCODE_7) {
			// 代投邮件
			Intent intent = new Intent(YjzqActivity.this, DtyjMainActivity.class);
			startActivity(intent);
		}
		else if (keyCode == KeyEvent.KEYCODE_8) {
			// 代寄邮件
			Intent intent = new Intent(YjzqActivity.this, DjyjMainActivity.class);
			startActivity(intent);
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}
	
}
