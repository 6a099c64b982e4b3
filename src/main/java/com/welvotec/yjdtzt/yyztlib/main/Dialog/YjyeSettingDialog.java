/*
 * Wraps a MyAlertDialog holding one EditText where an amount is typed for the warning balance. The
 * constructor inflates the layout and attaches CashierInputFilter, which limits input to digits
 * with at most one dot, two decimals and a value no greater than Integer.MAX_VALUE. It also wires
 * two buttons. One hands the trimmed text to the OnMmxgQuerenClick listener and leaves the dialog
 * open. The other calls the OnMmxgQuxiaoClick listener and then dismisses. Because the confirm
 * path does not close the dialog, callers dismiss through dismiss() once they accept the value.
 */
package com.welvotec.yjdtzt.yyztlib.main.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 预警余额设置
 */
public class YjyeSettingDialog {
    private Context mContext = null;

    private View mView = null;
    private EditText et;

    private MessageDialog msg = null;
    private TextView tv_lng = null, tv_lat = null, tv_addr = null,
            tv_msg = null;
    private MyAlertDialog mAlertDialog = null;
    private String strBeforeChanged = "";

    private OnMmxgQuerenClick mOnMmxgQuerenClick = null;// 确认按钮点击事件监听器

    private OnMmxgQuxiaoClick mOnMmxgQuxiaoClick = null;// 取消按钮点击事件监听器

    /**
     * Everything is built here, so setters and setYjye can be called before show.
     */
    public YjyeSettingDialog(Context mContext) {
        this.mContext = mContext;
        initView();
    }
    /**
     * The title is also written as the input hint, overwriting any hint set earlier through
     * setHinh.
     */
    public void setTitle(String title) {
        mAlertDialog.setTitle(title);
        et.setHint(title);
    }
    public void setHinh(String hint) {
        et.setHint(hint);
    }
    /**
     * 初始化dialog布局、输入过滤和按钮
     */
    private void initView() {
        mView = View.inflate(mContext, R.layout.dialog_yjyesetting,
                null);
        et = (EditText) mView.findViewById(R.id.et_dialog_yjyesetting);
        // setFilters replaces any filters declared in the layout with this single one.
        InputFilter[] filters = {new CashierInputFilter()};
        et.setFilters(filters);
        // 使用自定义Dialog
        mAlertDialog = new MyAlertDialog(mContext)
                .setTitle("预警余额设置")
                .setView(mView)
                .setNegativeButton(mContext.getResources().getString(R.string.mmxg_queren),
                        new MyAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                // 确认设置
                                if (mOnMmxgQuerenClick != null) {
                                    // The text may be empty, since the filter allows clearing the
                                    // field, and the dialog stays open after this call.
                                    mOnMmxgQuerenClick.onclick(et
                                            .getText().toString().trim());
                                }
                            }
                        })
                .setPositiveButton(mContext.getString(R.string.mmxg_quxiao), new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        // 取消设置
                        if (mOnMmxgQuxiaoClick != null) {
                            mOnMmxgQuxiaoClick.onclick();
                        }
                        // Dismisses only after the cancel listener has run.
                        dialog.dismiss();
                    }
                })
                .create();
        mAlertDialog.setCancel(false);
    }

    public void setOnMmxgQuxiaoClick(OnMmxgQuxiaoClick mOnMmxgQuxiaoClick) {
        this.mOnMmxgQuxiaoClick = mOnMmxgQuxiaoClick;
    }

    /**
     * 设置确认按钮点击事件
     */
    public void setQuerenClick(OnMmxgQuerenClick mOnMmxgQuerenClick) {
        this.mOnMmxgQuerenClick = mOnMmxgQuerenClick;
    }

    /**
     * Android passes the text being inserted as source[start, end) and the range it replaces as
     * dest[dstart, dend). Returning "" inserts nothing. Returning dest.subSequence(dstart, dend)
     * keeps the old text, which cancels the edit. Returning the source accepts it.
     */
    public class CashierInputFilter implements InputFilter {

        private static final String POINTER = ".";

        private static final String ZERO = "0";

        private static final int POINTER_LENGTH = 2;

        Pattern mPattern;
        private static final int MAX_VALUE = Integer.MAX_VALUE;

        public CashierInputFilter() {
            // Matches any run of digits and dots, including an empty one.
            mPattern = Pattern.compile("([0-9]|\\.)*");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            String sourceText = source.toString();
            String destText = dest.toString();

            // 验证删除等按键
            if (TextUtils.isEmpty(sourceText)) {

                // An empty source is a deletion, and returning "" lets the removal go through.
                return "";

            }

            // 验证非数字或者小数点的情况
            Matcher matcher = mPattern.matcher(source);

            if (destText.contains(POINTER)) {

                if (!matcher.matches()) {

                    return "";

                } else {

                    // Once a dot exists, a lone typed dot is refused.
                    if ((POINTER).equals(source.toString())) { // 已经存在小数点的情况下，不能输入小数点

                        return "";

                    }

                    // 验证小数点精度，保证小数点后只能输入两位
                    int index = destText.indexOf(POINTER);

                    // Counts how far the edit point sits past the dot. For dest "12.34" with the
                    // caret at the end, index is 2 and dend is 5, so length is 3 and the digit is
                    // refused. For "12.3" length is 2 and the edit is accepted. Edits before the
                    // dot give a length of zero or less and pass.
                    int length = dend - index;

                    if (length > POINTER_LENGTH) {

                        return dest.subSequence(dstart, dend);

                    }
                }

            } else {

                // 没有输入小数点的情况下，只能输入小数点和数字，首位不能输入小数点，0后只能输入小数点

                if (!matcher.matches()) {

                    return "";

                } else {

                    // A dot cannot be the first character.
                    if ((POINTER).equals(source.toString()) && TextUtils.isEmpty(destText)) {

                        return "";

                    }
                    // When the field is exactly "0" only a dot may follow, so "0." is allowed but
                    // "05" is not.
                    if (!POINTER.equals(source.toString()) && "0".equals(destText)) {
                        return "";
                    }

                }

            }

            // 验证输入金额的大小
            double sumText;
            try {
                // Parses dest followed by source. For example, "12" plus "3" gives 123. If a paste
                // of "1.2" into "3." makes "3.1.2", parsing fails and the old text is kept.
                sumText = Double.parseDouble(destText + sourceText);
            } catch (NumberFormatException e) {
                return dest.subSequence(dstart, dend);
            }

            // The upper bound is Integer.MAX_VALUE, 2147483647, compared as a double.
            if (sumText > MAX_VALUE) {

                return dest.subSequence(dstart, dend);

            }

            return source.subSequence(start, end);

        }

    }

    public void setYjye(String yjye) {
        // A value of "0" is shown as an empty field so the hint appears, and a null argument
        // throws. The caret then moves to the end of the text.
        et.setText(yjye.equals("0")?"":yjye);
        et.setSelection(et.getText().toString().length());
    }

    public interface OnMmxgQuerenClick {
        /**
         * 确认按钮点击事件回调，参数为输入的预警余额
         */
        public void onclick(String qjmc);
    }

    public interface OnMmxgQuxiaoClick {
        /**
         * 取消按钮点击事件回调
         */
        public void onclick();
    }

    /**
     * Delegates to the dialog built in initView.
     */
    public void show() {
        mAlertDialog.show();
    }

    public void dismiss() {
        mAlertDialog.dismiss();

    }

}
