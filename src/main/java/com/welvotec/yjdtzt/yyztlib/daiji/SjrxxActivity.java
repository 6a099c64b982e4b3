/*
 * Screen where the user enters or picks a recipient's phone, name, region and detailed address,
 * and returns them as a Sjrxx result. The two lookup icons set showFlag and start the waiting
 * dialog; doTimeMethod then sends a queryAddress SOAP call into rest, and doReturnMethod reads
 * rest under the same flag. A single match fills the form directly, while several open a chooser
 * list that fills it on tap. The region names come either from the incoming extras, a lookup row
 * or XzqhDialog, and are kept both joined for display and comma-joined in V_DQMC.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.WheelView;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.DsDb;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.SfDb;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.XsDb;
import com.welvotec.yjdtzt.yyztlib.daiji.been.Sjrxx;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.XzqhDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SjrxxActivity extends BaseActivity {
    private TextView mTextTitle = null;
    private TextView mTextSzdq = null;
    private LinearLayout mLinSzdq = null;

    /**
     * Selects the lookup: -1 does nothing, 1 filters by the typed phone, 2 sends an empty phone.
     * doTimeMethod and doReturnMethod both branch on it, so it must not change between them.
     */
    public int showFlag = -1;
    Dialog bottomDialog = null;
    private Button mBtnQueren = null;
    private EditText mEditSjrdh = null;
    private EditText mEditSjrxm = null;

    private EditText mEditXxdz = null;

    private ImageView mImgCx = null;
    private ImageView iv_back = null;
    private ImageView mImgRight = null;

    /**
     * Raw reply of the last queryAddress call, read for "V_RESULT" and "V_REMARK" in
     * doReturnMethod.
     */
    private HashMap<String, Object> rest = null;
    /**
     * Rows of the last successful lookup, shared by the chooser adapter and setSjrxx.
     */
    List<HashMap<String, String>> mList = null;
    private MyAlertDialog mDialog = null;
    /**
     * Index into mList of the row setSjrxx copies into the form.
     */
    private int itemIndex = 0;
    private Context context = null;
    private Bundle bundle = null;
    WheelView mWheelViewSf = null;
    WheelView mWheelViewDs = null;
    WheelView mWheelViewXs = null;
    String V_SFDM = "";
    String V_DSDM = "";
    String V_XSDM = "";
    /**
     * Province, city and county names joined with commas, for example "A,B,C", sent back in the
     * result apart from the unseparated text shown in mTextSzdq.
     */
    String V_DQMC = "";
    String V_SFMC = "";
    String V_DSMC = "";
    String V_XSMC = "";
    List<SfDb> mListSf = null;
    List<DsDb> mListDs = null;
    List<XsDb> mListXs = null;
    private XzqhDialog xzqhDialog = null;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_sjrxx;
    }

    @Override
    public void initView() {

        context = SjrxxActivity.this;

        // Built once here with the KEY_CQBZ property, so every region pick reuses the same dialog
        // and only its data and listener change per opening.
        xzqhDialog = new XzqhDialog(context, R.style.BottomDialog, Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ));
        mTextSzdq = (TextView) findViewById(R.id.tv_szdq);
        mLinSzdq = (LinearLayout) findViewById(R.id.lin_szdq);
        mLinSzdq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSsdqDialog();
            }
        });
        /**
         * 收件人电话
         */
        mEditSjrdh = (EditText) findViewById(R.id.edit_sjrdh);
        /**
         * 收件人姓名
         */
        mEditSjrxm = (EditText) findViewById(R.id.edit_sjrxm);

        /**
         * 详细地址输入框
         */
        mEditXxdz = (EditText) findViewById(R.id.edit_xxdz);

        //返回
        iv_back = (ImageView) findViewById(R.id.iv_back_sjrxx);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        mImgRight = (ImageView) findViewById(R.id.iv_dzb_sjrxx);
        mImgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the waiting dialog so the query and the reply handling later branch
                // the same way.
                showFlag = 2;
                showWaitingDialog("正在查询寄件人信息，请稍等...");
            }
        });
        mImgCx = (ImageView) findViewById(R.id.img_cx);
        mImgCx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 passes the current phone text to the server as the filter.
                showFlag = 1;
                showWaitingDialog("正在查询收件人信息，请稍等...");
            }
        });
        mBtnQueren = (Button) findViewById(R.id.btn_queren);
        mBtnQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog dialog = new MessageDialog(SjrxxActivity.this);
                // Phone must be at least 8 characters, counted after trimming, matching the stored
                // value.
                if (mEditSjrdh.getText().toString().trim().length() == 0 || mEditSjrdh.getText().toString().trim().length() < 8) {
                    dialog.ShowErrDialog("收件人电话输入不正确，请重新输入");
                    return;
                }
                // Name, region and address are checked on their raw length, while the saved values
                // below are trimmed.
                if (mEditSjrxm.getText().toString().length() == 0) {
                    dialog.ShowErrDialog("输入收件人姓名");
                    return;
                }
                if (mTextSzdq.getText().toString().length() == 0) {
                    dialog.ShowErrDialog("请选择所在地区");
                    return;
                }
                if (mEditXxdz.getText().toString().length() == 0) {
                    dialog.ShowErrDialog("输入详细地址信息");
                    return;
                }
                Sjrxx sjrxx = new Sjrxx();
                sjrxx.setSjrdh(mEditSjrdh.getText().toString().trim());
                sjrxx.setSjrxm(mEditSjrxm.getText().toString().trim());
                sjrxx.setSzdq(mTextSzdq.getText().toString().trim());
                sjrxx.setXxdz(mEditXxdz.getText().toString().trim());
                // The region is stored twice: as separate names for each level and as the
                // comma-joined V_DQMC.
                sjrxx.setDqmc(V_DQMC);
                sjrxx.setSfmc(V_SFMC);
                sjrxx.setDsmc(V_DSMC);
                sjrxx.setXsmc(V_XSMC);
                // The reply reuses the incoming intent, so its original
                // extras travel back alongside "SJRXX".
                setResult(RESULT_OK, getIntent().putExtra("SJRXX", sjrxx));
                finish();
            }
        });
        // Pre-fills the form from the caller's extras; missing values become empty strings through
        // replaceEmptysString.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            mEditSjrxm.setText(JKUtil.replaceEmptysString(bundle.getString("XM"), ""));
            mEditSjrdh.setText(JKUtil.replaceEmptysString(bundle.getString("SJ"), ""));
            mTextSzdq.setText(JKUtil.replaceEmptysString(bundle.getString("SZDQ"), ""));
            mEditXxdz.setText(JKUtil.replaceEmptysString(bundle.getString("XXDZ"), ""));
            V_SFMC = JKUtil.replaceEmptysString(bundle.getString("SFMC"), "");
            V_DSMC = JKUtil.replaceEmptysString(bundle.getString("DSMC"), "");
            V_XSMC = JKUtil.replaceEmptysString(bundle.getString("XSMC"), "");
            // With no names supplied this still yields ",,", so V_DQMC is never null after a
            // prefill.
            V_DQMC = V_SFMC + "," + V_DSMC + "," + V_XSMC;
        }
    }

    @Override
    public void doTimeMethod() {
        // Both cases call the same service with V_FLAG "1" and the stored institution number; they
        // differ only in whether V_LXRDH carries the typed phone.
        switch (showFlag) {
            case 1: {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("V_LXRXM", "");
                map.put("V_LXRDH", mEditSjrdh.getText().toString());
                map.put("V_ZDJGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_FLAG", "1");
                rest = SoapSend1.send("DjService", "queryAddress", map);
            }
            break;
            case 2: {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("V_LXRXM", "");
                map.put("V_LXRDH", "");
                map.put("V_ZDJGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_FLAG", "1");
                rest = SoapSend1.send("DjService", "queryAddress", map);
            }
            break;
        }
    }

    @Override
    public void doReturnMethod() {
        MessageDialog dialog = new MessageDialog(this);
        switch (showFlag) {
            case 1: {
                // A V_RESULT other than "F0" means failure, and V_REMARK then holds the message
                // text instead of the row list.
                if (!rest.get("V_RESULT").equals("F0")) {
                    dialog.ShowErrDialog(rest.get("V_REMARK").toString());
                    return;
                }
                // On success V_REMARK carries the row list, which replaces any previous mList.
                mList = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                // Exactly one row fills the form at once; any other count, including zero, opens
                // the chooser with that many rows.
                if (mList.size() == 1) {
                    itemIndex = 0;
                    setSjrxx();
                    return;
                }
                showJjrxx();
            }
            break;
            case 2: {

                // Same handling as case 1; only the query sent in doTimeMethod differed.
                if (!rest.get("V_RESULT").equals("F0")) {
                    dialog.ShowErrDialog(rest.get("V_REMARK").toString());
                    return;
                }
                mList = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                if (mList.size() == 1) {
                    itemIndex = 0;
                    setSjrxx();
                    return;
                }
                showJjrxx();
            }
            break;
        }
    }

    /**
     * Lists mList in a dialog; the dialog is kept in mDialog so setSjrxx can close it once a row
     * is tapped.
     */
    private void showJjrxx() {
        View view = View.inflate(this, R.layout.layout_sjjrxx, null);
        ListView mListView = (ListView) view.findViewById(R.id.lv_sjjrxx);
        mListView.setAdapter(new MyAdapter());
        mDialog = new MyAlertDialog(this).setTitle("收件人信息").setView(view).setNegativeButton("取消", new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Copies row itemIndex of mList into the form and region fields, closing the chooser first if
     * one was shown.
     */
    private void setSjrxx() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        HashMap<String, String> map = mList.get(itemIndex);
        mEditSjrdh.setText(map.get("V_LXDH"));
        mEditSjrxm.setText(map.get("V_LXR"));
        mEditXxdz.setText(map.get("V_XXDZ"));
        V_SFMC = map.get("V_SFMC");
        V_DSMC = map.get("V_DSMC");
        // The server's county name arrives under "V_QXMC" and is kept in V_XSMC.
        V_XSMC = map.get("V_QXMC");
        // For names "A", "B", "C" the label shows "ABC" while V_DQMC below becomes "A,B,C".
        mTextSzdq.setText(map.get("V_SFMC") + map.get("V_DSMC") + map.get("V_QXMC"));
        V_DQMC = map.get("V_SFMC") + "," + map.get("V_DSMC") + "," + map.get("V_QXMC");
    }

    /**
     * Opens the region picker seeded with the current names and empty codes; the pick replaces all
     * three names and both region strings.
     */
    private void showSsdqDialog() {
        xzqhDialog.setDate(V_SFMC, "", V_DSMC, "", V_XSMC, "");
        // The listener is set again on each opening, and the codes it receives are not stored.
        xzqhDialog.setOnMyItemClick(new XzqhDialog.OnMyItemClick() {
            @Override
            public void onClick(String sfmc, String sfdm, String dsmc, String dsdm, String xsmc, String xsdm) {
                V_SFMC = sfmc;
                V_DSMC = dsmc;
                V_XSMC = xsmc;
                mTextSzdq.setText(V_SFMC + V_DSMC + V_XSMC);
                V_DQMC = V_SFMC + "," + V_DSMC + "," + V_XSMC;
                xzqhDialog.dismiss();
            }
        });
        xzqhDialog.show();
    }


    /**
     * Feeds mList rows to the chooser; each row shows name, phone and the full address joined
     * without separators.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter can be built before any lookup.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHold hold = null;
            // Inflates and tags a new row only when the list has no recycled view; recycled rows
            // reuse the ViewHold in their tag.
            if (convertView == null) {
                convertView = View.inflate(SjrxxActivity.this, R.layout.item_sjjrxx, null);
                hold = new ViewHold();
                hold.mTextXm = (TextView) convertView.findViewById(R.id.tv_jjrxm);
                hold.mTextDh = (TextView) convertView.findViewById(R.id.tv_jjrdh);
                hold.mTextDz = (TextView) convertView.findViewById(R.id.tv_jjrdz);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }
            HashMap<String, String> map = getItem(position);
            hold.mTextXm.setText(map.get("V_LXR"));
            hold.mTextDh.setText(map.get("V_LXDH"));
            hold.mTextDz.setText(map.get("V_SFMC") + map.get("V_DSMC") + map.get("V_QXMC") + map.get("V_XXDZ"));
            // The listener is set again on every bind so a recycled view reports its current
            // position, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemIndex = position;
                    setSjrxx();
                }
            });
            return convertView;
        }

        /**
         * Caches the three text views of a row so rebinding skips the findViewById calls.
         */
        class ViewHold {
            public TextView mTextXm = null;
            public TextView mTextDh = null;
            public TextView mTextDz = null;
        }
    }
}
