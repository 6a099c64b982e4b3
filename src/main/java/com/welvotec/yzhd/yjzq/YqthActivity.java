/*
 * Registers mails for return or destruction: the user picks a mode tab and a reason, builds a list
 * of mails by typing or scanning a mail number, then submits the whole list in one request. Each
 * action sets showFlag and then calls showDialog. doTimeMethod reads showFlag to call a
 * PostService SOAP method into rest, or to load the local reason table into jsyydb. doReturnMethod
 * reads showFlag again to update the screen from those results. The serial numbers of the listed
 * mails build up in V_YJLSH until a successful submit clears them.
 */
package com.welvotec.yzhd.yjzq;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.Select;
import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.bean.JsyyDb;
import com.welvotec.yzhd.utils.SoapSend1;
import com.welvotec.yzhd.view.RightEditView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YqthActivity extends BaseActivity {
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id=R.id.head_right_btn,click="DoCaptrue")
	TextView mCaptrue;  // 控件	 扫描
	@ViewInject(id=R.id.edit_yjhm)
	RightEditView mYjhm; //邮件号码Edit
	@ViewInject(id=R.id.khqj_listview)
	EnlargeList mListView;
	@ViewInject(click="btnTjtjClick",id=R.id.khqj_sm)
	Button mBtnSm;
	@ViewInject(click="btnTjjjClick",id=R.id.khqj_tjjj)
	Button mBtnTjjj;
	@ViewInject(id = R.id.yqth_thyy_spinner , select = @Select(selected = "thyy_select"))
	Spinner spinner_thyy;
	@ViewInject(id = R.id.tab_yqth_qtyy)
	LinearLayout tab_qtyy;
	@ViewInject(id = R.id.yqth_qtyy_edit)
	EditText edit_qtyy;
	@ViewInject(click="DzthClick",id=R.id.yqth_dzth_view)
	TextView view_dzth;
	@ViewInject(click="ZxclClick",id=R.id.yqth_zxcl_view)
	TextView view_zxcl;
	
	private AlertDialog dlg;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, String>> arr;
	/**
	 * Task selector: 1 looks up a mail, 2 submits the list, 3 loads the reasons, and -1 means no
	 * task. It must be set before showDialog, because doTimeMethod and doReturnMethod both switch
	 * on it.
	 */
	private int showFlag = -1;
	private int checkMod = 0;	//当前数据选中的项,0为退回，1为销毁。
	/**
	 * Reply map from the last SOAP call. doReturnMethod treats V_RESULT "F0" as success; V_REMARK
	 * then holds the result list, and otherwise holds the error text.
	 */
	private HashMap<String, Object> rest = null;
	private String mStrYjhm="";
	private String C_THYY = ""; // 当前的退回原因
	private String V_QTYY = ""; // 当前的其他原因
	private String V_YJLSH = ""; //用于退回的流水号	
	/**
	 * Parallel arrays filled in case 3: index i holds the label and the code of the same reason,
	 * so a spinner position maps straight to a code.
	 */
	private String[] string_thyy;
	private String[] string_thdm;
	private List<JsyyDb> jsyydb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_yqth);
		mTopTitle.setText("退件登记");
		mCaptrue.setBackgroundResource(R.drawable.icon_photo);
		mListView.setDesc();
		mListView.setShowExtend(false); 
		mListView.setFont(1, true, 18);
		
		// The edit's right button starts a lookup only when the text is nonempty.
		mYjhm.setOnRightClickListener(new RightEditView.OnRightClickListener() {		
			@Override
			public void click(String text) {
				if (text.length() > 0) {
					mStrYjhm = text;
					showFlag = 1;
					showDialog("", "正在查询数据");
				}
			}
		});
		// Reasons load on entry with checkMod 0, so the spinner starts with the return reasons.
		showFlag = 3;
		showDialog("", "正在获取基础数据...");
	}
	public void btnTjjjClick(View view)
	{
		Intent intent = new Intent(this,TjjjActivity.class);
		startActivity(intent);
	}
	/**
	 * Submits only when at least one mail is listed. With reason code "4", the other-reason text
	 * must also be nonempty.
	 */
	public void btnTjtjClick(View view)
	{
		V_QTYY = edit_qtyy.getText().toString();
		if (mListView.getItemCount()!=0)
		{
			if(C_THYY.equals("4") && V_QTYY.equals(""))
			{
				Constant.mMsgDialog.Show("其他原因不能为空。");
			}
			else 
			{
				showFlag = 2;
				showDialog("","正在提交退件信息...");
			}
		}
	}
	/**
	 * 执行扫描
	 */
	public void DoCaptrue(View view){
		getSoftScan();
	}
	/**
	 * Switching tabs changes checkMod, which picks the reason category reloaded here and decides
	 * whether a submit calls backPost or destroyPost. Mails already listed stay in the list.
	 */
	public void DzthClick(View view) {
		view_dzth.setBackgroundColor(Color.parseColor("#015838"));
		view_zxcl.setBackgroundColor(Color.parseColor("#56955F"));
		checkMod=0;
		showFlag = 3;
		showDialog("", "正在获取基础数据...");
	}

	public void ZxclClick(View view) {
		view_zxcl.setBackgroundColor(Color.parseColor("#015838"));
		view_dzth.setBackgroundColor(Color.parseColor("#56955F"));
		checkMod=1;
		showFlag = 3;
		showDialog("", "正在获取基础数据...");
	}
	/**
	 * arg2 indexes string_thdm, so case 3 must have filled it first. Only code "4" reveals the
	 * other-reason row.
	 */
	public void thyy_select(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		arg0.setVisibility(View.VISIBLE);
		C_THYY = string_thdm[arg2];
		if(C_THYY.equals("4"))
				tab_qtyy.setVisibility(View.VISIBLE);
		else
			tab_qtyy.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	protected boolean callbackScan(String barcode) {
		boolean reval = false;
		if(barcode.length() > 0){	
			mStrYjhm = barcode;
			reval = true;
			showFlag = 1;
			showDialog("","正在查询数据");
		}
		return reval;
	}
	
	@Override
	protected void doTimeMethod() {
		if(showFlag==1){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("V_JGBH",Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			map.put("V_YJHM",mStrYjhm);
			// The lookup sends the mail number with C_YJZT fixed at "1".
			map.put("C_YJZT","1");
			rest = SoapSend1.send("PostService","getPostInfo",map);
		}
		else if(showFlag==2){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("V_JGBH",Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			map.put("V_YJLSH",V_YJLSH);
			// The same reason code and text go out under different keys, depending on the mode.
			if (checkMod==0)
			{
				map.put("C_THYY", C_THYY);
				map.put("V_QTTHYY", V_QTYY);
				rest = SoapSend1.send("PostService","backPost",map);
			}
			else
			{
				map.put("C_ZXCLYY", C_THYY);
				map.put("V_QTZXCLYY", V_QTYY);
				rest = SoapSend1.send("PostService","destroyPost",map);
			}
		}
		else if(showFlag==3)
		{
            // Return mode loads category THYY and destroy mode loads ZXCL.
            if(checkMod==0)
            {
            jsyydb = JsyyDb.selectAllByFldm(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"),"THYY");
            }
            else
            {
            jsyydb = JsyyDb.selectAllByFldm(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"),"ZXCL");
            }
		}
		
	}
	@Override
	protected void doReturnMethod() {
		switch(showFlag){
			case 1:
				// On "F0", V_REMARK is a list of mail maps. A single match is appended directly;
				// several matches are shown in a picker dialog.
				if (rest.get("V_RESULT").equals("F0")){
					
					View DialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_yjmhcx, null); 
					//获取控件
					ListView listview = (ListView) DialogView.findViewById(R.id.yjmhcx_listView);
					
					arr=(ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
					if(arr.size()==1){
						BaseListItem al = new BaseListItem();
						HashMap<String, String> map = arr.get(0);
						// Wrapping both sides in commas matches whole entries only. With V_YJLSH
						// "A1,B2", ",A1,B2," contains ",A1," but not ",A," for serial "A". The
						// break leaves the switch, so a duplicate is skipped without a message.
						if (("," + V_YJLSH + ",").contains("," + map.get("V_YJLSH") + ","))
							break;
						al.addStringToList(map.get("V_YJHM"));
						al.addStringToList("收件人姓名:"+map.get("V_SJRXM"));
						al.addStringToList("收件人电话:"+map.get("V_SJRDH"));
						al.addStringToList("货号:"+map.get("V_YJHH"));
						// V_YJLSH collects serial numbers separated by commas, for example "A"
						// then "A,B". Only a successful submit clears it; a mail already listed is
						// not added again.
						if(V_YJLSH.equals(""))
						{
							V_YJLSH = map.get("V_YJLSH");
						}
						else
						{
							V_YJLSH += "," + map.get("V_YJLSH");
						}
						mListView.append(al);
						mListView.refresh();
					}else{
						List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
						for(int i=0;i<arr.size();i++){
							HashMap<String, String> map = arr.get(i);
							HashMap<String, String> item = new HashMap<String, String>();
							item.put("yjhm", (i+1) + "." + map.get("V_YJHM"));
							item.put("sjrxm", "收件人姓名:"+map.get("V_SJRXM"));
							data.add(item);
						}
						adapter = new SimpleAdapter(this,
								data, 
								R.layout.layout_yjmhcxlistitem, 
								new String[]{"yjhm","sjrxm"},
								new int[]{R.id.yjmhcx_listitem_yjhm,R.id.yjmhcx_listitem_sjrxm});
						listview.setAdapter(adapter);
						ListAdapter la = listview.getAdapter();
						if (la != null) {
							// Sums the measured row heights plus the dividers so the list shows
							// every row without scrolling. For example, three 60 px rows with a 2
							// px divider give 180 + 2*2 = 184.
							int totalHeight = 0;
							for (int i = 0; i < la.getCount(); i++) {
								View listItem = la.getView(i, null, listview);
								listItem.measure(0, 0);
								totalHeight += listItem.getMeasuredHeight();
							}
							ViewGroup.LayoutParams params = listview.getLayoutParams();
							params.height = totalHeight
									+ (listview.getDividerHeight() * (la.getCount() - 1));
						    // The cast needs the list's layout params to support margins.
						    ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams)params;
						    ll.setMargins(10, 10, 10, 10);
							listview.setLayoutParams(ll);							
							dlg = new AlertDialog.Builder(this)
							.setTitle("邮件信息选择")
							.setView(DialogView).create();
							dlg.show();
							
							// Uses the same duplicate check and append as the single-result path.
							// The dialog closes whether or not the row was added.
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
									BaseListItem al = new BaseListItem();
									HashMap<String, String> map = arr.get(arg2);
									if (("," + V_YJLSH + ",").contains("," + map.get("V_YJLSH") + ",")) {
										dlg.dismiss();
										return;
									}
									al.addStringToList(map.get("V_YJHM"));
									al.addStringToList("收件人姓名:" + map.get("V_SJRXM"));
									al.addStringToList("收件人电话:"+ map.get("V_SJRDH"));
									al.addStringToList("货号:" + map.get("V_YJHH"));
									
									
									
									if(V_YJLSH.equals(""))
									{
										V_YJLSH = map.get("V_YJLSH");
									}
									else
									{
										V_YJLSH += "," + map.get("V_YJLSH");
									}
									
									
									mListView.append(al);
									mListView.refresh();
									// 关闭dialog
									dlg.dismiss();
								}
							});	
						}	
					}	
				}
				else
				{
					Constant.mMsgDialog.Show(rest.get("V_REMARK").toString());
				}
				break;
			case 2:
				// Success clears both the serial list and the visible list so the next batch
				// starts empty. Only return mode then opens TjjjActivity.
				if (rest.get("V_RESULT").equals("F0")){
					Constant.mMsgDialog.Show("退件登记成功");
					V_YJLSH = "";
					mListView.clear();
					if(checkMod == 0)
					{
						Intent intent = new Intent(this,TjjjActivity.class);
						startActivity(intent);
					}
				}
				else
				{
					Constant.mMsgDialog.Show(rest.get("V_REMARK").toString());
				}
				break;
			case 3:
				
				    // A null or empty result leaves the spinner and both arrays as they were after
				    // any earlier load.
				    if (jsyydb == null || jsyydb.size() <= 0)
				{
				    	
				    	Constant.mMsgDialog.Show("基础数据获取失败。");
				}
				    else
				    {
				    	// Labels from getSm are displayed, and codes from getJslx are kept at the
				    	// same index.
				    	string_thyy = new String[jsyydb.size()];
				    	string_thdm = new String[jsyydb.size()];
					for(int i=0;i<jsyydb.size();i++)
					{
						string_thyy[i] = jsyydb.get(i).getSm();
						string_thdm[i] = jsyydb.get(i).getJslx(); 
					}
				        ArrayAdapter<String> adapter_thyy = new ArrayAdapter<String>(this,
				                android.R.layout.simple_spinner_item, string_thyy);
						adapter_thyy
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner_thyy.setAdapter(adapter_thyy);
				    }
				break;
				
			default:
				break;
		}
	}
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with RESULT_CANCELED and hands back the intent that started it.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			setResult(RESULT_CANCELED, getIntent());
		    finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
