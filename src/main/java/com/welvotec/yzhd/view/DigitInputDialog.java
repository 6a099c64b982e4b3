/*
 * A dialog for entering a number of up to four decimal places, each place in its own text box with
 * up and down buttons that wrap between 9 and 0. Pressing a place button sets how many places are
 * visible: that place and every lower one. setValue fills the boxes and chooses the visible width,
 * and getValue sums the boxes back into an int. show wraps one reused layout in an AlertDialog
 * whose confirm button calls the registered OnSureDigitListener.
 */
package com.welvotec.yzhd.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.welvotec.yjdtzt.R;

public class DigitInputDialog {
	/**上下文*/
	private Context mContext = null;
	/**显示控件序号*/
	private int mShowIndex = 0;
	/**按钮控件*/
	private Button button_qian = null;
	private Button button_bai  = null;
	private Button button_shi  = null;
	private Button button_ge   = null;
	/**上级按钮*/
	private Button button_qian_up = null;
	private Button button_bai_up  = null;
	private Button button_shi_up  = null;
	private Button button_ge_up   = null;
	/**下级按钮*/
	private Button button_down_qian = null;
	private Button button_down_bai  = null;
	private Button button_down_shi  = null;
	private Button button_down_ge   = null;
	/**输入框控件*/
	private EditText text_qian = null;
	private EditText text_bai  = null;
	private EditText text_shi  = null;
	private EditText text_ge   = null;
	/**幅度控件*/
	private View view_qian = null;
	private View view_bai  = null;
	private View view_shi  = null;
	private View view_ge   = null;
	
	/**提示框*/
	private AlertDialog.Builder mBuilder = null;
	/**DialogView*/
	private View dalogView;
	/**确定事件*/
	private OnSureDigitListener mOnSureDigitListener = null;
	
