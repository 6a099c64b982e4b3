/*
 * Lists returned mail items for the current outlet, lets the user tick items, and hands the ticked
 * items over using details from YqthDialog. showFlag picks the work: 1 queries items with C_YJZT 4
 * through getPostInfo, and 2 sends the ticked serial numbers through jjthPost. doTimeMethod makes
 * the request into rest, and doReturnMethod handles the reply under the same flag. Ticks live in
 * the list's per-row click-enable flag, with rows numbered from 1. icount counts ticked rows, and
 * yjlsh_list holds each row's serial at index row minus one.
 */
package com.welvotec.yzhd.yjzq;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.utils.SoapSend1;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 退件交接
 */
public class TjjjActivity extends BaseActivity{
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id=R.id.khqj_listview)
	EnlargeList mListView;
	@ViewInject(id=R.id.khqj_mmqj, click="btnTjjjClick")
	Button mBtnMmqj;
	@ViewInject(id=R.id.cb_quanxuan)
	CheckBox mCbQuanxuan;
	
	/**
	 * yjlsh_list is rebuilt on each successful query; entry i belongs to list row i+1.
	 */
	private ArrayList<HashMap<String, String>> arr;
	private ArrayList<String> yjlsh_list;
	
	/**
	 * The value is 1 for a query and 2 for a hand-over. It is set before each showDialog call, so
	 * doTimeMethod and doReturnMethod take matching branches.
	 */
	private int showFlag = -1;
	
	private HashMap<String, Object> rest = null;
	
	/**
	 * This is the count of ticked rows, changed together with every tick so that btnTjjjClick can
	 * refuse an empty selection.
	 */
	private int icount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_tjjj);
		mTopTitle.setText("退件交接");
		
		mListView.setShowExtend(false);
		mListView.setDesc();
		mListView.setFont(1, true, 18); 
    	// Tapping the check mark unticks the selected row and lowers icount by one.
    	mListView.setViewClickListener("√",  new EnlargeList.ViewClickListener() {
			
			@Override
			public void click(BaseListItem item) {
				mListView.setViewClickEnable(mListView.getSelectRow(), false);
				--icount;
			}
		});
		mListView.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
					long arg3) {
				// A row tap toggles that row's tick and moves icount the same way. For example,
				// ticking two rows and then unticking one leaves icount at 1.
				if (mListView.getViewClickEnable(mListView.getSelectRow(), 0)) {
					mListView.setViewClickEnable(mListView.getSelectRow(), false);
					--icount;
				} else {
					mListView.setViewClickEnable(mListView.getSelectRow(), true);
					++icount;
				}
			}
		});
		mCbQuanxuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Select-all changes only rows whose tick differs from the box, so icount moves by
				// exactly the number of rows changed. The index is shifted by one because rows are
				// numbered from 1.
				if (isChecked) {
					for (int i=0; i<mListView.getItemCount(); i++) {
						if (!mListView.getViewClickEnable(i+1, 0)) {
							mListView.setViewClickEnable(i+1, true);
							++icount;
						}
					}
				} else {
					for (int i=0; i<mListView.getItemCount(); i++) {
						if (mListView.getViewClickEnable(i+1, 0)) {
							mListView.setViewClickEnable(i+1, false);
							--icount;
						}
					}
				}
				mListView.refresh();
			}
		});
		
		// The first query starts as soon as the screen is built.
		showFlag = 1;
		showDialog("","正在查询退件信息");
	}
	
	public void btnTjjjClick(View v) {
		
		// With no ticked row, a prompt is shown and YqthDialog is not opened.
		if(icount == 0) {
			Constant.mMsgDialog.Show("请选择邮件");
		} else {
			// YqthDialog opens with mode 1. Its callback stores the three hand-over values in
			// fields and then starts the hand-over cycle with showFlag 2.
			YqthDialog yqthDialog = new YqthDialog(this,new YqthDialog.YqthCallback() {
				@Override
				public void yqthEndDialog(String C_THYY, String V_QTYY, String V_LSYXM, String V_SFDM, String V_LSYDH) {
					TjjjActivity.this.V_LSYXM = V_LSYXM;
					TjjjActivity.this.V_SFDM = V_SFDM;
					TjjjActivity.this.V_LSYDH = V_LSYDH;
					showFlag = 2;  
					showDialog("","正在交接退件信息...");
				}
			},1);
			yqthDialog.showDialog(); 
		}
	}
	
	private String V_LSYXM = "";
	private String V_SFDM = "";
	private String V_LSYDH = "";
	
	private String V_YJLSH = "";
	
	@Override
	protected void doTimeMethod() {
		if(showFlag == 1) {
			// icount is reset with each query, because the reply rebuilds every row as unticked.
			icount = 0;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			map.put("C_YJZT", "4");
			rest = SoapSend1.send("PostService", "getPostInfo", map);
		} else if(showFlag == 2) {
			V_YJLSH = "";
			// This joins the serials of ticked rows with commas, in list order. For example, rows
			// 1 and 3 ticked with serials A, B and C give "A,C".
			for (int i=0; i<mListView.getItemCount(); i++) {
				if (mListView.getViewClickEnable(i+1, 0)) {
					if(V_YJLSH.equals("")) {
						V_YJLSH = yjlsh_list.get(i);
					} else {
						V_YJLSH = V_YJLSH + "," + yjlsh_list.get(i);
					}
				}
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			map.put("V_SFDM", V_SFDM);
			map.put("V_LSYXM", V_LSYXM);
			map.put("V_LSYDH", V_LSYDH);
			map.put("V_YJLSH", V_YJLSH);
			rest = SoapSend1.send("PostService", "jjthPost", map);
		}
		 
	}
	
	@Override
	protected void doReturnMethod() {
		switch (showFlag) {
		case 1:
			/**
			 * 查询
			 */
			mListView.clear();
			// On success, the list and yjlsh_list are rebuilt together. On failure, the list stays
			// cleared and V_REMARK is shown.
			if(rest.get("V_RESULT").equals("F0")){
				arr=(ArrayList<HashMap<String, String>>)rest.get("V_REMARK");
				yjlsh_list = new ArrayList<String>();
				for(int i=0;i<arr.size();i++){
		    		BaseListItem al=new BaseListItem();
		    		HashMap<String, String> map=arr.get(i);
		        	al.addStringToList("邮件号码" + map.get("V_YJHM"));
		        	al.addStringToList("收件人电话:" + map.get("V_SJRDH"));
		        	al.addStringToList("收件人姓名:" + map.get("V_SJRXM"));
		        	al.addStringToList("货号:" + map.get("V_YJHH"));
		        	yjlsh_list.add(i, map.get("V_YJLSH"));
		        	mListView.append(al);
		        	// Each new row starts unticked, at row number i+1.
		        	mListView.setViewClickEnable(i+1, false);
		    	}
		    	mListView.refresh();
			} else {
				MessageDialog msg = new MessageDialog(this);
				msg.Show((String)rest.get("V_REMARK"));
			}
			break;
		case 2 :
			/**
			 * 退件交接
			 */
			
			if(rest.get("V_RESULT").equals("F0")){
				// Success and failure both show a dialog whose OK button unticks select-all and
				// queries again. Its back key is consumed, so OK is the only way to close it.
				Dialog dialog = null;
				dialog = new CustomDialog.Builder(this).setTitle("提示")
						.setMessage("退回成功")
						.setPositiveButton("确定", new Dialog.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// After a successful hand-over, select-all is cleared and the list is queried again.
								mCbQuanxuan.setChecked(false);
								showFlag = 1;
								showDialog("","正在查询数据");
							}
						}).create();
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
		            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
		                boolean result = false;  
		                if (keyCode == KeyEvent.KEYCODE_BACK) {  
		                    Log.d("KKK", "key=" + keyCode);  
		                    result = true;  
		                }  
		                return result;  
		            }  
		        });
				dialog.show();
			} else 
			{
				Dialog dialog = null;
				dialog = new CustomDialog.Builder(this).setTitle("提示")
						.setMessage(rest.get("V_REMARK").toString())
						.setPositiveButton("确定", new Dialog.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Unchecking select-all fires its listener, which unticks every
								// ticked row and lowers icount before the new query replaces the
								// rows.
								mCbQuanxuan.setChecked(false);
								showFlag = 1;
								showDialog("","正在查询数据");
							}
						}).create();
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
		            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
		                boolean result = false;  
		                if (keyCode == KeyEvent.KEYCODE_BACK) {  
		                    Log.d("KKK", "key=" + keyCode);  
		                    result = true;  
		                }  
		                return result;  
		            }  
		        });
				dialog.show();
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key returns RESULT_CANCELED with the starting intent and closes the screen.
			setResult(RESULT_CANCELED, this.getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
