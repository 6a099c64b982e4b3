/*
 * Shows a pull-to-refresh list of SMS templates from a SOAP service and lets the user select, edit
 * or delete a template. Each request works the same way. A caller sets showFlag (1 query, 2
 * select, 3 courier details, 4 delete) and calls showWaitingDialog. A pooled MyRunnable runs
 * doTimeMethod, which stores the reply in rest. myHandler then calls doReturnMethod on the main
 * thread, which branches on the same showFlag. Because showFlag, rest, index, N_ID and the courier
 * fields are shared across threads, each must be set before showWaitingDialog and stay unchanged
 * until the reply is handled.
 */
package com.welvotec.yjdtzt.yyztlib.main.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseFragment;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.utils.refreshListview;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.InputDxnrDialog;
import com.welvotec.yjdtzt.yyztlib.main.Activity.MsgModeCreateActvity;
import com.welvotec.yjdtzt.yyztlib.main.Db.MsgDb;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * initView reads its views from rootView, so it can only run once that view exists; all server
 * work is routed through showFlag and the handler.
 */
public class MsgContentYkYtgFragment extends BaseFragment {
    /**
     * Rows shown by MyAdapter. They are rebuilt from the reply after a query or courier update and
     * shrunk by one after a delete; index and every listener position point into this list.
     */
    private ArrayList<MsgDb> mList;
    private refreshListview lv;
    private LinearLayout layout_nodata;
    public LinearLayout layout_create;
    private MyAdapter adapter;
    /**
     * Reply of the latest request, written on a pool thread in doTimeMethod and read on the main
     * thread in doReturnMethod. V_RESULT equal to F0 means success, and V_REMARK holds either the
     * row list or the error text.
     */
    private HashMap<String, Object> rest;
    /**
     * The single confirm dialog this fragment tracks; each path dismisses the previous one before
     * assigning a new one, so old prompts don't stay open underneath.
     */
    private ConfirmDialog cfDialog;

