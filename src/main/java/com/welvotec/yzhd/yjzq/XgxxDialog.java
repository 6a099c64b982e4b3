/*
 * Shows a dialog for editing the recipient name and phone of one item number and hands both back
 * through XgxxCallback. The caller builds it with the number and the callback, then calls
 * showDialog, which inflates the layout, builds the dialog and shows it. Confirm needs both fields
 * to be non-empty, and cancel just closes. setDialogDismiss writes the dialog's mShowing field by
 * reflection before the first show and before each manual dismiss.
 */
package com.welvotec.yzhd.yjzq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;

import java.lang.reflect.Field;

public class XgxxDialog {
	private Context mContext = null;
	private Dialog mDialog = null;
	private XgxxCallback mXgxxCallback = null;
	/**
	 * Item number shown read-only at the top of the dialog.
	 */
	private String V_YJHM = "";
	
	private TextView mTextYjhm = null;
	private EditText mEditSjrxm = null;
	private EditText mEditDhhm = null;
	
	/**
	 * 构造函数
	 * */
	public XgxxDialog( Context context , String yjhm , XgxxCallback xgxxCallback ){
		mContext = context;
		mXgxxCallback = xgxxCallback; 
		V_YJHM = yjhm;
	}
	
	
	/**
	 * 显示Dialog
	 * */
	public void showDialog(){
		View view = View.inflate(mContext, R.layout.layout_yjzq_xgxxdialog ,null );
		mTextYjhm = (TextView) view.findViewById(R.id.textview_dialog_yjhm);
		
		mEditSjrxm = (EditText) view.findViewById(R.id.edit_dialog_sjrxm);
		
		mEditDhhm = (EditText) view.findViewById(R.id.edit_dialog_dhhm);
		
		mTextYjhm.setText(V_YJHM);
		
		mDialog=new CustomDialog.Builder(mContext)
	    .setTitle("修改信息")
	    .setContentView(view)
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	// Each field must hold at least one character; whitespace counts, so a single
	        	// space passes.
	        	if ( (mEditSjrxm.getText().toString().length() == 0) || (mEditDhhm.getText().toString().length() == 0) ){
	        		Constant.mMsgDialog.Show("请输入收件人姓名或电话号码");
	        	} else {
		        	// mShowing is set true so that the following dismiss() takes effect.
		        	setDialogDismiss(true);	        	
		            dialog.dismiss();
		            // The callback runs after the dialog is dismissed; with a null callback,
		            // confirming only closes the dialog.
		            if (mXgxxCallback != null){
		            	mXgxxCallback.xgxxEndDialog(mEditSjrxm.getText().toString(), mEditDhhm.getText().toString());
		            }
	        	}
	        }
	    })
	    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	setDialogDismiss(true);
	            dialog.dismiss();
	        }
	    })
	   .create();
		// The back key is consumed, so only the buttons close the dialog; other keys return false
		// and keep their default handling.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean false1 = false;
				switch(keyCode){
					case KeyEvent.KEYCODE_BACK:{
						Log.d("KKK", "key="+keyCode);
						false1 = true;
						break;
					}
				}
				return false1;
			}
		});
		// mShowing is cleared before show() so that show takes its normal path instead of treating
		// the dialog as already shown.
		setDialogDismiss(false);
		mDialog.show();
	}
	
	/**
	 * Looks up mShowing on the dialog's direct superclass; if that field is missing or cannot be
	 * written, the stack trace is printed and the flag stays as it was.
	 */
	private void setDialogDismiss(boolean v_flag){
		Field field;
		try {
			field = mDialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(mDialog, v_flag);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives the entered name and phone, only after a confirm with both fields filled.
	 */
	public interface XgxxCallback{
		void xgxxEndDialog( String sjr , String dhhm );
	}
}
