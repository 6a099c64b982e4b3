/*
 * Builds, shows and returns a confirm dialog with a positive and a negative button. The int
 * overload loads the title and message as strings and the button labels as CharSequence from
 * resources, then calls the String version. Either listener may be null; that button then just
 * dismisses the dialog.
 */
package com.welvotec.yzhd.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：确定/取消两个按钮，点外面不关闭
 */
public class DialogHelper {
	public static AlertDialog Confirm(Context context, String title, String message, CharSequence okText,
			DialogInterface.OnClickListener ok, CharSequence cancelText, DialogInterface.OnClickListener cancel) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, ok).setNegativeButton(cancelText, cancel).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public static AlertDialog Confirm(Context context, int title, int message, int okText,
			DialogInterface.OnClickListener ok, int cancelText, DialogInterface.OnClickListener cancel) {
		return Confirm(context, context.getString(title), context.getString(message), context.getText(okText), ok,
				context.getText(cancelText), cancel);
	}
}
