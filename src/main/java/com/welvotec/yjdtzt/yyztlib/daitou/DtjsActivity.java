/*
 * Drives a screen that looks up mail items by number, lists them, registers numbers the server
 * does not know and revokes listed items. A number that is typed, entered or scanned is checked
 * and then posted to mHandler, which stores an operation code in showFlag and opens a waiting
 * dialog. doTimeMethod sends the SOAP request that showFlag selects, built from the V_ fields, and
 * doReturnMethod reads the reply kept in rest for the same flag. showFlag, rest, the V_ fields and
 * mDsjs are shared between these steps, so each must be set before its message is sent. An intent
 * extra V_YJHM starts a lookup when the activity is created.
 */
package com.welvotec.yjdtzt.yyztlib.daitou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyEditText;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsXxblDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsYjxxlrDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class DtjsActivity extends BaseActivity {

    private ImageView mImgScan = null;
    private ListView mListView = null;
    private TextView mTextTitle = null;
    /**
     * Rows on screen; DtjsAdapter is given this same list object, so appending here and calling
     * notifyDataSetChanged is enough to show a new row.
     */
    private ArrayList<Dtjs> mList = null;
    private MyEditText mEditYjhm = null;
    private DtjsAdapter mAdapter = null;
    private String mWljp = "";
    private ImageButton mImgRight = null;
    private DsjsXxblDialog xxblDialog;
    /**
     * Assigned only when the user agrees to register an unknown number; onActivityResult writes
     * voice-input results into it without a null check, so those requests must come after it
     * exists.
     */
    DsjsYjxxlrDialog dsjsYjxxlrDialog = null;

    /**
     * Pattern.matches needs the whole code to match Constant.HJHREGEX_CODE, not just a part of it;
     * the result of that match is returned as it is.
     */
    public boolean isCanUseCode(String code) {
        boolean TorF = false;
        TorF = Pattern.matches(Constant.HJHREGEX_CODE, code);
        if (TorF) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_dtjs;
    }

    @Override
    public void initView() {
        mImgScan = (ImageView) findViewById(R.id.img_dtjs_scan);
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("代投接收");
        mImgScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lengths are checked in order: 0 gives the "enter a number" error, 1 to 7 gives
                // the length error, and exactly 11 is also rejected, so "12345678" (8) and a
                // 13-character number pass while "12345678901" does not.
                String yjhm = mEditYjhm.getText().toString();
                if (yjhm.length() == 0) {
                    new MessageDialog(DtjsActivity.this).ShowErrDialog("输入邮件号码");
                    return;
                }
                if (yjhm.length() < 8) {
                    new MessageDialog(DtjsActivity.this).ShowErrDialog("邮件号码长度输入不正确，请重新输入");
                    return;
                }
                if (yjhm.length() == 11) {
                    new MessageDialog(DtjsActivity.this).ShowErrDialog("邮件号码长度输入不正确，请重新输入");
                    return;
                }

                // Only the button path goes through isCanClick, keyed by the name "mImgScan" and
                // the current time; the enter-key listener below sends its request without it.
                if (isCanClick("mImgScan", System.currentTimeMillis())) {
                    hideKeyboard();
                    // V_YJHM must be stored before the message is posted, because doTimeMethod
                    // reads it when it builds the lookup request.
                    V_YJHM = yjhm;
                    mHandler.sendEmptyMessage(1);
                }
            }
        });

        mListView = (ListView) findViewById(R.id.lv_dtjs);
        mList = new ArrayList<Dtjs>();
        mEditYjhm = (MyEditText) findViewById(R.id.edit_dtjs_yjhm);
        mEditYjhm.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mEditYjhm.setOnEnterKeyClickListener(new MyEditText.OnEnterKeyClickListener() {
            @Override
            public void onclik(String string) {
                // Same three length checks as the scan button, applied to the text passed by
                // MyEditText's enter-key callback.
                if (string.length() == 0) {
                    new MessageDialog(DtjsActivity.this).ShowErrDialog("输入邮件号码");
                    return;
                }
                if (string.length() < 8) {
                    new MessageDialog(DtjsActivity.this).ShowErrDialog("邮件号码长度输入不正确，请重新输入");
                    return;
                }
                if (string.length() == 11) {
                    new MessageDialog(DtjsActivity.this).ShowErrDialog("邮件号码长度输入不正确，请重新输入");
                    return;
                }
                hideKeyboard();
                V_YJHM = string;
                mHandler.sendEmptyMessage(1);
            }
        });

        mImgRight = (ImageButton) findViewById(R.id.ib_header_right);
        mImgRight.setImageDrawable(getResources().getDrawable(R.drawable.saomiao));
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSoftScan();
            }
        });
        setLeftBtn();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty V_YJHM extra starts the case-4 lookup; sendEmptyMessage only queues it, so
        // the handler runs after onCreate has returned.
        Intent intent = getIntent();
        String yjhm = intent.getStringExtra("V_YJHM");
        if (yjhm != null && yjhm.length() > 0) {
            this.V_YJHM = yjhm;
            mHandler.sendEmptyMessage(4);
        }


    }

    /**
     * Each message code only records itself in showFlag and opens a waiting dialog with a matching
     * text; the request itself is sent from doTimeMethod, which switches on that flag.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {
                case 1: // 根据邮件编号，获取待接收邮件信息
                    showFlag = msg.what;
                    showWaitingDialog("正在查询待接收邮件信息，请稍等...");
                    break;
                case 2: // 登记邮件信息
                    showFlag = msg.what;
                    showWaitingDialog(getResources().getString(R.string.dsjs_yjxxbl_message));
                    break;
                case 3: // 撤销邮件信息
                    showFlag = msg.what;
                    showWaitingDialog("正在撤销邮件信息，请稍等...");
                    break;
                case 4: // 根据邮件编号查询邮件信息
                    showFlag = msg.what;
                    showWaitingDialog("正在查询邮件信息，请稍等...");
                    break;
            }
        }
    };
    /**
     * Values shared between the message senders, doTimeMethod and doReturnMethod; rest holds the
     * last SOAP reply as a map read by key.
     */
    private String V_YJHM = "";
    private HashMap<String, Object> rest = null;
    private String V_SJRXM = "";
    private String V_SJRDH = "";
    private String V_WLGS = "";
    private String V_YJLSH = "";

    @Override
    public void doTimeMethod() {
        // Every case sends the branch ID from Constant.KEY_ZQWDJGBH; lookups also send the
        // operator ID, and the reply always lands in rest.
        switch (showFlag) {
            case 1: // 根据邮件编号，获取待接收邮件信息
                HashMap<String, String> params1 = new HashMap<String, String>();
                params1.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                params1.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
                params1.put("V_YJHM", this.V_YJHM);
                // Case 1 and case 4 call the same getDTPostInfo method and differ only in C_YJZT,
                // "0" here and "1" in case 4.
                params1.put("C_YJZT", "0");
                rest = SoapSend1.send("PostService", "getDTPostInfo", params1);
                break;
            case 2: // 登记邮件信息
                HashMap<String, String> params2 = new HashMap<String, String>();
                params2.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                params2.put("V_YJHM", this.V_YJHM);
                // Recipient name, phone and company are the values the registration dialog
                // callback stored just before sending message 2.
                params2.put("V_SJRXM", this.V_SJRXM);
                params2.put("V_SJRDH", this.V_SJRDH);
                params2.put("V_WLGS", this.V_WLGS);
                rest = SoapSend1.send("PostService", "sgblDTPost", params2);
                break;
            case 3: // 撤销邮件信息
                HashMap<String, String> params3 = new HashMap<String, String>();
                params3.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                // V_YJLSH is the record ID of the row chosen for revoking, set in showDzcx.
                params3.put("V_YJLSH", this.V_YJLSH);
                rest = SoapSend1.send("PostService", "repealDTPost", params3);
                break;
            case 4: // 根据邮件编号查询邮件信息
                HashMap<String, String> params4 = new HashMap<String, String>();
                params4.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                params4.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
                params4.put("V_YJHM", this.V_YJHM);
                params4.put("C_YJZT", "1");
                rest = SoapSend1.send("PostService", "getDTPostInfo", params4);
                break;
        }
    }

    @Override
    public void doReturnMethod() {
        MessageDialog messageDialog = new MessageDialog(DtjsActivity.this);
        // Each reply is judged by V_RESULT; on failure V_REMARK is a message string, and on
        // success it is a list of maps of which only the first entry is used.
        switch (showFlag) {
            case 1: // 根据邮件编号，获取待接收邮件信息
                // A code other than F0 or F2 shows V_REMARK as an error; F2 means the number was
                // not found but still carries data in V_REMARK for prefilling the registration
                // form.
                if (!rest.get("V_RESULT").equals("F0")) {
                    if (!rest.get("V_RESULT").equals("F2")) {
                        messageDialog.ShowErrDialog((String) rest.get("V_REMARK"));
                        return;
                    }

                    final HashMap<String, String> datas = ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0);
                    new MyAlertDialog(DtjsActivity.this)
                            .setTitle(getResources().getString(R.string.dialog_title))
                            .setMessage("未找到" + V_YJHM + "邮件信息，是否进行登记?")
                            .setNegativeButton("确认", new MyAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(AlertDialog dialog) {
                                    dialog.dismiss();
                                    // The form is prefilled from the F2 data plus the typed
                                    // number, so the user only corrects what the server returned.
                                    dsjsYjxxlrDialog = new DsjsYjxxlrDialog(DtjsActivity.this);
                                    dsjsYjxxlrDialog.setSjrdh(datas.get("V_SJRDH"));
                                    dsjsYjxxlrDialog.setSjrxm( datas.get("V_SJRXM"));
                                    dsjsYjxxlrDialog.setYjhm(V_YJHM);
                                    dsjsYjxxlrDialog.setWlgsjp(datas.get("V_WLJP"),  datas.get("V_WLGS"));
                                    dsjsYjxxlrDialog.setCallback(new DsjsYjxxlrDialog.OnYjxxlrCallback() {
                                        @Override
                                        public void onclick(String sjrxm, String sjrdh, String wlgs, String wljp) {
                                            dsjsYjxxlrDialog.dismiss();
                                            hideKeyboard();
                                            V_SJRXM = sjrxm;
                                            V_SJRDH = sjrdh;
                                            V_WLGS = wlgs;
                                            mWljp = wljp;

                                            mHandler.sendEmptyMessage(2);
                                        }
                                    });
                                    dsjsYjxxlrDialog.show();
                                }
                            })
                            .setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    return;
                }
                // On F0 the first result map becomes a new Dtjs; a key missing from the map leaves
                // that field null instead of its empty default.
                HashMap<String, String> datas = ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0);
                Dtjs dsjs = new Dtjs();
                dsjs.setYjid(datas.get("V_YJLSH"));
                dsjs.setHh(datas.get("V_YJHH"));
                dsjs.setSjrdh(datas.get("V_SJRDH"));
                dsjs.setSjrxm(datas.get("V_SJRXM"));
                dsjs.setYjhm(datas.get("V_YJHM"));
                dsjs.setWlgsmc(datas.get("V_WLGS"));
                dsjs.setWlgsid(datas.get("V_WLGSID"));
                dsjs.setRksj(datas.get("D_JKRQ"));
                dsjs.setSjrdz(datas.get("V_SJRDZ"));
                // Rows are appended, not replaced, so looking up the same number twice lists it
                // twice.
                mList.add(dsjs);
                setListViewAdapter();
                break;

            case 2: // 登记邮件信息
            // Registration (2) and the intent-started lookup (4) share one handler: either result
            // is listed as a new row.
            case 4:
                if (!rest.get("V_RESULT").equals("F0")) {
                    messageDialog.ShowErrDialog((String) rest.get("V_REMARK"));
                    return;
                }

                // datas and dsjs are the locals declared under case 1; all cases of a switch share
                // one scope, so they are assigned here instead of redeclared.
                datas = ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0);
                dsjs = new Dtjs();
                dsjs.setYjid(datas.get("V_YJLSH"));
                dsjs.setHh(datas.get("V_YJHH"));
                dsjs.setSjrdh(datas.get("V_SJRDH"));
                dsjs.setSjrxm(datas.get("V_SJRXM"));
                dsjs.setYjhm(datas.get("V_YJHM"));
                dsjs.setWlgsmc(datas.get("V_WLGS"));
                dsjs.setWlgsid(datas.get("V_WLGSID"));
                dsjs.setRksj(datas.get("D_JKRQ"));
                dsjs.setSjrdz(datas.get("V_SJRDZ"));
                mList.add(dsjs);
                setListViewAdapter();
                break;
            case 3: // 撤销邮件信息
                if (!rest.get("V_RESULT").equals("F0")) {
                    messageDialog.ShowErrDialog((String) rest.get("V_REMARK"));
                    return;
                }
                // The row goes away only after the server returns F0; on any other result it stays
                // and V_REMARK is shown.
                removeListAndRefresListview();
                // The success text is shown through ShowErrDialog, the same dialog call used for
                // errors.
                messageDialog.ShowErrDialog(getResources().getString(R.string.dsjs_cx_ok));
                break;
        }
    }

    private void removeListAndRefresListview() {
        // Dtjs does not override equals, so remove drops the first element that is the very object
        // stored in mDsjs; mAdapter is non-null here because the row could only be tapped after
        // setListViewAdapter created it.
        mList.remove(mDsjs);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both voice requests put their text in the "audioDate" extra; a cancelled or failed
        // result for either one resets the dialog's voice flag instead of setting a field.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constant.AUDIO_MOBILEPHONE) {
                dsjsYjxxlrDialog.setSjrdh(data.getExtras().getString("audioDate"));
            }
            if (requestCode == Constant.AUDIO_USERNAME) {
                dsjsYjxxlrDialog.setSjrxm(data.getExtras().getString("audioDate"));
            }
        } else {
            if (requestCode == Constant.AUDIO_MOBILEPHONE || requestCode == Constant.AUDIO_USERNAME) {
                dsjsYjxxlrDialog.setHasGetAuiod(false);
            }
        }
    }

    /**
     * Called after every added row: it clears the input for the next number, builds the adapter on
     * first use and later only notifies it.
     */
    private void setListViewAdapter() {
        hideKeyboard();
        mEditYjhm.setText("");
        if (mAdapter == null) {
            mAdapter = new DtjsAdapter(DtjsActivity.this, mList);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * mDsjs and V_YJLSH must both be set before message 3, since doTimeMethod sends V_YJLSH and
     * the case-3 result removes mDsjs.
     */
    private void showDzcx(Dtjs dsjs) {
        mDsjs = dsjs;
        V_YJLSH = dsjs.getYjid();
        mHandler.sendEmptyMessage(3);
    }

    private Dtjs mDsjs = null;

    /**
     * Binds Dtjs rows to the listitem_dsjs layout and gives each row a revoke button that confirms
     * and then calls showDzcx.
     */
    public class DtjsAdapter extends BaseAdapter {

        private Context mContext = null;
        private List<Dtjs> mList = null;

        public DtjsAdapter(Context context, List<Dtjs> data) {
            mContext = context;
            mList = data;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows; getItem does not check for null and relies on
            // getCount to keep positions in range.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Dtjs getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item ID, so IDs change when an earlier row is removed.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A new row inflates the layout once and keeps its child views in a ViewHold tag; a
            // recycled row reuses them through getTag.
            ViewHold hold = null;
            if (view == null) {
                view = View.inflate(mContext, R.layout.listitem_dsjs, null);
                hold = new ViewHold();

                hold.mImgIcon = (ImageView) view.findViewById(R.id.listitem_img_dsjs_icon);
                hold.mTextWlgsmc = (TextView) view.findViewById(R.id.listitem_tv_dsjs_wlgsmc);
                hold.mTextYjhm = (TextView) view.findViewById(R.id.listitem_tv_dsjs_yjhm);
                hold.mTextSjrxm = (TextView) view.findViewById(R.id.listitem_tv_dsjs_sjrxm);
                hold.mTextSjrdh = (TextView) view.findViewById(R.id.listitem_tv_dsjs_sjrdh);
                hold.mTextRksj = (TextView) view.findViewById(R.id.listitem_tv_dsjs_rksj);
                hold.mTextHh = (TextView) view.findViewById(R.id.listitem_tv_dsjs_hh);
                hold.mTextJs = (TextView) view.findViewById(R.id.listitem_tv_dsjs_js);
                hold.mTextCx = (TextView) view.findViewById(R.id.listitem_tv_dsjs_cx);
                hold.mLinHh = (LinearLayout) view.findViewById(R.id.lin_hh);
                hold.mTextXg = (TextView) view.findViewById(R.id.listitem_tv_dsjs_xg);
                view.setTag(hold);
            } else {
                hold = (ViewHold) view.getTag();
            }

            // data is final so the click listener captures the row bound now; the listener is set
            // again on each bind because a recycled view may have shown another row.
            final Dtjs data = getItem(i);
            // The logo comes from the drawable ID ImageUtils.getIconByWlgsid returns for the row's
            // company ID.
            hold.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsid(data.getWlgsid())));
            hold.mTextWlgsmc.setText(data.getWlgsmc());
            hold.mTextYjhm.setText(data.getYjhm());
            hold.mTextSjrxm.setText(data.getSjrxm());
            hold.mTextSjrdh.setText(data.getSjrdh());
            hold.mTextRksj.setText(data.getRksj());
            hold.mTextHh.setText(data.getHh());
            // The number block and the two other action buttons in the shared layout are hidden,
            // leaving revoke as the only action.
            hold.mLinHh.setVisibility(View.GONE);
            hold.mTextJs.setVisibility(View.GONE);
            hold.mTextXg.setVisibility(View.GONE);

            hold.mTextCx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MyAlertDialog(mContext)
                            .setTitle(mContext.getResources().getString(R.string.dialog_dsjs_yjcx_title))
                            .setMessage(mContext.getResources().getString(R.string.dialog_dsjs_yjcx_message))
                            .setNegativeButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_queren), new MyAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(AlertDialog dialog) {
                                    dialog.dismiss();
                                    showDzcx(data);
                                }
                            })
                            .setPositiveButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_quxiao), new MyAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });


            return view;
        }

        /**
         * Holds the child views found once per inflated row; mTextSjrdz and mLinDz are never
         * assigned in getView, so they stay null.
         */
        private class ViewHold {
            public ImageView mImgIcon = null;
            public TextView mTextWlgsmc = null;
            public TextView mTextYjhm = null;
            public TextView mTextSjrxm = null;
            public TextView mTextSjrdh = null;
            public TextView mTextRksj = null;
            public TextView mTextHh = null;
            public TextView mTextJs = null;
            public TextView mTextCx = null;
            public TextView mTextXg = null;
            public TextView mTextSjrdz = null;
            public LinearLayout mLinHh = null;
            public LinearLayout mLinDz = null;
        }
    }

    /**
     * One listed item; all fields start as empty strings, and the setters store whatever the
     * server map returned, including null.
     */
    public class Dtjs {
        private String wlgsid = "";
        private String wlgsmc = "";
        private String yjhm = "";
        private String sjrxm = "";
        private String sjrdh = "";
        private String rksj = "";
        private String hh = "";
        private String yjid = "";
        private String sjrdz = "";

        public String getSjrdz() {
            return sjrdz;
        }

        public void setSjrdz(String sjrdz) {
            this.sjrdz = sjrdz;
        }

        public String getYjid() {
            return yjid;
        }

        public void setYjid(String yjid) {
            this.yjid = yjid;
        }

        public String getWlgsid() {
            return wlgsid;
        }

        public void setWlgsid(String wlgsid) {
            this.wlgsid = wlgsid;
        }

        public String getWlgsmc() {
            return wlgsmc;
        }

        public void setWlgsmc(String wlgsmc) {
            this.wlgsmc = wlgsmc;
        }

        public String getYjhm() {
            return yjhm;
        }

        public void setYjhm(String yjhm) {
            this.yjhm = yjhm;
        }

        public String getSjrxm() {
            return sjrxm;
        }

        public void setSjrxm(String sjrxm) {
            this.sjrxm = sjrxm;
        }

        public String getSjrdh() {
            return sjrdh;
        }

        public void setSjrdh(String sjrdh) {
            this.sjrdh = sjrdh;
        }

        public String getRksj() {
            return rksj;
        }

        public void setRksj(String rksj) {
            this.rksj = rksj;
        }

        public String getHh() {
            return hh;
        }

        public void setHh(String hh) {
            this.hh = hh;
        }
    }

    @Override
    protected boolean callbackScan(String code) {
        // A scanned code of 8 or more characters starts a case-1 lookup and returns true; shorter
        // codes return false, and, unlike typed input, length 11 is not rejected here.
        if (code.length() >= 8) {
            V_YJHM = code;
            mHandler.sendEmptyMessage(1);
            return true;
        } else {
            return false;
        }
    }
}
