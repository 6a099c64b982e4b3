/*
 * Collects an item description for the calling screen and returns it as a Wplx extra: a two-way
 * W/P choice, a category from shortcut buttons or a spinner, a preset or typed weight, three
 * volume fields and an editable amount. initView wires each button to one of three setters,
 * setYybz, setNjlx and setWpzl. Each setter restyles its button group and writes the chosen code
 * into the WPBZ, NJLX/NJXZ or WPZL fields. The confirm handler reads those fields and the edit
 * texts and checks the weight. For the P choice it also checks the volume according to the
 * V_YWCPDM extra, then finishes with RESULT_OK.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.daiji.been.Wplx;

public class WplxActivity extends BaseActivity {

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_wplx;
    }

    /**
     * Prefilled from the "bjje" extra in initView; the field's trimmed text, possibly edited by
     * the user, is what goes into the result, not this stored copy.
     */
    private EditText et_bjje;
    private String bjje;
    private LinearLayout layout_njlx;
    private TextView   mTextYybzW = null;
    private TextView   mTextYybzP = null;
    private TextView   mTextNjlxWj = null;
    private TextView   mTextNjlxZb = null;
    private TextView   mTextNjlxQc = null;
    private TextView   mTextNjlxWju = null;
    private TextView   mTextNjlxQt = null;
    private EditText   mEditNjlxQt = null;
    private EditText   mEditYjc = null;
    private EditText   mEditYjk = null;
    private EditText   mEditYjg = null;
    private TextView   mTextWpzl20 = null;
    private TextView   mTextWpzl500 =null;
    private TextView   mTextWpzl1000 = null;
    private TextView   mTextWpzlQt = null;
    private EditText   mEditWpzlQt = null;
    private TextView   mTextTitle = null;
    private Button     mBtnQueren = null;
    private Spinner  mSpnNjlx   = null;
    /**
     * Parallel arrays: spinner position i names the category mNjmcCount[i] and its code
     * mNjlxCount[i], so both must keep the same length (15) and the same order.
     */
    private String[]   mNjmcCount = null;
    private String[]   mNjlxCount = null;
    TextView mTextNjlx = null;
    TextView mTextWptj = null;
    LinearLayout mLinWptj = null;
    LinearLayout mLinTjts = null;
    LinearLayout mLinBzxx = null;
    /**
     * Replaced by the V_YWCPDM extra at the end of initView and may become null there; the confirm
     * handler compares it with "400".equals and "310".equals, so null simply matches neither
     * volume rule.
     */
    String       ywcpdm = "";

    /**
     * Selection state written only by the setters and the spinner listener and read by the confirm
     * handler: WPBZ is "W" or "P", WPZL is "20", "500", "1000" or "QT", and NJLX/NJXZ hold a
     * category name and its two-digit code.
     */
    private String     WPBZ  = "";
    private String     NJLX  = ""; //邮件类型
    private String     NJXZ  = ""; //邮件性质
    private String     WPZL  = ""; //物品重量
    private String     WPTJ  = "";

    /**
     * Ids handed to setYybz, setNjlx and setWpzl, which compare them with ==, so each value must
     * stay distinct within the group its setter checks.
     */
    private int        YYBZ_W = 0;
    private int        YYBZ_P = 1;

    private int        NJLX_WJ = 2;
    private int        NJLX_ZB = 3; //珠宝
    private int        NJLX_QC = 4; //汽车
    private int        NJLX_WANJU = 5; //玩具
    private int        NJLX_QT = 6; //其他

    private int        ZL_20 = 7; //20g
    private int        ZL_500 = 8; //500g
    private int        ZL_1000 = 9; //1000g
    private int        ZL_QT = 10; //其他重量，手动输入

    private int        WPTJD = 11;
    private int        WPTJZ = 12;
    private int        WPTJX = 13;

    @Override
    public void initView() {

        // getExtras() is dereferenced directly, so the launching Intent must carry extras; if the
        // "bjje" key is absent, setText(null) leaves the field empty.
        bjje = getIntent().getExtras().getString("bjje");
        et_bjje = (EditText) findViewById(R.id.edit_bjje);
        et_bjje.setText(bjje);

        mTextNjlx = (TextView) this.findViewById(R.id.tv_njlx);
        mTextWptj = (TextView) this.findViewById(R.id.tv_wptj);
        mLinWptj  = this.findViewById(R.id.lin_wptj);
        mLinTjts  = this.findViewById(R.id.lin_tjts);
        mLinBzxx  = this.findViewById(R.id.lin_bzxx);


        //-----------------头部标题部分---------------------
        mTextTitle = (TextView) this.findViewById(R.id.tv_header_title);
        mTextTitle.setText("物品类型");

        mTextYybzW = (TextView) this.findViewById(R.id.tv_bzw);
        mTextYybzW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setYybz(YYBZ_W);

            }
        });
        mTextYybzP =  (TextView) this.findViewById(R.id.tv_bzp);
        mTextYybzP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setYybz(YYBZ_P);
            }
        });

        //---------------- 邮寄类型 ----------------------
        mTextNjlxWj = (TextView) this.findViewById(R.id.tv_njlxwj);
        mTextNjlxWj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNjlx(NJLX_WJ);

            }
        });
        mTextNjlxZb = (TextView) this.findViewById(R.id.tv_njlxzb);
        mTextNjlxZb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNjlx(NJLX_ZB);
            }
        });
        mTextNjlxQc = (TextView) this.findViewById(R.id.tv_njlxqc);
        mTextNjlxQc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNjlx(NJLX_QC);
            }
        });
        mTextNjlxWju = (TextView) this.findViewById(R.id.tv_njlxwanju);
        mTextNjlxWju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNjlx(NJLX_WANJU);
            }
        });
        mTextNjlxQt = (TextView) this.findViewById(R.id.tv_njlxqt);
        mTextNjlxQt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNjlx(NJLX_QT);
            }
        });

        mEditNjlxQt = (EditText) this.findViewById(R.id.edit_njlxqt);

        //------------------ 物品规格 ------------------------
        mEditYjc = (EditText) this.findViewById(R.id.edit_yjc);
        mEditYjk = (EditText) this.findViewById(R.id.edit_yjk);
        mEditYjg = (EditText) this.findViewById(R.id.edit_yjg);

        //---------------- 物品重量----------------------
        mTextWpzl20 = (TextView) this.findViewById(R.id.tv_yjzl20);
        mTextWpzl20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWpzl(ZL_20);

            }
        });
        mTextWpzl500 = (TextView) this.findViewById(R.id.tv_yjzl500);
        mTextWpzl500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWpzl(ZL_500);

            }
        });
        mTextWpzl1000 = (TextView)this.findViewById(R.id.tv_yjzl1000);
        mTextWpzl1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWpzl(ZL_1000);

            }
        });
        mTextWpzlQt = (TextView) this.findViewById(R.id.tv_yjzlqt);
        mTextWpzlQt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWpzl(ZL_QT);

            }
        });
        mEditWpzlQt = (EditText) this.findViewById(R.id.edit_yjzlqt);

        layout_njlx = (LinearLayout) this.findViewById(R.id.ll_njlx);

        // Entries 10 to 14 carry the same name/code pairs that setNjlx writes for its five
        // shortcut buttons, e.g. index 11 is "珠宝饰品类" with code "12".
        mNjmcCount = new String[]{"服装类", "家居用品类","数码产品类","鞋类","家电类",
                "主副食品类","保健护理类","化妆品类","运动与户外用品类","箱包类","试用服务", "珠宝饰品类","汽车用品类",
                "玩具类","其他"};
        mNjlxCount = new String[]{"01","02","03","04","05","06","07",
                                  "08","09","10","11","12","13","14","15"};
        mSpnNjlx = (Spinner)findViewById(R.id.spn_njlx);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spn_njlx, mNjmcCount);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnNjlx.setAdapter(adapter);
        // Start on the entry that matches the default shortcut (index 10, "11").
        mSpnNjlx.setSelection(10);

        // The spinner and the setNjlx shortcuts both write NJLX and NJXZ without updating each
        // other, so whichever was used last decides the category in the result.
        mSpnNjlx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes both parallel arrays, e.g. position 3 gives "鞋类" with code
                // "04".
                NJLX = mNjmcCount[position];
                NJXZ = mNjlxCount[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mBtnQueren = (Button) this.findViewById(R.id.btn_queren);
        mBtnQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Wplx wplx = new Wplx();

                // One dialog serves every validation error; each failing check shows it and
                // returns before the result is built, so the activity stays open for correction.
                MessageDialog dialog = new MessageDialog(WplxActivity.this);
                // Only a typed weight needs checking, since the preset buttons store fixed number
                // strings; empty text is rejected first so the parse below never sees "".
                if (WPZL.equals("QT")) {
                    if (mEditWpzlQt.getText().toString().length() == 0) {
                        dialog.ShowErrDialog("输入物品重量");
                        return;
                    } else {
                        int zl;
                        // Non-numeric text, or a number too large for int, throws
                        // NumberFormatException; mapping it to Integer.MAX_VALUE makes it fail the
                        // limit below, so "abc" and "99999999999" both get the same error.
                        try {
                            zl = Integer.valueOf(mEditWpzlQt.getText().toString());
                        } catch (NumberFormatException e) {
                            zl = Integer.MAX_VALUE;
                        }
                        // Upper limit in grams: "60000" passes and "60001" is rejected.
                        if (zl > 60000){
                            dialog.ShowErrDialog("物品重量最大60000g，请重新输入");
                            return;
                        }
                    }
                }

                // Volume rules apply only to the P choice; setYybz hides the volume inputs for W
                // and the result omits them.
                if (!WPBZ.equals("W")) {
                    // For "400" each of the three volume fields must be non-empty; a single blank
                    // field blocks confirm.
                    if ("400".equals(ywcpdm)){
                        if ((mEditYjc.getText().toString().length() == 0)
                            || (mEditYjk.getText().toString().length() == 0)
                            || (mEditYjg.getText().toString().length() == 0)) {
                            dialog.ShowErrDialog("输入邮件体积");
                            return;
                        }
                    } else if ("310".equals(ywcpdm)){
                        // 310: volume is optional, but once started all three must be filled
                        if ((mEditYjc.getText().toString().length() !=0)
                               || (mEditYjk.getText().toString().length() != 0)
                               || (mEditYjg.getText().toString().length() !=0)){
                            // Reached only when at least one field has text, e.g. the first field
                            // filled with the other two blank shows the error, while all three
                            // blank passes.
                            if((mEditYjc.getText().toString().length() <=0)
                                 || (mEditYjk.getText().toString().length() <= 0)
                                 || (mEditYjg.getText().toString().length() <=0)){
                                dialog.ShowErrDialog("输入邮件体积");
                                return;
                            }
                        }
                    }
                }

                wplx.setBzmc(WPBZ);
                // Trimmed, unlike the typed weight and volume texts, which are stored exactly as
                // entered.
                wplx.setBjje(et_bjje.getText().toString().trim());

                // For W the category and volume setters are skipped, so those Wplx properties keep
                // their initial values.
                if(!WPBZ.equals("W")){
                    wplx.setNjmc(NJLX);
                    wplx.setNjxz(NJXZ);
                }
                // A typed weight is stored as its text, e.g. "750"; the presets store "20", "500"
                // or "1000", so the value is always a gram count as a string.
                if (WPZL.equals("QT"))
                    wplx.setYjzl(mEditWpzlQt.getText().toString());
                else
                    wplx.setYjzl(WPZL);

                if (!WPBZ.equals("W")) {
                    wplx.setWptj(WPTJ);
                    wplx.setYjc(mEditYjc.getText().toString());
                    wplx.setYjk(mEditYjk.getText().toString());
                    wplx.setYjg(mEditYjg.getText().toString());
                }

                // Reusing the launching Intent sends back its original extras, such as "bjje" and
                // "V_YWCPDM", together with the new "WPLX" entry.
                Intent intent = getIntent();
                intent.putExtra("WPLX", wplx);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        setLeftBtn();

        // Defaults run only after every view is bound, because each setter touches views from
        // other groups; they give WPBZ, NJLX/NJXZ and WPZL values before confirm can be pressed.
        setYybz(YYBZ_W);
        setNjlx(NJLX_WJ);
        setWpzl(ZL_20);
        // Read after the defaults so that "310" can override the W default by forcing P and hiding
        // mLinBzxx; a missing extra (null) or any other code keeps the defaults.
        ywcpdm = getIntent().getStringExtra("V_YWCPDM");
        if (ywcpdm != null){
            if (ywcpdm.equals("310")) {
                setYybz(YYBZ_P);
                mLinBzxx.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Highlights exactly one of the four weight buttons (checked background, white text), resets
     * the other three to unchecked and black, and stores the choice in WPZL. Only ZL_QT shows the
     * typed-weight field and sets WPZL to "QT", which makes the confirm handler read that field
     * instead. A value matching no constant changes nothing.
     */
    private void setWpzl(int zl) {
        if (zl == ZL_20) {
            mTextWpzl20.setBackground(getResources().getDrawable(R.drawable.textview_background_checked));
            mTextWpzl500.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextWpzl1000.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextWpzlQt.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            // INVISIBLE rather than GONE keeps the typed-weight field's space in the layout while
            // it is hidden.
            mEditWpzlQt.setVisibility(View.INVISIBLE);
            mTextWpzl20.setTextColor(getResources().getColor(R.color.white));
            mTextWpzl500.setTextColor(getResources().getColor(R.color.black));
            mTextWpzl1000.setTextColor(getResources().getColor(R.color.black));
            mTextWpzlQt.setTextColor(getResources().getColor(R.color.black));
            WPZL = "20";
        }
        else if (zl == ZL_500) {
            mTextWpzl20.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextWpzl500.setBackground(getResources().getDrawable(R.drawable.textview_background_checked));
            mTextWpzl1000.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextWpzlQt.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mEditWpzlQt.setVisibility(View.INVISIBLE);
            mTextWpzl20.setTextColor(getResources().getColor(R.color.black));
            mTextWpzl500.setTextColor(getResources().getColor(R.color.white));
            mTextWpzl1000.setTextColor(getResources().getColor(R.color.black));
            mTextWpzlQt.setTextColor(getResources().getColor(R.color.black));
            WPZL = "500";}
        else if (zl == ZL_1000) {
            mTextWpzl20.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextWpzl500.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextWpzl1000.setBackground(getResources().getDrawable(R.drawable.textview_background_checked));
            mTextWpzlQt.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mEditWpzlQt.setVisibility(View.INVISIBLE);
            mTextWpzl20.setTextColor(getResources().getColor(R.color.black));
            mTextWpzl500.setTextColor(getResources().getColor(R.color.black));
            mTextWpzl1000.setTextColor(getResources().getColor(R.color.white));
            mTextWpzlQt.setTextColor(getResources().getColor(R.color.black));
            WPZL = "1000";}
        else if (zl == ZL_QT) {
            mTextWpzl20.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextWpzl500.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextWpzl1000.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextWpzlQt.setBackground(getResources().getDrawable(R.drawable.textview_background_checked));
           mEditWpzlQt.setVisibility(View.VISIBLE);
            mTextWpzl20.setTextColor(getResources().getColor(R.color.black));
            mTextWpzl500.setTextColor(getResources().getColor(R.color.black));
            mTextWpzl1000.setTextColor(getResources().getColor(R.color.black));
            mTextWpzlQt.setTextColor(getResources().getColor(R.color.white));
            WPZL = "QT";}
    }

    /**
     * Any value other than YYBZ_W takes the P branch. W hides the category label and layout, the
     * volume label and inputs, and mLinTjts; P shows them again. This matches the confirm handler,
     * which skips category and volume for W.
     */
    private void setYybz(int bz) {

        if (bz == YYBZ_W) {
            mTextYybzW.setBackground(getResources().getDrawable(R.drawable.textview_background_checked));
            mTextYybzP.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            WPBZ = "W";
            mTextYybzW.setTextColor(getResources().getColor(R.color.white));
            mTextYybzP.setTextColor(getResources().getColor(R.color.black));
            mTextNjlx.setVisibility(View.GONE);
            layout_njlx.setVisibility(View.GONE);
            mTextWptj.setVisibility(View.GONE);
            mLinWptj.setVisibility(View.GONE);
            mLinTjts.setVisibility(View.GONE);
        }else {
            mTextYybzW.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextYybzP.setBackground(getResources().getDrawable(R.drawable.textview_background_checked));
            WPBZ = "P";
            mTextYybzW.setTextColor(getResources().getColor(R.color.black));
            mTextYybzP.setTextColor(getResources().getColor(R.color.white));
            mTextNjlx.setVisibility(View.VISIBLE);
            layout_njlx.setVisibility(View.VISIBLE);
            mTextWptj.setVisibility(View.VISIBLE);
            mLinWptj.setVisibility(View.VISIBLE);
            mLinTjts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same one-checked styling as setWpzl for the five shortcut buttons; each branch sets NJLX and
     * NJXZ to the name/code pair of spinner entries 10 to 14, e.g. NJLX_QC gives "汽车用品类" and "13".
     * The spinner's shown selection is not moved to match.
     */
    private void setNjlx(int njlx) {

        if (njlx == NJLX_WJ) {
            mTextNjlxWj.setBackground(getResources().getDrawable(R.drawable.textview_background_checked));
            mTextNjlxZb.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextNjlxQc.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextNjlxWju.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextNjlxQt.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mEditNjlxQt.setVisibility(View.INVISIBLE);
            mTextNjlxWj.setTextColor(getResources().getColor(R.color.white));
            mTextNjlxZb.setTextColor(getResources().getColor(R.color.black));
            mTextNjlxQc.setTextColor(getResources().getColor(R.color.black));
            mTextNjlxWju.setTextColor(getResources().getColor(R.color.black));
            mTextNjlxQt.setTextColor(getResources().getColor(R.color.black));
            NJLX = "试用服务";
            NJXZ = "11";
        }else if (njlx == NJLX_ZB) {
            mTextNjlxWj.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextNjlxZb.setBackground(getResources().getDrawable(R.drawable.textview_background_checked));
            mTextNjlxQc.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextNjlxWju.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextNjlxQt.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mEditNjlxQt.setVisibility(View.INVISIBLE);
            mTextNjlxWj.setTextColor(getResources().getColor(R.color.black));
            mTextNjlxZb.setTextColor(getResources().getColor(R.color.white));
            mTextNjlxQc.setTextColor(getResources().getColor(R.color.black));
            mTextNjlxWju.setTextColor(getResources().getColor(R.color.black));
            mTextNjlxQt.setTextColor(getResources().getColor(R.color.black));
            NJLX = "珠宝饰品类";
            NJXZ = "12";}
        else if (njlx == NJLX_QC) {
            mTextNjlxWj.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextNjlxZb.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextNjlxQc.setBackground(getResources().getDrawable(R.drawable.textview_background_checked));
            mTextNjlxWju.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextNjlxQt.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mEditNjlxQt.setVisibility(View.INVISIBLE);
            mTextNjlxWj.setTextColor(getResources().getColor(R.color.black));
            mTextNjlxZb.setTextColor(getResources().getColor(R.color.black));
            mTextNjlxQc.setTextColor(getResources().getColor(R.color.white));
            mTextNjlxWju.setTextColor(getResources().getColor(R.color.black));
            mTextNjlxQt.setTextColor(getResources().getColor(R.color.black));
            NJLX = "汽车用品类";
            NJXZ = "13";}
        else if (njlx == NJLX_WANJU) {
            mTextNjlxWj.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextNjlxZb.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextNjlxQc.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextNjlxWju.setBackground(getResources().getDrawable(R.drawable.textview_background_checked));
            mTextNjlxQt.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mEditNjlxQt.setVisibility(View.INVISIBLE);
            mTextNjlxWj.setTextColor(getResources().getColor(R.color.black));
            mTextNjlxZb.setTextColor(getResources().getColor(R.color.black));
            mTextNjlxQc.setTextColor(getResources().getColor(R.color.black));
            mTextNjlxWju.setTextColor(getResources().getColor(R.color.white));
            mTextNjlxQt.setTextColor(getResources().getColor(R.color.black));
            NJLX = "玩具类";
            NJXZ = "14";}
        else if (njlx == NJLX_QT) {
            mTextNjlxWj.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextNjlxZb.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextNjlxQc.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextNjlxWju.setBackground(getResources().getDrawable(R.drawable.textview_background_unchecked));
            mTextNjlxQt.setBackground(getResources().getDrawable(R.drawable.textview_background_checked));
            mTextNjlxWj.setTextColor(getResources().getColor(R.color.black));
            mTextNjlxZb.setTextColor(getResources().getColor(R.color.black));
            mTextNjlxQc.setTextColor(getResources().getColor(R.color.black));
            mTextNjlxWju.setTextColor(getResources().getColor(R.color.black));
            mTextNjlxQt.setTextColor(getResources().getColor(R.color.white));
            NJLX = "其他";
            NJXZ = "15";}
    }
}
