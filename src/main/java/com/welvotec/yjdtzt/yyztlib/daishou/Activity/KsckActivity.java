/*
 * Runs a quick check-out screen for collected mail: the operator types or scans a mail number, the
 * activity looks it up, checks it out, and then asks how many other items are waiting for the same
 * recipient. Each step is a SOAP call to PostService chosen by the showFlag field. doTimeMethod
 * reads that field to build and send the request on a worker thread, and doReturnMethod reads it
 * on the main thread to handle the response stored in rest. A successful lookup (1) leads to
 * check-out (2), which leads to the pending-count query (4), while undo (3) is started separately
 * from a confirm dialog. Checked-out items are added to the front of an in-memory list that an
 * inner adapter shows.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityKsck;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.BeanKsck;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Khqj;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.YjxxDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 快速出库
 */
public class KsckActivity extends NewBaseActivity {
    /**
     * Selects the current step for both doTimeMethod and doReturnMethod: 1 lookup, 2 check-out, 3
     * undo, 4 pending count for the recipient. It must be set before each request starts, because
     * the response branch reads the same value.
     */
    private int showFlag = 1;
    private Context context;
    private LinearLayout layout_info;//邮寄详情
    private ConfirmDialog cfDialog;
    private MessageDialog msgDialog;
    /**
     * Mail number sent with every request. getYjxx and the scan callback set it, and it is reused
     * when a lookup is repeated after returning from the receive screen.
     */
    private String postCode = "";
    /**
     * Serial number of the current item. The lookup response sets it first and the check-out
     * response then overwrites it; undo sends it back to identify the item.
     */
    private String yjlsh = "";
    /**
     * Last SOAP response, written on a worker thread and read on the main thread after the handler
     * message. On success its V_RESULT equals "F0" and V_REMARK holds a list of row maps;
     * otherwise V_REMARK is read as a message string.
     */
    private HashMap<String, Object> rest = null;
    /**
     * Four-thread pool that runs the background half of each step; onDestroy shuts it down.
     */
    private ExecutorService mThreadPools = Executors.newFixedThreadPool(4);
    private ProgressDialog waitingDialogCustom = null;
    private TextView tv_timing, tv_wlgs, tv_yjhm, tv_sjrxm, tv_sjrdh;
    private ImageView iv_wlgs;
    private EditText et_yjhm;
    private ImageView iv_scan, iv_search;
    private YjxxDialog yjxxDialog;
    private ListView lv;
    private List<BeanKsck> listData;
    private MyAdapter adapter;

    /*当前邮件相关*/
    private LinearLayout layout_dqyjxx;//单勾未取快件
    private TextView tv_checkdqj_cancel, tv_dqyj, tv_checkdqj;//邮件显示，查看单勾件，取消
    private Button btn_close, btn_cancel;//关闭弹窗，撤销

    private int timeCount = 60;
    private ImageButton ib_right;
    /**
     * Recipient phone from the last successful check-out. The pending-count query uses it, and it
     * is passed on when opening that recipient's item list.
     */
    private String strSjrdh;//收件人电话


    @Override
    public int getContentLayoutID() {
        return R.layout.activity_ksck;
    }

    @Override
    public void initView() {
        context = this;
        setLeftBtn();
        setTitle("快速出库");
        createWaitingDialog();
        ib_right = (ImageButton) findViewById(R.id.ib_header_right);
        ib_right.setImageDrawable(getResources().getDrawable(R.drawable.icon_scan_scan));
        // The switch-to-fast-mode button is shown only on API 19 or newer, and it is hidden on one
        // specific device model.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Build.MODEL.equals("NLS-MT60E")) {
            ib_right.setVisibility(View.VISIBLE);
        } else {
            ib_right.setVisibility(View.GONE);
        }

