/*
 * Shows messages in two ways. One is a Toast whose custom view is inflated once from
 * layout_message and reused for every show. The other is an AlertDialog with one dismiss button,
 * used for errors. The Show overloads set text, duration and gravity in that order before showing
 * the toast, and these settings persist across later calls.
 */
package com.welvotec.yzhd.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.R;

public class MessageDialog {
	private Context mContext = null;
	private TextView textview_toast_message = null;
	private View DialogView = null;
	private String mMessage = null;
	private int mShowTime = 0;// 见 TOAST.Duration
	private int mShowPos = Gravity.CENTER;
	private AlertDialog dialog = null;

	public MessageDialog(Context context) {
		mContext = context;
		InitToastView();
		textview_toast_message.setText("");
		createDialog();
	}

	public MessageDialog(Context context, String mstring) {
		mContext = context;
		InitToastView();
		textview_toast_message.setText(mstring);
		createDialog();
	}

	void createDialog() {
		// The empty message at build time gives the dialog a message area that ShowErrDialog can
		// fill in later.
		dialog = new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage("").setNegativeButton("确定",

						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								dialog.dismiss();
							}
						}).create();

		String release = String.valueOf(android.os.Build.VERSION.RELEASE);
		// Parses at most the first three characters of the release. For example "4.4.2" gives 4.4,
		// which is 4 or above, so touching outside will not cancel the dialog.
		float fv = Float.valueOf(release.substring(0, Math.min(3, release.length()))
				.trim());
		if (fv >= 4)
			dialog.setCanceledOnTouchOutside(false);
	}

	public void SetString(String mstring) {
		mMessage = mstring;
		textview_toast_message.setText(mMessage);
	}

	public void SetShowTime(int sec) {
		mShowTime = sec;
	}

	public void SetShowPos(int pos) {
		mShowPos = pos;
	}

	private void InitToastView() {
		DialogView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_message, null);
		textview_toast_message = (TextView) DialogView
				.findViewById(R.id.message_string);
	}

	public void ShowToast() {
		Toast toast = new Toast(mContext);
		toast.setView(DialogView);
		// Passed straight to Toast.setDuration, so it is a Toast duration constant; the default 0
		// equals Toast.LENGTH_SHORT.
		toast.setDuration(mShowTime);
		toast.setGravity(mShowPos, 0, 0);
		toast.show();
	}

	public void Show(String mstring) {
		SetString(mstring);
		ShowToast();
	}

	public void Show(String mstring, int sec) {
		SetString(mstring);
		SetShowTime(sec);
		ShowToast();
	}

	public void Show(String mstring, int sec, int pos) {
		SetString(mstring);
		SetShowTime(sec);
		SetShowPos(pos);
		ShowToast();
	}

	public void ShowErrDialog(String errmessage) {
		if(dialog!=null){
			dialog.setMessage(errmessage);
			// An open dialog just has its text replaced, so repeated errors never stack.
			if(!dialog.isShowing()){
				dialog.show();			
			}
		}
	}

}
