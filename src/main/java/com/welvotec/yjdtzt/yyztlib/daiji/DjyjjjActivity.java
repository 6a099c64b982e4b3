/*
 * Loads the station's pending mail items, lists them with masked sender details, and lets the user
 * hand over all of them or reject one, each time after picking a collector. Every server call goes
 * through the same pair of overrides: doTimeMethod builds and sends a SoapSend1 request, and
 * doReturnMethod handles the reply kept in rest. Both branch on showFlag, which is set before each
 * showWaitingDialog call. jjFlag records whether the collector lookup (showFlag 4) was started by
 * the handover button (1) or by a row's reject link (2). That decides whether the collector dialog
 * goes on to step 3 or step 2. The adapter and the row listeners share the activity's mList and
 * mAdapter.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 代寄邮件接交
 *
 */
public class DjyjjjActivity extends BaseActivity {
    private Context context;
    private ImageView iv_back;
    private TextView tv_option;

    private ListView mListView = null;
    private Button mBtnJj = null;

    /**
     * showFlag selects the request doTimeMethod sends and the branch doReturnMethod runs: 1 loads
     * pending items, 2 rejects one item, 3 hands over all items, 4 loads collectors.
     */
    int showFlag = 0;
    /**
     * Set before each collector lookup: 1 when the handover button started it, 2 when a row's
     * reject link did. showLsyxxDialog reads it to choose step 2 or step 3 and to show or hide the
     * order-number row.
     */
    int jjFlag = 0;
    private ImageButton mImgRight = null;
    /**
     * Copied from the tapped row; sent as v_ddbh in step 2 and shown in the collector dialog.
     */
    String V_DDBH = ""; // 拒收的订单编号

    /**
     * Position of the row being rejected; step 2's success callback removes mList at this index,
     * so it must still match that row when the reply arrives.
     */
    int itemIndex = 0;
    /**
     * Reply of the last SoapSend1.send call, written by doTimeMethod and read by doReturnMethod.
     * The code reads V_RESULT, treating "F0" as success, and V_REMARK, which holds a list of row
     * maps on success and message text otherwise.
     */
    private HashMap<String, Object> rest = null;

    // 列表
    private List<DjyjjjInfo> mList = null; // 待交接数据列表
    /**
     * Created together with mList in step 1 and bound to that same list object, so edits to mList
     * followed by notifyDataSetChanged appear in the ListView.
     */
    private DjyjjjAdapter mAdapter = null; // 条目适配器

    // 揽收员选择
    ArrayList<String> mLsydh = null; // 揽收员电话
    /**
     * mLsyxm and mLsydh are parallel lists filled from the step 4 reply: index i of each belongs
     * to the same collector, and the spinner position indexes both.
     */
    ArrayList<String> mLsyxm = null; // 揽收员姓名
    private TextView mTextDdbh = null; // 订单编号
    private Spinner mSpnLsyxm = null; // 下拉列表
    private TextView mTextLsydh = null; // 揽收员电话

    /**
     * The chosen collector, sent as v_ljyxm and v_ljysj in steps 2 and 3. As fields they start as
     * empty strings and keep the last choice from one dialog to the next.
     */
    private String v_lsyxm = ""; // 揽收员姓名
    private String v_lsydh = ""; // 揽收员电话

    /**
     * Dialog row holding the order number; hidden for a full handover.
     */
    private LinearLayout mLinDdbh = null; // 订单编号


    @Override
    public int getContentLayoutID() {
        return R.layout.activity_djyjjj;
    }

