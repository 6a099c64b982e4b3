/*
 * Adds a shelf layer for the service point. The operator types a shelf number and a layer number,
 * can preview them as a barcode of the form "hjh-ch", and saves them with a maximum count between
 * 1 and 99. Save checks the inputs, sets showFlag to 0 and opens the wait dialog; doTimeMethod
 * then sends whhjgg with C_CZBZ "1" into rest. doReturnMethod either shows V_REMARK or opens the
 * success dialog, which returns RESULT_OK and finishes. An intent extra "hjh" prefills both
 * numbers, and one TextWatcher clamps all three numeric fields.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HjCreateActivity extends BaseActivity {

	private TextView mTextTitle=null;
	@Override
	public int getContentLayoutID() {
		return R.layout.activity_hjcreate;
	}
	private TextView tv_code;
	private EditText et_hjh;
	private EditText et_ch;
	private ImageView iv_code;
	private TextView tv_create;
	private LinearLayout layout_2;
	private EditText et_max;
	private MessageDialog msg;
	private Button btn_save;
	/**
	 * Pixel size of iv_code, passed to the barcode generator; it stays zero until the first global
	 * layout fills it.
	 */
	private int width=0;
	private int height=0;
	private HashMap<String, Object> rest=null;
	/**
	 * Returns true when the whole string matches Constant.HJHREGEX_CODE; the pattern is compiled
	 * again on every call.
	 */
	public boolean isCanUseCode(String s){
		String pattern = Constant.HJHREGEX_CODE;
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(s);
		if(m.matches())return true;
		return false;
		
	}
	@Override
	public void initView() {
		msg=new MessageDialog(this);
		setLeftBtn();
		mTextTitle = (TextView) findViewById(R.id.tv_header_title);
		mTextTitle.setText("新增货架");
		
		tv_code=(TextView) findViewById(R.id.tv_code_hjcreate);
		et_hjh=(EditText) findViewById(R.id.et_hjh_hjcreate);
		et_hjh.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		et_ch=(EditText) findViewById(R.id.et_ch_hjcreate);
		et_ch.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		iv_code=(ImageView) findViewById(R.id.iv_code_hjcreate);
		tv_create=(TextView) findViewById(R.id.tv_create_hjcreate);
		layout_2=(LinearLayout) findViewById(R.id.ll_createCode_hjcreate);
		et_max=(EditText) findViewById(R.id.et_max_hjcreate);
		et_hjh.addTextChangedListener(tw);
		et_ch.addTextChangedListener(tw);
		iv_code.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {		
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first, so width and height come from the first
				// layout only.
				iv_code.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				width = iv_code.getWidth();
				height = iv_code.getHeight();
			}
		});
		layout_2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Same check as save; only when it matches is the trimmed "hjh-ch" text encoded
				// and shown under the image.
				if(!isCanUseCode(et_hjh.getText().toString()+"-"+et_ch.getText().toString())){
					msg.ShowErrDialog("输入正确的货架号和层号");
					return;
				}
				bmp_code = JKUtil.creatBarcode(et_hjh.getText().toString().trim()+"-"+et_ch.getText().toString().trim(), width, height);
				iv_code.setImageBitmap(bmp_code);
				tv_code.setVisibility(View.VISIBLE);
				tv_code.setTextColor(getResources().getColor(R.color.black));
				tv_code.setText(et_hjh.getText().toString().trim()+"-"+et_ch.getText().toString().trim());
				tv_create.setText("重新生成条码");
				
			}
		});
		if(getIntent().hasExtra("hjh")){
			String str=getIntent().getExtras().getString("hjh");
			// Expects the extra as "hjh-ch"; a value with no "-" throws at index [1]. Setting the
			// text fires tw, so prefilled parts are clamped the same way as typed ones.
			et_hjh.setText(str.split("-")[0]);
			et_ch.setText(str.split("-")[1]);
		}
		et_max.addTextChangedListener(tw);
		btn_save=(Button) findViewById(R.id.btn_save_hjcreate);
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isCanUseCode(et_hjh.getText().toString()+"-"+et_ch.getText().toString())){
					msg.ShowErrDialog("输入正确的货架号和层号");
					return;
				}
				// Because || short-circuits, the empty check runs before parseInt. Counts outside
				// 1 to 99 are rejected, for example "0" and "100".
				if(!JKUtil.isNotEmptyString(et_max.getText().toString())||Integer.parseInt(et_max.getText().toString())<1||Integer.parseInt(et_max.getText().toString())>99){
					msg.ShowErrDialog("输入正确的最大存放数");
					return;
				}
				showFlag=0;
				showWaitingDialog("请稍等...");
			}
		});
		// Built once here and shown only after a successful save; its confirm callback passes
		// RESULT_OK back to the caller.
		dialog=new ConfirmDialog(this, "提示", "新增货架成功", false);
		dialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
			
			@Override
			public void onclick() {
				setResult(RESULT_OK);
				dialog.dismiss();
				finish();
				
			}
		});
	}
	TextWatcher tw=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		// For text longer than one character, strips one leading zero and caps values above 99;
		// single characters are left alone. Replacing s calls this method again with the new text,
		// so "005" becomes "05" and then "5". The cap tests temp, the text before stripping:
		// "0150" is cut to "150", and then both calls replace it with "99".
		@Override
		public void afterTextChanged(Editable s) {
			String temp=s.toString();
			if(temp.length()>1){
				if(temp.startsWith("0"))
					s.replace(0, s.length(), temp.substring(1));
				if(Integer.parseInt(temp)>99)
					s.replace(0, s.length(), "99");
			}
		}
	};
	private Bitmap bmp_code;
	private ConfirmDialog dialog;
	@Override
	public void doTimeMethod() {
		switch (showFlag) {
		case 0:
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			map.put("V_HJH", et_hjh.getText().toString().trim());
			map.put("V_CH", et_ch.getText().toString().trim());
			// N_CYJS is sent without trimming, unlike V_HJH and V_CH.
			map.put("N_CYJS", et_max.getText().toString());
			map.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
			map.put("C_CZBZ", "1");
			rest=SoapSend1.send("PostService", "whhjgg", map);
			break;
		default:
			break;
		}
	}
	@Override
	public void doReturnMethod() {
		switch (showFlag) {
		case 0:
			if(!rest.get("V_RESULT").equals("F0")){
				msg.ShowErrDialog(rest.get("V_REMARK").toString());
				return;
			}
			dialog.show();
			break;
		default:
			break;
		}
	}
	
}
