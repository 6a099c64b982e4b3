/*
 * Shows a reason-selection dialog for one item. Reason names and codes are loaded from DzjsDb into
 * parallel arrays, and the spinner shows the names. Picking an entry records its code. The
 * free-text field appears only for code "5" and is cleared on each pick. On confirm, checkEditText
 * must pass: the dialog then closes and the callback gets the code and the trimmed text. On
 * failure, an error message is shown and the dialog stays open. Cancel notifies its callback and
 * then dismisses. The setters fill the three header text views and may be called before or after
 * show().
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.db.DzjsDb;

import java.util.List;

public class DsjsDzjsDialog {

    private Context mContext = null;
    private TextView mTextYjhm = null;
    private TextView mTextSjrxm = null;
    private TextView mTextSjrdh = null;
    private Spinner mSpnJsyy = null;
    private EditText mEditJsyy = null;
    private MyAlertDialog mAlertDialog = null;
    private OnDzjsCallback mDzjsCallback = null;
    /**
     * mJsyyCount holds names and mJsdmCount holds codes, filled in the same loop. The spinner
     * position therefore indexes both arrays alike.
     */
    private String[] mJsyyCount = null;
    private String[] mJsdmCount = null;
    /**
     * Stays "" when the reason list is null or empty, because no item is ever selected. Confirm
     * then passes validation and sends "" as the code.
     */
    private String V_JSYYDM = "";
    private OnDzjsCallbackCancle mDzjsCallbackCancel = null;

    public DsjsDzjsDialog(Context context) {
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.dialog_dsjs_jushou,
                null);
        mTextSjrxm = (TextView) view.findViewById(R.id.tv_dialog_dsjs_jushou_sjrxm);
        mTextSjrdh = (TextView) view.findViewById(R.id.tv_dialog_dsjs_jushou_sjrdh);
        mTextYjhm = (TextView) view.findViewById(R.id.tv_dialog_dsjs_jushou_yjhm);
        mSpnJsyy = (Spinner) view.findViewById(R.id.spn_dialog_dsjs_jushou);
        mEditJsyy = (EditText) view.findViewById(R.id.edit_dialog_dsjs_jushou_jsyy);
        // 拒收列表
        List<DzjsDb> dzjsyy = DzjsDb.selectAllDzjsyy();
        // When the query returns null, no adapter or listener is set and the spinner stays empty.
        // The dialog is still built.
        if (dzjsyy != null) {
            mJsyyCount = new String[dzjsyy.size()];
            mJsdmCount = new String[dzjsyy.size()];
            for (int i = 0; i < dzjsyy.size(); i++) {
                mJsyyCount[i] = dzjsyy.get(i).getJsyymc();
                mJsdmCount[i] = dzjsyy.get(i).getJsyydm();
            }
            // 拒收原因适配器
            ArrayAdapter<String> arrayAdapterr = new ArrayAdapter<String>(mContext, R.layout.spinner_item, mJsyyCount);
            arrayAdapterr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpnJsyy.setAdapter(arrayAdapterr);
            // 添加点击选中条件
            mSpnJsyy.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View itemView,
                        int position, long id) {
                    parent.setVisibility(View.VISIBLE);
                    // 获取选中的拒收原因
                    V_JSYYDM = mJsdmCount[position];

                    if (V_JSYYDM.equals("5")) {
                        mEditJsyy.setVisibility(View.VISIBLE);
                    } else {
                        mEditJsyy.setVisibility(View.GONE);
                    }
                    // 清空输入
                    mEditJsyy.setText("");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }

        mAlertDialog = new MyAlertDialog(mContext).setTitle(mContext.getResources().getString(R.string.dialog_dsjs_jushou_title)).setView(view)
                .setNegativeButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_queren),
                new MyAlertDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(AlertDialog dialog) {
                        // The dialog closes before the callback runs, so the callback can open
                        // other dialogs without this one on top. The text is trimmed, so input of
                        // only spaces is sent as "".
                        if (checkEditText()) {
                            dialog.dismiss();
                            if (mDzjsCallback != null) {
                                mDzjsCallback.onclick(V_JSYYDM, mEditJsyy.getText().toString().trim());
                            }
                        } else {
                            new MessageDialog(mContext).ShowErrDialog(mContext.getResources().getString(R.string.dialog_dsjs_jushou_title_error));
                        }
                    }
                }).setPositiveButton(mContext.getResources().getString(
                R.string.dialog_dsjs_xxbl_quxiao), new MyAlertDialog.OnButtonClickListener() {

            @Override
            public void onClick(AlertDialog dialog) {
                if (mDzjsCallbackCancel != null) {
                    mDzjsCallbackCancel.onclick();
                }
                dialog.dismiss();
            }
        }).create();

    }

    /**
     *  拒收原因为“5”时须填写拒收原因
     */
    private boolean checkEditText(){
        // Only code "5" requires text. Spaces alone count as empty, because the length is checked
        // after trim().
        if(V_JSYYDM.equals("5")){
            if(mEditJsyy.getText().toString().trim().length() == 0){
                return false;
            }else{
                return true;
            }
        }else{
            return true;
        }
    }

    public interface OnDzjsCallback {
        public void onclick(String jsyydm, String jsyy);
    }
    public interface OnDzjsCallbackCancle {
        public void onclick();
    }

    /**
     * 收件人姓名
     *
     * @param sj
     *            收件人
     */
    public void setSjrxm(String sj) {
        this.mTextSjrxm.setText(sj);
    }

    /**
     * 收件人电话
     *
     * @param tel
     *            电话信息
     */
    public void setSjrdh(String tel) {
        this.mTextSjrdh.setText(tel);
    };

    /**
     * 邮件号码
     *
     * @param yjhm
     *            邮件号码
     */
    public void setYjhm(String yjhm) {
        mTextYjhm.setText(yjhm);
    }

    /**
     * Stored and read when confirm is clicked. A null callback means confirm only closes the
     * dialog.
     */
    public void setDzjsCallback(OnDzjsCallback callback) {
        this.mDzjsCallback = callback;
    }

    /**
     * Called before dismiss, so the callback runs while the dialog is still showing.
     */
    public void setDzjsCallbackCancel(OnDzjsCallbackCancle callbackCancel) {
        this.mDzjsCallbackCancel = callbackCancel;
    }

    /**
     * 显示拒收弹框
     *
     */
    public void show() {
        this.mAlertDialog.show();
    }
}
