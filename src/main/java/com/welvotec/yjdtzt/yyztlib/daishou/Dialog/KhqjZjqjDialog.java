/*
 * Builds one of two confirm dialogs from the same layout, chosen by the flag passed to the
 * constructor. QJMQJ_DIALOG shows only the mEditQjmqj field; any other value shows the spinner
 * plus the numeric mEditZjhm field. initView hides the unused row, fills the spinner from ZjlxDb,
 * and creates the MyAlertDialog whose confirm button checks the visible input before calling
 * OnButtonClick. The spinner listener and the confirm handler share c_zjlx, the code of the
 * selected entry.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.db.ZjlxDb;

import java.util.List;

/**
 * 客户请假--证件请假
 * 
 */
public class KhqjZjqjDialog {
	public static final int QJMQJ_DIALOG = 1;
	public static final int ZJQJ_DIALOG = 2;
	/**
	 * Any value other than QJMQJ_DIALOG, including 0 or ZJQJ_DIALOG, selects the
	 * spinner-and-number mode.
	 */
	private int mDialogFlag = 0;
	private Context mContext = null;

	private EditText mEditQjmqj = null;
	private Spinner mSpnZjlx = null;
	private EditText mEditZjhm = null;
	private LinearLayout mLinLqmm = null;
	private LinearLayout mLinZjhm = null;

	private String c_zjlx = "";
	/**
	 * Parallel arrays built from the same ZjlxDb list. Index i holds the code in mZjlxCount and
	 * its display name in mZjlxmcCount, so a spinner position maps straight to a code.
	 */
	private String[] mZjlxCount = null;
	private String[] mZjlxmcCount = null;
	private String v_title = "";

	private MyAlertDialog mAlertDialog = null;

	private OnButtonClick mOnButtonClick = null;

	public KhqjZjqjDialog(Context context,int mDialogFlag) {
		this.mContext = context;
		this.mDialogFlag = mDialogFlag;
		this.initView();
	}

	private void initView(){

		View view  = View.inflate(mContext, R.layout.dialog_khqj_zjqj, null);
		this.mEditQjmqj = (EditText) view.findViewById(R.id.edit_dialog_khqj_lqmm);
		this.mSpnZjlx = (Spinner) view.findViewById(R.id.spn_dialog_khqj_zjlx);
		this.mEditZjhm = (EditText) view.findViewById(R.id.edit_dialog_khqj_zjhm);
		this.mEditZjhm.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		this.mLinLqmm = (LinearLayout) view.findViewById(R.id.lin_lqmm);
		this.mLinZjhm = (LinearLayout) view.findViewById(R.id.lin_zjhm);

		if(mDialogFlag == QJMQJ_DIALOG){
			this.mLinZjhm.setVisibility(View.GONE);
			// Clearing the unused field and the code means the callback receives empty strings for
			// them in this mode.
			this.mEditZjhm.setText("");
			this.c_zjlx = "";

			v_title = mContext.getResources().getString(R.string.khqj_dialog_qjmqj_title);
		}else {

			v_title = mContext.getResources().getString(R.string.khqj_dialog_zjqj_title);
			this.mLinLqmm.setVisibility(View.GONE);
			this.mEditQjmqj.setText("");
			List<ZjlxDb> list = ZjlxDb.selectAllZjlx();
			// If ZjlxDb returns nothing, the spinner gets no adapter and c_zjlx stays empty, so
			// confirm only checks that a number was entered.
			if(list != null && list.size() > 0){
				mZjlxCount = new String[list.size()];
				mZjlxmcCount = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					mZjlxCount[i] = list.get(i).getZjlx();
					mZjlxmcCount[i] = list.get(i).getZjlxmc();
				}
				final ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,R.layout.spinner_item,mZjlxmcCount);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mSpnZjlx.setAdapter(adapter);
				mSpnZjlx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View itemView, int position,
							long id) {
						parent.setVisibility(View.VISIBLE);
						// The adapter shows mZjlxmcCount, so the same position indexes the
						// matching code; for example, position 2 yields mZjlxCount[2].
						c_zjlx = mZjlxCount[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		}

		this.mAlertDialog = new MyAlertDialog(mContext)
						.setTitle(v_title)
						.setView(view)
						.setNegativeButton(mContext.getResources().getString(R.string.khqj_dialog_queren), new MyAlertDialog.OnButtonClickListener() {
							@Override
							public void onClick(AlertDialog dialog) {

								// A failed check shows an error and returns before dismiss, so the
								// dialog stays open for correction. The mEditQjmqj check uses the
								// untrimmed text, while the number check trims first.
								if(mDialogFlag == QJMQJ_DIALOG){
									if(mEditQjmqj.getText().toString().length() == 0){
										new MessageDialog(mContext).ShowErrDialog(mContext.getResources().getString(R.string.khqj_dialog_lqmm_hint));
										return;
									}
								}else {
									if(mEditZjhm.getText().toString().trim().length() == 0){
										new MessageDialog(mContext).ShowErrDialog(mContext.getResources().getString(R.string.khqj_dialog_zjhm_hint));
										return;
									}else if(c_zjlx.equals("1")){
										if(!JKUtil.isNotEmptyString(mEditZjhm.getText().toString().trim())) {
											new MessageDialog(mContext).ShowErrDialog("输入正确的证件号码");
											return;
										}
									}
								}



								// The dialog closes before the callback runs. The callback
								// receives the untrimmed mEditQjmqj text, c_zjlx and the trimmed
								// number.
								dialog.dismiss();

								if(mOnButtonClick != null){
									mOnButtonClick.onclick(mEditQjmqj.getText().toString(),c_zjlx,mEditZjhm.getText().toString().trim());
								}
							}
						})
						.setPositiveButton(mContext.getResources().getString(R.string.khqj_dialog_quxiao), new MyAlertDialog.OnButtonClickListener() {
							@Override
							public void onClick(AlertDialog dialog) {
								dialog.dismiss();
							}
						})
						.create();
	}

	public void show(){
		this.mAlertDialog.show();
	}

	public void setOnButtonClick(OnButtonClick buttonClick){
		this.mOnButtonClick = buttonClick;
	}

	public interface OnButtonClick{
		void onclick(String lqmm,String zjlx,String zjhm);
	}
}