        ib_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cfDialog = new ConfirmDialog(context, "提示", "是否切换到极速模式？", true);
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick() {
                        // Stores the fast-mode preference as "true" before opening the scanning
                        // screen. This activity then finishes, so pressing back does not return to
                        // it.
                        Constant.myYyztPubProperty.setValue(Constant.KEY_KSCK_SCAN, "true");
                        startActivity(new Intent(context, CaptureActivityKsck.class));
                        finish();
                    }
                });
                cfDialog.show();
            }
        });

        yjxxDialog = new YjxxDialog(context);
        et_yjhm = (EditText) findViewById(R.id.et_yjhm_ksck);
        iv_scan = (ImageView) findViewById(R.id.iv_scan_ksck);
        iv_search = (ImageView) findViewById(R.id.iv_search_ksck);
        // The search button looks up whatever has been typed, trimmed of surrounding spaces.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getYjxx(et_yjhm.getText().toString().trim());
            }
        });
        msgDialog = new MessageDialog(context);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getSoftScan();
            }
        });

        tv_timing = (TextView) findViewById(R.id.tv_timing_ksck);
        tv_wlgs = (TextView) findViewById(R.id.tv_wlgs_ksck);
        tv_yjhm = (TextView) findViewById(R.id.tv_yjhm_ksck);
        tv_sjrxm = (TextView) findViewById(R.id.tv_sjrxm_ksck);
        tv_sjrdh = (TextView) findViewById(R.id.tv_sjrdh_ksck);
        iv_wlgs = (ImageView) findViewById(R.id.iv_wlgs__ksck);
        btn_close = (Button) findViewById(R.id.btn_close_ksck);
        btn_cancel = (Button) findViewById(R.id.btn_cancel_ksck);
        layout_info = (LinearLayout) findViewById(R.id.ll_yjxx_ksck);
        // Closing only hides the detail panel; the list and the stored numbers stay as they are.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                layout_info.setVisibility(View.GONE);
            }
        });

        //撤销
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Any confirm dialog that is still showing is dismissed so that two do not stack.
                if (cfDialog != null) {
                    cfDialog.dismiss();
                }
                cfDialog = new ConfirmDialog(context, "提示", "是否要撤销", true);
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick() {
                        // Undo reuses postCode and yjlsh from the last lookup or check-out, so it
                        // targets the most recently handled item.
                        showFlag = 3;
                        showWaitingDialog("请稍等...");
                    }
                });
                cfDialog.show();
            }
        });

        lv = (ListView) findViewById(R.id.lv_yjlist_ksck);
        listData = new ArrayList<BeanKsck>();

        //当前邮件
        layout_dqyjxx = (LinearLayout) findViewById(R.id.ll_dqyj_ksck);
        tv_checkdqj_cancel = (TextView) findViewById(R.id.tv_checkdqj_cancel_ksck);
        tv_dqyj = (TextView) findViewById(R.id.tv_dqyj_ksck);
        tv_checkdqj = (TextView) findViewById(R.id.tv_checkdqj_ksck);
        //查看单勾件
        tv_checkdqj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the recipient's waiting items only when the shown count is above zero. The
                // pending-count branch writes that text as a plain integer, which Integer.parseInt
                // needs.
                if (Integer.parseInt(tv_dqyj.getText().toString()) > 0) {
                    Khqj daQuanJian = new Khqj();
                    daQuanJian.setSjrdh(strSjrdh);
                    startActivity(new Intent(context, KhqjActivity.class).putExtra("dataBean", daQuanJian));
                }
            }
        });

        // These views are looked up again and the listener is set again. setOnClickListener
        // replaces the earlier listener, so this second one is the one that runs.
        tv_dqyj = (TextView) findViewById(R.id.tv_dqyj_ksck);
        //查看单勾件
        tv_checkdqj = (TextView) findViewById(R.id.tv_checkdqj_ksck);
        tv_checkdqj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(tv_dqyj.getText().toString()) > 0) {
                    Khqj daQuanJian = new Khqj();
                    daQuanJian.setSjrdh(strSjrdh);
                    startActivity(new Intent(context, KhqjActivity.class).putExtra("dataBean", daQuanJian));
                }
            }
        });



        //取消单勾未取
        tv_checkdqj_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling hides only the pending-items banner; the count text stays.
                layout_dqyjxx.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both panels are hidden each time the screen returns to the foreground, for example after
        // coming back from the receive screen or from the recipient's item list.
        layout_info.setVisibility(View.GONE);
        layout_dqyjxx.setVisibility(View.GONE);
    }

    /**
     * 获取邮件详情
     */
    private void getYjxx(String s) {
        // Starting a lookup resets the step to 1, which drops any earlier position in the chain.
        postCode = s;
        showFlag = 1;
        showWaitingDialog("请稍等...");
    }


    /**
     * 软硬件扫描回调
     */
    @Override
    protected boolean callbackScan(String s) {
        // Scanned values that contain a dot are ignored. Any other value, such as a plain digit
        // string, starts a lookup.
        if (!s.contains(".")) {
            postCode = s;
            getYjxx(s);
        }
        return false;
    }


    @Override
    public void doTimeMethod() {
        HashMap<String, String> map = null;
        switch (showFlag) {
            case 1:
                //获取邮件详情
                map = new HashMap<>();
                // Lookup request. C_KSCKBZ marks it as a quick check-out, and the branch office
                // and operator come from stored properties.
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_YJHM", postCode);
                map.put("C_YJZT", "1");
                map.put("C_KSCKBZ", "1");// 1：表示快速出库
                map.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
                rest = SoapSend1.send("PostService", "getDSPostInfo", map);
                break;
            case 2: //出库
                map = new HashMap<>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_YJHM", postCode);
                map.put("C_QJLX", "4");//代收出库
                map.put("V_YJLSH", yjlsh);
                map.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
                // The check-out request pairs the mail number with the serial number taken from
                // the lookup.
                rest = SoapSend1.send("PostService", "getPostNEW", map);
                break;
            case 3: //撤销
                map = new HashMap<>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_YJLSH", yjlsh);
                map.put("V_YJHM", postCode);
                map.put("V_PCH", "");
                // The undo request identifies the item by both its serial number and its mail
                // number.
                rest = SoapSend1.send("PostService", "qjcx", map);
                break;
            case 4: //待签邮件数量
                map = new HashMap<>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                // The count request is keyed on the recipient phone saved by the check-out branch.
                map.put("V_SJRDH", strSjrdh);
                rest = SoapSend1.send("PostService", "getPostNewCount", map);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 belongs to the receive screen, which is opened when a lookup reports
        // the item as not received. On return, whatever the result code, the same number is looked
        // up again, so a newly received item goes straight on to check-out.
        if (requestCode == 100) {
            if (JKUtil.isNotEmptyString(postCode)) {
                et_yjhm.setText("");
                getYjxx(postCode);
            }
        }
    }

    @Override
    public void doReturnMethod() {
        // Any confirm dialog left from an earlier step is closed before the new response is
        // handled.
        if (cfDialog != null)
            cfDialog.dismiss();

        switch (showFlag) {
            case 1: //详情
                if (!rest.get("V_RESULT").equals("F0")) {
                    //空的提示
                    if (rest.get("V_REMARK").toString().contains("该邮件未接收")) {
                        // A "not received" remark offers to open the receive screen for this
                        // number with request code 100, so onActivityResult can retry the lookup.
                        cfDialog = new ConfirmDialog(context, "提示", "邮件" + postCode + "未接收，是否接收该邮件", true);
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                            @Override
                            public void onclick() {
                                Intent intent = new Intent(context, DsjsActivity.class);
                                intent.putExtra("yjhmPzck", postCode);
                                startActivityForResult(intent, 100);
                            }
                        });
                        cfDialog.show();
                    } else {
                        // Any other failure shows the server remark in an info-only dialog.
                        cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                        cfDialog.show();
                    }
                } else {
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                    // Only the first returned row is used; its serial number is needed by the
                    // check-out request.
                    yjlsh = arrayList.get(0).get("V_YJLSH");
                    //在线程池中发起出库
                    showFlag = 2;
                    // Message code 10001 makes the handler process the check-out result without
                    // dismissing the progress dialog, because the chain goes on.
                    showWaitingDialog("请稍等", 10001);
                }
                break;
            case 2: //出库
                if (rest.get("V_RESULT").equals("F0")) {
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");

                    // On success the input is cleared and the item is inserted at position 0, so
                    // the list shows the newest check-out first.
                    et_yjhm.setText("");

                    BeanKsck dsqm = new BeanKsck();
                    dsqm.setWlgs(arrayList.get(0).get("V_WLGS"));
                    strSjrdh = arrayList.get(0).get("V_SJRDH");
                    dsqm.setSjrdh(arrayList.get(0).get("V_SJRDH"));
                    dsqm.setSjrxm(arrayList.get(0).get("V_SJRXM"));
                    dsqm.setYjhm(arrayList.get(0).get("V_YJHM"));
                    dsqm.setYjlsh(arrayList.get(0).get("V_YJLSH"));
                    yjlsh = arrayList.get(0).get("V_YJLSH");
                    listData.add(0, dsqm);
                    setListData();

                    // Code 10000 ends the chain: the handler dismisses the progress dialog before
                    // it handles the count.
                    showFlag = 4;
                    showWaitingDialog("请稍等", 10000);
                } else {
                    msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                }
                break;
            case 3: //撤销

                if (!rest.get("V_RESULT").equals("F0")) {
                    msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                } else {
                    // Success is reported through the same message dialog used for errors, and the
                    // detail panel is hidden.
                    msgDialog.ShowErrDialog("撤销成功");
                    layout_info.setVisibility(View.GONE);
                }
                break;
            case 4: //当前收件人单勾件
                if (!rest.get("V_RESULT").equals("F0")) {
                    // A failed count query shows the server remark. Dismissing again does no harm
                    // if the handler has already closed the dialog.
                    waitingDialogCustom.dismiss();
                    //发送返回结果
                    cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                    cfDialog.show();
                } else {
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                    // For example, N_DQJS "3" shows 3, reveals the banner and plays "moremail".
                    // "0" or an empty value leaves 0, hides the banner and plays "ckcg".
                    String n_dqjs = arrayList.get(0).get("N_DQJS");
                    tv_dqyj.setText("0");
                    if (JKUtil.isNotEmptyString(n_dqjs) && Integer.parseInt(n_dqjs) > 0) {
                        tv_dqyj.setText(Integer.parseInt(n_dqjs) + "");
                        layout_dqyjxx.setVisibility(View.VISIBLE);
                        soundUtil.play("moremail");
                    } else {
                        layout_dqyjxx.setVisibility(View.GONE);
                        soundUtil.play("ckcg");
                    }
                    myHandler.sendEmptyMessageDelayed(0, 2000);
                }
                break;
            default:
                break;
        }
    }



    /*
     * 设置数据
     */
    private void setListData() {
        // The adapter is created and attached on the first insert. Later inserts only notify it,
        // because it reads listData directly.
        if (adapter == null) {
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /*
     * 定义一个适配器
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * The adapter reads listData live, so row positions match list order, with index 0 the
         * newest item. Item ids are simply the positions.
         */
        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled. The ViewHolder stored in the tag saves
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_ksck, null);
                holder = new ViewHolder();

                holder.iv_wlgs = (ImageView) convertView.findViewById(R.id.iv_wlgs_ksck);
                holder.tv_wlgs = (TextView) convertView.findViewById(R.id.tv_wlgs_ksck);
                holder.tv_yjhm = (TextView) convertView.findViewById(R.id.tv_yjhm_ksck);
                holder.tv_sjrxm = (TextView) convertView.findViewById(R.id.tv_sjrxm_ksck);
                holder.tv_sjrdh = (TextView) convertView.findViewById(R.id.tv_sjrdh_ksck);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The company icon is chosen from the company name through ImageUtils.
            holder.iv_wlgs.setImageDrawable(context.getResources().getDrawable(ImageUtils.getIconByWlgsmc(listData.get(position).getWlgs())));
            holder.tv_wlgs.setText(listData.get(position).getWlgs());
            holder.tv_yjhm.setText(listData.get(position).getYjhm());
            holder.tv_sjrxm.setText(listData.get(position).getSjrxm());
            holder.tv_sjrdh.setText(listData.get(position).getSjrdh());

            return convertView;
        }

        private class ViewHolder {
            public ImageView iv_wlgs;
            public TextView tv_wlgs;
            public TextView tv_yjhm;
            public TextView tv_sjrxm;
            public TextView tv_sjrdh;
        }
    }


    /**
     * 处理各种耗时信息栏
     */
    private void createWaitingDialog() {

        // The dialog is indeterminate and cannot be cancelled, so the operator cannot dismiss it
        // while a request runs. Handler code 10000 or a failed count closes it.
        waitingDialogCustom = new ProgressDialog(context);
        waitingDialogCustom.setTitle("提示");
        waitingDialogCustom.setIndeterminate(true);
        waitingDialogCustom.setCancelable(false);

        msgDialog = new MessageDialog(context);
    }


    /**
     * 在后台执行doTimeMethod，完成后通知myHandler
     *
     * @param msg      请稍等的信息
     * @param showFlag 完成后发送给myHandler的消息类型
     */
    public void showWaitingDialog(String msg, int showFlag) {
        // The parameter named showFlag shadows the field. Here it is the handler message code
        // (10000 or 10001), while the field still decides which request doTimeMethod sends.
        final int flag = showFlag;
        mThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                doTimeMethod();
                // The message is sent only after doTimeMethod returns, so rest is written before
                // doReturnMethod reads it on the main thread.
                myHandler.sendEmptyMessage(flag);
            }
        });
    }

    /**
     * 后台任务完成后在主线程处理结果
     */
    private Handler myHandler = new Handler() {
        // The handler is created while the activity is built on the main thread, so messages are
        // handled there. Code 10000 dismisses the progress dialog and then handles the result,
        // 10001 only handles it, and any other code, including the delayed 0, is ignored.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    waitingDialogCustom.dismiss();
                    doReturnMethod();
                    break;
                case 10001:
                    doReturnMethod();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts running requests and drops queued ones, and the sound player is
        // released after that.
        mThreadPools.shutdownNow();
        soundUtil.destroy();
    }
}
