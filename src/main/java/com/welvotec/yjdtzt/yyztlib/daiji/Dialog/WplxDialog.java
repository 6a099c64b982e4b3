/*
 * Bottom-anchored dialog that collects an item's type (document "W" or parcel "P"), inner-item
 * category, dimensions, weight and declared value, and hands them back as a Wplx. The constructors
 * store context, postType and any earlier Wplx, and init then builds the whole UI. init inflates
 * the layout, takes the weight and size limits from postType, attaches TextWatchers that clamp the
 * inputs, and picks the starting tab. When a Wplx was passed in, setData refills the fields from
 * it. Confirming runs canSubmit, builds a fresh Wplx from the current fields, passes it to the
 * listener and dismisses.
 */
package com.welvotec.yjdtzt.yyztlib.daiji.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.daiji.been.Wplx;

public class WplxDialog extends Dialog{
    private TextView tv_cancel;// 取消按钮
    private Button btn_sure; // 确定按钮
    private LinearLayout layout_yjtj; //运件条件布局
    private LinearLayout layout_sp_njlx; //内件选择布局
    private EditText et_long; //物品长
    private EditText et_width; //物品宽
    private EditText et_height; //物品高
    private EditText et_weight; //运件重量
    private EditText et_bjje; //保价金额
    private LinearLayout layout_bzxx; //包装信息布局
    private LinearLayout layout_wplx; //物品类型布局
    private Spinner mSpnNjlx = null; //内件类型选择器
    private String[] mNjmcCount = null; // 内件类型名称
    private String[] mNjlxCount = null; // 内件类型编码
    private LinearLayout layout_jianhao; // 减号布局
    private LinearLayout layout_jiahao; // 加号布局
    private TextView tv_type_wj; //物品类型按钮文件
    private TextView tv_type_wp; //物品类型按钮物品
    /**
     * Set in init from postType: 40000 when postType is "400", otherwise 20000. The weight watcher
     * clamps to it.
     */
    private int maxWeight ; //重量上限
    private int maxBjje ;  //保价金额上限
    private String WPBZ = "W" ; //物品包装类型
    private String NJLX = "" ; //内件用品类型名称
    private String NJXZ = "" ; //内件用品类型代码
    /**
     * Only setData assigns this, so confirm passes back the restored Wplx's value, or "" when none
     * was given.
     */
    private String WPTJ = "" ;
    /**
     * Holds the Wplx given for restoring. The tab clicks clear it, and confirm replaces it with a
     * newly built object.
     */
    private Wplx mWplx = null ;
    /**
     * Replaced in init: 150 when postType is "400", otherwise 100. All three dimension watchers
     * cap at it.
     */
    private int maxSize = 150 ; //物品大小上限
    private Context context ; //上下文 用于管理资源
    private boolean isFirst = true ;
    private String postType = "400" ;
    private float weight = 0 ;

    /**
     * Confirm calls this without a null check, so setCallBackSure must run before the user can
     * press confirm.
     */
    private callBackSure callbacksure ;
    public interface callBackSure{
        public void onClick(Wplx mWplx);
    }
    public void setCallBackSure(callBackSure callbacksure) {
        this.callbacksure = callbacksure;
    }

    /**
     * Each constructor assigns context, postType and mWplx before init(), because init reads all
     * three.
     */
    public WplxDialog(@NonNull Context context, String postType, Wplx mWplx, int themeResId) {
        super(context, themeResId);
        this.context = context ;
        this.postType = postType ;
        this.mWplx = mWplx ;
        init() ;
    }
    public WplxDialog(@NonNull Context context, Wplx mWplx, String postType) {
        super(context);
        this.context = context ;
        this.postType = postType ;
        this.mWplx = mWplx ;
        init() ;
    }
    protected WplxDialog(@NonNull Context context, String postType, Wplx mWplx, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context ;
        this.postType = postType ;
        this.mWplx = mWplx ;
        init() ;
    }

    // 显示对话框的activity已经结束时不再显示，避免抛出异常
    @Override
    public void show() {
        // The cast requires the context to be an Activity.
        if(!((Activity) context).isFinishing()) {
            super.show();
        }
    }

