/*
 * Lets a user view and change a set of on/off flags for an organisation, loaded from and saved to
 * the "DjService" SOAP service through SoapSend1. Each flag lives in the map field as the string
 * "1" or "0" under a short key, and mapImage links the same key to the ImageView that shows it.
 * The screen starts in mode 1 to fetch the current flags and switches to mode 2 when the submit
 * button is pressed; doTimeMethod sends the request for the current mode and doReturnMethod
 * handles its reply. Every flag change goes through setCheckState, which keeps the map, the icon
 * and the select-all icon in step.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收寄属性采集
 */
public class SjsxcjActivity extends NewBaseActivity {
    private MessageDialog msgDialog;
    private Context context;

    private ImageView iv_all;
    private ImageView iv_rypx, iv_dyj, iv_dzc, iv_lc, iv_tmjd;
    private ImageView iv_bgx, iv_sjbk, iv_sjkb, iv_sjtj;
    private LinearLayout layout_selectAll;
    private Button btn;
    /**
     * Mirrors whether every entry in map is "1"; setAllCheckState recomputes it after each change,
     * and the select-all handler flips it.
     */
    private boolean isAll = false;

    /**
     * Reply from the last SoapSend1 call, read by doReturnMethod through its "V_RESULT" and
     * "V_REMARK" entries.
     */
    private HashMap<String, Object> rest;
    /**
     * Flag key to "1" or "0"; it stays empty until setDate fills it from the load reply, so its
     * key set is whatever setDate writes.
     */
    private HashMap<String, String> map;
    /**
     * Flag key to its ImageView; setCheckState looks up the icon here, so every key passed to it
     * needs an entry.
     */
    private HashMap<String, ImageView> mapImage;
    /**
     * Picks the branch taken by both doTimeMethod and doReturnMethod: 1 loads the flags, 2 submits
     * them.
     */
    private int showFlag = 1;
    private ConfirmDialog cfDialog;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_sjsxcj;
    }

    @Override
    public void initView() {
        context = this;
        setLeftBtn();
        setTitle("收寄属性采集");

        map = new HashMap<String, String>();
        mapImage = new HashMap<String, ImageView>();

        msgDialog = new MessageDialog(context);

        layout_selectAll = (LinearLayout) findViewById(R.id.ll_all_check_sjsxcj);
        iv_all = (ImageView) findViewById(R.id.iv_all_check_sjsxcj);
        iv_rypx = (ImageView) findViewById(R.id.iv_rypx_check_sjsxcj);
        iv_dyj = (ImageView) findViewById(R.id.iv_dyj_check_sjsxcj);
        iv_dzc = (ImageView) findViewById(R.id.iv_dzc_check_sjsxcj);
        iv_lc = (ImageView) findViewById(R.id.iv_lc_check_sjsxcj);
        iv_tmjd = (ImageView) findViewById(R.id.iv_tmjd_check_sjsxcj);
        iv_bgx = (ImageView) findViewById(R.id.iv_bgx_check_sjsxcj);
        iv_sjbk = (ImageView) findViewById(R.id.iv_sjbk_check_sjsxcj);
        iv_sjkb = (ImageView) findViewById(R.id.iv_sjkb_check_sjsxcj);
        iv_sjtj = (ImageView) findViewById(R.id.iv_sjtj_check_sjsxcj);

        btn = (Button) findViewById(R.id.btn_submit_sjsxcj);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is set before the waiting dialog appears, so the request and reply
                // handlers take the submit branch.
                showFlag = 2;
                showWaitingDialog("请稍等...");
            }
        });

        mapImage.put("rypx", iv_rypx);
        mapImage.put("dyj", iv_dyj);
        mapImage.put("dzc", iv_dzc);
        mapImage.put("lc", iv_lc);
        mapImage.put("tmjd", iv_tmjd);
        mapImage.put("bgx", iv_bgx);
        mapImage.put("sjtj", iv_sjtj);

        // Flips isAll and applies the new value to every key in map; for example, with isAll
        // false, all seven loaded flags become "1".
        layout_selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String flag;
                if (isAll) {
                    isAll = false;
                    flag = "0";
                } else {
                    isAll = true;
                    flag = "1";
                }
                // setCheckState only replaces values of keys already present, so the map's
                // structure does not change while its key set is iterated.
                for (String i : map.keySet()) {
                    setCheckState(i, flag);
                }
            }
        });

        iv_rypx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCheckState("rypx");
            }
        });

        iv_dyj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCheckState("dyj");
            }
        });

        iv_dzc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCheckState("dzc");
            }
        });

        iv_lc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCheckState("lc");
            }
        });

        iv_tmjd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCheckState("tmjd");
            }
        });

        iv_bgx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCheckState("bgx");
            }
        });

        iv_sjtj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCheckState("sjtj");
            }
        });

        // Starts in load mode so the first request fetches the stored flags.
        showFlag = 1;
        showWaitingDialog("请稍等...");
    }

    @Override
    public void doTimeMethod() {
        switch (showFlag) {
            case 1:
                // This local map shadows the field; the submit branch below uses this.map
                // explicitly to read the flags.
                HashMap<String, String> map = new HashMap<>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                rest = SoapSend1.send("DjService", "getDjtj", map);
                break;
            case 2:
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map1.put("V_WHRY", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                // Each flag is read from this.map, which holds all seven keys only after setDate
                // has run.
                map1.put("C_DJTJ", this.map.get("sjtj").toString());
                map1.put("C_SJPXTJ", this.map.get("rypx").toString());
                map1.put("C_LYDYJTJ", this.map.get("dyj").toString());
                map1.put("C_DZCTJ", this.map.get("dzc").toString());
                map1.put("C_LCTJ", this.map.get("lc").toString());
                map1.put("C_TMJDTJ", this.map.get("tmjd").toString());
                map1.put("C_BGXTJ", this.map.get("bgx").toString());
                rest = SoapSend1.send("DjService", "setDjtj", map1);
                break;
        }
    }

    @Override
    public void doReturnMethod() {
        switch (showFlag) {
            case 1:
                // Any result other than "F0" is handled as an error, and its "V_REMARK" is shown
                // as the message.
                if (!rest.get("V_RESULT").equals("F0")) {
                    msgDialog.ShowErrDialog((rest.get("V_REMARK")).toString());
                    // On failure the flags are reset from an empty map, so setDate still writes
                    // every key, each lookup giving null before it passes through
                    // JKUtil.replaceEmptysString.
                    setDate(new HashMap<String, String>());
                } else {
                    // On success "V_REMARK" holds a list of row maps, and only the first row is
                    // used.
                    setDate((HashMap<String, String>) ((ArrayList<HashMap<String, String>>) (rest
                            .get("V_REMARK"))).get(0));
                }
                break;
            case 2:
                if (!rest.get("V_RESULT").equals("F0")) {
                    msgDialog.ShowErrDialog((rest.get("V_REMARK")).toString());
                } else {
                    // The screen closes only after the user confirms the success dialog.
                    cfDialog = new ConfirmDialog(context, "提示", "提交成功", false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            finish();
                        }
                    });
                    cfDialog.show();
                }
                break;
        }
    }

    /**
     * Writes all seven flags from one reply row, mapping each service column such as "C_SJPXTJ" to
     * its local key such as "rypx", with "0" passed to JKUtil.replaceEmptysString as the fallback.
     */
    private void setDate(HashMap<String, String> map) {
        setCheckState("rypx", JKUtil.replaceEmptysString(map.get("C_SJPXTJ"), "0"));
        setCheckState("dyj", JKUtil.replaceEmptysString(map.get("C_LYDYJTJ"), "0"));
        setCheckState("dzc", JKUtil.replaceEmptysString(map.get("C_DZCTJ"), "0"));
        setCheckState("lc", JKUtil.replaceEmptysString(map.get("C_LCTJ"), "0"));
        setCheckState("tmjd", JKUtil.replaceEmptysString(map.get("C_TMJDTJ"), "0"));
        setCheckState("bgx", JKUtil.replaceEmptysString(map.get("C_BGXTJ"), "0"));
        setCheckState("sjtj", JKUtil.replaceEmptysString(map.get("C_DJTJ"), "0"));
    }

    /**
     * Toggles one flag: "1" becomes "0", and any other stored value becomes "1".
     */
    private void changeCheckState(String flag) {
        if (map.get(flag).equals("1")) {
            setCheckState(flag, "0");
        } else {
            setCheckState(flag, "1");
        }
    }

    /**
     * Stores the value, draws the marked icon for exactly "1" and the blank icon for anything
     * else, then refreshes the select-all icon.
     */
    private void setCheckState(String flag, String value) {
        map.put(flag, value);
        if (value.equals("1")) {
            mapImage.get(flag).setImageDrawable(getResources().getDrawable(R.drawable.checkbox_marked_circle));
        } else {
            mapImage.get(flag).setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
        }
        setAllCheckState();
    }

    /**
     * isAll ends true only if no value differs from "1", so an empty map also counts as all
     * selected.
     */
    private void setAllCheckState() {
        isAll = true;
        for (String key : map.keySet()) {
            if (!map.get(key).equals("1")) {
                isAll = false;
            }
        }

        if (isAll) {
            iv_all.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_marked_circle));
        } else {
            iv_all.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
        }
    }
}
