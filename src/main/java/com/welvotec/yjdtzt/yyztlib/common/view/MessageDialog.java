/*
 * Wraps one MyAlertDialog, built once in the constructor with a fixed title and one button, to
 * show short messages. Each ShowErrDialog call swaps in new text and shows that same dialog again.
 * The button dismisses it and then hands it to the stored ShowDialogCallback, if one is set.
 */
package com.welvotec.yjdtzt.yyztlib.common.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 *  自定义提示框
 *
 */
public class MessageDialog {
    private Context mContext = null;
    private MyAlertDialog dialog = null;
    private ShowDialogCallback showDialogCallback = null;
    /**
     *  创建提示框
     */
    public MessageDialog(Context context) {
        mContext = context;
        createDialog();
    }

    /**
     *  关闭提示框
     */
    public void closeDialog(){
        dialog.dismiss();
    }

    /**
     *  创建提示框
     */
    void createDialog(){
        // create runs here, so every later show reuses this one AlertDialog instead of building
        // another.
        dialog = new MyAlertDialog(mContext).setTitle("提示").setMessage("")
                .setNegativeButton("确认", new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                        // Runs after dismiss and receives the wrapper field, not the AlertDialog
                        // argument.
                        if(showDialogCallback != null)
                            showDialogCallback.showDialog(dialog);
                    }
                }).create();
    }

    /**
     *  显示提示框
     * @param text
     */
    public void ShowErrDialog(String text){
        if(dialog != null){
            // With no callback set, the button only closes the dialog.
            this.showDialogCallback = null;
            dialog.setMessage(text);
            dialog.show();
        }
    }

    /**
     *  显示提示框
     * @param text
     */
    public void ShowErrDialog(String text, ShowDialogCallback showDialogCallback){
        if(dialog != null){
            // The callback stays stored after this call. A later one-argument ShowErrDialog clears
            // it.
            this.showDialogCallback = showDialogCallback;
            dialog.setMessage(text);
            dialog.show();
        }
    }

    /**
     *  显示弹出框回调
     */
    public interface ShowDialogCallback {
        public void showDialog(MyAlertDialog dialog);
    }
}
