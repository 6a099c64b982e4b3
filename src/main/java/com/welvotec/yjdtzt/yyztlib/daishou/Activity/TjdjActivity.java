/*
 * Builds a batch of mail items to return and submits it with a reason code. An item number typed,
 * scanned or passed in the intent is checked by showCx and looked up on the SOAP service. Items
 * not already listed are appended to mList and shown with a delete button each. The submit button
 * sends every listed item id together with the spinner's reason code. Each request sets showFlag
 * before calling showWaitingDialog, because doTimeMethod and doReturnMethod both switch on that
 * flag and share the reply map rest.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.CleanEdittext;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyEditText;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.TjdjAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Tjdj;
import com.welvotec.yjdtzt.yyztlib.daishou.db.ThyyDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TjdjActivity extends BaseActivity {

    private TextView mTextTitle = null;
    private Button mBtnSm = null;
    private Button mBtnTj = null;
    private ImageView mImgCx = null;
    private MyEditText mEditYjhm = null;
    private ListView mListView = null;
    private TjdjAdapter mAdapter = null;
    private List<Tjdj> mList = null;
    private Spinner mSpnThyy = null;
    private CleanEdittext mEditThyy = null;
    private Context context; //当前运行环境的上下文
    private ImageButton mImgLeft = null;
    /**
     * Parallel arrays built from the same query: index i of the code array matches the display
     * name at index i, so the spinner shows names and the selected position maps back to the code
     * sent to the server.
     */
    private String[] mThyyCount= null;
    private String[] mThyymcCount= null;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_tjdj;
    }

    @Override
    public void initView() {
        //设置标题
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText(getResources().getString(R.string.tjdj_title));
        //设置返回按钮
        context = this;
        mImgLeft = (ImageButton) findViewById(R.id.ib_header_left);
        mImgLeft.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        mEditYjhm = (MyEditText) findViewById(R.id.edit_tjdj_yjhm);
        mListView = (ListView) findViewById(R.id.lv_tjdj);
        mBtnTj = (Button) findViewById(R.id.btn_tjdj_tj);
        mSpnThyy = (Spinner) findViewById(R.id.spn_tjdj_thyy);
        mEditThyy = (CleanEdittext) findViewById(R.id.edit_tjdj_thyy);

        /* 退回原因下拉框数据源初始化 */
        List<ThyyDb> listThyy = ThyyDb.selectAllThyy();
        // When the query returns null, the spinner stays empty and v_thyy stays "", so the submit
        // check for code "4" never fires.
        if(listThyy != null){
            mThyyCount = new String[listThyy.size()];
            mThyymcCount = new String[listThyy.size()];
            for (int i = 0; i < listThyy.size(); i++) {
                mThyyCount[i] = listThyy.get(i).getThyy();
                mThyymcCount[i] = listThyy.get(i).getThyymc();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_item,mThyymcCount);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpnThyy.setAdapter(adapter);
            mSpnThyy.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Clearing the free-text reason on every selection keeps its text empty for
                    // codes other than "4". V_QTTHYY is sent on every submit whatever the code.
                    mEditThyy.setText("");
                    parent.setVisibility(View.VISIBLE);
                    v_thyy = mThyyCount[position];
                    // 原因代码 "4" 需要手工填写其他退回原因
                    if(v_thyy.equals("4")){
                        mEditThyy.setVisibility(View.VISIBLE);
                    }else{
                        mEditThyy.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });
        }
        mBtnTj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MessageDialog dialog = new MessageDialog(TjdjActivity.this);
                // Checks run in order: an empty or never-created list is rejected first, then code
                // "4" without typed text; only then does the submit request start.
                if(mList == null || mList.size() == 0){
                    dialog.ShowErrDialog(getResources().getString(R.string.tjdj_tj_error));
                }else if(v_thyy.equals("4") && mEditThyy.getText().toString().length() == 0){
                    dialog.ShowErrDialog(getResources().getString(R.string.tjdj_edit_thyy_error));
                }else{
                    // Flag 2 makes doTimeMethod build the return request and doReturnMethod handle
                    // its reply, so it must be set before the waiting dialog starts.
                    showFlag = 2;
                    showWaitingDialog(getResources().getString(R.string.tjdj_wait_tj));
                }
            }
        });

        mImgCx = (ImageView) findViewById(R.id.img_tjdj_cx);
        mImgCx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCx(mEditYjhm.getText().toString().trim());
            }
        });

        mEditYjhm.setOnEnterKeyClickListener(new MyEditText.OnEnterKeyClickListener() {

            @Override
            public void onclik(String s) {
                showCx(s.trim());

            }
        });

        // Raw input type 2 is InputType.TYPE_CLASS_NUMBER, so the number field asks for a numeric
        // keyboard.
        mEditYjhm.setRawInputType(2);
        mBtnSm = (Button) findViewById(R.id.btn_tjdj_sm);
        mBtnSm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSoftScan();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An item number passed in the intent is shown and looked up at once. This needs
        // super.onCreate to have run initView first, since mEditYjhm is only assigned there.
        String v_yjhmsub = getIntent().getStringExtra("V_YJHM");

        if (v_yjhmsub!=null && v_yjhmsub.length()>0)
        {
        mEditYjhm.setText(v_yjhmsub);
        showCx(v_yjhmsub);
        }
    }

    /**
     * Number of the pending lookup, copied in by showCx and read when the lookup request is built.
     */
    String v_yjhm = "";
    /**
     * Code of the reason currently selected in the spinner, updated on each selection and sent as
     * C_THYY on submit.
     */
    String v_thyy = "";

    /**
     * 扫描 获取扫描的值，发起货源信息服务
     */
    private boolean showCx(String v_yjhm_2){
        // Accepts only lengths of exactly 4 or of 8 and more: "1234" and "12345678" pass, "12345"
        // and "123" are rejected with an error dialog. A null argument is also rejected.
        if(v_yjhm_2 == null || (v_yjhm_2.length() != 4 && v_yjhm_2.length() < 8)){
            MessageDialog dm = new MessageDialog(TjdjActivity.this);
            dm.ShowErrDialog(getResources().getString(R.string.tjdj_yjhm_length_error));
            return false;
        }else{
            // Returns true only when a lookup was started, which callbackScan passes on to its
            // caller.
            v_yjhm = v_yjhm_2;
            showFlag = 1;
            showWaitingDialog(getResources().getString(R.string.tjdj_wait_cx));
            return true;
        }
    }

    /**
     * Reply of the last request. doTimeMethod fills it and doReturnMethod reads it under the same
     * showFlag.
     */
    private HashMap<String, Object> rest = null;

    @Override
    public void doTimeMethod() {
        switch (showFlag) {
            case 1: //货源信息
                // The lookup asks for one item number at this office, with status "1", an empty
                // phone filter and the operator id.
                HashMap<String,String> param = new HashMap<String,String>();
                param.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                param.put("V_YJHM", v_yjhm);
                param.put("V_SJRDH", "");
                param.put("C_YJZT", "1");
                param.put("V_CZYGH",Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
                rest = SoapSend1.send("PostService", "getWqsYjxx", param);
                break;
            case 2://退回
                String v_yjlsh = "";
                // Joins the ids of all listed items with commas, for example ids A, B and C give
                // "A,B,C". The empty-string check keeps a comma from coming before the first id.
                for(int i = 0; i<mList.size(); i++){
                    if(v_yjlsh.length() == 0){
                        v_yjlsh = v_yjlsh + mList.get(i).getYjid();
                    }else{
                        v_yjlsh = v_yjlsh + "," + mList.get(i).getYjid();
                    }
                }
                HashMap<String,String> param2 = new HashMap<String,String>();
                param2.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                param2.put("V_YJLSH", v_yjlsh);
                param2.put("C_THYY", v_thyy);
                // Sends the typed text even for other codes. The spinner listener clears it on
                // each selection, so it is only filled for code "4".
                param2.put("V_QTTHYY", mEditThyy.getText().toString());
                rest = SoapSend1.send("PostService", "tjdj", param2);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")

    @Override
    public void doReturnMethod() {
        MessageDialog dialog = new MessageDialog(TjdjActivity.this);
        switch (showFlag) {
            case 1://货源信息返回
                // "F0" is the only value handled as success. Any other result shows V_REMARK as an
                // error.
                if (rest.get("V_RESULT").equals("F0")) {
                    // On success V_REMARK holds a list of rows, one map per item, keyed by the
                    // server's field names.
                    ArrayList<HashMap<String,String>> rlist = (ArrayList<HashMap<String,String>>) rest.get("V_REMARK");
                    if (rlist.size() == 0) {
                        Toast.makeText(context, "暂无数据,请重新查询", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mList == null) {
                        mList = new ArrayList<Tjdj>();
                    }
                    // 已在列表中的邮件号码不再重复添加
                    boolean flag = false;
                    for (int i = 0; i < rlist.size(); i++) {
                        for (int j = 0; j < mList.size(); j++) {
                            if (rlist.get(i).get("V_YJHM").equals(mList.get(j).getYjhm())) {
                                flag = true;
                                break;
                            }
                        }
                        if (flag) {
                            flag = false;
                            continue;
                        }
                        Tjdj ja = new Tjdj();
                        ja.setYjid(rlist.get(i).get("V_YJLSH"));
                        ja.setHh(rlist.get(i).get("V_YJHH"));
                        ja.setSjrdh(rlist.get(i).get("V_SJRDH"));
                        ja.setSjrxm(rlist.get(i).get("V_SJRXM"));
                        ja.setYjhm(rlist.get(i).get("V_YJHM"));
                        ja.setWlgsmc(rlist.get(i).get("V_WLGS"));
                        ja.setWlgsid(rlist.get(i).get("V_WLGSID"));
                        ja.setRksj(rlist.get(i).get("D_JKRQ"));
                        mList.add(ja);
                    }
                    // The adapter and its delete listener are created once, on the first lookup
                    // that returns rows. Later lookups only notify it because it already wraps the
                    // same mList.
                    if(mAdapter == null){
                        mAdapter = new TjdjAdapter(this, mList);
                        mAdapter.setOnButtonClickListener(new TjdjAdapter.OnButtonClickListener() {
                            @Override
                            public void onclick(final int i) {
                                // The button labelled "确定" is set as the negative button and
                                // removes row i. The one labelled "取消" only closes the dialog.
                                new MyAlertDialog(TjdjActivity.this)
                                        .setTitle("提示").setMessage("是否删除记录?")
                                        .setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {

                                            @Override
                                            public void onClick(
                                                    AlertDialog dialog) {
                                                dialog.dismiss();
                                                // Index i is the position the adapter reported for
                                                // the tapped row. The list is changed in place, so
                                                // the adapter must be notified right after.
                                                mList.remove(i);
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        })
                                        .setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {

                                            @Override
                                            public void onClick(
                                                    AlertDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        });
                        mListView.setAdapter(mAdapter);
                    }else{
                        mAdapter.notifyDataSetChanged();
                    }
                }else{
                    dialog.ShowErrDialog(rest.get("V_REMARK").toString());
                }
                break;
            case 2://退回返回
                // A failed submit keeps the list unchanged so it can be sent again.
                hideKeyboard();
                if(!rest.get("V_RESULT").equals("F0"))
                {
                    dialog.ShowErrDialog(rest.get("V_REMARK").toString());
                    break;
                }
                // The success message is shown through the same error-style dialog used for
                // failures.
                dialog.ShowErrDialog(getResources().getString(R.string.tjdj_cg));
                // The list is emptied but kept as the same object, so later lookups append to it
                // again.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                // Dropping the adapter makes the next successful lookup build a new one and attach
                // it to the ListView again.
                mAdapter = null;
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean callbackScan(String scanResult) {
        // A scanned value goes through the same length check as typed input. The result tells the
        // caller whether a lookup was started.
        return showCx(scanResult);
    }
}
