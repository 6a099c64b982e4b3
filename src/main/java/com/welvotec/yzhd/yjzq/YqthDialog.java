/*
 * Shows a confirmation dialog that collects either a return reason (a spinner plus optional free
 * text) or a collector's name and phone, chosen by the flag given to the constructor. showDialog
 * builds the views each time it is called. The positive button validates the input and calls
 * yqthEndDialog only when validation passes. Around show and the button handlers, the dialog's
 * mShowing field is set through reflection, and a key listener consumes the back key.
 */
package com.welvotec.yzhd.yjzq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.view.MessageDialog;

import java.lang.reflect.Field;

public class YqthDialog{

	private Context mContext = null;

	private YqthCallback mYqthCallback = null;

	/**
	 * Stays -1 until the spinner reports a selection. The callback sends mSelectItem+1, so an
	 * untouched -1 would be sent as "0".
	 */
	private int mSelectItem = -1;
	private Dialog dialog = null;

	/**
	 * 0 selects reason mode; any other value selects collector mode. The flag decides which
	 * section is visible, what is validated and which callback arguments are filled.
	 */
	private int mFlag = 0;
	MessageDialog msg = null;
	
	private Spinner spn_select_thyy = null;   //退回原因Spinner
	private LinearLayout lin_thyy = null;
	
	private EditText edit_dialog_thyy = null;  //其他原因
	private EditText edit_dialog_lsyxm = null;
	private EditText edit_dialog_lsydh = null;
	private LinearLayout mYghLayout = null;
	private LinearLayout mThyyLayout = null;

	public YqthDialog(Context context, YqthCallback yqthCallback, int flag) {
		mContext = context;
		mYqthCallback = yqthCallback;
		mFlag = flag;
		msg = new MessageDialog(mContext);
	}

	public void showDialog() {

		View view = View.inflate(mContext, R.layout.layout_dialog_yqth, null);

		spn_select_thyy = (Spinner) view.findViewById(R.id.spn_select_thyy);
		lin_thyy = (LinearLayout) view.findViewById(R.id.lin_thyy);
		edit_dialog_thyy = (EditText) view.findViewById(R.id.edit_dialog_thyy);
		
		edit_dialog_lsyxm = (EditText) view.findViewById(R.id.edit_dialog_lsyxm);
		mYghLayout = (LinearLayout) view.findViewById(R.id.lin_lsygh);
	
		mThyyLayout = (LinearLayout) view.findViewById(R.id.lin_thfs);

		edit_dialog_lsydh = (EditText) view.findViewById(R.id.edit_dialog_lsydh);
		
		
		
		// Only one section is visible: reason mode hides the collector layout, and collector mode
		// hides the reason layout. The free-text row starts hidden in both modes.
		if (mFlag == 0) {
			mYghLayout.setVisibility(View.GONE);
		} else {
			mThyyLayout.setVisibility(View.GONE);
		}
		lin_thyy.setVisibility(View.GONE);
	
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,
				new String[] { "用户拒收", "逾期未取", "无法联系收件人", "其它" });
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_select_thyy.setAdapter(spinnerAdapter);
		spn_select_thyy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mSelectItem = position;
				if (mSelectItem == 3) {
					lin_thyy.setVisibility(View.VISIBLE);
				} else {
					// Clears the text when leaving position 3, so stale text is not sent with
					// another reason.
					lin_thyy.setVisibility(View.GONE);
					edit_dialog_thyy.setText("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		dialog = new AlertDialog.Builder(mContext).setTitle("揽收员信息确认").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 校验输入后回传信息

						if (mFlag == 0) {
							// On a failed check, the error is shown and the handler returns before
							// setDialogDismiss(true) and dismiss run.
							if (mSelectItem == 3) {
								if (!StaticFuncs.isStrNotEmpty(edit_dialog_thyy.getText().toString())) {
									msg.ShowErrDialog("请输入其他原因");
									return;
								}
							}
						} else {
							if (!StaticFuncs.isStrNotEmpty(edit_dialog_lsyxm.getText().toString())) {
								msg.ShowErrDialog("请输入揽收员姓名");
								return;
							}
							if (!StaticFuncs.isStrNotEmpty(edit_dialog_lsydh.getText().toString())) {
								msg.ShowErrDialog("请输入揽收员电话");
								return;
							}
						}

						// mShowing is set true first so that the following dismiss acts on the
						// dialog.
						setDialogDismiss(true);
						dialog.dismiss();
						if (mYqthCallback != null) {
							if (mFlag == 0) {
								// In reason mode, the third entry (position 2) is sent as "3"
								// together with the free text, and the collector fields are empty.
								// In collector mode, the name, the V_SFDM property and the phone
								// are sent, and the reason fields are empty.
								mYqthCallback.yqthEndDialog(String.valueOf(mSelectItem + 1),
										edit_dialog_thyy.getText().toString(), "", "", "");
							} else {
								mYqthCallback.yqthEndDialog("", "", edit_dialog_lsyxm.getText().toString(), Constant.mPubProperty.getTdxt("V_SFDM"), edit_dialog_lsydh.getText().toString());
							}
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setDialogDismiss(true);
						dialog.dismiss();
					}
				}).create();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Returning true consumes the back key, so back does not close the dialog. Other
				// keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Log.d("KKK", "key=" + keyCode);
					flag = true;
				}
				return flag;
			}
		});
		// mShowing is set false just before show.
		setDialogDismiss(false);
		dialog.show();
	}
	
	// 通过反射修改mShowing，控制按钮点击后对话框是否关闭
	private void setDialogDismiss(boolean v_flag){
		try {
			// The field is looked up only on the direct superclass of the dialog's runtime class.
			// If it is not declared there, the exception is printed and the flag is left
			// unchanged.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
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

	public interface YqthCallback {

		/**
		 * Reason mode fills thyy and qtyy; collector mode fills lsyxm, sfdm and lsydh. The unused
		 * arguments are empty strings.
		 */
		void yqthEndDialog(String thyy, String qtyy, String lsyxm, String sfdm, String lsydh);
	}

	
}