	/**点击设置显示事件*/
	private View.OnClickListener mShowListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// mShowIndex names the highest visible place: thousands 3, hundreds 2, tens 1, and any
			// other id, which is the ones button, 0.
			int vid = v.getId();
			if(vid == R.id.di_qian){
				mShowIndex = 3;
			}else if(vid == R.id.di_bai){
				mShowIndex = 2;
			}else if(vid == R.id.di_shi){
				mShowIndex = 1;
			}else{
				mShowIndex = 0;
			}
			showDigitView();
		}	
	};
	
	/**设置增加减少的点击事件*/
	private View.OnClickListener mUpDownListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			String digStr = "";
			int    dig = 0;
			int vid = v.getId();
			
			// An up press turns 9 into -1 before adding one, so 9 wraps to 0 and other digits step
			// up by one. An empty box is left empty.
			if(vid == R.id.di_up_qian){
				digStr = text_qian.getText().toString();
				if(digStr.length() > 0){
					dig = Integer.parseInt(digStr);
					if(dig >= 9) dig = -1;
					text_qian.setText(String.valueOf(dig+1));
				}
				// Selecting the whole box lets the next typed digit replace it instead of
				// appending.
				text_qian.selectAll();
			}else if(vid == R.id.di_up_bai){
				digStr = text_bai.getText().toString();
				if(digStr.length() > 0){
					dig = Integer.parseInt(digStr);
					if(dig >= 9) dig = -1;
					text_bai.setText(String.valueOf(dig+1));
				}
				text_bai.selectAll();
			}else if(vid == R.id.di_up_shi){
				digStr = text_shi.getText().toString();
				if(digStr.length() > 0){
					dig = Integer.parseInt(digStr);
					if(dig >= 9) dig = -1;
					text_shi.setText(String.valueOf(dig+1));
				}
				text_shi.selectAll();
			}else if(vid == R.id.di_up_ge){
				digStr = text_ge.getText().toString();
				if(digStr.length() > 0){
					dig = Integer.parseInt(digStr);
					if(dig >= 9) dig = -1;
					text_ge.setText(String.valueOf(dig+1));
				}
				text_ge.selectAll();
			}else if(vid == R.id.di_down_qian){
				// A down press turns 0 or below into 10 before subtracting one, so 0 wraps to 9.
				digStr = text_qian.getText().toString();
				if(digStr.length() > 0){
					dig = Integer.parseInt(digStr);
					if(dig <= 0) dig = 10;
					text_qian.setText(String.valueOf(dig-1));
				}
				text_qian.selectAll();
			}else if(vid == R.id.di_down_bai){
				digStr = text_bai.getText().toString();
				if(digStr.length() > 0){
					dig = Integer.parseInt(digStr);
					if(dig <= 0) dig = 10;
					text_bai.setText(String.valueOf(dig-1));
				}	
				text_bai.selectAll();
			}else if(vid == R.id.di_down_shi){
				digStr = text_shi.getText().toString();
				if(digStr.length() > 0){
					dig = Integer.parseInt(digStr);
					if(dig <= 0) dig = 10;
					text_shi.setText(String.valueOf(dig-1));
				}
				text_shi.selectAll();
			}else if(vid == R.id.di_down_ge){
				digStr = text_ge.getText().toString();
				if(digStr.length() > 0){
					dig = Integer.parseInt(digStr);
					if(dig <= 0) dig = 10;
					text_ge.setText(String.valueOf(dig-1));
				}
				text_ge.selectAll();
			}
		}
	};
	
	/**确定监听	*/
	private DialogInterface.OnClickListener mSureListener =  new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// With no listener registered, confirming only closes the dialog.
			if(mOnSureDigitListener!=null){
				mOnSureDigitListener.srueDigit(DigitInputDialog.this);
			}
		}
	};
	
	public DigitInputDialog(Context context){
		mContext = context;
		// The layout is inflated once and its views are looked up once, then reused by every show
		// call.
		dalogView = LayoutInflater.from(mContext).inflate(R.layout.layout_digit_input, null);
		/**数字按钮*/
		button_qian = (Button)dalogView.findViewById(R.id.di_qian);
		button_bai  = (Button)dalogView.findViewById(R.id.di_bai);
		button_shi  = (Button)dalogView.findViewById(R.id.di_shi);
		button_ge   = (Button)dalogView.findViewById(R.id.di_ge);
		/**上级按钮*/
		button_qian_up = (Button)dalogView.findViewById(R.id.di_up_qian);
		button_bai_up  = (Button)dalogView.findViewById(R.id.di_up_bai);
		button_shi_up  = (Button)dalogView.findViewById(R.id.di_up_shi);
		button_ge_up   = (Button)dalogView.findViewById(R.id.di_up_ge);
		/**下级按钮*/
		button_down_qian = (Button)dalogView.findViewById(R.id.di_down_qian);
		button_down_bai  = (Button)dalogView.findViewById(R.id.di_down_bai);
		button_down_shi  = (Button)dalogView.findViewById(R.id.di_down_shi);
		button_down_ge   = (Button)dalogView.findViewById(R.id.di_down_ge);
		/**输入框控件*/
		text_qian = (EditText)dalogView.findViewById(R.id.di_edit_qian);
		text_bai  = (EditText)dalogView.findViewById(R.id.di_edit_bai);
		text_shi  = (EditText)dalogView.findViewById(R.id.di_edit_shi);
		text_ge   = (EditText)dalogView.findViewById(R.id.di_edit_ge);
		/**幅度控件集*/
		view_qian = (View)dalogView.findViewById(R.id.di_collect_qian);
		view_bai  = (View)dalogView.findViewById(R.id.di_collect_bai);
		view_shi  = (View)dalogView.findViewById(R.id.di_collect_shi);
		view_ge   = (View)dalogView.findViewById(R.id.di_collect_ge);
		/**事件*/
		button_qian.setOnClickListener(mShowListener);
		button_bai.setOnClickListener(mShowListener);
		button_shi.setOnClickListener(mShowListener);
		button_ge.setOnClickListener(mShowListener);
		
		button_qian_up.setOnClickListener(mUpDownListener);
		button_bai_up.setOnClickListener(mUpDownListener);
		button_shi_up.setOnClickListener(mUpDownListener);
		button_ge_up.setOnClickListener(mUpDownListener);
		
		button_down_qian.setOnClickListener(mUpDownListener);
		button_down_bai.setOnClickListener(mUpDownListener);
		button_down_shi.setOnClickListener(mUpDownListener);
		button_down_ge.setOnClickListener(mUpDownListener);
		
		// One builder serves every show call, which sets title, view and buttons again each time.
		mBuilder = new AlertDialog.Builder(mContext);
	}
	
	/**设置显示控件视图*/
	private void showDigitView(){
		// Each place is visible exactly when mShowIndex reaches its index. For example, mShowIndex
		// 1 shows tens and ones and hides thousands and hundreds. The ones box stays visible for
		// all values mShowIndex takes here, 0 to 3.
		view_qian.setVisibility(mShowIndex>=3?View.VISIBLE:View.GONE);
		view_bai.setVisibility (mShowIndex>=2?View.VISIBLE:View.GONE);
		view_shi.setVisibility (mShowIndex>=1?View.VISIBLE:View.GONE);
		view_ge.setVisibility  (mShowIndex<0?View.GONE:View.VISIBLE);
	}
	/**设置接口*/
	public void setOnSureDigitListener(OnSureDigitListener listener){
		mOnSureDigitListener = listener;
	}
	/**显示*/
	public void show(){
		mBuilder.setTitle("输入数字");
		// The view is reused; a dialog shown before still holds it.
		if(dalogView.getParent() != null) ((ViewGroup)dalogView.getParent()).removeView(dalogView);
		mBuilder.setView(dalogView);
		mBuilder.setPositiveButton("确定", mSureListener);
		mBuilder.setNegativeButton("取消",null);
		// Each call creates and shows a new dialog from the builder.
		mBuilder.show();
	}
	/**设置值*/
	public void setValue(int value){
		// Every place is written, zero digits as 0, so no digit of an earlier value stays behind.
		// mShowIndex ends at the highest nonzero place; for example, 1200 shows all four boxes and
		// 35 shows tens and ones. Only the last four digits of larger values count, and zero or
		// negative values write 0 in every box.
		mShowIndex = 0;
		int v = value / 1000 % 10;
		text_qian.setText(String.valueOf(Math.max(v, 0)));
		if(v>0){
			mShowIndex = 3;
		}
		v = value / 100 % 10;
		text_bai.setText(String.valueOf(Math.max(v, 0)));
		if(v>0 && mShowIndex<2){
			mShowIndex = 2;
		}
		v = value / 10 % 10;
		text_shi.setText(String.valueOf(Math.max(v, 0)));
		if(v>0 && mShowIndex<1){
			mShowIndex = 1;
		}
		v = value % 10;
		text_ge.setText(String.valueOf(Math.max(v, 0)));
		showDigitView();
	}
	
	/**获取值*/
	public int getValue(){	
		// Each box is weighted by its place and summed, and an empty or nonpositive box adds
		// nothing. Hidden boxes still count, so the boxes 1, 0, 2, 7 give 1027 whatever mShowIndex
		// is.
		String retStr = "";
		int    tmpInt = 0;
		int    retInt = 0;
		
		retStr = text_qian.getText().toString();
		if(retStr.length() > 0){	
			tmpInt = Integer.parseInt(retStr);
			if(tmpInt>0) retInt+=tmpInt*1000;
		}
		retStr = text_bai.getText().toString();
		if(retStr.length() > 0){	
			tmpInt = Integer.parseInt(retStr);
			if(tmpInt>0) retInt+=tmpInt*100;
		}
		
		retStr = text_shi.getText().toString();
		if(retStr.length() > 0){	
			tmpInt = Integer.parseInt(retStr);
			if(tmpInt>0) retInt+=tmpInt*10;
		}
		
		retStr = text_ge.getText().toString();
		if(retStr.length() > 0){	
			tmpInt = Integer.parseInt(retStr);
			if(tmpInt>0) retInt+=tmpInt;
		}
		
		// Read this after confirmation, typically from srueDigit, to get the entered number.
		return retInt;
	}
	
	/**数字输入确认接口*/
	public interface OnSureDigitListener{
		/**确认事件*/
		void srueDigit(DigitInputDialog digitDialog);
	}
}
