/*
 * Edits one merchant field in a MyAlertDialog, chosen by the flag passed in: contact name, contact
 * phone or business hours. The phone variant restricts key input to digits. Confirm checks the
 * entered text, reports problems through a MessageDialog and, when valid, hands the text to
 * OnShxxxgClick. Cancel dismisses and then notifies OnQuxiaoClick. Everything is built in the
 * constructor, so show() may follow directly.
 */
package com.welvotec.yjdtzt.yyztlib.main.Dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

/**
 *描述：商户信息修改
 */
public class ShxxxgDialog {
	private Context mContext = null;
	private int mFlag = -1;
	private View mView= null;
	private MessageDialog msg = null;
	private int mShowflag = 0;
	private EditText mEditShxx = null;
	private MyAlertDialog mAlertDialog = null;
	private OnShxxxgClick mOnMmxgQuerenClick = null;
	private OnQuxiaoClick mOnQuxiaoClick = null;
	public static final int LXR_DIALOG = 1;
	public static final int SJHM_DIALOG = 2;
	public static final int YYSJ_DIALOG = 3;
	public ShxxxgDialog(Context context,int flag){
		mContext = context;
		mFlag = flag;
		initView();
	}
	
	/**
	 * showflag 0, the default from the other constructor, dismisses on a valid confirm. Any other
	 * value keeps the dialog open, leaving the caller to call dismiss().
	 */
	public ShxxxgDialog(Context context,int flag,int showflag){
		mContext = context;
		mFlag = flag;
		mShowflag = showflag;
		initView();
	}
	private void initView() {
		mView = View.inflate(mContext, R.layout.dialog_shxxxg, null);
		mEditShxx = (EditText) mView.findViewById(R.id.ed_shxxxg);
		String title = "";
		String hint = "";
		// A flag other than the three constants leaves the title and hint empty and the input
		// unrestricted.
		if(mFlag == LXR_DIALOG){
			title = "联系人";
			hint = "输入联系人姓名";
		}else if(mFlag == SJHM_DIALOG){
			title = "联系电话";
			hint = "输入联系人电话";
			// The key listener accepts only the characters 0 to 9 and reports TYPE_CLASS_NUMBER as
			// the input type.
			NumberKeyListener listener = new NumberKeyListener() {
				
				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_NUMBER;
				}
				
				@NonNull
				@Override
				protected char[] getAcceptedChars() {
					char[] numberChars = {
							'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
					};
					return numberChars;
				}
			};
			mEditShxx.setKeyListener(listener);
		}else if(mFlag == YYSJ_DIALOG){
			title = "营业时间";
			hint = "输入营业时间";
		}
		mEditShxx.setHint(hint);
		mAlertDialog = new MyAlertDialog(mContext)
		.setTitle(title)
		.setView(mView)
		.setNegativeButton(mContext.getResources().getString(R.string.mmxg_queren), new MyAlertDialog.OnButtonClickListener() {
			@Override
			public void onClick(AlertDialog dialog) {
				String shxx = mEditShxx.getText().toString();
				// The text is not trimmed, so spaces count as input. Empty text shows an error and
				// keeps the dialog open. For the phone flag, the length must be exactly 11, so 10
				// digits are rejected.
				if(shxx.length()==0){
					msg.ShowErrDialog("输入商户信息");
					return;
				}
				if(mFlag == SJHM_DIALOG){
					//判断输入的手机号码是否正确
					if(shxx.length()!=11){
						msg.ShowErrDialog("手机号码输入不正确");
						return;
					}
				}
				// Any dismiss happens before the callback. The callback receives the text read
				// again from the field.
				if(mShowflag==0){
					dialog.dismiss();
				}
				if(mOnMmxgQuerenClick != null){
					mOnMmxgQuerenClick.onclick(mEditShxx.getText().toString());
				}
			}
		}).setPositiveButton(mContext.getString(R.string.mmxg_quxiao), new MyAlertDialog.OnButtonClickListener() {
			@Override
			public void onClick(AlertDialog dialog) {
				dialog.dismiss();
				if(mOnQuxiaoClick != null){
					mOnQuxiaoClick.onclick();
				}
			}
		}).create();
		// msg is created after the dialog. It is used only inside the click handler, which cannot
		// run before the constructor returns.
		msg = new MessageDialog(mContext);
	}
	
	public void setOnQuxiaoClick(OnQuxiaoClick onQuxiaoClick){
		mOnQuxiaoClick = onQuxiaoClick;
	}
	
	public void setOnShxxxgClick(OnShxxxgClick onMmxgQuerenClick){
		mOnMmxgQuerenClick = onMmxgQuerenClick;
	}
	
	public void show(){
		mAlertDialog.show();
	}
	
	public void dismiss(){
		mAlertDialog.dismiss();
	}
	
	/**
	 * 响应确认事件
	 */
	public interface OnShxxxgClick{
		public void onclick(String shxx);
	}
	
	/**
	 * 响应取消事件
	 */
	public interface OnQuxiaoClick{
		public void onclick();
	}
}
