/*
 * Builds and shows a pickup-verification dialog in one of two modes, chosen by iflag. Mode 0 asks
 * for a pickup password; any other value asks for an ID type and an ID number. showDialog inflates
 * the layout, hides the fields of the unused mode and fills the ID-type spinner from JsyyDb rows.
 * The OK button checks the one required field and then passes every entered value to MmqjCallback.
 * setDialogDismiss sets the Dialog's private mShowing field through reflection, once before show
 * and again before dismiss.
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
import com.welvotec.yzhd.bean.JsyyDb;

import java.lang.reflect.Field;
import java.util.List;

public class MmqjDialog {
	private Context mContext = null;
	private MmqjCallback mMmqjCallback = null; 
	private int iflag = 0;
	private int mSelectItem = -1;
	private Dialog dialog = null;
	private Spinner spn_select_qsfs = null;
	private Spinner spn_select_qjlx = null;
	private LinearLayout lin_mmqj = null;
	private LinearLayout lin_zjhm = null;
	private LinearLayout lin_dlrxm = null;
	private EditText edit_dialog_mima = null;
	private EditText edit_dialog_xm = null;
	private EditText edit_dialog_zjhm = null;
	
	/**
	 * These are parallel arrays built from the same JsyyDb rows. mZjlx holds each row's code
	 * (getJslx) and mZjmc its display text (getSm) at the same index, so a spinner position
	 * selects a code. Both stay null when the query returns no rows.
	 */
	String[] mZjlx = null;
	String[] mZjmc = null;
	/**
	 * The ID-type code passed to the callback stays empty if the list had no rows or no item was
	 * ever selected.
	 */
	String V_ZJLX = "";
	
	public MmqjDialog(Context mContext,MmqjCallback mMmqjCallback,int iflag) {
		this.mContext = mContext;
		this.mMmqjCallback = mMmqjCallback;
		this.iflag = iflag;
	}
	
	public void showDialog() {
		
		View v = View.inflate(mContext, R.layout.layout_dialog_mmqj, null);
		spn_select_qsfs = (Spinner) v.findViewById(R.id.spn_select_qsfs);
		lin_mmqj = (LinearLayout) v.findViewById(R.id.lin_mmqj);
		lin_zjhm = (LinearLayout) v.findViewById(R.id.lin_zjhm);
		lin_dlrxm = (LinearLayout) v.findViewById(R.id.lin_dlrxm);
		edit_dialog_mima = (EditText) v.findViewById(R.id.edit_dialog_mima);
		edit_dialog_xm = (EditText) v.findViewById(R.id.edit_dialog_xm);
		edit_dialog_zjhm = (EditText) v.findViewById(R.id.edit_dialog_zjhm);
		
		
		// Mode 0 keeps only the password row. Other modes hide the password row and show the
		// ID-number row and the type spinner. The lin_dlrxm row is hidden in both modes.
		if(iflag == 0) {
			lin_zjhm.setVisibility(View.GONE);
			spn_select_qsfs.setVisibility(View.GONE);
		} else {
			lin_mmqj.setVisibility(View.GONE);
		}
		lin_dlrxm.setVisibility(View.GONE);
		
		// ID types are looked up for the outlet's V_ZQWDJGBH under category ZJLX. With no rows the
		// spinner gets no adapter and no listener.
		List<JsyyDb> list = JsyyDb.selectAllByFldm(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), "ZJLX");
		if (list.size() > 0) {
			mZjlx = new String[list.size()];
			mZjmc = new String[list.size()];
			for(int i=0;i<list.size();i++) {
				mZjlx[i] = list.get(i).getJslx();
				mZjmc[i] = list.get(i).getSm();
			}
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, mZjmc);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn_select_qsfs.setAdapter(spinnerAdapter);
			spn_select_qsfs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					parent.setVisibility(View.VISIBLE);
					// This stores the code at the chosen position, not the shown text; for
					// example, position 1 stores mZjlx[1].
					V_ZJLX = mZjlx[position];
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}});
		}
		
		dialog = new AlertDialog.Builder(mContext).setTitle("签收方式")
				.setView(v)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the field of the active mode is required. An empty field shows an
						// error and returns before the flag is changed or the callback runs.
						if(iflag == 0) {
							if(edit_dialog_mima.getText().toString().length() == 0) {
								Constant.mMsgDialog.ShowErrDialog("请输入取件密码");
								return;
							}
						} else {
							if(!StaticFuncs.isStrNotEmpty(edit_dialog_zjhm.getText().toString())) {
								Constant.mMsgDialog.ShowErrDialog("请输入证件号码");
								return;
							}
						}
						// The flag is set back to true before dismiss(), so the dismiss runs on a
						// dialog marked as showing.
						setDialogDismiss(true);
						dialog.dismiss();
						if(mMmqjCallback != null) {
							// The first argument is the mode plus one, so iflag 0 sends "1" and
							// iflag 1 sends "2". Both text fields are sent whatever the mode, the
							// hidden one with whatever it holds.
							mMmqjCallback.mmqjEndDialog(String.valueOf(iflag + 1), edit_dialog_mima.getText().toString(), V_ZJLX, edit_dialog_zjhm.getText().toString());
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setDialogDismiss(true);
						dialog.dismiss();
					}
				}).create();
		// The back key is consumed, so only the two buttons close the dialog.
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
		// This must run after create(), because setDialogDismiss dereferences the dialog field.
		setDialogDismiss(false);
		dialog.show();
	}
	
	// Sets the dialog's hidden mShowing flag so a button click can keep it open
	private void setDialogDismiss(boolean v_flag) {
		try {  
            // getSuperclass() reaches Dialog only when the runtime class extends it directly, as a
            // plain AlertDialog does. Any reflection exception is printed and the flag is left as
            // it was.
            Field field = dialog.getClass().getSuperclass().getDeclaredField(  "mShowing" );  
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
	 * This is called only after OK passes validation, with the mode code, password, ID-type code
	 * and ID number.
	 */
	public interface MmqjCallback {
        public void mmqjEndDialog(String ifs, String mima, String zjlx, String zjhm);
	}
}
