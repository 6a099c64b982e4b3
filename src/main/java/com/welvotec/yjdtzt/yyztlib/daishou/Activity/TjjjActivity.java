/*
 * Lists pending items fetched from the getTjdjList SOAP operation, lets the user tick rows and
 * pick a collector, then submits the ticked rows through jjthPost. Each request step sets showFlag
 * and calls showWaitingDialog. doTimeMethod sends the SOAP call for the current flag and stores
 * the reply in rest, and doReturnMethod reads rest under that same flag, so both must see one
 * showFlag value. The flow is 1 (load the list on open), then 4 (the submit button loads
 * collectors), then 2 (confirming the dialog submits). Steps 4 and 2 share v_yjlsh and the
 * collector fields set between them, and a successful submit closes the activity.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daiji.LsyxxwhActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.TjjjAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Tjjj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TjjjActivity extends BaseActivity {
    private TextView mTextTitle = null;
    private ImageButton mImgLeft = null;
    private CheckBox mChkQx = null;
    private List<Tjjj> mList = null;
    private TjjjAdapter mAdapter = null;
    private ListView mListView = null;
    private Button mBtnJjsc = null;
    private ImageButton mImgRight = null;
    private String V_LSYXM = "";//揽收员姓名
    private String V_LSYDH = "";//揽收员电话
    /**
     * Filled by the submit button with the ids of the ticked rows joined by commas, and sent as
     * V_YJLSH in step 2.
     */
    private String v_yjlsh = "";//邮件流水号
    /**
     * Reply map of the most recent SOAP call, written by doTimeMethod and read by doReturnMethod;
     * V_RESULT holds the status and V_REMARK holds either an error text or the data list.
     */
    private HashMap<String, Object> rest = null;
    /**
     * Parallel lists filled in the same order in step 4, so one spinner position indexes both the
     * phone and the name of the same collector.
     */
    ArrayList<String> mLsydh = null;
    ArrayList<String> mLsyxm = null;

    private TextView mTextDdbh = null;
    private Spinner mSpnLsyxm = null;
    private TextView mTextLsydh = null;
    private LinearLayout mLinDdbh = null;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_tjjj;
    }

    @Override
    public void initView() {
        mTextTitle = (TextView) super.findViewById(R.id.tv_header_title);
        mTextTitle.setText(getResources().getString(R.string.tjjj_title));

        mImgLeft = (ImageButton) super.findViewById(R.id.ib_header_left);
        mImgLeft.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        mBtnJjsc = (Button) super.findViewById(R.id.btn_tjjj_jjsc);
        mBtnJjsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing has been loaded, or the load returned no rows, so there is nothing to
                // submit.
                if (mList == null || mList.size() == 0) {
                    new MessageDialog(TjjjActivity.this).ShowErrDialog(getResources().getString(R.string.tjjj_list_error));
                    return;
                }
                // Reset before joining so a second tap does not append to the ids of an earlier
                // tap; with rows A, B and C where only A and C are ticked, the loop yields "A,C".
                v_yjlsh = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isFlag()) {
                        if (v_yjlsh.length() == 0) {
                            v_yjlsh = v_yjlsh + mList.get(i).getYjid();
                        } else {
                            v_yjlsh = v_yjlsh + "," + mList.get(i).getYjid();
                        }
                    }
                }
                // Rows exist but none is ticked.
                if (v_yjlsh.length() == 0) {
                    new MessageDialog(TjjjActivity.this).ShowErrDialog(getResources().getString(R.string.tjjj_list_gx_error));
                    return;
                }
                // The submit does not go out yet: step 4 first loads the collector list, and the
                // actual submit starts from the dialog that step opens.
                showFlag = 4;
                showWaitingDialog("正在查询数据，请稍等...");
            }
        });

        mChkQx = (CheckBox) super.findViewById(R.id.chk_tjjj_qx);
        mChkQx.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // mList and mAdapter are assigned together in doReturnMethod case 1, so a
                // non-empty mList means the adapter exists for notifyDataSetChanged.
                if (mList == null || mList.size() == 0) {
                    return;
                }

                // Select-all overwrites every row's flag, including rows ticked or unticked one by
                // one.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setFlag(isChecked);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        mListView = (ListView) super.findViewById(R.id.lv_tjjj);

        mImgRight = (ImageButton) super.findViewById(R.id.ib_header_right);
        mImgRight.setImageDrawable(getResources().getDrawable(R.drawable.ljywh));
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TjjjActivity.this, LsyxxwhActivity.class));
            }
        });

        // The item list is loaded as soon as the screen is built.
        showFlag = 1;
        showWaitingDialog(getResources().getString(R.string.tjjj_cx_wait));
    }

    @Override
    public void doTimeMethod() {
        int flag = showFlag;
        HashMap<String, String> arrParam = null;
        // Only flags 1, 2 and 4 send a request; any other value leaves rest holding the previous
        // reply.
        switch (flag) {
            case 1:
                arrParam = new HashMap<String, String>();
                arrParam.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                rest = SoapSend1.send( "PostService", "getTjdjList", arrParam);
                break;
            case 2:
                arrParam = new HashMap<String, String>();
                arrParam.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                arrParam.put("V_SFDM", Constant.myYyztPubProperty.getValue(Constant.KEY_SFDM));
                arrParam.put("V_LSYXM", V_LSYXM);
                arrParam.put("V_LSYDH", V_LSYDH);
                arrParam.put("V_YJLSH", v_yjlsh);
                // Uses V_LSYXM and V_LSYDH as last set by the spinner, or their initial empty
                // strings if no selection happened.
                rest = SoapSend1.send("PostService", "jjthPost", arrParam);
                break;
            case 4:
                arrParam = new HashMap<String, String>();
                // Same organisation value as the other calls, but this operation takes it under
                // the key ZDBH.
                arrParam.put("ZDBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                rest = SoapSend1.send("DjService", "queryLsyxx", arrParam);
                break;

            default:
                break;
        }
    }



    /**
     * Depends on mLsyxm and mLsydh having been filled by doReturnMethod case 4 just before this
     * call.
     */
    private void showLsyxxDialog() {
        View view = View.inflate(this, R.layout.dialog_djyjjj, null);
        mTextLsydh = (TextView) view.findViewById(R.id.tv_lsydh);
        mSpnLsyxm = (Spinner) view.findViewById(R.id.spn_lsyxm);
        ArrayAdapter<String> mStatusArr = new ArrayAdapter<String>(this,
                R.layout.spn_njlx, mLsyxm);
        mStatusArr
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnLsyxm.setAdapter(mStatusArr);
        mSpnLsyxm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position picks matching entries from both lists; position 1 takes
                // the second name and the second phone, and the phone is shown in the dialog.
                V_LSYXM =  mLsyxm.get(position);
                V_LSYDH = mLsydh.get(position);
                mTextLsydh.setText(V_LSYDH);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mTextDdbh= (TextView) view.findViewById(R.id.tv_dialog_dsjs_yjxxbl_ddbh);
        mLinDdbh = (LinearLayout) view.findViewById(R.id.lin_ddbh);
        // The order-number row of the shared dialog layout has no use here and is hidden.
        mLinDdbh.setVisibility(View.GONE);

        new MyAlertDialog(this).setTitle("请选择揽收员信息").setView(view)
                .setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                        // Confirming starts step 2, which sends the collector chosen in the
                        // spinner along with v_yjlsh.
                        showFlag = 2;
                        showWaitingDialog("正在交接邮件，请稍等...");
                    }
                }).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void doReturnMethod() {
        int flag = showFlag;
        MessageDialog mMessageDialog = null;
        switch (flag) {
            case 1:
                mMessageDialog = new MessageDialog(this);
                // "F0" marks success; any other result puts the error message itself in V_REMARK.
                if (!rest.get("V_RESULT").equals("F0")) {
                    mMessageDialog.ShowErrDialog((String) rest.get("V_REMARK"));
                    return;
                }
                // On success V_REMARK is a list of row maps, each copied into one Tjjj in server
                // order.
                ArrayList<HashMap<String, Object>> stuArrList = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
                mList = new ArrayList<Tjjj>();
                for (int i = 0; i < stuArrList.size(); i++) {
                    Tjjj mTjjj = new Tjjj();
                    mTjjj.setYjid((String) stuArrList.get(i).get("V_YJLSH"));
                    mTjjj.setHh((String) stuArrList.get(i).get("V_YJHH"));
                    mTjjj.setSjrdh((String) stuArrList.get(i).get("SJRDH"));
                    mTjjj.setSjrxm((String) stuArrList.get(i).get("V_SJRXM"));
                    mTjjj.setYjhm((String) stuArrList.get(i).get("V_YJHM"));
                    mTjjj.setWlgsmc((String) stuArrList.get(i).get("V_WLGS"));
                    mTjjj.setWlgsid((String) stuArrList.get(i).get("V_WLGSID"));
                    mTjjj.setRksj((String) stuArrList.get(i).get("D_JKRQ"));
                    mList.add(mTjjj);
                }
                mAdapter = new TjjjAdapter(this, mList);
                // A row's own checkbox writes its flag back into mList, which is what the submit
                // button reads.
                mAdapter.setOnCheckBoxChangeListener(new TjjjAdapter.OnCheckBoxChangeListener() {
                    @Override
                    public void onChange(int index, boolean bChecked) {
                        mList.get(index).setFlag(bChecked);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                mListView.setAdapter(mAdapter);
                // Changing the select-all box to checked runs its listener, which ticks every row,
                // so the list starts fully selected.
                mChkQx.setChecked(true);
                break;
            case 2:
                mMessageDialog = new MessageDialog(this);
                if (!rest.get("V_RESULT").equals("F0")) {
                    mMessageDialog.ShowErrDialog((String) rest.get("V_REMARK"));
                    return;
                }

                // After a successful submit, closing the confirmation dialog leaves the activity.
                mMessageDialog.ShowErrDialog(getResources().getString(R.string.tjjj_tj_ok), new MessageDialog.ShowDialogCallback() {
                    @Override
                    public void showDialog(MyAlertDialog alertDialog) {
                        exitActivity();
                    }
                });
                break;
            case 4:
                mMessageDialog = new MessageDialog(this);
                // A failed collector query shows the same hint as an empty result, directing the
                // user to the right header button, which opens LsyxxwhActivity.
                if (!rest.get("V_RESULT").equals("F0")) {
                    mMessageDialog.ShowErrDialog( "无数据，请点击右上角进入揽收员信息维护");
                    return;
                }
                ArrayList<HashMap<String, String>> lsyxxLst = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                // An empty list is treated like a failure, because the dialog would have no
                // collector to choose.
                if(lsyxxLst.size() == 0 ){
                    mMessageDialog.ShowErrDialog( "无数据，请点击右上角进入揽收员信息维护");
                    return;
                }
                mLsydh = new ArrayList<String>();
                mLsyxm = new ArrayList<String>();
                for (int i = 0; i < lsyxxLst.size(); i++) {
                    HashMap<String,String> itemMap = lsyxxLst.get(i);
                    // Keys MOBILENO and NAME are read per row, keeping the phone and name lists
                    // aligned by index.
                    mLsydh.add(itemMap.get("MOBILENO"));
                    mLsyxm.add(itemMap.get("NAME"));
                }
                showLsyxxDialog();
                break;
            default:
                break;
        }
    }
}