    private void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wplx,null);
        setContentView(view);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        // This must come after setContentView. A view inflated with a null parent gets its layout
        // params only once it is added, so setting params.width earlier would find none.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels ;
        view.setLayoutParams(params);
        if(postType.equals("400")){
            maxWeight = 40000 ;
            maxSize = 150 ;
        }else{
            maxWeight = 20000 ;
            maxSize = 100 ;
        }
        layout_sp_njlx = (LinearLayout) view.findViewById(R.id.ll_njlx) ; //包装内件布局
        layout_yjtj = (LinearLayout) view.findViewById(R.id.ll_yjtj_djyj) ; //运件条件布局
        layout_bzxx = (LinearLayout) view.findViewById(R.id.ll_bzxx_wplx_djyj) ; //包装信息布局
        layout_wplx = (LinearLayout) view.findViewById(R.id.ll_wplx_djyj) ; //物品类型布局
        et_long = (EditText) view.findViewById(R.id.tv_long_djyj); //物品长
        et_long.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing past the limit is capped. For example, with maxSize 100, "120" becomes
                // "100". A leading zero is dropped, so "07" becomes "7". Each replace re-runs this
                // watcher on the new text, which then needs no change.
                String str = editable.toString().trim();
                if (str.length() != 0) {
                    if (Integer.parseInt(str) > maxSize) {
                        editable.replace(0, editable.length(), maxSize+"");
                    }
                    if (editable.toString().startsWith("0") && editable.toString().trim().length() > 1) {
                        editable.replace(0, 1, "");
                    }
                }
            }
        });
        et_width = (EditText) view.findViewById(R.id.tv_width_djyj);//物品宽
        et_width.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString().trim();
                if (str.length() != 0) {
                    if (Integer.parseInt(str) > maxSize) {
                        editable.replace(0, editable.length(), maxSize + "");
                    }
                    if (editable.toString().startsWith("0") && editable.toString().trim().length() > 1) {
                        editable.replace(0, 1, "");
                    }
                }
            }
        });
        et_height = (EditText) view.findViewById(R.id.tv_height_djyj);//物品高
        et_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString().trim();
                if (str.length() != 0) {
                    if (Integer.parseInt(str) > maxSize) {
                        editable.replace(0, editable.length(), maxSize + "");
                    }
                    if (editable.toString().startsWith("0") && editable.toString().trim().length() > 1) {
                        editable.replace(0, 1, "");
                    }
                }
            }
        });
        //物品类型切换
        tv_type_wj = (TextView) view.findViewById(R.id.tv_bzw);//文件按钮
        tv_type_wj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The earlier data is cleared so a switch of type starts from the current fields.
                // Confirm builds a new Wplx either way.
                mWplx= null ; //切换包装类型时，清空以前的填写数据
                setTabWplx("W"); //设置物品类型
            }
        });
        tv_type_wp = (TextView) view.findViewById(R.id.tv_bzp);//物品按钮
        tv_type_wp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWplx= null ; //切换包装类型时，清空以前的填写数据
                setTabWplx("P"); //设置物品类型
            }
        });
        // 取消按钮
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel_yjdj);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mSpnNjlx = (Spinner) view.findViewById(R.id.spn_njlx);
        // 内件类型名称
        mNjmcCount = new String[]{"服装类", "家居用品类", "数码产品类", "鞋类",
                "家电类", "主副食品类", "保健护理类", "化妆品类",
                "运动与户外用品类", "箱包类", "试用服务", "珠宝饰品类",
                "汽车用品类" , "玩具类" , "其他"};
        // 内件类型编码
        mNjlxCount = new String[] { "01", "02", "03", "04", "05", "06", "07",
                "08", "09", "10", "11", "12" , "13" , "14" ,"15"};
        mSpnNjlx = (Spinner) findViewById(R.id.spn_njlx);
        ArrayAdapter<String> adapterNjlx = new ArrayAdapter<String>(context,
                R.layout.spn_njlx, mNjmcCount);

        adapterNjlx
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnNjlx.setAdapter(adapterNjlx);
        mSpnNjlx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes both arrays in parallel, so the name and the code stay
                // paired. For example, position 2 gives "数码产品类" and "03". The two arrays must keep
                // the same length and order.
                NJLX = mNjmcCount[position];
                NJXZ = mNjlxCount[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        et_weight = (EditText) view.findViewById(R.id.et_weight_yjdj); // 重量
        et_weight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    // Selecting all on focus lets typing replace the whole value, such as the "0"
                    // the watcher puts back when the field is cleared.
                    et_weight.selectAll();
                }
            }
        });

        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // 空白时置为0，去掉开头的0，超过上限时取上限
                String str = editable.toString() ;
                // Clearing the field gives "0", and typing 5 after it gives "05", which becomes
                // "5". With maxWeight 20000, "25000" becomes "20000". Several leading zeros are
                // stripped one per re-entry: "007" becomes "07", then "7".
                if(str.length()==0){
                    editable.replace( 0 , editable.length() , "0") ;
                }else if(str.startsWith("0") && str.trim().length()>1){
                    editable.replace( 0 , editable.length() , str.substring(1)) ;
                }else if(Integer.parseInt(str)>maxWeight){
                    editable.replace( 0 , editable.length() , maxWeight+"") ;
                }

                // The cursor is moved to the end because replacing the text would otherwise leave
                // it away from where the user types.
                et_weight.setSelection(editable.toString().length()); //设置光标位置到最后
            }
        });
        et_bjje = (EditText) view.findViewById(R.id.edit_bjje); // 保价金额
        et_bjje.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // 去掉开头的0
                String str = editable.toString() ;
                // This strips only leading zeros, one per re-entry of the watcher, and sets no
                // upper limit on the amount.
                if(str.startsWith("0") && str.trim().length()>1) {
                    editable.replace( 0 , editable.length() , str.substring(1)) ;
                }
                et_bjje.setSelection(editable.toString().length()); //设置光标位置到最后
            }
        });

        layout_jiahao = (LinearLayout) view.findViewById(R.id.ll_jiahao_djyj); // 加号值
        layout_jiahao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds 500 with no cap of its own, and the weight watcher then clamps the result.
                // For example, with postType "400", 39800 + 500 = 40300, which becomes 40000.
                et_weight.setText((getWeight()+500)+"");
            }
        });
        layout_jianhao = (LinearLayout) view.findViewById(R.id.ll_jianhao_djyj); // 减号值
        layout_jianhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early at 0, otherwise steps down by 500 with a floor of 0. For example,
                // 300 becomes 0.
                int weight = getWeight();
                if (weight == 0){
                    return ;
                }
                et_weight.setText(Math.max(0, getWeight() - 500) + "");
            }
        });
        btn_sure = (Button) findViewById(R.id.btn_queren);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!canSubmit()){
                    return ;
                }
                mWplx = new Wplx() ; //默认物品类型
                mWplx.setBzmc(WPBZ);
                mWplx.setBjje(et_bjje.getText().toString().trim());
                mWplx.setYjzl(et_weight.getText().toString().trim());
                // For "W", only the type, declared value and weight are set. The inner-item fields
                // and dimensions stay at the Wplx defaults.
                if(!WPBZ.equals("W")){ //文件类型不需要传内件信息
                    mWplx.setNjmc(NJLX);
                    mWplx.setNjxz(NJXZ);
                    mWplx.setWptj(WPTJ);
                    mWplx.setYjc(et_long.getText().toString().trim());
                    mWplx.setYjk(et_width.getText().toString().trim());
                    mWplx.setYjg(et_height.getText().toString().trim());
                }

                callbacksure.onClick(mWplx);
                dismiss();
            }
        });

        //根据物品类型控制包装信息
        if (postType.equals("400"))
        {
            layout_wplx.setVisibility(View.VISIBLE);
            layout_bzxx.setVisibility(View.VISIBLE);
            setTabWplx("W");
        }
        if (postType.equals("310")) {
            layout_wplx.setVisibility(View.GONE);
            layout_bzxx.setVisibility(View.GONE);
            setTabWplx("P");
        }
        /**
         * 如果已经包含信息则进行数据回显
         */
        if(this.mWplx!=null){
            setData() ;
        }


    }

    /**
     * 提交时判断
     */
    private boolean canSubmit(){
        // Passes only when the weight text is non-empty and not 0. The watcher turns an empty
        // field into "0", so a failing input usually shows as "0".
        MessageDialog mMessageDialog = new MessageDialog(this.context);
        // 物品重量提示信息
        if (!(et_weight.getText().toString().trim().length() != 0 && Integer
                .parseInt(et_weight.getText().toString().trim()) != 0)) {
            mMessageDialog.ShowErrDialog("输入物品重量");
            return false;
        }
        return true ;
    }

    /**
     * 数据回显
     */
    private void setData(){
        // Any bzmc other than "W" is treated as a parcel. The spinner row is matched by code first
        // and by name only when the code is empty. Weight and declared value are set last and go
        // through their watchers, so a stored weight above maxWeight is clamped.
        if(this.mWplx.getBzmc().equals("W")) {
            setTabWplx("W");
        }else{
            setTabWplx("P");
            NJLX = mWplx.getNjmc() ;
            NJXZ = mWplx.getNjxz() ;
            WPTJ = mWplx.getWptj() ;
            et_long.setText(mWplx.getYjc());
            et_width.setText(mWplx.getYjk());
            et_height.setText(mWplx.getYjg());
            if(JKUtil.isNotEmptyString(NJXZ)){
                for (int i = 0; i < mNjlxCount.length; i++) {
                    if (mNjlxCount[i].equals(NJXZ)) {
                        // Selecting the row lets the spinner listener keep NJLX and NJXZ in line
                        // with the arrays.
                        mSpnNjlx.setSelection(i);
                    }
                }
            }else {
                for (int i = 0; i < mNjmcCount.length; i++) {
                    if (mNjmcCount[i].equals(NJLX)) {
                        mSpnNjlx.setSelection(i);
                    }
                }
            }
        }
        et_weight.setText(mWplx.getYjzl()); //物品重量
        et_bjje.setText(mWplx.getBjje()); //保价金额
    }


    // 获取物品重量
    private int getWeight() {
        // Empty text counts as 0, which keeps the minus button at its floor. Other text is parsed
        // as an integer.
        String weight = et_weight.getText().toString().trim();
        if (weight.length() == 0) {
            return 0;
        } else {
            return Integer.parseInt(weight);
        }
    }

    // 设置物品类型按钮
    private void setTabWplx(String type) {
        // Both buttons are reset to black on grey, and then the chosen one is highlighted. A type
        // other than "W" or "P" leaves both grey and WPBZ unchanged.
        tv_type_wj.setTextColor(context.getResources().getColor(R.color.black));
        tv_type_wj.setBackground(context.getResources().getDrawable(R.drawable.bg_graylight_empty));
        tv_type_wp.setTextColor(context.getResources().getColor(R.color.black));
        tv_type_wp.setBackground(context.getResources().getDrawable(R.drawable.bg_graylight_empty));
        if (type.equals("W")) {
            tv_type_wj.setTextColor(context.getResources().getColor(R.color.bgColorGreen));
            tv_type_wj.setBackground(context.getResources().getDrawable(R.drawable.bg_green_empty));
            // The document type hides the inner-item selector and the dimension inputs, whose
            // values confirm then skips.
            layout_sp_njlx.setVisibility(View.GONE);
            layout_yjtj.setVisibility(View.GONE);
            WPBZ = "W";
        }
        if (type.equals("P")) {
            tv_type_wp.setTextColor(context.getResources().getColor(R.color.bgColorGreen));
            tv_type_wp.setBackground(context.getResources().getDrawable(R.drawable.bg_green_empty));
            layout_sp_njlx.setVisibility(View.VISIBLE);
            layout_yjtj.setVisibility(View.VISIBLE);
            WPBZ = "P";
        }
    }
}