    /**
     * Wires the back, maintenance and handover buttons, then starts step 1 at once so the pending
     * list loads on entry.
     */
    @Override
    public void initView() {
        //设置全局context
        context = this;
        iv_back = (ImageView) findViewById(R.id.iv_back_djyjjj);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        tv_option = (TextView) findViewById(R.id.tv_option_djyjjj);
        tv_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens collector maintenance, the screen the step 4 empty-result prompt sends the
                // user to.
                startActivity(new Intent(DjyjjjActivity.this, LsyxxwhActivity.class));
            }
        });
        mListView = (ListView) findViewById(R.id.lv_dtjs); // 待提接收
        mBtnJj = (Button) findViewById(R.id.btn_jiaojie); // 交接

        mBtnJj .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A handover needs at least one pending item; with none, an error is shown and no
                // request is made.
                if (mList == null || mList.size() == 0)
                {
                    MessageDialog msgDlg = new MessageDialog(DjyjjjActivity.this);
                    msgDlg.ShowErrDialog("没有未交接的数据");
                    return;
                }
                // A handover first fetches collectors with step 4; the confirm button in
                // showLsyxxDialog then starts step 3.
                jjFlag = 1; // 交接数据
                showFlag = 4;
                showWaitingDialog("正在查询数据，请稍等...");
            }
        });
        //开始查询订单
        showFlag = 1;
        showWaitingDialog("正在查询交接邮件信息,请稍等...");
    }


    /**
     * Builds the parameters for the step in showFlag and stores the service reply in rest. Any
     * other showFlag value sends nothing and leaves rest as it was.
     */
    @Override
    public void doTimeMethod() {
        HashMap<String,String> map = null;
        switch (showFlag) {
            case 1: // 查询待交接邮件信息
                // Pending-item query: every filter stays empty except the station number from
                // Constant.myYyztPubProperty, with v_flag "2".
                map = new HashMap<String, String>();
                map.put("v_jjrxm", "");
                map.put("v_jjrdh", "");
                map.put("v_lrsj", "");
                map.put("v_ywcpmc", "");
                map.put("v_zdbh", Constant.myYyztPubProperty
                        .getValue(Constant.KEY_ZQWDJGBH));
                map.put("v_ddbh", "");
                map.put("v_flag", "2");
                rest = SoapSend1.send("DjService", "getDJPostInfo", map);
                break;
            case 2: // 拒收
                map = new HashMap<String, String>();
                // Rejects only the order in V_DDBH. It uses the same service method as step 3 but
                // with v_flag "2" instead of "1".
                map.put("v_ddbh", V_DDBH);
                map.put("v_ljyxm", v_lsyxm);
                map.put("v_ljysj", v_lsydh);
                map.put("v_flag", "2");
                rest = SoapSend1.send("DjService", "jjDJPost", map);
                break;
            case 3: // 交接
                // Joins every order number in mList with commas and no leading separator, so
                // orders A1 and B2 give "A1,B2".
                String ddbh = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (i > 0)
                        ddbh += ",";
                    ddbh += mList.get(i).getDdbh();
                }
                map = new HashMap<String, String>();
                map.put("v_ddbh", ddbh);
                map.put("v_ljyxm", v_lsyxm);
                map.put("v_ljysj", v_lsydh);
                map.put("v_flag", "1");
                rest = SoapSend1.send("DjService", "jjDJPost", map);
                break;
            case 4: // 查询揽收员信息
                map = new HashMap<String, String>();
                // Collector lookup keyed by the same station number that step 1 uses.
                map.put("ZDBH", Constant.myYyztPubProperty
                        .getValue(Constant.KEY_ZQWDJGBH));
                rest = SoapSend1.send("DjService", "queryLsyxx", map);
                break;
        }
    }

    /**
     * Handles rest for the step in showFlag. On a non-F0 result it shows the server's V_REMARK
     * text and changes nothing; step 4 shows a fixed prompt instead. rest must hold a V_RESULT
     * entry.
     */
    @Override
    public void doReturnMethod() {
        MessageDialog msgDlg = new MessageDialog(
                DjyjjjActivity.this);

        switch (showFlag) {
            case 1: // 查询交接邮件信息
                if (rest.get("V_RESULT").equals("F0")) {
                    // On success V_REMARK is a list of row maps. Each map becomes one DjyjjjInfo,
                    // and the result replaces mList and gets a fresh adapter.
                    ArrayList<HashMap<String, String>> arrReturn = (ArrayList<HashMap<String, String>>) rest
                            .get("V_REMARK");
                    mList = new ArrayList<DjyjjjInfo>();
                    for (int i = 0; i < arrReturn.size(); i++) {
                        DjyjjjInfo info = new DjyjjjInfo();
                        info.setDdbh(arrReturn.get(i)
                                .get("V_DDBH"));
                        info.setDdzt(arrReturn
                                .get(i).get("V_DDZT"));
                        // Amounts arrive as strings and the key must be present, since length() is
                        // called on the value. An empty string counts as 0, and each amount is
                        // stored with two decimals, so "" becomes "0.00" and "3.5" becomes "3.50".
                        info.setBkje(String.format("%.2f", Double.valueOf((arrReturn
                                .get(i).get("N_BKJE").length() == 0) ? "0" : arrReturn
                                .get(i).get("N_BKJE"))));
                        info.setTkje(String.format("%.2f", Double.valueOf((arrReturn
                                .get(i).get("N_TKJE").length() == 0) ? "0" : arrReturn
                                .get(i).get("N_TKJE"))));
                        info.setZzf(String.format("%.2f", Double.valueOf((arrReturn
                                .get(i).get("N_YSZZF").length() == 0) ? "0" : arrReturn
                                .get(i).get("N_YSZZF"))));
                        info.setJjrdh(arrReturn.get(i)
                                .get("V_JJRDH"));
                        info.setJjrxm(arrReturn
                                .get(i).get("V_JJRXM"));
                        info.setXdrq(arrReturn
                                .get(i).get("XDRQ"));
                        info.setZfzt(arrReturn.get(i)
                                .get("V_ZFZT"));
                        info.setYwcpmc(arrReturn.get(i)
                                .get("V_YWCPMC"));
                        // The total is recomputed from the raw strings as fee plus top-up: N_YSZZF
                        // "12.5" and N_BKJE "" give 12.5 + 0, stored as "12.50".
                        double dzje = Double.valueOf(((arrReturn
                                .get(i).get("N_YSZZF").length() == 0)?"0":arrReturn
                                        .get(i).get("N_YSZZF"))) + Double.valueOf(((arrReturn.get(i).get("N_BKJE").length() == 0)?"0":arrReturn.get(i).get("N_BKJE")));
                        info.setZje(String.format("%.2f", dzje));
                        mList.add(info);
                    }
                    // mAdapter must exist before steps 2 and 3 reply, because their callbacks call
                    // notifyDataSetChanged on it.
                    mAdapter = new DjyjjjAdapter(this,mList);
                    mListView.setAdapter(mAdapter);
                } else {
                    msgDlg.ShowErrDialog(rest.get("V_REMARK")
                            .toString());
                    return;
                }

                break;
            case 2: // 拒绝邮件
                if (rest.get("V_RESULT").equals("F0")) {
                    // The row is removed only inside the callback given to ShowErrDialog, using
                    // the itemIndex saved when its reject link was tapped.
                    msgDlg.ShowErrDialog("拒收邮件成功", new MessageDialog.ShowDialogCallback() {
                        @Override
                        public void showDialog(MyAlertDialog dialog) {
                            mList.remove(itemIndex);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    msgDlg.ShowErrDialog(rest.get("V_REMARK")
                            .toString());
                    return;
                }
                break;
            case 3: // 交接
                if (rest.get("V_RESULT").equals("F0")) {
                    // Step 3 sent every item in one request, so on success the callback empties
                    // the whole list.
                    msgDlg.ShowErrDialog("邮件交接成功", new MessageDialog.ShowDialogCallback() {
                        @Override
                        public void showDialog(MyAlertDialog dialog) {
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    msgDlg.ShowErrDialog(rest.get("V_REMARK")
                            .toString());
                    return;
                }
                break;
            case 4: // 查询揽收人信息成功
                if (rest.get("V_RESULT").equals("F0")) {
                    ArrayList<HashMap<String, String>> arrReturn = (ArrayList<HashMap<String, String>>) rest
                            .get("V_REMARK");
                    // An empty collector list stops here with a prompt pointing to the maintenance
                    // screen; no dialog opens and neither step 2 nor step 3 follows.
                    if (arrReturn.size() == 0) {
                        msgDlg.ShowErrDialog("无数据，请点击右上角进入揽收员信息维护");
                        return;
                    }
                    mLsydh = new ArrayList<String>();
                    mLsyxm = new ArrayList<String>();
                    for (int i = 0; i < arrReturn.size(); i++) {
                        // MOBILENO and NAME from the same reply row go to the same index in the
                        // parallel lists.
                        mLsydh.add(arrReturn.get(i).get("MOBILENO"));
                        mLsyxm.add(arrReturn.get(i).get("NAME"));
                    }
                    showLsyxxDialog();
                } else {
                    // A failed lookup also shows the fixed maintenance prompt rather than
                    // V_REMARK.
                    msgDlg.ShowErrDialog("无数据，请点击右上角进入揽收员信息维护");
                    return;
                }
                break;

        }
    }

    /**
     * 显示揽收员选择对话框
     */
    private void showLsyxxDialog() {
        // 提醒弹出对话框
        View view = View.inflate(this, R.layout.dialog_djyjjj,
                null);
        // The dialog view is inflated fresh on each call, so these fields point at the current
        // dialog's widgets.
        mTextLsydh = (TextView) view.findViewById(R.id.tv_lsydh);
        mSpnLsyxm = (Spinner) view.findViewById(R.id.spn_lsyxm);
        // The spinner items are the collector names; the selection listener maps the position back
        // to both parallel lists.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spn_njlx, mLsyxm);

        // 设置下拉样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnLsyxm.setAdapter(adapter);
        mSpnLsyxm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A selection updates the values sent by steps 2 and 3 and shows the matching
                // phone number.
                v_lsyxm = mLsyxm.get(position);
                v_lsydh = mLsydh.get(position);
                mTextLsydh.setText(v_lsydh);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mTextDdbh = (TextView) view
                .findViewById(R.id.tv_dialog_dsjs_yjxxbl_ddbh);
        mLinDdbh = (LinearLayout) view.findViewById(R.id.lin_ddbh);
        // For a rejection the dialog shows the order being rejected. A handover covers every item,
        // so the order row is hidden.
        if (jjFlag == 2) // 拒收
        {
            mTextDdbh.setText(V_DDBH);
        } else {
            mLinDdbh.setVisibility(View.GONE);
        }
        // The button labelled 确定 is registered through setNegativeButton and is the one that
        // continues. 取消, registered through setPositiveButton, only dismisses the dialog and
        // leaves the list untouched.
        new MyAlertDialog(this)
                .setTitle("请选择揽收员信息")
                .setView(view)
                .setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                        // jjFlag chooses the follow-up: 2 sends the single rejection (step 2), and
                        // any other value hands over every item (step 3).
                        if (jjFlag == 2) // 拒收
                        {
                            showFlag = 2;
                            showWaitingDialog("正在拒收邮件，请稍等...");
                        } else {
                            showFlag = 3;
                            showWaitingDialog("正在交接邮件，请稍等...");
                        }
                    }
                }).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Row model filled from one step 1 reply row. Amount fields hold strings already formatted to
     * two decimals, and zje holds fee plus top-up.
     */
    class DjyjjjInfo {

        private String jjrxm = "";
        private String jjrdh = "";
        private String ddbh = "";
        private String xdrq = "";
        private String ddzt = "";
        private String zfzt = "";
        private String bkje = "";
        private String zzf = "";
        private String tkje = "";
        private String ywcpmc = "";
        private String zje = "";
        /**
         * Starts true, which getView renders as the masked view with the icon_hidden toggle; false
         * shows the full name and phone.
         */
        private boolean isShow = true;

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean isShow) {
            this.isShow = isShow;
        }

        public String getZje() {
            return zje;
        }

        public void setZje(String zje) {
            this.zje = zje;
        }

        public String getZzf() {
            return zzf;
        }

        public void setZzf(String zzf) {
            this.zzf = zzf;
        }

        public String getTkje()
        {
            return tkje;
        }

        public void setTkje(String tkje) {
            this.tkje = tkje;
        }

        public String getYwcpmc() {
            return ywcpmc;
        }

        public void setYwcpmc(String ywcpmc) {
            this.ywcpmc = ywcpmc;
        }

        public String getBkje() {
            return bkje;
        }

        public void setBkje(String bkje) {
            this.bkje = bkje;
        }

        public String getJjrxm() {
            return jjrxm;
        }

        public void setJjrxm(String jjrxm) {
            this.jjrxm = jjrxm;
        }

        public String getJjrdh() {
            return jjrdh;
        }

        public void setJjrdh(String jjrdh) {
            this.jjrdh = jjrdh;
        }

        public String getDdbh() {
            return ddbh;
        }

        public void setDdbh(String ddbh) {
            this.ddbh = ddbh;
        }

        public String getXdrq() {
            return xdrq;
        }

        public void setXdrq(String xdrq) {
            this.xdrq = xdrq;
        }

        public String getDdzt() {
            return ddzt;
        }

        public void setDdzt(String ddzt) {
            this.ddzt = ddzt;
        }

        public String getZfzt() {
            return zfzt;
        }

        public void setZfzt(String zfzt) {
            this.zfzt = zfzt;
        }
    }

    // 显示/隐藏详细信息点击事件
    private class ShowInfoClickListener implements View.OnClickListener {
        /**
         * isShow is the state captured when the row was bound. A click stores its opposite on the
         * item at position in the activity's mList, and notifyDataSetChanged rebinds the row with
         * a new listener holding the new state.
         */
        private boolean isShow;
        private int position;

        public ShowInfoClickListener(boolean isShow, int position) {
            this.isShow = isShow;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (isShow) {
                mList.get(position).setShow(false);
            } else {
                mList.get(position).setShow(true);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    // 条目适配器 : 订单处理
    public class DjyjjjAdapter extends BaseAdapter {

        /**
         * This mList shadows the activity's field. The activity passes in its own list object, so
         * removals made there appear here after notifyDataSetChanged.
         */
        private Context mContext = null; // 上下文
        private List<DjyjjjInfo> mList = null; // 数据信息

        @Override
        public int getCount() {
            // A null list counts as empty.
            return (mList == null) ? 0 : mList.size();
        }

        @Override
        public DjyjjjInfo getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHold stored in the view's tag, so findViewById runs only
            // when a row is first inflated.
            ViewHold viewHold = null; // 控件缓存
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.listitem_djyjjj, null);
                viewHold = new ViewHold();
                viewHold.mImgIcon = (ImageView) convertView
                        .findViewById(R.id.listitem_img_dsjs_icon);
                viewHold.mTextWlgsmc = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_wlgsmc);
                viewHold.mTextDdbh = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_yjhm);
                viewHold.mTextDymd = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_dymd);
                viewHold.mTextJjrxm = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_sjrxm);
                viewHold.mTextJjrdh = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_sjrdh);
                viewHold.mTextRksj = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_rksj);
                viewHold.mTextDdzt = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_ddzt);
                viewHold.mTextZfzt = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_zfzt);
                viewHold.mTextBkje = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_bkje);
                viewHold.mTextQxdd= (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_jushou);
                viewHold.iv_showInfo = (ImageView) convertView
                        .findViewById(R.id.iv_showInfo_listitem_djyjjj);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }

            final DjyjjjInfo dsjs = getItem(pos);
            // Listeners are set again on every bind because a recycled row may now show a
            // different position.
            viewHold.iv_showInfo.setOnClickListener(new
                    ShowInfoClickListener(dsjs.isShow(), pos));

            // Every row gets the icon for id "1" and the same fixed company name, whatever the
            // order.
            viewHold.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(
                    ImageUtils.getIconByWlgsid("1")));

            viewHold.mTextWlgsmc.setText("中国邮政");
            viewHold.mTextDdbh.setText(dsjs.getDdbh());

            if (dsjs.isShow()) {
                viewHold.iv_showInfo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_hidden));

                viewHold.mTextJjrxm.setText(dsjs.getJjrxm());
                // In the masked view the name keeps only its first character followed by "**". An
                // empty name or "-" keeps the unmasked text set just above.
                if (JKUtil.isNotEmptyString(dsjs.getJjrxm()) && !dsjs.getJjrxm().equals("-")) {
                    viewHold.mTextJjrxm.setText(dsjs.getJjrxm().substring(0, 1) + "**");
                }

                // Phones of 11 or more characters keep the first three characters and everything
                // from index 7, so "13812345678" shows as "138****5678". Shorter ones become one
                // star per character, so "12345" shows "*****".
                if (dsjs.getJjrdh().length() >= 11) {
                    viewHold.mTextJjrdh.setText(dsjs.getJjrdh().substring(0, 3) + "****" + dsjs.getJjrdh().substring(7));
                } else {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < dsjs.getJjrdh().length(); i++) {
                        builder.append("*");
                    }
                    viewHold.mTextJjrdh.setText(builder.toString());
                }

            } else {
                viewHold.iv_showInfo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_show));

                viewHold.mTextJjrxm.setText(dsjs.getJjrxm());
                viewHold.mTextJjrdh.setText(dsjs.getJjrdh());
            }
            viewHold.mTextRksj.setText(dsjs.getXdrq());
            // ddzt codes "0" to "8" map to fixed labels; any other value, including an empty one,
            // shows 其他.
            if (dsjs.getDdzt().equals("0")) {
                viewHold.mTextDdzt.setText("用户取消订单");
            } else if (dsjs.getDdzt().equals("1")) {
                viewHold.mTextDdzt.setText("订单生成");
            } else if (dsjs.getDdzt().equals("2")) {
                viewHold.mTextDdzt.setText("用户投件");
            } else if (dsjs.getDdzt().equals("3")) {
                viewHold.mTextDdzt.setText("投递员已取");
            } else if (dsjs.getDdzt().equals("4")) {
                viewHold.mTextDdzt.setText("营业窗口审核");
            } else if (dsjs.getDdzt().equals("5")) {
                viewHold.mTextDdzt.setText("营业收寄成功");
            } else if (dsjs.getDdzt().equals("6")) {
                viewHold.mTextDdzt.setText("邮件退回");
            } else if (dsjs.getDdzt().equals("7")) {
                viewHold.mTextDdzt.setText("投递员退件投箱");
            } else if (dsjs.getDdzt().equals("8")) {
                viewHold.mTextDdzt.setText("用户退件取回");
            } else {
                viewHold.mTextDdzt.setText("其他");
            }

            // Payment states 2 and 3 show the top-up amount bkje; states 0, 1, 4 and 5 show the
            // total zje; any other state shows no amount.
            if (dsjs.getZfzt().equals("0")) {
                viewHold.mTextZfzt.setText("未支付");
                viewHold.mTextBkje.setText(dsjs.getZje() + "元");
            } else if (dsjs.getZfzt().equals("1")) {
                viewHold.mTextZfzt.setText("已支付");
                viewHold.mTextBkje.setText(dsjs.getZje() + "元");
            } else if (dsjs.getZfzt().equals("2")) {
                viewHold.mTextZfzt.setText("待补款");
                viewHold.mTextBkje.setText(dsjs.getBkje() + "元");
            } else if (dsjs.getZfzt().equals("3")) {
                viewHold.mTextZfzt.setText("已补款");
                viewHold.mTextBkje.setText(dsjs.getBkje() + "元");
            } else if (dsjs.getZfzt().equals("4")) {
                viewHold.mTextZfzt.setText("待退款");
                viewHold.mTextBkje.setText(dsjs.getZje() + "元");
            } else if (dsjs.getZfzt().equals("5")) {
                viewHold.mTextZfzt.setText("已退款");
                viewHold.mTextBkje.setText(dsjs.getZje() + "元");
            } else {
                viewHold.mTextZfzt.setText("其他");
                viewHold.mTextBkje.setText("");
            }

            // This text is hidden on every row.
            viewHold.mTextDymd.setVisibility(View.GONE);

            // Rejecting asks for confirmation first. It then records the order, its position and
            // jjFlag 2, and fetches collectors with step 4; the rejection itself waits for the
            // collector dialog.
            viewHold.mTextQxdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MyAlertDialog(DjyjjjActivity.this).setTitle("提示")
                            .setMessage("是否拒收该邮件")
                            .setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(AlertDialog dialog) {
                                    dialog.dismiss();

                                    jjFlag = 2; // 拒绝收件
                                    V_DDBH = dsjs.getDdbh();
                                    // pos is the adapter position at bind time; step 2's success
                                    // callback removes mList at this index.
                                    itemIndex = pos;
                                    showFlag = 4;
                                    showWaitingDialog("正在查询揽收员信息,请稍等...");
                                }
                            }).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            });
            return convertView;
        }

        /**
         * 条目内容
         */
        private class ViewHold {
            /**
             * Widget cache kept in the row's tag so recycled rows skip the lookups.
             */
            public ImageView mImgIcon = null; // 快递公司图标
            public TextView mTextWlgsmc = null; // 快递名称
            public TextView mTextDdbh = null; // 运单号码
            public TextView mTextDymd = null;
            public TextView mTextJjrxm = null; // 寄件人姓名
            public TextView mTextJjrdh = null; // 寄件人电话
            public TextView mTextRksj = null; // 下单日期
            public TextView mTextDdzt = null; // 订单状态

            public TextView mTextZfzt = null; // 支付状态
            public TextView mTextBkje = null; // 金额
            public TextView mTextQxdd = null; // 拒收
            public TextView mTextQrbk = null; // 确认补款
            public ImageView iv_showInfo = null;//显示隐藏详细信息

            public TextView mTextTjqh = null; // 通知取回
        }

        /**
         * Keeps the given list reference, which is how the activity's edits to mList show up after
         * notifyDataSetChanged.
         */
        public DjyjjjAdapter(Context mContext, List<DjyjjjInfo> mList) {
            super();
            this.mContext = mContext;
            this.mList = mList;
        }

    }
}
