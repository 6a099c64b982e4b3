/*
 * Shows an AlertDialog for adding recipient name and phone, prefilled from the constructor values,
 * and returns both through XxblCallback on confirm. An AlertDialog button normally closes the
 * dialog after its listener runs. setDialogDismiss flips Dialog's private mShowing flag by
 * reflection, so that closing is skipped while input is missing and goes ahead once it is
 * complete.
 */
package com.welvotec.yzhd.yjzq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;

import java.lang.reflect.Field;

public class XxblDialog {
	private Context mContext = null;
	private XxblCallback mXxblCallback = null;
	private int mSelectItem = -1;
	private Dialog dialog = null;
	/**
	 * Starting values written into the edit fields each time showDialog runs.
	 */
	private String V_SJRXM = "";
	private String V_SJRDH = "";
	EditText mEditSjrxm = null , mEditSjrdh = null;
	
	/**
	 * 构造函数
	 * */
	public XxblDialog( Context context ,XxblCallback XxblCallback
			,String V_SJRXM , String V_SJRDH){
		mContext = context;
		mXxblCallback = XxblCallback; 
		this.V_SJRXM = V_SJRXM;
		this.V_SJRDH = V_SJRDH;
	}
	
	
	/**
	 * 显示Dialog
	 * */
	public void showDialog(){
		View view = View.inflate(mContext, R.layout.layout_yjzq_xxbldialog ,null );
		mEditSjrxm = (EditText) view.findViewById(R.id.edit_yjzq_sjrxm);
		mEditSjrdh = (EditText) view.findViewById(R.id.edit_yjzq_sjrdh);
		mEditSjrxm.setText(V_SJRXM);
		mEditSjrdh.setText(V_SJRDH);
		dialog = new AlertDialog.Builder(mContext)
		.setTitle("补录信息")
		.setView(view)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// If either field is empty, mShowing is set false, so the automatic dismiss after
				// this listener does nothing and the dialog stays open behind the message.
				if (mEditSjrxm.getEditableText().toString().length() == 0 || mEditSjrdh.getEditableText().toString().length() == 0){
					setDialogDismiss(false);
					Constant.mMsgDialog.Show("请输入收件人姓名或电话" , 3);
				}else {
					// mShowing is set back to true so that the dismiss below actually closes the
					// dialog.
					setDialogDismiss(true);
					dialog.dismiss();
					if (mXxblCallback != null)
					{
						mXxblCallback.XxblEndDialog(mEditSjrxm.getEditableText().toString() , mEditSjrdh.getEditableText().toString());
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
		// The back key is swallowed, so the user must leave through one of the two buttons.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
		// mShowing is cleared before show() so that show runs its full path for a dialog not yet
		// showing.
		setDialogDismiss(false);
		dialog.show();
	}
	
	/**
	 * The field is looked up on AlertDialog's superclass, Dialog; any reflection failure only
	 * prints a stack trace.
	 */
	private void setDialogDismiss(boolean v_flag){
		Field field;
		try {
			field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, v_flag);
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
	 * Called once per successful confirm, with the entered non-empty texts.
	 */
	public interface XxblCallback{
		void XxblEndDialog( String sjrxm , String sjrdh );
	}
}