    /**
     * 判断线程执行操作
     */
    private int showFlag = 0;
    /**
     * 保存列表选中的索引
     */
    private int index = 0;
    /**
     * Editor opened by MyModifyListener; kept so a successful courier update (showFlag 3) can
     * close it, while a failed one leaves it open.
     */
    private InputDxnrDialog inputDialog;
    /**
     * Request inputs set by listeners before a request starts: N_ID by a row click for showFlag 2,
     * and tdysjh, mdmc and mddz by the edit dialog for showFlag 3.
     */
    private String tdysjh = "", mdmc = "", mddz = "", N_ID = "", content = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ytg_msg_content;
    }

    /**
     * 创建固定线程池
     */
    private ExecutorService mThreadPools = Executors.newFixedThreadPool(4);

    /**
     * Created in onCreate, so showWaitingDialog(1) can only be called after onCreate has run.
     */
    private ProgressDialog waitingDialog = null;

    /**
     * what is both the dialog switch and the message the worker posts back. With 1 the progress
     * dialog is shown and the handler dismisses it; with 2 the request runs silently, as for the
     * load on becoming visible. The task reads showFlag when it runs on the pool thread, not when
     * it is queued.
     */
    public void showWaitingDialog(int what) {
        if (what == 1) {
            waitingDialog.setMessage("请稍等");
            waitingDialog.show();
        }
        mThreadPools.execute(new MyRunnable(what));
    }

    /**
     * Runs one request off the main thread and reports back only through myHandler, so views are
     * only touched on the main thread.
     */
    private class MyRunnable implements Runnable {
        private int mWhat;

        public MyRunnable(int mWhat) {
            this.mWhat = mWhat;
        }

        public void run() {
            try {
                doTimeMethod();
                // Posted only if doTimeMethod returns normally. doTimeMethod rethrows a failed
                // request, so the catch below posts only 10001.
                myHandler.sendEmptyMessage(mWhat);
            } catch (Exception e) {
                myHandler.sendMessage(myHandler.obtainMessage(
                        10001, e));
            }
        }
    }

    /**
     * Main-thread dispatcher for worker results and errors; every message is dropped while the
     * fragment has no activity, which covers tasks still finishing after onDestroy.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Case 1 pairs with the dialog shown by showWaitingDialog(1); case 2 never
                    // showed one, so it goes straight to doReturnMethod.
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    try {
                        doReturnMethod();
                    } catch (Exception e) {
                        myHandler.sendMessage(myHandler.obtainMessage(
                                10001, e));
                    }
                    break;
                case 2:
                    try {
                        doReturnMethod();
                    } catch (Exception e) {
                        myHandler.sendMessage(myHandler.obtainMessage(
                                10001, e));
                    }
                    break;
                case 10001:
                    // Error path: it first ends any waiting and refresh state so the screen isn't
                    // left blocked, then passes the exception to UpdateException and replaces the
                    // tracked prompt with a generic data-error message.
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                    if (cfDialog != null) {
                        cfDialog.dismiss();
                    }
                    if (lv != null) {
                        lv.reflashComplete();
                    }
                    new UpdateException((Exception) msg.obj);
                    cfDialog = new ConfirmDialog(getActivity(), "提示", "获取数据异常",
                            false);
                    cfDialog.show();
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void initView() {
        lv = rootView.findViewById(R.id.lv_fragment_ytg_msg_content);
        // Pull-to-refresh reloads the list with the blocking progress dialog, unlike the silent
        // load in onFragmetVisible.
        lv.setIReflashListener(new refreshListview.IReflashListener() {
            @Override
            public void onReflash() {
                showFlag = 1;
                showWaitingDialog(1);
            }
        });
        layout_nodata = rootView.findViewById(R.id.ll_nodata_ytg_msg_content);
        layout_create = rootView.findViewById(R.id.ll_create_fragment_ytg_msg_content);
        // 短信模板新增
        layout_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the template creation screen with the extra type set to 2.
                startActivity(new Intent(getActivity(), MsgModeCreateActvity.class)
                        .putExtra("type", "2"));
            }
        });
        // Created here so doReturnMethod can clear and fill it on the first reply.
        mList = new ArrayList<>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog can't be cancelled by the user, so only the handler or onDestroy closes it.
        waitingDialog = new ProgressDialog(getActivity());
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
    }

    @Override
    public void onFragmetVisible() {
        super.onFragmetVisible();
        // Each time the fragment becomes visible, the list is queried again without the progress
        // dialog.
        showFlag = 1;
        showWaitingDialog(2);
    }

    /**
     * 耗时方法
     */
    private void doTimeMethod() {
        // Runs on a pool thread and only stores the reply in rest, choosing the call by showFlag
        // as read at this moment. Each call sends V_JGBH read from Constant.myYyztPubProperty. Any
        // failure is rethrown unchecked so MyRunnable turns it into message 10001. An unmatched
        // flag sends nothing and leaves rest holding the previous reply.
        try {
            JKUtil.setCacheObject(getActivity());
            HashMap<String, String> params;
            switch (showFlag) {
                case 1:
                    params = new HashMap<>();
                    params.put("V_LX", "3");
                    params.put("V_JGBH", Constant.myYyztPubProperty
                            .getValue(Constant.KEY_ZQWDJGBH));
                    params.put("V_CXBZ", "0");
                    rest = SoapSend1.send("GlYCCLService", "queryDXNR", params);
                    break;
                case 2:
                    params = new HashMap<>();
                    params.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    params.put("V_LX", "3");
                    // Selecting a template sends only the N_ID copied from the clicked row.
                    params.put("N_ID", N_ID);
                    rest = SoapSend1.send("GlYCCLService", "updateDXNR", params);
                    break;
                case 3:
                    params = new HashMap<>();
                    params.put("V_JGBH",
                            Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    params.put("CourierPhone", tdysjh);
                    params.put("V_DXJGMC", mdmc);
                    params.put("V_DXLXDZ", mddz);
                    // Courier details go to PostService; on success its V_REMARK carries the
                    // refreshed template rows, which doReturnMethod rebuilds the list from.
                    rest = SoapSend1.send("PostService", "CourierPhoneModify", params);
                    break;
                case 4:
                    params = new HashMap<>();
                    params.put("V_LX", "3");
                    params.put("V_JGBH",
                            Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    // Delete reads the row at index, which MyDelListener sets on confirm, so the
                    // list must not change between that confirm and this call.
                    params.put("N_ID", mList.get(index).getN_ID());
                    rest = SoapSend1.send("GlYCCLService", "detachCustomDXMB",
                            params);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 耗时方法执行完成
     */
    private void doReturnMethod() {
        // Applies the reply in rest on the main thread according to showFlag. Failures here, such
        // as a missing V_RESULT (null.equals) or a V_REMARK that isn't a list, are caught below
        // and posted as 10001.
        try {
            JKUtil.setCacheObject(getActivity());
            if (cfDialog != null) {
                cfDialog.dismiss();
            }
            switch (showFlag) {
                case 1:
                    // Cleared before the result is checked, so a failed query shows the empty
                    // layout rather than stale rows.
                    mList.clear();
                    if (!rest.get("V_RESULT").equals("F0")) {
                        layout_nodata.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                    } else {
                        // Each reply row becomes one MsgDb; ZYBZ equal to 1 marks the template
                        // shown with the selected icon. A row without ZYBZ throws, the rows after
                        // it are not added and the error path runs.
                        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) rest
                                .get("V_REMARK");
                        for (int i = 0; i < list.size(); i++) {
                            MsgDb msg = new MsgDb();
                            msg.setN_ID((String) list.get(i).get("N_ID"));
                            msg.setV_LX((String) list.get(i).get("V_LX"));
                            msg.setV_NR((String) list.get(i).get("V_NR"));
                            msg.setV_BT((String) list.get(i).get("V_BT"));
                            msg.setV_SPBZ((String) list.get(i).get("V_SPBZ"));
                            msg.setV_SPQK((String) list.get(i).get("V_SPQK"));
                            msg.setV_JGBH((String) list.get(i).get("V_JGBH"));
                            msg.setV_JGMC((String) list.get(i).get("V_JGMC"));
                            msg.setV_DXLXDZ((String) list.get(i).get("V_DXLXDZ"));
                            msg.setV_DXJGMC((String) list.get(i).get("V_DXJGMC"));
                            msg.setV_LSYBZ((String) list.get(i).get("V_LSYBZ"));
                            msg.setV_LSYDH((String) list.get(i).get("V_LSYDH"));
                            msg.setV_DZBZ((String) list.get(i).get("V_DZBZ"));
                            msg.setV_MCBZ((String) list.get(i).get("V_MCBZ"));
                            if (((String) list.get(i).get("ZYBZ")).equals("1")) {
                                msg.setSelect(true);
                            } else {
                                msg.setSelect(false);
                            }
                            msg.setLength((String) list.get(i).get("Length"));
                            mList.add(msg);
                        }
                        layout_nodata.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);
                    }
                    // Reached on both branches, so the refresh indicator ends whether or not rows
                    // came back.
                    setList();
                    break;
                case 2:
                    if (!rest.get("V_RESULT").equals("F0")) {
                        cfDialog = new ConfirmDialog(getActivity(), "提示", rest
                                .get("V_REMARK").toString(), false);
                        cfDialog.show();
                    } else {
                        // This success prompt is a local variable, not the field, so later dismiss
                        // calls on the field don't reach it; confirming it finishes the host
                        // activity.
                        ConfirmDialog   cfDialog = new ConfirmDialog(getActivity(), "提示",
                                "短信模板设置成功", false);
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                            @Override
                            public void onclick() {
                                getActivity().finish();
                            }
                        });
                        cfDialog.show();
                    }
                    break;
                case 3:
                    if (!rest.get("V_RESULT").equals("F0")) {
                        cfDialog = new ConfirmDialog(getActivity(), "提示", rest
                                .get("V_REMARK").toString(), false);
                        cfDialog.show();
                    } else {
                        // The editor is closed only on success; on failure it stays open with the
                        // server's message shown.
                        inputDialog.dismiss();
                        cfDialog = new ConfirmDialog(getActivity(), "提示",
                                "短信模板设置成功", false);
                        cfDialog.show();
                        // Same row mapping as the query case, built from the reply's V_REMARK;
                        // afterwards the list scrolls back to the edited row at index.
                        mList.clear();
                        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) rest
                                .get("V_REMARK");
                        for (int i = 0; i < list.size(); i++) {
                            MsgDb msg = new MsgDb();
                            msg.setN_ID((String) list.get(i).get("N_ID"));
                            msg.setV_LX((String) list.get(i).get("V_LX"));
                            msg.setV_NR((String) list.get(i).get("V_NR"));
                            msg.setV_BT((String) list.get(i).get("V_BT"));
                            msg.setV_SPBZ((String) list.get(i).get("V_SPBZ"));
                            msg.setV_SPQK((String) list.get(i).get("V_SPQK"));
                            msg.setV_JGBH((String) list.get(i).get("V_JGBH"));
                            msg.setV_JGMC((String) list.get(i).get("V_JGMC"));
                            msg.setV_DXLXDZ((String) list.get(i).get("V_DXLXDZ"));
                            msg.setV_DXJGMC((String) list.get(i).get("V_DXJGMC"));
                            msg.setV_LSYBZ((String) list.get(i).get("V_LSYBZ"));
                            msg.setV_LSYDH((String) list.get(i).get("V_LSYDH"));
                            msg.setV_DZBZ((String) list.get(i).get("V_DZBZ"));
                            msg.setV_MCBZ((String) list.get(i).get("V_MCBZ"));
                            msg.setLength((String) list.get(i).get("Length"));
                            if (((String) list.get(i).get("ZYBZ")).equals("1")) {
                                msg.setSelect(true);
                            } else {
                                msg.setSelect(false);
                            }
                            mList.add(msg);
                        }
                        setList();
                        lv.setSelection(index);
                    }
                    break;
                case 4:
                    if (!rest.get("V_RESULT").equals("F0")) {
                        cfDialog = new ConfirmDialog(getActivity(), "提示", rest
                                .get("V_REMARK").toString(), false);
                        cfDialog.show();
                    } else {
                        // The row is removed only after the server confirms, using the index fixed
                        // in the delete confirm callback.
                        mList.remove(index);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            myHandler.sendMessage(myHandler.obtainMessage(10001, e));
        }
    }

    /**
     * The adapter is created on the first reply and reused afterwards; either way the refresh
     * header is finished.
     */
    private void setList() {
        if (adapter == null) {
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        lv.reflashComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        // Shutting down lets already queued requests finish; their results reach the handler,
        // which ignores them once the fragment has no activity.
        mThreadPools.shutdown();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift after a row is deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Builds one row: title, content with placeholders highlighted, and which of the
            // modify and delete actions apply. Any exception, for example a null flag field, is
            // posted as 10001 and the view is returned as far as it was built.
            ViewHolder viewHolder = null;
            try {
                if (convertView != null) {
                    viewHolder = (ViewHolder) convertView.getTag();
                } else {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.listitem_msg_content, null);
                    convertView.setTag(viewHolder);
                }
                // The holder is refilled by findViewById on every call, so the tag only saves
                // creating a new holder.
                viewHolder.tv_name = convertView.findViewById(R.id.tv_name_listitem_msg_content);
                viewHolder.tv_content = convertView.findViewById(R.id.tv__listitem_msg_content);
                viewHolder.layout_del = convertView
                        .findViewById(R.id.ll_del_listitem_msg_content);
                viewHolder.layout_operation = convertView.findViewById(R.id.ll_operation);
                viewHolder.layout_modify = convertView.findViewById(R.id.ll_modify_listitem_msg_content);
                viewHolder.iv_select = convertView
                        .findViewById(R.id.iv_select_listitem_msg_content);
                viewHolder.tv_name.setText(mList.get(position).getV_BT());
                String msgContent = mList.get(position).getV_NR();
                // 带标签的内容
                String msgContentId = "";
                // 记录对应msgContentId需要变色的开始索引
                List<Integer> mKey1 = new LinkedList<Integer>();
                // 记录对应msgContentId需要变色的结束索引
                List<Integer> mKey2 = new LinkedList<Integer>();

                // Placeholders arrive either as brace pairs or already wrapped in the tag
                // constants; the tag path is taken only when both a start and an end tag are
                // present.
                int begin = msgContent.indexOf(Constant.MSGMODETAGBEGIN);
                int end = msgContent.indexOf(Constant.MSGMODETAGEND);
                if (begin == -1 || end == -1) {
                    int charBegin = -1;
                    int charEnd = -1;
                    StringBuilder sb = new StringBuilder();
                    char[] chars = msgContent.toCharArray();
                    // Brace path: for each '{' after the last recorded '}', the first later '}'
                    // closes the pair. A '{' inside a pair is skipped, and a '{' with no later '}'
                    // records nothing. For "{a{b}" only the pair 0 and 4 is kept.
                    for (int i = 0; i < chars.length; i++) {
                        if (chars[i] == '{' && i > charEnd) {
                            for (int j = 0; j < chars.length; j++) {
                                if (chars[j] == '}' && j > i) {
                                    charBegin = i;
                                    charEnd = j;
                                    mKey1.add(charBegin);
                                    mKey2.add(charEnd);
                                    break;
                                }
                            }
                        }
                    }
                    // Rewrites the text with each recorded brace swapped for its tag, so both
                    // paths reach the same tagged form.
                    for (int i = 0; i < chars.length; i++) {
                        sb.append(chars[i]);
                        for (int j = 0; j < mKey1.size(); j++) {
                            if (i == mKey1.get(j)) {
                                sb.deleteCharAt(sb.length() - 1);
                                sb.append(Constant.MSGMODETAGBEGIN);
                            }
                        }
                        for (int j = 0; j < mKey2.size(); j++) {
                            int index = mKey2.get(j);
                            if (i == index) {
                                sb.deleteCharAt(sb.length() - 1);
                                sb.append(Constant.MSGMODETAGEND);
                            }
                        }
                    }
                    msgContentId = sb.toString();
                } else {
                    // Tag path: the first start tag is recorded at its raw position, where its
                    // single space lands after the replace below. Later tags are shifted per
                    // earlier tag by the arithmetic here so they serve as span bounds in the
                    // replaced string; each loop stops when indexOf returns -1.
                    msgContentId = msgContent;
                    mKey1.add(begin);
                    int startCount = 0;
                    while (begin != -1) {
                        startCount++;
                        begin = msgContentId.indexOf(Constant.MSGMODETAGBEGIN, begin + 1);
                        int startIndex1 = 0;
                        if (begin != -1) {
                            startIndex1 = begin - startCount * 11;
                            mKey1.add(startIndex1 + startCount * 2);
                        }
                    }
                    mKey2.add(end - 4);
                    int endCount = 0;
                    while (end != -1) {
                        endCount++;
                        end = msgContentId.indexOf(Constant.MSGMODETAGEND, end + 1);
                        int startIndex2 = 0;
                        if (end != -1) {
                            startIndex2 = end - endCount * 11 - 5;
                            mKey2.add(startIndex2 + endCount * 2 + 1);
                        }
                    }
                }

                // 替换tag
                String msgContent2 = msgContentId.replace(Constant.MSGMODETAGBEGIN, " ");
                // Each tag becomes one space, so in the brace path every recorded index still
                // points at the space left by its brace. Example: "ab{cd}e" records 2 and 5 and
                // becomes "ab cd e"; the span covers indices 2 to 4, the space and "cd".
                msgContent = msgContent2.replace(Constant.MSGMODETAGEND, " ");
                SpannableString ss = new SpannableString(msgContent);
                // 设置变色区间
                for (int i = 0; i < mKey1.size(); i++) {
                    // mKey2 is read at every index of mKey1, so unequal counts of start and end
                    // tags throw and end in message 10001. Each pair gets a colour span and a size
                    // span of 20 in dip units.
                    ss.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.login_titlt_green)), mKey1.get(i), mKey2.get(i),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    // 设置变色后的字体大小
                    ss.setSpan(
                            new AbsoluteSizeSpan(20, true),
                            mKey1.get(i),
                            mKey2.get(i),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                viewHolder.tv_content.setText(ss);
                // Editing is offered when any of the courier, name or address flags is 1;
                // otherwise the listener is cleared because row views are reused.
                if (mList.get(position).getV_LSYBZ().equals("1")
                        || mList.get(position).getV_MCBZ().equals("1")
                        || mList.get(position).getV_DZBZ().equals("1")) {
                    viewHolder.layout_modify
                            .setOnClickListener(new MyModifyListener(position));
                    viewHolder.layout_modify
                            .setVisibility(View.VISIBLE);
                } else {
                    viewHolder.layout_modify.setOnClickListener(null);
                    viewHolder.layout_modify
                            .setVisibility(View.GONE);
                }
                // Delete is offered only for templates whose V_JGBH matches the current V_JGBH in
                // the shared properties.
                if (mList.get(position).getV_JGBH()
                        .equals(Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH))) {
                    viewHolder.layout_del.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.layout_del.setVisibility(View.GONE);
                }

                // The operation bar is hidden only when both actions are hidden.
                if (viewHolder.layout_del.getVisibility() == View.GONE
                        && viewHolder.layout_modify.getVisibility() == View.GONE) {
                    viewHolder.layout_operation.setVisibility(View.GONE);
                } else {
                    viewHolder.layout_operation.setVisibility(View.VISIBLE);
                }
                // The listener is attached even when the button is hidden; a GONE view receives no
                // clicks.
                viewHolder.layout_del.setOnClickListener(new MyDelListener(position));
                if (mList.get(position).isSelect()) {
                    viewHolder.iv_select.setImageDrawable(getResources()
                            .getDrawable(R.drawable.listbackgroud));
                } else {
                    viewHolder.iv_select.setImageDrawable(getResources()
                            .getDrawable(R.drawable.listbackgroud_unselected));
                }
                // Clicking anywhere on the row selects the template.
                convertView.setOnClickListener(new mySelectListener(position));
            } catch (Exception e) {
                myHandler.sendMessage(myHandler.obtainMessage(
                        10001, e));
            }
            return convertView;
        }

        /**
         * view参数对象
         */
        private class ViewHolder {
            public TextView tv_name, tv_content;
            public ImageView iv_select;
            LinearLayout layout_del, layout_modify, layout_operation;
        }

        /**
         * 选择按钮
         */
        private class mySelectListener implements View.OnClickListener {
            private int mPosition;
            private String msgContent, msgContentId;

            public mySelectListener(int position) {
                mPosition = position;
                msgContent = msgContent;
                msgContentId = msgContentId;
            }

            @Override
            public void onClick(View v) {
                // A template with the courier flag set needs a stored courier phone before it can
                // be selected; otherwise the user is prompted to enter one. On success, case 2 of
                // doReturnMethod reports it and the confirm finishes the activity.
                if (mList.get(mPosition).getV_LSYBZ().equals("1")
                        && TextUtils.isEmpty(mList.get(mPosition).getV_LSYDH())) {
                    if (cfDialog != null) {
                        cfDialog.dismiss();
                    }
                    cfDialog = new ConfirmDialog(getActivity(), "提示",
                            "输入投递员手机号码", false);
                    cfDialog.show();
                } else {
                    // N_ID must be stored before the task starts, because doTimeMethod reads it on
                    // the pool thread.
                    N_ID = mList.get(mPosition).getN_ID();
                    showFlag = 2;
                    showWaitingDialog(1);
                }
            }
        }

        /**
         * 修改按钮
         */
        private class MyModifyListener implements View.OnClickListener {
            private int mPosition;

            public MyModifyListener(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                // Closes any earlier editor so inputDialog refers only to the latest, which
                // doReturnMethod closes on success.
                if (inputDialog != null) {
                    inputDialog.dismiss();
                }
                // Set when the editor opens so case 3 can scroll back to this row.
                index = mPosition;
                // Prefilled with the row's name, address and courier flags and its current name,
                // address and courier phone.
                inputDialog = new InputDxnrDialog(getContext(),
                        mList.get(mPosition).getV_MCBZ(), mList.get(mPosition).getV_DXJGMC(),
                        mList.get(mPosition).getV_DZBZ(), mList.get(mPosition).getV_DXLXDZ(),
                        mList.get(mPosition).getV_LSYBZ(), mList.get(mPosition).getV_LSYDH());
                inputDialog.setQuerenClick(new InputDxnrDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick(String jgmc, String dz, String tdysjh1) {
                        // Copied into fields because doTimeMethod reads them on the pool thread
                        // for showFlag 3.
                        tdysjh = tdysjh1;
                        mdmc = jgmc;
                        mddz = dz;
                        // The same courier phone rule as selection, with the same prompt.
                        if (mList.get(mPosition).getV_LSYBZ().equals("1")
                                && TextUtils.isEmpty(tdysjh)) {
                            if (cfDialog != null) {
                                cfDialog.dismiss();
                            }
                            cfDialog = new ConfirmDialog(getActivity(), "提示",
                                    "输入投递员手机号码", false);
                            cfDialog.show();
                        } else {
                            showFlag = 3;
                            showWaitingDialog(1);
                        }
                    }

                });
                inputDialog.show();
            }
        }

        /**
         * 删除按钮
         */
        private class MyDelListener implements View.OnClickListener {
            private int mPosition;

            public MyDelListener(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                if (cfDialog != null) {
                    cfDialog.dismiss();
                }
                // Deletion asks first; index and showFlag change only when the user confirms.
                cfDialog = new ConfirmDialog(getActivity(), "提示", "是否确认删除该模板", true);
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                    @Override
                    public void onclick() {
                        // Fixed at confirm time and read by both doTimeMethod and case 4 of
                        // doReturnMethod.
                        index = mPosition;
                        showFlag = 4;
                        showWaitingDialog(1);
                    }
                });
                cfDialog.show();
            }
        }
    }
}
