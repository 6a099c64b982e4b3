/*
 * Shows a three-tab bottom bar whose tabs open DsActivity, DtActivity and CxActivity, and
 * refreshes locally stored code tables from a remote service in the background. onCreate sizes the
 * tab widget and calls addTabs, which builds each indicator through composeLayout; composeLayout
 * appends to imageList and textList, so list index i belongs to tab i. The tab listener keeps the
 * user on tab 0 until today's date is stored under V_DATAUPDATE. onStart starts the download when
 * that date or the stored V_JGBH is stale, and the static volatile mDownloading flag stops a
 * second download thread while one is running.
 */
package com.welvotec.yzhd.login;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.bean.JsyyDb;
import com.welvotec.yzhd.utils.SoapSend1;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends TabActivity{

	private TabHost tabhost_main = null;//底部导航条
	private TabWidget tabWidget=null;

	public List<ImageView> imageList = new ArrayList<ImageView>();
	public List<TextView> textList = new ArrayList<TextView>();
	
	Integer[] tabIndex = new Integer[10]; //放tab编号 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);

		tabhost_main = this.getTabHost();
		tabWidget = tabhost_main.getTabWidget();
		tabWidget.setDividerDrawable(null);
		// Each child the widget holds at this point gets one tenth of the screen height, for
		// example 192 pixels on a 1920-pixel-high screen; addTabs runs only afterwards.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			tabWidget.getChildAt(i).getLayoutParams().height = StaticFuncs.getScreenHeight(getApplicationContext())/10;// 设置控件高度
		}
		addTabs();
	}
	/**
	 * 加载底部按钮对应的tab界面
	 */
	private void addTabs() {
		TabHost.TabSpec tab;
		int curIndex = 0;
		// Tab tags "ds", "dt" and "cx" are the names the change listener compares against, so
		// renaming one here needs the same change there.
		tab = tabhost_main.newTabSpec("ds");
		tab.setIndicator(composeLayout("代收", R.drawable.icon_yjls));
		tab.setContent(new Intent(this, DsActivity.class));
		tabhost_main.addTab(tab);
		// curIndex grows by one per added tab, so slot i of tabIndex lines up with tab position i.
		tabIndex[curIndex++] = 8;
		
		tab = tabhost_main.newTabSpec("dt");
		tab.setIndicator(composeLayout("代投", R.drawable.icon_yjtd));
		tab.setContent(new Intent(this, DtActivity.class));
		tabhost_main.addTab(tab);
		tabIndex[curIndex++] = 8;
		
		tab = tabhost_main.newTabSpec("cx");
		tab.setIndicator(composeLayout("查询", R.drawable.icon_cx));
		tab.setContent(new Intent(this, CxActivity.class));
		tabhost_main.addTab(tab);
		tabIndex[curIndex++] = 8;

		// The tab is selected before the listener is attached, so the date check does not run here
		// and setTabWidget has to paint the first highlight directly.
		tabhost_main.setCurrentTab(0);
		
		setTabWidget("ds");
		tabhost_main.setOnTabChangedListener(mOnTabChangeListener);
	}

	private TabHost.OnTabChangeListener mOnTabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabname) {
			// Only the second and third tabs depend on the downloaded tables; the first tab can
			// always be opened.
			if(tabname.equals("dt") || tabname.equals("cx")){
				if (!Constant.mPubProperty.getSystem("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd"))) {
					MessageDialog mMessageDialog = new MessageDialog(MainActivity.this);
					mMessageDialog.ShowErrDialog("正在下载基础数据，请稍后...");
					// Switching back to tab 0 runs this listener again with "ds", which skips the
					// check and repaints the highlight for the first tab.
					tabhost_main.setCurrentTab(0);
					return;
				}
			}
			setTabWidget(tabname);
		}
	}; 

	/**
	 * The tabname argument is not read; the highlight follows getCurrentTab, and the pressed
	 * colour goes to the icon, the label and the indicator at the same index.
	 */
	private void setTabWidget(String tabname) {
		for (int i = 0; i < imageList.size(); i++) {
			if (tabhost_main.getCurrentTab() == i) {
				imageList.get(i).setBackgroundColor(getResources().getColor(R.color.view_tab_down));
				textList.get(i).setBackgroundColor(getResources().getColor(R.color.view_tab_down));
				tabWidget.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.view_tab_down));
			} else {
				imageList.get(i).setBackgroundColor(getResources().getColor(R.color.view_tab_up));
				textList.get(i).setBackgroundColor(getResources().getColor(R.color.view_tab_up));
				tabWidget.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.view_tab_up));
			}
		}
	}
	
	/**
	 * Builds one indicator as an icon 48 pixels high with 5 pixels above and below, stacked over a
	 * single-line white label, and records both views for setTabWidget.
	 */
	public View composeLayout(String text, int iconResId) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(android.widget.LinearLayout.VERTICAL);
		ImageView iv = new ImageView(this);
		imageList.add(iv);
		iv.setImageResource(iconResId);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 48);
		lp.setMargins(0, 5, 0, 5);
		layout.addView(iv, lp);

		TextView tv = new TextView(this);
		textList.add(tv);
		tv.setGravity(android.view.Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		// Label size comes from integer screen width: width 1080 gives 1080/70 = 15, width 320
		// gives 320/25 = 12, and width 720 falls to the last branch with 720/40 = 18.
		if (StaticFuncs.getScreenWidth(getApplicationContext()) >= 1080) {
			tv.setTextSize(StaticFuncs.getScreenWidth(getApplicationContext()) / 70);
		} else if (StaticFuncs.getScreenWidth(getApplicationContext()) <= 320) {
			tv.setTextSize(StaticFuncs.getScreenWidth(getApplicationContext()) / 25);
		} else {
			tv.setTextSize(StaticFuncs.getScreenWidth(getApplicationContext()) / 40);
		}
		tv.setPadding(0, 0, 0, 0);
		layout.addView(tv, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		return layout;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// mDownloading is static, so a new instance of this activity also sees a download that is
		// still running and does not start another.
		if (mDownloading)
			return;
		// A download runs when the stored update date is not today (yyyyMMdd) or when the stored
		// organization number differs from the current one, for example after a login under
		// another branch.
		if (!Constant.mPubProperty.getSystem("V_DATAUPDATE").equals(
				StaticFuncs.getDateTime("yyyyMMdd"))
				|| !Constant.mPubProperty.getSystem("V_JGBH").equals(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"))) {
			// 开启线程下载基础数据
			mDownloading = true;
			Thread thread = new Thread() {
					@Override
					public void run() {
						try {
						// Existing rows for the current organization are removed first; a failure
						// part-way leaves only the categories already saved.
						JsyyDb.deleteByJgbh(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
						ArrayList<HashMap<String, String>> arr;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
						map.put("V_CZYGH", Constant.mPubProperty.getTdxt("V_CZYGH"));
						// Calls from getYjzl onward send mapNo, with its single empty "test"
						// entry, instead of the organization and operator numbers held in map.
						HashMap<String, String> mapNo = new HashMap<String, String>();
						mapNo.put("test", "");
						HashMap<String, Object> rest = SoapSend1.send("PostService", "queryJsyy",map);
						// Each request goes out only if the one before returned V_RESULT "F0", and
						// its V_REMARK list is saved row by row under a category label such as
						// "JSLX".
						if (rest.get("V_RESULT").equals("F0")) {
							arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");

							for (int i = 0; i < arr.size(); i++) {
								HashMap<String, String> map1 = arr.get(i);
								JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), map1.get("SZBM"), map1.get("SM"), "JSLX");
							}
							rest = SoapSend1.send("PostService", "getZJLX",map);
							if (rest.get("V_RESULT").equals("F0")) {
								arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
								for (int i = 0; i < arr.size(); i++) {
									HashMap<String, String> map1 = arr.get(i);
									JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), map1.get("SZBM"),
											map1.get("SM"), "ZJLX");
								}
								rest = SoapSend1.send("PostService", "queryThyy", map);
								if (rest.get("V_RESULT").equals("F0")) {
									arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
									for (int i = 0; i < arr.size(); i++) {
										HashMap<String, String> map1 = arr.get(i);
										JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), map1.get("SZBM"),
												map1.get("SM"), "THYY");
									}
									rest = SoapSend1.send("PostService", "queryZxclyy",map);
									if (rest.get("V_RESULT").equals("F0")) {
										arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");

										for (int i = 0; i < arr.size(); i++) {
											HashMap<String, String> map1 = arr.get(i);
											JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), map1.get("SZBM"),
													map1.get("SM"), "ZXCL");
										}
										rest = SoapSend1.send("PostService", "queryWlgs",map);
										if (rest.get("V_RESULT").equals("F0")) {
											arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
											for (int i = 0; i < arr.size(); i++) {
												HashMap<String, String> map1 = arr.get(i);
												JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"),
														map1.get("V_WLID"), map1.get("V_MC"), "WLGS");
											}
											rest = SoapSend1.send("PostService", "getYjzl",mapNo);
											if (rest.get("V_RESULT").equals("F0")) {
												arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");

												for (int i = 0; i < arr.size(); i++) {
													HashMap<String, String> map1 = arr.get(i);
													JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"),
															map1.get("ZFBM "), map1.get("SM"), "YJZL");
												}
												rest = SoapSend1.send("PostService", "getJjlx", mapNo);
												if (rest.get("V_RESULT").equals("F0")) {
													arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");

													for (int i = 0; i < arr.size(); i++) {
														HashMap<String, String> map1 = arr.get(i);
														// Rows under JJLX are saved with a null code; only
														// the JJLX value is kept.
														JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), null,
																map1.get("JJLX"), "JJLX");
													}
													rest = SoapSend1.send("PostService", "getProvince", mapNo);
													Log.d("tttt","" + rest.get("V_RESULT"));
													if (rest.get("V_RESULT").equals("F0")) {
														arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");

														for (int i = 0; i < arr.size(); i++) {
															HashMap<String, String> map1 = arr.get(i);
															Log.i("tttt",map1.toString());
															JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"),map1.get("ID"),map1.get("NAME"), "PRO");
														}
														rest = SoapSend1.send("PostService", "getDJsf",mapNo);
														Log.d("tttt", "" + rest.get("V_RESULT"));
														// Reaching this point means every earlier request
														// succeeded.
														if (rest.get("V_RESULT").equals("F0")) {
																if (mSfdm != null) {
																	mSfdm.clear();
																}
																// mSfdm is replaced by the list from getDJsf; it is
																// kept in memory and not written through JsyyDb.
																mSfdm = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");

																// The date and organization stamps are written only
																// after the last request succeeds, so any earlier
																// failure makes the next onStart download again.
																Constant.mPubProperty.setSystem("V_DATAUPDATE",StaticFuncs.getDateTime("yyyyMMdd"));
																Constant.mPubProperty.setSystem("V_JGBH",Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
														}
													}
												}
											}
										}
									}
								}
							}
						}
						} finally {
							// The flag is cleared in finally so a thrown exception or failed
							// request does not block later downloads.
							mDownloading = false;
						}
					}
			};
			thread.start();
		}
	}

	private ArrayList<HashMap<String, String>> mSfdm = null;
	private static volatile boolean mDownloading = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back finishes the activity and returns RESULT_CANCELED along with the intent that
		// started it; other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, this.getIntent());
			this.finish();
			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);

		return ret;
	}
}
