/*
 * Looks up parcels for the service point by a typed or scanned number, lists them, and lets the
 * operator resend a notice message for a row or query how its message was sent. Each action sets
 * showFlag to 1, 2 or 3 and then calls showWaitingDialog. doTimeMethod issues the matching
 * PostService SOAP call and stores the reply in rest, and doReturnMethod reads rest under the same
 * flag, so the two must run in that order for each request. Only a V_RESULT of "F0" counts as
 * success; any other value shows V_REMARK as the error. Row clicks from DxcfAdapter drive flags 2
 * and 3 through fields that are set just before the wait dialog opens.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyEditText;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.DxcfAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Dxcf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DxcfActivity extends BaseActivity{

	private TextView mTextTitle=null;
	private ImageButton mImgLeft=null;
	private Button mBtnSm=null;
	private ImageView mImgCx=null;
	private MyEditText mEditYjhm=null;
	private ListView mListView=null;
	private List<Dxcf> mList=null;
	private DxcfAdapter mAdapter=null;
	
	private ImageButton mImgRight=null;
	/**
	 * After showCx accepts a number, exactly one of v_sjhm and v_yjhm is non-empty, and both are
	 * sent in the flag-1 query.
	 */
	private String v_sjhm = "";
	private String v_yjhm = "";
	/**
	 * Reply of the last SOAP call, written in doTimeMethod and read in doReturnMethod.
	 */
	private HashMap<String, Object> rest = null;
	/**
	 * Row id for the resend call, set from the clicked row's getYjid before flag 2 runs.
	 */
	private String v_yjlsh = "";
	/**
	 * Set from the clicked row just before flag 3 runs and sent as that query's parameters.
	 */
	String V_YJHM = "";
	String V_SJRSJ = "";
	
	@Override
	public int getContentLayoutID() {
		return R.layout.activity_dxcf;
	}

	@Override
	public void initView() {

		mTextTitle = (TextView) findViewById(R.id.tv_header_title);
		mTextTitle.setText(getResources().getString(R.string.dxcf_title));
		
		mImgLeft = (ImageButton) findViewById(R.id.ib_header_left);
        mImgLeft.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 exitActivity();
			}
		});
        
        mBtnSm=(Button) findViewById(R.id.btn_dxcf_sm);
        mBtnSm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getSoftScan();
			}
		});
        
        mImgCx=(ImageView) findViewById(R.id.img_dxcf_cx);
        mImgCx.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {	
				// mEditYjhm is read only when the icon is clicked, so it is already assigned even
				// though that happens below this listener.
				showCx(mEditYjhm.getText().toString());
			}
		});
        
        mEditYjhm=(MyEditText) findViewById(R.id.edit_dxcf_yjhm);
        // Pressing Enter in the field runs the same lookup as the search icon.
        mEditYjhm.setOnEnterKeyClickListener(new MyEditText.OnEnterKeyClickListener() {		
			@Override
			public void onclik(String num) {
				showCx(num);
			}
		});
        mEditYjhm.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mListView=(ListView) findViewById(R.id.lv_dxcf);
        
	}
	
	@Override
	protected boolean callbackScan(String num) {
		// Scans shorter than 8 characters are ignored and return false, so the 4-character form
		// that showCx accepts can only be typed.
		if(num.length()>=8){
			return showCx(num);
		}
		return false;
	}
	
	/**
	 * Checks the length of num, picks the parameter it fills, clears the old rows and starts the
	 * flag-1 query; it returns false only on a length error. Lengths 4 and 8 or more are accepted:
	 * "123" and "12345" fail, "1234" passes.
	 */
	private boolean showCx(String num){
		MessageDialog mDialog=new MessageDialog(this);
		if(num.length()!=4&&num.length()<8){
			mDialog.ShowErrDialog(getResources().getString(R.string.dxcf_yjhm_length_error));
			return false;
		}
		// Length 11 or 4 fills V_SJRDH; every other accepted length fills V_YJHM. For example, an
		// 11-digit number is a V_SJRDH search and a 13-character code is a V_YJHM search. The
		// other field is blanked so a stale value is not sent.
		if(num.length()==11||num.length()==4){
			v_sjhm=num;
			v_yjhm="";
		}else {
			v_yjhm=num;
			v_sjhm="";
		}
		// Empties the list in place so the old rows disappear while the new query runs; on success
		// doReturnMethod builds a new list and adapter anyway.
		if(mList!=null&&mList.size()>0){
			if(mAdapter!=null){
				mList.clear();
				mAdapter.notifyDataSetChanged();
			}
		}
		hideKeyboard();
		showFlag=1;
		showWaitingDialog(getResources().getString(R.string.dxcf_cx_wait));
		return true;
	}

	@Override
	public void doTimeMethod() {
		switch (showFlag) {
		case 1:
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("V_JGBH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			map1.put("V_YJHM", v_yjhm);
			map1.put("V_SJRDH", v_sjhm);
			map1.put("C_YJZT", "1");
			map1.put("C_QJBZ", "0");
			// TextUtils.isEmpty is also true for null, so V_TDJGBH is sent as "" when the property
			// is unset.
			if (TextUtils.isEmpty(Constant.myYyztPubProperty
					.getValue(Constant.KEY_TDJGBH))) {
				map1.put("V_TDJGBH", "");
			} else {
				map1.put("V_TDJGBH", Constant.myYyztPubProperty
						.getValue(Constant.KEY_TDJGBH));
			}
			map1.put("V_ACCOUNT",
					Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
			map1.put("V_CZYGH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
			rest = SoapSend1.send("PostService", "getDSPostInfo", map1);
			break;
		case 2:
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("V_JGBH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			map2.put("V_YJLSH", v_yjlsh);
			// V_DXLX is fixed to "1" for the resend.
			map2.put("V_DXLX", "1");
			rest = SoapSend1.send("PostService", "reSendInMsg", map2);
			break;
		case 3:
			HashMap<String, String> map3 = new HashMap<String, String>();
			map3.put("V_SJRSJ", V_SJRSJ);
			map3.put("V_YJHM", V_YJHM);
			rest = SoapSend1.send("PostService", "getDxfsqk", map3);
		default:
			break;
		}
	}
	
	@Override
	public void doReturnMethod() {
		MessageDialog mDialog=new MessageDialog(this);
		switch (showFlag) {
		case 1:
			// On failure V_REMARK holds a message string; on "F0" the same key holds the list of
			// row maps cast below.
			if(!rest.get("V_RESULT").equals("F0")){
				mDialog.ShowErrDialog(rest.get("V_REMARK").toString());
				return;
			}else {
				ArrayList<HashMap<String, String>> mArrayList = (ArrayList<HashMap<String, String>>) rest
						.get("V_REMARK");
				// Each successful query builds a new list and a new adapter, so the click
				// listeners go with the adapter that replaces the old one.
				mList = new ArrayList<Dxcf>();
				for (int i = 0; i < mArrayList.size(); i++) {
					Dxcf dxcf=new Dxcf();
					dxcf.setYjid(mArrayList.get(i).get("V_YJLSH"));
					dxcf.setHh(mArrayList.get(i).get("V_YJHH"));
					dxcf.setSjrdh(mArrayList.get(i).get("V_SJRDH"));
					dxcf.setSjrxm(mArrayList.get(i).get("V_SJRXM"));
					dxcf.setYjhm(mArrayList.get(i).get("V_YJHM"));
					dxcf.setWlgsmc(mArrayList.get(i).get("V_WLGS"));
					dxcf.setWlgsid(mArrayList.get(i).get("V_WLGSID"));
					dxcf.setRksj(mArrayList.get(i).get("D_JKRQ"));
					// The SJRDH key, not V_SJRDH, feeds getSjrdhqb, which the status query later
					// sends as V_SJRSJ.
					dxcf.setSjrdhqb(mArrayList.get(i).get("SJRDH"));
					mList.add(dxcf);
				}
				mAdapter=new DxcfAdapter(this, mList);
				mAdapter.setOnDxcfClickListener(new DxcfAdapter.OnDxcfClickListener() {
					
					@Override
					public void onclick(int positioon,final Dxcf dxcf) {
						// The negative button starts the resend with this row's id under flag 2;
						// the positive button only closes the dialog.
						new MyAlertDialog(DxcfActivity.this)  
				                .setTitle(getResources().getString(R.string.dxcf_dialog_title))  
				                .setMessage(getResources().getString(R.string.dxcf_dialog_message))  
				             	.setNegativeButton(getResources().getString(R.string.dxcf_dialog_queren), new MyAlertDialog.OnButtonClickListener(){ 
				                    @Override  
				                    public void onClick(AlertDialog dialog) {  
				                    	dialog.dismiss();
				                    	v_yjlsh=dxcf.getYjid();
				                    	showFlag=2;
				                    	showWaitingDialog(getResources().getString(R.string.dxcf_cfdx_wait));
				                    }  
	                  
				                })
				                .setPositiveButton(getResources().getString(R.string.dxcf_dialog_quxiao), new MyAlertDialog.OnButtonClickListener(){ 
				                    @Override  
				                    public void onClick(AlertDialog dialog) {  
				                    	dialog.dismiss();
				                    }  
	                  
				                })
				                .show();  
					}
					
					@Override
					public void onDxcxclick(int position, final Dxcf dxcf) {
						// Copies the row's item number and SJRDH value into the shared fields
						// before switching to flag 3, because doTimeMethod reads those fields, not
						// the row.
						new MyAlertDialog(DxcfActivity.this)
		                .setTitle("提示")
		                .setMessage("是否查询短信发送情况?")
		             	.setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener(){ 
		                    @Override  
		                    public void onClick(AlertDialog dialog) {  
		                    	dialog.dismiss();
		                    	V_YJHM=dxcf.getYjhm();
		                    	V_SJRSJ=dxcf.getSjrdhqb();
		                    	showFlag=3;
		                    	showWaitingDialog(getResources().getString(R.string.dxcf_cfdx_wait));
		                    }  
       
		                })  
		                .setPositiveButton(getResources().getString(R.string.dxcf_dialog_quxiao), new MyAlertDialog.OnButtonClickListener(){ 
		                    @Override  
		                    public void onClick(AlertDialog dialog) {  
		                    	dialog.dismiss();
		                    }  
       
		                })
		                .show();  
					}
				});
				mListView.setAdapter(mAdapter);
			}
			break;
		case 2:
			if(!rest.get("V_RESULT").equals("F0")){
				mDialog.ShowErrDialog(rest.get("V_REMARK").toString());
				return;
			}else {
				// Success is also shown through ShowErrDialog, with the ok string as its text.
				mDialog.ShowErrDialog(getResources().getString(R.string.dxcf_dxcf_ok));
			}
			break;
		case 3:
			if(!rest.get("V_RESULT").equals("F0")){
				mDialog.ShowErrDialog(rest.get("V_REMARK").toString());
				return;
			}else {
				ArrayList<HashMap<String, String>> mArr=(ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
				// Only the first entry of the returned list is shown, as three lines: the C_CGBZ
				// text after "短信", the recipient phone number, and the send time.
				HashMap<String, String> map=mArr.get(0);
				String V_CGBZ="短信"+map.get("C_CGBZ");
				V_CGBZ=V_CGBZ+"\n";
				V_CGBZ=V_CGBZ+"收件人手机:"+map.get("V_SJRSJ")+"\n";
				V_CGBZ=V_CGBZ+"短信发送时间:"+map.get("D_DXFSSJ");
				mDialog.ShowErrDialog(V_CGBZ);
			}
		default:
			break;
		}
	}
	
}
