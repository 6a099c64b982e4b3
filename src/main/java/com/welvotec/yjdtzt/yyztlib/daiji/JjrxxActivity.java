/*
 * Collects a sender's phone, name, ID number, region and detailed address, checks them, and hands
 * them back to the calling screen as a Jjrxx extra named JJRXX. Two icons start a lookup: each
 * sets showFlag and then calls showWaitingDialog. doTimeMethod and doReturnMethod both switch on
 * that flag; the first stores the queryAddress reply in rest and the second reads it. A reply with
 * exactly one entry fills the fields at once, and any other count opens a list dialog whose row
 * taps copy the chosen entry in through setJjrxx. The region saved on confirm comes from stored
 * sender properties, while a wheel picker can rewrite the region label and its own code fields.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.welvotec.yjdtzt.yyztlib.common.utils.IDCardUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.WheelView;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.DsDb;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.SfDb;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.XsDb;
import com.welvotec.yjdtzt.yyztlib.daiji.been.Jjrxx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JjrxxActivity extends BaseActivity {
    private TextView mTextTitle = null;
    private TextView mTextSzdq = null;
    private LinearLayout mLinSzdq = null;
    Dialog bottomDialog = null;
    private Button mBtnQueren = null;
    private EditText mEditJjrdh = null;
    private EditText mEditJjrxm = null;
    private EditText mEditSfz = null;
    private EditText mEditXxdz = null;
    private ImageView mImgCx = null;
    private ImageView mImgRight = null;
    /**
     * Selects the branch taken by doTimeMethod and doReturnMethod: 1 looks up by the typed phone,
     * and 2 loads the whole address book. Any other value makes both methods do nothing.
     */
    int showFlag = 0;
    /**
     * Reply written by doTimeMethod and read by doReturnMethod. On success its V_REMARK holds the
     * entry list; on failure it holds the error text.
     */
    private HashMap<String, Object> rest = null;
    /**
     * Entries from the last successful lookup. They are shared by the list adapter and by
     * setJjrxx, which reads the entry at itemIndex.
     */
    List<HashMap<String, String>> mList = null;
    private MyAlertDialog mDialog = null;
    private int itemIndex = 0;
    WheelView mWheelViewSf = null;
    WheelView mWheelViewDs = null;
    WheelView mWheelViewXs = null;
    private ImageView iv_back;

    /**
     * These four are written only by the wheel picker. The confirm handler builds its result from
     * stored properties, not from them.
     */
    String V_SFDM = "";
    String V_DSDM = "";
    String V_XSDM = "";
    String V_DQMC = "";

    /**
     * Rows behind each wheel. A wheel's selected index is mapped back into these lists to get the
     * code that loads the next level.
     */
    List<SfDb> mListSf = null;
    List<DsDb> mListDs = null;
    List<XsDb> mListXs = null;
    private TextView tv_znpp;
    private EditText et_znpp_jjrxx;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_jjrxx;
    }


    @Override
    public void initView() {
        mTextSzdq = (TextView) findViewById(R.id.tv_szdq);
        mLinSzdq = (LinearLayout) findViewById(R.id.lin_szdq);
        // The back icon leaves through exitActivity without setting a result.
        iv_back = findViewById(R.id.iv_back_jjrxx);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        mImgRight = (ImageView) findViewById(R.id.iv_dzb_jjrxx);
        mImgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFlag = 2;
                showWaitingDialog("正在查询寄件人信息，请稍等...");
            }
        });
        mImgCx = (ImageView) findViewById(R.id.img_cx);
        mImgCx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFlag = 1;
                showWaitingDialog("正在查询寄件人信息，请稍等...");
            }
        });

        tv_znpp = findViewById(R.id.tv_znpp_szdq);
        et_znpp_jjrxx = findViewById(R.id.et_znpp_jjrxx);

        mEditJjrdh = (EditText) findViewById(R.id.edit_jjrdh);
        mEditJjrxm = (EditText) findViewById(R.id.edit_jjrxm);
        mEditSfz = (EditText) findViewById(R.id.edit_sfz);
        mEditXxdz = (EditText) findViewById(R.id.edit_xxdz);
        // Prefills the address with the stored contact address. Intent extras read further down
        // may overwrite it.
        mEditXxdz.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_LXDZ));

        mBtnQueren = (Button) findViewById(R.id.btn_queren);
        mBtnQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialog dialog = new MessageDialog(JjrxxActivity.this);
                // The phone must be at least 8 characters, so the zero-length test is already
                // covered. Lengths are checked after trimming, matching the stored value.
                if (mEditJjrdh.getText().toString().trim().length() == 0 || mEditJjrdh.getText().toString().trim().length() < 8) {
                    dialog.ShowErrDialog("寄件人电话输入不正确，请重新输入");
                    return;
                }
                if (mEditJjrxm.getText().toString().length() == 0) {
                    dialog.ShowErrDialog("输入寄件人姓名");
                    return;
                }
                // IDCardValidate returns the string YES when the number passes; any other return
                // value is shown as the error text.
                String ret = IDCardUtil.IDCardValidate(mEditSfz.getText().toString());
                if (!ret.equals("YES")) {
                    dialog.ShowErrDialog(ret);
                    return;
                }
                // This tests the region label, which is prefilled from stored names, so it passes
                // whenever those names are not all empty.
                if (mTextSzdq.getText().toString().length() == 0) {
                    dialog.ShowErrDialog("请选择所在地区");
                    return;
                }
                if (mEditXxdz.getText().toString().length() == 0) {
                    dialog.ShowErrDialog("输入详细地址信息");
                    return;
                }
                Jjrxx mJjrxx = new Jjrxx();
                mJjrxx.setJjrdh(mEditJjrdh.getText().toString().trim());
                mJjrxx.setJjrxm(mEditJjrxm.getText().toString().trim());
                mJjrxx.setSfzhm(mEditSfz.getText().toString().trim());
                // Szdq joins the three stored names with no separator, while Dqmc below joins them
                // with commas. For names A, B and C, Szdq is ABC and Dqmc is A,B,C.
                mJjrxx.setSzdq(Constant.myYyztPubProperty.getValue(Constant.KEY_JJRSFMC) + Constant.myYyztPubProperty.getValue(Constant.KEY_JJRCSMC) + Constant.myYyztPubProperty.getValue(Constant.KEY_JJRQXMC));
                mJjrxx.setXxdz(mEditXxdz.getText().toString().trim());
                mJjrxx.setSfdm(Constant.myYyztPubProperty.getValue(Constant.KEY_JJRSFDM));
                mJjrxx.setSfmc(Constant.myYyztPubProperty.getValue(Constant.KEY_JJRSFMC));
                mJjrxx.setDsdm(Constant.myYyztPubProperty.getValue(Constant.KEY_JJRCSDM));
                mJjrxx.setDsmc(Constant.myYyztPubProperty.getValue(Constant.KEY_JJRCSMC));
                mJjrxx.setXsdm(Constant.myYyztPubProperty.getValue(Constant.KEY_JJRQXDM));
                mJjrxx.setXsmc(Constant.myYyztPubProperty.getValue(Constant.KEY_JJRQXMC));
                mJjrxx.setDqmc(Constant.myYyztPubProperty.getValue(Constant.KEY_JJRSFMC) + "," + Constant.myYyztPubProperty.getValue(Constant.KEY_JJRCSMC) + "," + Constant.myYyztPubProperty.getValue(Constant.KEY_JJRQXMC));
                // The result rides on the activity's own starting intent, so any extras the caller
                // passed in are returned alongside JJRXX.
                setResult(RESULT_OK, getIntent().putExtra("JJRXX", mJjrxx));
                finish();
            }
        });


        // The label shows the stored province, city and county names run together, the same string
        // the confirm handler saves as Szdq.
        mTextSzdq.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_JJRSFMC) + Constant.myYyztPubProperty.getValue(Constant.KEY_JJRCSMC) + Constant.myYyztPubProperty.getValue(Constant.KEY_JJRQXMC));

        //显示传入的寄件人信息
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mEditJjrxm.setText(JKUtil.replaceEmptysString(bundle.getString("XM"), ""));
            mEditJjrdh.setText(JKUtil.replaceEmptysString(bundle.getString("SJ"), ""));
            // Unlike the other extras, the address gets the stored contact address as its second
            // argument instead of an empty string. This is the same value that was preset on the
            // address field.
            mEditXxdz.setText(JKUtil.replaceEmptysString(bundle.getString("DZ"), Constant.myYyztPubProperty.getValue(Constant.KEY_LXDZ)));
            mEditSfz.setText(JKUtil.replaceEmptysString(bundle.getString("SFZHM"), ""));
        }
    }


    @Override
    public void doTimeMethod() {
        // Both branches build the same request and differ only in V_LXRDH. The station number
        // comes from stored properties, and V_FLAG is fixed at 2.
        switch (showFlag) {
            case 1:
                HashMap<String, String> map = new HashMap<>();
                map.put("V_LXRXM", "");
                map.put("V_LXRDH", mEditJjrdh.getText().toString());
                map.put("V_ZDJGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_FLAG", "2");
                rest = SoapSend1.send("DjService", "queryAddress", map);
                break;
            case 2:
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("V_LXRXM", "");
                map1.put("V_LXRDH", "");
                map1.put("V_ZDJGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map1.put("V_FLAG", "2");
                rest = SoapSend1.send("DjService", "queryAddress", map1);
                break;
        }
    }

    @Override
    public void doReturnMethod() {
        MessageDialog dialog = new MessageDialog(JjrxxActivity.this);
        switch (showFlag) {
            case 1: //查询寄件人信息
                // F0 is the success code in both branches. The entry count then decides whether to
                // fill the fields directly or to ask the user to pick.
                if (rest.get("V_RESULT").equals("F0")) {
                    mList = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                    // A reply with zero entries also falls to showJjrxx, which opens the dialog
                    // with an empty list, since the adapter counts zero rows.
                    if (mList.size() == 1) {
                        itemIndex = 0;
                        setJjrxx();
                    } else
                        showJjrxx();

                } else {
                    // On failure V_REMARK carries the message text instead of a list.
                    dialog.ShowErrDialog(rest.get("V_REMARK").toString());
                    return;
                }
                break;
            case 2:  //显示寄件人地址本
                if (rest.get("V_RESULT").equals("F0")) {
                    mList = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                    if (mList.size() == 1) {
                        itemIndex = 0;
                        setJjrxx();
                    } else
                        showJjrxx();

                } else {
                    dialog.ShowErrDialog(rest.get("V_REMARK").toString());
                    return;
                }
                break;
        }
    }


    private void showJjrxx() {
        View v = View.inflate(JjrxxActivity.this, R.layout.layout_sjjrxx, null);
        ListView listView = v.findViewById(R.id.lv_sjjrxx);
        MyAdapter mAdapter = new MyAdapter();
        listView.setAdapter(mAdapter);
        // The dialog is kept in mDialog so that setJjrxx can close it after a row is tapped. The
        // cancel button only dismisses it.
        mDialog = new MyAlertDialog(this).setTitle("寄件人信息").setView(v).setNegativeButton("取消", new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    private void setJjrxx() {
        // mDialog is null when the single-entry path calls this before any list has been shown.
        if (mDialog != null)
            mDialog.dismiss();
        // Copies only phone, name, address and ID number. The region label and the stored region
        // properties stay as they were.
        HashMap<String, String> map = (HashMap<String, String>) mList.get(itemIndex);
        mEditJjrdh.setText(map.get("V_LXDH"));
        mEditJjrxm.setText(map.get("V_LXR"));
        mEditXxdz.setText(map.get("V_XXDZ"));
        mEditSfz.setText(map.get("V_ZJHM"));
    }

    private void showSsdqDialog() {
        bottomDialog = new Dialog(JjrxxActivity.this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.pick_ssx, null);
        mWheelViewSf = (WheelView) contentView.findViewById(R.id.wv_shengfen);
        mWheelViewDs = (WheelView) contentView.findViewById(R.id.wv_dishi);
        mWheelViewXs = (WheelView) contentView.findViewById(R.id.wv_quxian);

        contentView.findViewById(R.id.tv_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_queren).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                // Confirm writes the label as the three wheel names run together, and V_DQMC as
                // the same names joined by commas.
                mTextSzdq.setText(mWheelViewSf.getSeletedItem() + mWheelViewDs.getSeletedItem() + mWheelViewXs.getSeletedItem());
                V_DQMC = mWheelViewSf.getSeletedItem()+","+mWheelViewDs.getSeletedItem()+","+mWheelViewXs.getSeletedItem();
            }
        });
        //显示行政区划
        mListSf = SfDb.selectAllSf();
        if (mListSf != null) {
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < mListSf.size(); i++) {
                list.add(mListSf.get(i).getSfmc());
            }
            mWheelViewSf.setItems(list);
        }


        mWheelViewSf.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The code treats the reported index as one past the list position, so index 1
                // maps to the first province. Picking a province reloads the city wheel by its
                // code and moves it to position 0.
                V_SFDM = mListSf.get(selectedIndex - 1).getSfdm();
                mListDs = DsDb.selectAllDsBySfdm(V_SFDM);
                ArrayList<String> listds = new ArrayList<String>();
                for (int i = 0; i < mListDs.size(); i++) {
                    listds.add(mListDs.get(i).getDsmc());
                }
                mWheelViewDs.setItems(listds);
                mWheelViewDs.setSeletion(0);
            }
        });

        mWheelViewDs.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // A city change, with the same one-based offset, reloads the county wheel from the
                // city code and resets it to position 0.
                V_DSDM = mListDs.get(selectedIndex - 1).getDsdm();
                mListXs = XsDb.selectAllXsByDsdm(V_DSDM);
                ArrayList<String> listds = new ArrayList<String>();
                for (int i = 0; i < mListXs.size(); i++) {
                    listds.add(mListXs.get(i).getXsmc());
                }
                mWheelViewXs.setItems(listds);
                mWheelViewXs.setSeletion(0);
            }
        });

        mWheelViewXs.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The county's code is taken from its Xzqh value rather than from a Xsdm getter.
                V_XSDM = mListXs.get(selectedIndex - 1).getXzqh();
            }
        });

        //默认选择本省
        for (int i = 0; i < mListSf.size(); i++) {
            if ((Constant.myYyztPubProperty.getValue(Constant.KEY_SFDM) + "0000").equals(mListSf.get(i).getSfdm())) {
                mWheelViewSf.setSeletion(i);
            }
        }

        bottomDialog.setContentView(contentView);
        // Back and outside taps cannot close the sheet, so it closes only through the cancel or
        // confirm labels.
        bottomDialog.setCancelable(false);
        bottomDialog.setCanceledOnTouchOutside(false);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Stretches the content to the full screen width; together with bottom gravity this shows
        // it as a bottom sheet.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.show();

    }

    /**
     * Feeds the lookup dialog one row per mList entry, each showing name, phone and a full
     * address.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns zero rows before any lookup has filled mList.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public HashMap<String, String> getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHold mHold = null;
            // A row view is inflated once and its three text views are cached in a ViewHold tag,
            // so recycled rows skip the findViewById calls.
            if (view == null) {
                view = View.inflate(JjrxxActivity.this, R.layout.item_sjjrxx, null);
                mHold = new ViewHold();
                mHold.mTextXm = (TextView) view.findViewById(R.id.tv_jjrxm);
                mHold.mTextDh = (TextView) view.findViewById(R.id.tv_jjrdh);
                mHold.mTextDz = (TextView) view.findViewById(R.id.tv_jjrdz);
                view.setTag(mHold);
            } else {
                mHold = (ViewHold) view.getTag();
            }
            HashMap<String, String> map = getItem(i);
            mHold.mTextXm.setText(map.get("V_LXR"));
            mHold.mTextDh.setText(map.get("V_LXDH"));
            // The address line puts province, city and county names in front of the detail
            // address. setJjrxx copies only the detail part into the address field.
            mHold.mTextDz.setText(map.get("V_SFMC") + map.get("V_DSMC") + map.get("V_QXMC") + map.get("V_XXDZ"));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemIndex = i;
                    setJjrxx();
                }
            });
                return view;
            }

            class ViewHold {
                public TextView mTextXm = null;
                public TextView mTextDh = null;
                public TextView mTextDz = null;
            }
        }
    }
