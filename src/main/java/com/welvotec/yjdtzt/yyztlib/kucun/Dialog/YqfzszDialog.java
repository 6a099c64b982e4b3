/*
 * Numeric-entry dialog built from the dialog_yqfzsz layout and prefilled with the constructor's
 * value. It passes the trimmed text to a confirm listener. The constructor builds everything
 * through initView, so setTitle, show and dismiss work right after construction. Listeners can be
 * set before or after show, because the button handlers read the listener fields only when
 * clicked.
 */
package com.welvotec.yjdtzt.yyztlib.kucun.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

public class YqfzszDialog {
	private Context mContext = null;
	
	private View mView = null;
	private MessageDialog msg = null;
	private EditText et;
	private TextView tv_lng = null;
	private TextView tv_lat = null;
	private TextView tv_addr = null;
	private TextView tv_msg = null;
	private String value;
	private MyAlertDialog mAlertDialog = null;
	
	private OnMmxgQuerenClick mOnMmxgQuerenClick = null;
	private OnMmxgQuxiaoClick mOnMmxgQuxiaoClick = null;
	/**
	 * v becomes the field's initial text; initView reads it, so it must be assigned before that
	 * call, as here.
	 */
	public YqfzszDialog(Context mContext,String v) {
		super();
		this.mContext = mContext;
		this.value=v;
		this.initView();
	}

	/**
	 * The same text becomes both the dialog title and the field hint, replacing the default "输入阀值"
	 * title.
	 */
	public void setTitle(String str){
		mAlertDialog.setTitle(str);
		this.et.setHint(str);
	}
	
	private void initView() {
		
        this.mView = View.inflate(mContext, R.layout.dialog_yqfzsz, null);
        this.et=(EditText)mView.findViewById(R.id.et_dialog_yqfzsz);
        et.setText(value);
        // setRawInputType asks for a numeric keyboard and leaves the field's key listener
        // unchanged.
        et.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		
		
		mAlertDialog = new MyAlertDialog(mContext)
		.setTitle("输入阀值")
		.setView(mView)
		.setNegativeButton(mContext.getResources().getString(R.string.mmxg_queren), new MyAlertDialog.OnButtonClickListener() {
			
			@Override
			public void onClick(AlertDialog dialog) {
					
				if(mOnMmxgQuerenClick != null){
					mOnMmxgQuerenClick.onclick(et.getText().toString().trim());
				}
				dialog.dismiss();
			}
		})
		.setPositiveButton(mContext.getString(R.string.mmxg_quxiao), new MyAlertDialog.OnButtonClickListener() {

					@Override
					public void onClick(AlertDialog dialog) {
						
						if(mOnMmxgQuxiaoClick != null){
							mOnMmxgQuxiaoClick.onclick();
						}
						dialog.dismiss();
					}
				}).create();
		
		
		

		msg = new MessageDialog(mContext);
	}
	
	
	public void setOnMmxgQuxiaoClick(
			OnMmxgQuxiaoClick mOnMmxgQuxiaoClick) {
		this.mOnMmxgQuxiaoClick = mOnMmxgQuxiaoClick;
	}
	public void setQuerenClick(OnMmxgQuerenClick quereninterface) {
		mOnMmxgQuerenClick = quereninterface;
	}
	
	public void show() {
		mAlertDialog.show();
	}
	
	public void dismiss(){
		mAlertDialog.dismiss();
	}
	
	public interface OnMmxgQuerenClick{
		public void onclick(String value);
	}
	
	public interface OnMmxgQuxiaoClick{
		public void onclick();
	}
	
}
