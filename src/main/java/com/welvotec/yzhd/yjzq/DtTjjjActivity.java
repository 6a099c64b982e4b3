/*
 * Lists pieces of mail fetched from the "PostService" SOAP service, lets the user tick some of
 * them, and submits the ticked ones for return handover. The field showFlag is set just before
 * each showDialog call. It picks which request doTimeMethod sends (1 queries the list, 2 submits
 * the handover) and how doReturnMethod reads the response held in rest. List rows are numbered
 * from 1 while yjlsh_list is indexed from 0, so row i+1 pairs with entry i. The counter icount
 * mirrors how many rows are ticked and gates the submit button.
 */
package com.welvotec.yzhd.yjzq;

import android.app.AlertDialog;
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
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.utils.SoapSend1;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class DtTjjjActivity extends BaseActivity 
{
	MessageDialog msg = null;	
	@ViewInject(click="btnTjjjClick",id=R.id.khqj_mmqj)
	Button mBtnMmqj;	
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;//顶端标题	
	@ViewInject(id=R.id.cb_quanxuan)
	CheckBox mCbQuanxuan;// 全选复选框
	@ViewInject(id=R.id.khqj_listview)
	EnlargeList mListView;//列表视图
	/**
	 * Filled in doReturnMethod in the same order as the rows, so entry i holds the flow number of
	 * list row i+1, and doTimeMethod looks numbers up by that offset.
	 */
	private ArrayList<String> yjlsh_list;// 邮件流水号
	/*request/text--1:getDTPostInfo/2:jjthPost*/
	private int showFlag = -1;//返回值标识
	/**
	 * Last response from SoapSend1.send, written by doTimeMethod and read by doReturnMethod. A
	 * "V_RESULT" of "F0" is treated as success, with "V_REMARK" then carrying the data; otherwise
	 * "V_REMARK" carries a message.
	 */
	private HashMap<String,Object> rest = null;
	private ArrayList<HashMap<String,String>> arr;
	/**
	 * Must stay in step with each row's tick state, so every handler that flips a row adjusts it
	 * by exactly one.
	 */
	private int icount = 0;//选中个数
	/**
	 * These values are filled by the YqthDialog callback and sent with the handover request.
	 */
	private String V_LSYXM ="";
	private String V_SFDM ="";
	private String V_LSYDH ="";
	private String V_YJLSH ="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_tjjj);
				
		mTopTitle.setText("退件交接");
		msg = new MessageDialog(this);
		mListView.setShowExtend(false);		
		mListView.setDesc(); 
		//设置字体大小和加粗
		mListView.setFont(1,true,18);		
		//点击事件
		mListView.setViewClickListener("√",new EnlargeList.ViewClickListener(){
			@Override
			public void click(BaseListItem item) {
				mListView.setViewClickEnable(mListView.getSelectRow(), false);
				icount = icount - 1;
			}										
		});
		mListView.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row toggles its tick, and the count moves with it so btnTjjjClick sees
				// the real selection.
				if (mListView.getViewClickEnable(mListView.getSelectRow(), 0)){
					mListView.setViewClickEnable(mListView.getSelectRow(), false);
					icount = icount - 1;
				}else{
					mListView.setViewClickEnable(mListView.getSelectRow(), true);
					icount = icount + 1;
				}
			}	
		});
		
		mCbQuanxuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only rows whose state actually changes touch icount. For example, ticking all
				// with 2 of 5 rows already ticked adds 3, giving 5.
				if(isChecked){
					for(int i=0;i<mListView.getItemCount();i++){
						if (!mListView.getViewClickEnable(i+1, 0)){
							mListView.setViewClickEnable(i+1, true);
							icount = icount + 1;
						}
					}
				}else{
					for(int i=0;i<mListView.getItemCount();i++){
						if (mListView.getViewClickEnable(i+1, 0)){
							mListView.setViewClickEnable(i+1, false);
							icount = icount - 1;
						}
					}
				}
				mListView.refresh();
			}
		});
		
		// The list is queried as soon as the screen is built.
		showFlag = 1;
		showDialog("","正在查询退件信息");
	}	
	
	/**退件交接方法*/
	public void btnTjjjClick(View v) 
	{
		// With nothing ticked there is nothing to submit, so the return dialog is not opened.
		if(icount == 0)
		{
			msg.ShowErrDialog("请选择邮件");
		}else{
									
			YqthDialog yqthDialog = new YqthDialog(this, new YqthDialog.YqthCallback(){

				@Override
				public void yqthEndDialog(String C_THYY,
						String V_QTYY, String V_LSYXM, String V_SFDM, String V_LSYDH) {
					//把退回参数传过来
					DtTjjjActivity.this.V_LSYXM	 = V_LSYXM;
					DtTjjjActivity.this.V_SFDM  = V_SFDM;	
					DtTjjjActivity.this.V_LSYDH = V_LSYDH;
					
					showFlag = 2;
					showDialog("","正在交接退件信息...");
				}},1);
			
				yqthDialog.showDialog();
		}
	}
	
	@Override
	protected void doTimeMethod() 
	{
		if(showFlag == 1)
		{//查询待发退寄信息
			// A new query rebuilds every row unticked, so the count restarts at zero.
			icount = 0;
			HashMap<String,String> map =new HashMap<String, String>();
			map.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			map.put("V_CZYGH", Constant.mPubProperty.getTdxt("V_CZYGH"));//操作员
			map.put("C_YJZT", "4");// 状态
			rest =SoapSend1.send("PostService", "getDTPostInfo", map);
		}else if(showFlag == 2){
			//退回（传流水号）
            V_YJLSH = "";
            for(int i=0; i<mListView.getItemCount();i++){
                if(mListView.getViewClickEnable(i+1, 0)){
                    if (V_YJLSH.equals("")){
                        V_YJLSH = yjlsh_list.get(i);
                    }else{
                        V_YJLSH = V_YJLSH +","+yjlsh_list.get(i);
                    }
                }
            }
            HashMap<String,String> map =new HashMap<String, String>();
			map.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			map.put("V_SFDM", V_SFDM);			
			map.put("V_LSYXM", V_LSYXM);			
			map.put("V_LSYDH", V_LSYDH);
			map.put("V_YJLSH", V_YJLSH);
			rest =SoapSend1.send("PostService", "jjthPost", map);			
		}				
	}
	
	@Override
	protected void doReturnMethod()
	{
		switch(showFlag){
		case 1:		
			// 先清空列表
			mListView.clear();			
			if(rest.get("V_RESULT").equals("F0")){
				// On success "V_REMARK" is a list of maps, one per mail item.
				arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
				yjlsh_list = new ArrayList<String>();
				for(int i=0;i<arr.size();i++){
					BaseListItem al = new BaseListItem();
					HashMap<String,String> map = arr.get(i);
					al.addStringToList((i+1)+"."+map.get("V_YJHM"));
					al.addStringToList("收件人姓名:"+map.get("V_SJRXM"));					
					al.addStringToList("收件人电话:"+map.get("V_SJRDH"));					
					yjlsh_list.add(i, map.get("V_YJLSH"));
					mListView.append(al);
					// Each new row starts unticked, matching the icount reset in doTimeMethod.
					mListView.setViewClickEnable(i+1, false);	
				}		
				mListView.refresh();	
				
		    }else{
			    // On failure "V_REMARK" holds the message text.
			    MessageDialog msg = new MessageDialog(this);
		        msg.ShowErrDialog((String)rest.get("V_REMARK"));
		    }	
			break;
		case 2:
			if(rest.get("V_RESULT").equals("F0")){
                // Both outcomes end in a dialog whose confirm button sets showFlag back to 1 and
                // queries the list again.
                AlertDialog dialog = new AlertDialog.Builder(DtTjjjActivity.this)
                       .setTitle("提示")//设置对话框标题
                       .setMessage("退回成功")//设置显示的内容
                       .setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加按钮
                           @Override
                           public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                        	    dialog.dismiss(); 
		    					showFlag = 1;
		    					showDialog("","正在查询数据");
                           }
                       }).create();
                       // Back is swallowed while the dialog is open, so the only way out is the
                       // confirm button and its re-query.
                       dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                       	@Override
                       	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                       		if(keyCode==KeyEvent.KEYCODE_BACK){
                       			Log.d("KKK","key="+keyCode);
                       			return true;
                       		}
                       		return false;
                       	}
                       });
                       
                       dialog.show();
		    }else{
	        	 AlertDialog dialog = new AlertDialog.Builder(DtTjjjActivity.this)
	             .setTitle("提示")//设置对话框标题
	             .setMessage(rest.get("V_REMARK").toString())//设置显示的内容
	             .setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加按钮
	                 @Override
	                 public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
	                 	dialog.dismiss(); 
		    			// If select-all was on, unchecking it runs its listener, which clears the
		    			// ticks and lowers icount before the list is fetched again.
		    			mCbQuanxuan.setChecked(false);
		    			showFlag = 1;
		    			showDialog("","正在查询数据");
	                 }
	             }).create();
	             dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	             	@Override
	             	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	             		if(keyCode==KeyEvent.KEYCODE_BACK){
	             			Log.d("KKK","key="+keyCode);
	             			return true;
	             		}
	             		return false;
	             	}
	             });
	             dialog.show();
		    }		
			break;		
		
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back leaves the screen, reporting RESULT_CANCELED with the launching intent.
			setResult(RESULT_CANCELED,getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
