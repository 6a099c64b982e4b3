/*
 * Shows a dialog where the user enters a starting code and a count and picks an entry from a
 * spinner of WlgsDb names, then hands the three values to an OnCallback. init() builds everything
 * at construction. It loads Constant.listWlgsDb if that shared list is empty, copies it into
 * list_temp, lets selectWlgs() order it into wlgsDbList, and fills the spinner in that order. Two
 * text watchers keep leading zeros out of the starting code and keep the count at or below 30.
 * Each show() resets the spinner to its first entry and clears the count, but keeps the starting
 * code.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印预制
 */
public class HhyzDialog extends Dialog {
    private Context context;
    private TextView tv_title;
    private EditText et_beginCode;
    private EditText et_count;
    private Button btn_submit, btn_cancel;
    private LinearLayout layout_wlgs;
    private ImageView iv_wlgs;
    private Spinner sp_wlgs;
    private OnCallback mOnCallback;
    private String hhgz;
    /**
     * 物流公司
     */
    private String[] strWlsg = {"全部", "中国邮政", "EMS", "顺丰速运", "京东物流", "中通快递", "申通快递",
            "圆通速递", "韵达快递", "极兔速递", "菜鸟物流", "丹鸟", "唯品会", "宅急送",
            "德邦物流", "德邦快递", "苏宁快递", "天天快递", "如风达配送", "EMS经济快递", "广东EMS", "联邦快递",
            "华强物流", "全峰快递", "百世快运", "东方汇", "佳吉快递", "首业", "飞远配送", "中铁快运", "国通快递"};
    /**
     * Filled in init() with the names from wlgsDbList in list order, so a spinner position indexes
     * both this array and wlgsDbList.
     */
    private String[] mWlgsCount = null;
    private String[] mWljpCount = null;
    private List<WlgsDb> list_temp;
    private List<WlgsDb> wlgsDbList;

    /**
     * Name of the last selected spinner entry, passed as-is to the callback. It stays empty until
     * the spinner reports a selection, as with an empty list.
     */
    private String wlgs = "";

    public HhyzDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HhyzDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected HhyzDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    public void setHhgz(String hhgz){
        this.hhgz=hhgz;
    }

    /**
     * Call only after construction, because et_beginCode is bound in init(). A null hh leaves the
     * field empty. The cursor is put at the end of the text.
     */
    public void setHh(String hh){
        et_beginCode.setText(hh);
        et_beginCode.setSelection(et_beginCode.getText().length());
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hhyz);

        tv_title = findViewById(R.id.tv_header_title);
        tv_title.setText("打印预制货号");

        layout_wlgs = findViewById(R.id.ll_wlgs_dialog_hhyz);

        et_beginCode = findViewById(R.id.et_beginCode_dialog_hhyz);
        et_beginCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // strip a leading zero unless it is the only character
                String text = editable.toString().trim();
                // Replacing the text fires this watcher again, so one zero goes per pass: "007"
                // becomes "07" and then "7", while a lone "0" stays. Because the replacement is
                // the trimmed text, surrounding spaces are dropped as well.
                if (text.startsWith("0")) {
                    if (text.trim().length() > 1) {
                        editable.replace(0, editable.length(), text.substring(1));
                    }
                }
            }
        });
        et_count = findViewById(R.id.et_count_dialog_hhyz);
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // cap the count at 30
                String text = editable.toString().trim();
                if (JKUtil.isNotEmptyString(text)) {
                    // Writing "30" fires this watcher once more, and it stops there because 30 is
                    // not above the cap, so "45" settles at "30".
                    if (Integer.parseInt(text) > 30) {
                        editable.replace(0, editable.toString().trim().length(), "30");
                    }
                }
            }
        });
        btn_submit = findViewById(R.id.btn_submit_dialog_hhyz);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback set, the button does nothing. The checks run in order and stop
                // at the first failure with a toast: empty starting code, then empty count, then a
                // count of zero. Submitting never dismisses the dialog, so closing it is left to
                // the callback.
                if (mOnCallback != null) {
                    if (!JKUtil.isNotEmptyString(et_beginCode.getText().toString().trim())) {
                        Toast.makeText(context, "输入起始编号", Toast.LENGTH_SHORT).show();
                    } else if (!JKUtil.isNotEmptyString(et_count.getText().toString().trim())) {
                        Toast.makeText(context, "输入个数", Toast.LENGTH_SHORT).show();
                    } else if (Integer.parseInt(et_count.getText().toString().trim()) == 0) {
                        Toast.makeText(context, "输入个数", Toast.LENGTH_SHORT).show();
                    } else {
                        mOnCallback.click(et_beginCode.getText().toString().trim(), et_count.getText().toString().trim(),wlgs);
                    }


                }

            }
        });
        btn_cancel = findViewById(R.id.btn_cancel_dialog_hhyz);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        iv_wlgs = findViewById(R.id.iv_wlgs_dialog_hhyz);
        sp_wlgs = findViewById(R.id.sp_wlgs_dialog_hhyz);

       list_temp=new ArrayList<WlgsDb>();

        wlgsDbList=new ArrayList<WlgsDb>();

        // Constant.listWlgsDb is static and shared. It is read from WlgsDb.selectAllWlgs() only
        // when it is null or empty, so later dialogs reuse the loaded list.
        if(Constant.listWlgsDb==null || Constant.listWlgsDb.size()==0) {
            Constant.listWlgsDb = WlgsDb.selectAllWlgs();
        }

        for(int i=0;i<Constant.listWlgsDb.size();i++){
            list_temp.add(Constant.listWlgsDb.get(i));

        }



        // Must run after the copy into list_temp and before the adapter is built, because the
        // spinner takes its order from wlgsDbList.
        selectWlgs();

        if (wlgsDbList != null) {
            mWlgsCount = new String[wlgsDbList.size()];
            mWljpCount= new String[wlgsDbList.size()];
            for (int i = 0; i < wlgsDbList.size(); i++) {
                mWlgsCount[i] = wlgsDbList.get(i).getWlgsmc();
                mWljpCount[i] = wlgsDbList.get(i).getWlgsjc();
            }
            ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, mWlgsCount);
            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_wlgs.setAdapter(mAdapter);
            sp_wlgs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    parent.setVisibility(View.VISIBLE);
                    // position indexes mWlgsCount because the adapter was built from that array,
                    // and the icon is looked up by the same name.
                    wlgs = mWlgsCount[position];
                    iv_wlgs.setImageDrawable(context.getResources().getDrawable(ImageUtils.getIconByWlgsmc(wlgs)));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    @Override
    public void dismiss() {


        super.dismiss();
    }

    @Override
    public void show() {
        // context must be an Activity because of this cast. While that Activity is finishing,
        // nothing is shown and the fields are not reset.
        if (!((Activity)context).isFinishing()) {
            super.show();

            /**
             * 数据初始
             */
            sp_wlgs.setSelection(0);
            // Together with the spinner reset above, each opening starts on the first entry with
            // an empty count, while the starting code is left as it was.
            et_count.setText("");

        }

    }

    public interface OnCallback {
        void click(String beginCode, String count,String wlgs);
    }

    public void setOnCallback(OnCallback onCallback) {
        this.mOnCallback = onCallback;
    }

    // companies in the preset order first, then all remaining ones
    private void selectWlgs(){

        // First pass: for each preset name in order, every list_temp entry with that exact name is
        // appended, so matched entries follow the preset order.
        for(int j=0;j<strWlsg.length;j++){

            for(int i=0;i< list_temp.size();i++){
                if(list_temp.get(i).getWlgsmc().equals(strWlsg[j]))
                    wlgsDbList.add(list_temp.get(i));
            }
        }

        // Second pass: entries whose name matches no preset (m stays 0) are appended in their
        // list_temp order. Example: with presets [A, B] and list_temp [X, B, A], the result is [A,
        // B, X].
        for(int i=0;i< list_temp.size();i++) {
            int m=0;
            for (int j = 0; j < strWlsg.length; j++) {
                if (list_temp.get(i).getWlgsmc().equals(strWlsg[j]))
                    m++;
            }

            if(m==0){
                wlgsDbList.add(list_temp.get(i));
            }
        }


    }


}
