/*
 * Lists the SMS text templates available to the current organization, lets the user choose one,
 * delete one or edit the sender details a template uses, and reloads the list from a SOAP service.
 * Each action sets showFlag and any input fields, then calls showWaitingDialog, which runs
 * doTimeMethod on a four-thread pool. MyRunnable then posts a what code to myHandler, and on the
 * main thread doReturnMethod reads rest and handles the reply according to the same showFlag.
 * Failures in the request, in reply handling or in row rendering are posted as message 10001,
 * which closes the dialogs and shows an error prompt. MyAdapter renders each template with its
 * placeholders highlighted and wires the row, modify and delete listeners, which start the next
 * request.
 */
package com.welvotec.yjdtzt.yyztlib.main.Fragment;

import android.app.Activity;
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

public class MsgContentYtgFragment extends BaseFragment {

    private refreshListview lv;
    private LinearLayout layout_nodata;
    private LinearLayout layout_create;
    /**
     * Selects both the request doTimeMethod sends and how doReturnMethod reads its reply: 1
     * reloads the list, 2 sets the chosen template, 3 sends the edited courier phone and names, 4
     * deletes a template. It must not change between a request and its reply, because the reply
     * handler reads it again on the main thread.
     */
    private int showFlag = 0;
    private ArrayList<MsgDb> mList;
    /**
     * Reply map of the last request, written on a pool thread by doTimeMethod and read on the main
     * thread by doReturnMethod. V_RESULT "F0" is the only value treated as success, and V_REMARK
     * holds either the row list or a message.
     */
    private HashMap<String, Object> rest;
    private MyAdapter adapter;
    private InputDxnrDialog inputDialog;
    private ConfirmDialog cfDialog;
    /**
     * Row position used by the delete request and its local removal, and by the modify flow so
     * that the reload after an edit scrolls back to that row. A list reload resets it to 0.
     */
    private int index = 0;
    /**
     * Set false just before the reload that follows a successful edit, so that reload keeps the
     * success dialog open instead of dismissing it. The next doReturnMethod call restores it to
     * true.
     */
    private boolean canDismiss = true;
    /**
     * Values entered in the input dialog, held here for the courier-phone request of showFlag 3.
     */
    private String tdysjh = "";
    private String mdmc = "";
    private String mddz = "";
    /**
     * Id of the template chosen by a row click, sent by the set-template request of showFlag 2.
     */
    private String N_ID = "";
    private String content = "";
    /**
     * Four worker threads, so requests started in quick succession can run at the same time; shut
     * down in onDestroy.
     */
    private ExecutorService mThreadPools = Executors.newFixedThreadPool(4);
    /**
     * Built once in onCreate and shown only for what code 1.
     */
    private ProgressDialog waitingDialog = null;

    /**
     * Runs on the main thread and receives either the what code from MyRunnable or 10001 from a
     * failure. It returns early once the fragment has no activity, because every branch needs the
     * activity to build dialogs or touch views.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // Error path: every open dialog is closed and the pull-to-refresh animation is
                // stopped before the error prompt appears, so nothing is left spinning; msg.obj is
                // the exception passed to obtainMessage.
                case 10001:
                    if (waitingDialog != null)
                        waitingDialog.dismiss();
                    if (cfDialog != null)
                        cfDialog.dismiss();
                    if (lv != null) {
                        lv.reflashComplete();
                    }
                    new UpdateException((Exception) msg.obj);
                    cfDialog = new ConfirmDialog(getActivity(), "提示",
                            "获取数据异常", false);
                    cfDialog.show();
                    break;
                // What code 1 means showWaitingDialog showed the progress dialog, so it is closed
                // before the reply is handled.
                case 1://带进度条
                    if (waitingDialog != null && waitingDialog.isShowing())
                        waitingDialog.dismiss();
                    try {
                        doReturnMethod();
                    } catch (Exception e) {
                        myHandler.sendMessage(myHandler.obtainMessage(10001, e));
                    }
                    break;
                // What code 2 handles the reply with no dialog to close; it is used for silent
                // reloads.
                case 2://不需要进度条
                    try {
                        doReturnMethod();
                    } catch (Exception e) {
                        myHandler.sendMessage(myHandler.obtainMessage(10001, e));
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ytg_msg_content;
    }

    @Override
    public void initView() {
        lv = (refreshListview) rootView.findViewById(R.id.lv_fragment_ytg_msg_content);
        // A pull-to-refresh reloads the list with the progress dialog shown.
        lv.setIReflashListener(new refreshListview.IReflashListener() {
            @Override
            public void onReflash() {
                showFlag = 1;
                showWaitingDialog(1);
            }
        });
        layout_nodata = (LinearLayout) rootView.findViewById(R.id.ll_nodata_ytg_msg_content);
        layout_create = (LinearLayout) rootView.findViewById(R.id.ll_create_fragment_ytg_msg_content);
        layout_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the template creation screen with type "0" and request code 1.
                startActivityForResult(new Intent(getActivity(), MsgModeCreateActvity.class).putExtra("type", "0"), 1);
            }
        });
        // The same list instance is kept for the fragment's lifetime; replies clear and refill it
        // rather than replace it, so the adapter always reads this instance.
        mList = new ArrayList<MsgDb>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reused for every request. It is non-cancelable so it stays up until the reply arrives,
        // and indeterminate because there is no progress to report.
        waitingDialog = new ProgressDialog(getActivity());
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again through show/hide reloads the list with the progress dialog.
        if (!hidden) {
            showFlag = 1;
            showWaitingDialog(1);
        }
    }

    @Override
    public void onFragmetVisible() {
        super.onFragmetVisible();
        // Reloads without the progress dialog, using what code 2.
        showFlag = 1;
        showWaitingDialog(2);
    }

    /**
     * Runs on a pool thread and stores the server reply in rest. Exceptions are rethrown so that
     * MyRunnable posts only 10001.
     */
    private void doTimeMethod() {
        try {
            JKUtil.setCacheObject(getActivity());
            switch (showFlag) {
                case 1://进入界面查询
                    // The query sends V_LX "1", V_CXBZ "0" and the organization code from the
                    // shared property store; the reply's V_REMARK is the row list that
                    // doReturnMethod case 1 reads.
                    HashMap<String, String> inData = new HashMap<String, String>();
                    inData.put("V_LX", "1");
                    inData.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    inData.put("V_CXBZ", "0");
                    rest = SoapSend1.send("GlYCCLService",
                            "queryDXNR", inData);
                    break;
                case 2://设置短信模板
                    // Sends the N_ID stored by mySelectListener, so that field must be set before
                    // showFlag becomes 2.
                    HashMap<String, String> inData1 = new HashMap<String, String>();
                    inData1.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    inData1.put("V_LX", "1");
                    inData1.put("N_ID", N_ID);
                    rest = SoapSend1.send("GlYCCLService",
                            "updateDXNR", inData1);
                    break;
                case 3://修改投递员手机号
                    // Goes to a different service and carries the three values stored by the input
                    // dialog's confirm callback.
                    HashMap<String, String> inData2 = new HashMap<String, String>();
                    inData2.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    inData2.put("CourierPhone", tdysjh);
                    inData2.put("V_DXJGMC", mdmc);
                    inData2.put("V_DXLXDZ", mddz);
                    rest = SoapSend1.send("PostService",
                            "CourierPhoneModify", inData2);
                    break;
                case 4://删除短信模板
                    HashMap<String, String> inData4 = new HashMap<String, String>();
                    inData4.put("V_LX", "1");
                    inData4.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    // index must still point at the row confirmed for deletion, because
                    // doReturnMethod case 4 removes the same position locally.
                    inData4.put("N_ID", mList.get(index).getN_ID());
                    rest = SoapSend1.send("GlYCCLService",
                            "detachCustomDXMB", inData4);
                    break;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Runs on the main thread after a request succeeded and applies rest to the screen according
     * to showFlag. Any exception while reading the reply, such as a missing V_RESULT, ends in the
     * 10001 error prompt.
     */
    private void doReturnMethod() {
        try {
            JKUtil.setCacheObject(getActivity());
            // A dialog from the previous action is normally dismissed before the new reply is
            // shown. canDismiss false skips that once, so the success message from an edit
            // survives the reload it started.
            if (cfDialog != null) {
                if (canDismiss) {
                    cfDialog.dismiss();
                } else {
                    canDismiss = true;
                }
            }
            switch (showFlag) {
                case 1:
                    // Cleared first, so a non-success reply leaves an empty list behind the
                    // no-data layout.
                    mList.clear();
                    // Any V_RESULT other than F0 shows the no-data layout in place of the list.
                    if (!rest.get("V_RESULT").equals("F0")) {
                        layout_nodata.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                    } else {
                        // Each row map is copied field by field into a MsgDb. Values are cast to
                        // String, so a non-string value throws and ends in the error prompt.
                        ArrayList<HashMap<String, Object>> tempList = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
                        for (int i = 0; i < tempList.size(); i++) {
                            MsgDb db = new MsgDb();
                            db.setN_ID((String) tempList.get(i).get("N_ID"));
                            db.setV_LX((String) tempList.get(i).get("V_LX"));
                            db.setV_NR((String) tempList.get(i).get("V_NR"));
                            db.setV_BT((String) tempList.get(i).get("V_BT"));
                            db.setV_SPBZ((String) tempList.get(i).get("V_SPBZ"));
                            db.setV_SPQK((String) tempList.get(i).get("V_SPQK"));
                            db.setV_JGBH((String) tempList.get(i).get("V_JGBH"));
                            db.setV_JGMC((String) tempList.get(i).get("V_JGMC"));
                            db.setV_DXLXDZ((String) tempList.get(i).get("V_DXLXDZ"));
                            db.setV_DXJGMC((String) tempList.get(i).get("V_DXJGMC"));
                            db.setV_LSYBZ((String) tempList.get(i).get("V_LSYBZ"));
                            db.setV_LSYDH((String) tempList.get(i).get("V_LSYDH"));
                            db.setV_DZBZ((String) tempList.get(i).get("V_DZBZ"));
                            db.setV_MCBZ((String) tempList.get(i).get("V_MCBZ"));
                            // ZYBZ "1" marks the template in use and drives the selected icon in
                            // getView. A missing ZYBZ throws here, and the remaining rows are not
                            // added.
                            String ZYBZ = (String) tempList.get(i).get("ZYBZ");
                            if (ZYBZ.equals("1")) {
                                db.setSelect(true);
                            } else {
                                db.setSelect(false);
                            }
                            db.setLength((String) tempList.get(i).get("Length"));
                            mList.add(db);
                        }
                        layout_nodata.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);
                    }
                    // Called for both outcomes, so the adapter is refreshed and the
                    // pull-to-refresh state ends.
                    setList();
                    // After an edit, the reload scrolls back to the edited row. Index 0 needs no
                    // scroll, and resetting it keeps a later reload from scrolling.
                    if (index != 0) {
                        lv.setSelection(index);
                    }
                    index = 0;
                    break;
                case 2:
                    if (!rest.get("V_RESULT").equals("F0")) {
                        cfDialog = new ConfirmDialog(getActivity(), "提示",
                                rest.get("V_REMARK").toString(), false);
                        cfDialog.show();
                    } else {
                        // On success, the confirm button returns RESULT_OK to the hosting activity
                        // and closes it, so choosing a template ends this screen.
                        ConfirmDialog cfDete2 = new ConfirmDialog(getActivity(), "提示",
                                "短信模板设置成功", false);
                        cfDete2.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                            @Override
                            public void onclick() {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        });
                        cfDete2.show();
                    }
                    break;
                case 3:
                    if (!rest.get("V_RESULT").equals("F0")) {
                        cfDialog = new ConfirmDialog(getActivity(), "提示",
                                rest.get("V_REMARK").toString(), false);
                        cfDialog.show();
                    } else {
                        // Only success closes the input dialog.
                        inputDialog.dismiss();
                        cfDialog = new ConfirmDialog(getActivity(), "提示",
                                "短信模板设置成功", false);
                        cfDialog.show();
                        // Rows are cleared before the silent reload so stale values are not shown.
                        // adapter is non-null here because the edit started from a row it
                        // rendered.
                        mList.clear();
                        adapter.notifyDataSetChanged();
                        // Marks the following reload so that it keeps this dialog; the reload runs
                        // without the progress dialog, which what code 1 has already closed.
                        canDismiss = false;
                        showFlag = 1;
                        showWaitingDialog(2);
                    }
                    break;
                case 4:
                    if (!rest.get("V_RESULT").equals("F0")) {
                        cfDialog = new ConfirmDialog(getActivity(), "提示",
                                rest.get("V_REMARK").toString(), false);
                        cfDialog.show();
                    } else {
                        // The deletion is applied locally at index, without reloading from the
                        // server.
                        mList.remove(index);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        } catch (Exception e) {
            myHandler.sendMessage(myHandler.obtainMessage(10001, e));
        }
    }

    /**
     * Creates the adapter on the first reply and only notifies it afterwards, then ends the
     * pull-to-refresh state for every showFlag 1 reply.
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
        // shutdown lets requests already queued finish but rejects new ones, so showWaitingDialog
        // must not be called after this. Late replies still reach myHandler, which checks for a
        // missing activity.
        mThreadPools.shutdown();
    }

    /**
     * Renders mList directly, so every change to mList must be followed by notifyDataSetChanged on
     * the main thread; item ids are positions.
     */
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            try {
                // A recycled view carries its holder in the tag. The views are still looked up on
                // every call, so the holder only saves an allocation.
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.listitem_msg_content, null);
                    convertView.setTag(holder);
                }
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_listitem_msg_content);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv__listitem_msg_content);
                holder.layout_del = (LinearLayout) convertView.findViewById(R.id.ll_del_listitem_msg_content);
                holder.layout_operation = (LinearLayout) convertView.findViewById(R.id.ll_operation);
                holder.layout_modify = (LinearLayout) convertView.findViewById(R.id.ll_modify_listitem_msg_content);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select_listitem_msg_content);
                // 设置值
                holder.tv_name.setText(mList.get(position).getV_BT());
                // The template text marks placeholders either with braces or with the two tag
                // constants. Both paths fill begin and end with span offsets that are applied
                // after each tag is replaced by one space.
                String content = mList.get(position).getV_NR();
                List<Integer> begin = new LinkedList<Integer>();
                List<Integer> end = new LinkedList<Integer>();
                int flagBegin = content.indexOf(Constant.MSGMODETAGBEGIN);
                int flagEnd = content.indexOf(Constant.MSGMODETAGEND);
                // Brace path, taken when either tag is missing. For each '{' after the last
                // recorded pair, the first '}' following it closes the pair, so a '{' inside a
                // pair is skipped and a '{' with no later '}' stays as plain text. Example:
                // "a{b}c{d}" gives begin [1,5] and end [3,7].
                if (flagBegin == -1 || flagEnd == -1) {
                    int lastEnd = -1;
                    StringBuilder sb = new StringBuilder();
                    char[] contentat = content.toCharArray();
                    for (int i = 0; i < contentat.length; i++) {
                        if (contentat[i] == '{') {
                            if (i > lastEnd) {
                                for (int j = 0; j < contentat.length; j++) {
                                    if (contentat[j] == '}') {
                                        if (j > i) {
                                            begin.add(i);
                                            end.add(j);
                                            lastEnd = j;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Rebuilds the text with each recorded brace swapped for its tag. Because the
                    // replace below turns each tag into one space, the length is unchanged and the
                    // recorded offsets still fit. In the example, the shown text is "a b c d " and
                    // the span from 1 to 3 covers " b".
                    for (int i = 0; i < contentat.length; i++) {
                        sb.append(contentat[i]);
                        for (int j = 0; j < begin.size(); j++) {
                            if (i == begin.get(j)) {
                                sb.deleteCharAt(sb.length() - 1);
                                sb.append(Constant.MSGMODETAGBEGIN);
                            }
                        }
                        for (int j = 0; j < end.size(); j++) {
                            if (i == end.get(j)) {
                                sb.deleteCharAt(sb.length() - 1);
                                sb.append(Constant.MSGMODETAGEND);
                            }
                        }
                    }
                    content = sb.toString();
                } else {
                    begin.add(flagBegin);
                    int num1 = 0;
                    while (flagBegin != -1) {
                        num1++;
                        flagBegin = content.indexOf(Constant.MSGMODETAGBEGIN, flagBegin + 1);
                        if (flagBegin != -1) {
                            begin.add(flagBegin - 11 * num1 + 2 * num1);
                        }
                    }
                    // Ends follow the same pattern with an extra 4. A first end at raw index 20 is
                    // stored as 16, and a second at raw index 45 as 45 - 9 - 4 = 32.
                    end.add(flagEnd - 4);
                    int num2 = 0;
                    while (flagEnd != -1) {
                        num2++;
                        flagEnd = content.indexOf(Constant.MSGMODETAGEND, flagEnd + 1);
                        if (flagEnd != -1) {
                            end.add(flagEnd - 11 * num2 - 5 + (2 * num2) + 1);
                        }
                    }
                }
                content = content.replace(Constant.MSGMODETAGBEGIN, " ");
                content = content.replace(Constant.MSGMODETAGEND, " ");
                SpannableString ss = new SpannableString(content);
                // end is indexed by begin's positions, so there must be at least as many ends as
                // begins; otherwise end.get throws and the catch posts 10001, leaving the row
                // partly filled. Each placeholder gets the green color and a 20dp size.
                for (int i = 0; i < begin.size(); i++) {
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_titlt_green)), begin.get(i), end.get(i),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(20, true), begin.get(i), end.get(i), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.tv_content.setText(ss);
                // Modify appears when any of the three editable parts is flagged "1". Otherwise
                // the listener is cleared, because a recycled view would keep an old row's
                // listener.
                if (mList.get(position).getV_LSYBZ().equals("1")
                        || mList.get(position).getV_MCBZ().equals("1")
                        || mList.get(position).getV_DZBZ().equals("1")) {
                    holder.layout_modify.setOnClickListener(new MyModifyListener(position));
                    holder.layout_modify.setVisibility(View.VISIBLE);
                } else {
                    holder.layout_modify.setOnClickListener(null);
                    holder.layout_modify.setVisibility(View.GONE);
                }
                // Delete appears only for templates whose organization code equals the current
                // one.
                if (mList.get(position).getV_JGBH().equals(Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH))) {
                    holder.layout_del.setVisibility(View.VISIBLE);
                } else {
                    holder.layout_del.setVisibility(View.GONE);
                }
                // The operation bar is hidden when it would be empty.
                if (holder.layout_del.getVisibility() == View.GONE &&
                        holder.layout_modify.getVisibility() == View.GONE) {
                    holder.layout_operation.setVisibility(View.GONE);
                } else {
                    holder.layout_operation.setVisibility(View.VISIBLE);
                }
                holder.layout_del.setOnClickListener(new MyDelListener(position));
                // The icon reflects ZYBZ from the last query.
                if (mList.get(position).isSelect()) {
                    holder.iv_select.setImageDrawable(getResources().getDrawable(R.drawable.listbackgroud));
                } else {
                    holder.iv_select.setImageDrawable(getResources().getDrawable(R.drawable.listbackgroud_unselected));
                }
                // A row click chooses that row's template through mySelectListener.
                convertView.setOnClickListener(new mySelectListener(position));
            } catch (Exception e) {
                myHandler.sendMessage(myHandler.obtainMessage(10001, e));
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView tv_name;
            public TextView tv_content;
            public LinearLayout layout_del;
            public LinearLayout layout_operation;
            public LinearLayout layout_modify;
            public ImageView iv_select;
        }
    }

    /**
     * Opens the input dialog for one row, prefilled with that row's flags and its current name,
     * address and courier phone, and turns its confirmation into the showFlag 3 request.
     */
    private class MyModifyListener implements View.OnClickListener {
        private int mPosition;

        public MyModifyListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Only one input dialog exists at a time; the previous one is closed first.
            if (inputDialog != null) {
                inputDialog.dismiss();
            }
            // Saved so the reload after a successful edit scrolls back to this row.
            index = mPosition;
            inputDialog = new InputDxnrDialog(getContext(), mList.get(mPosition).getV_MCBZ(),
                    mList.get(mPosition).getV_DXJGMC(), mList.get(mPosition).getV_DZBZ(),
                    mList.get(mPosition).getV_DXLXDZ(), mList.get(mPosition).getV_LSYBZ(),
                    mList.get(mPosition).getV_LSYDH());
            inputDialog.setQuerenClick(new InputDxnrDialog.OnMmxgQuerenClick() {
                @Override
                public void onclick(String mdmc2, String mddz2, String tdysjh2) {
                    tdysjh = tdysjh2;
                    mdmc = mdmc2;
                    mddz = mddz2;
                    // When the courier phone is flagged as required, an empty entry shows a prompt
                    // and sends nothing.
                    if (mList.get(mPosition).getV_LSYBZ().equals("1") && TextUtils.isEmpty(tdysjh)) {
                        if (cfDialog != null)
                            cfDialog.dismiss();
                        cfDialog = new ConfirmDialog(getActivity(), "提示", "输入投递员手机号码", false);
                        cfDialog.show();
                        return;
                    }
                    showFlag = 3;
                    showWaitingDialog(1);
                }
            });
            inputDialog.show();
        }
    }

    /**
     * Asks for confirmation before deleting. index and showFlag are set only in the confirm
     * callback, so dismissing without confirming leaves them untouched.
     */
    private class MyDelListener implements View.OnClickListener {
        private int mPosition;

        public MyDelListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (cfDialog != null)
                cfDialog.dismiss();
            cfDialog = new ConfirmDialog(getActivity(), "提示", "是否确认删除该模板", true);
            cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                @Override
                public void onclick() {
                    index = mPosition;
                    showFlag = 4;
                    showWaitingDialog(1);
                }
            });
            cfDialog.show();
        }
    }

    /**
     * Chooses the row's template through the showFlag 2 request.
     */
    private class mySelectListener implements View.OnClickListener {
        private String msgContentId;
        private String msgContent;
        private int mPosition;

        public mySelectListener(int position) {
            mPosition = position;
            this.msgContent = msgContent;
            this.msgContentId = msgContentId;
        }

        @Override
        public void onClick(View v) {
            // A template that needs a courier phone cannot be chosen until one is on file; the
            // user is prompted instead and no request is sent.
            if (mList.get(mPosition).getV_LSYBZ().equals("1")
                    && TextUtils.isEmpty(mList.get(mPosition).getV_LSYDH())) {
                if (cfDialog != null)
                    cfDialog.dismiss();
                cfDialog = new ConfirmDialog(getActivity(), "提示", "输入投递员手机号码", false);
                cfDialog.show();
            } else {
                N_ID = mList.get(mPosition).getN_ID();
                showFlag = 2;
                showWaitingDialog(1);
            }
        }
    }

    // 显示等待框并在后台执行请求
    public void showWaitingDialog(int index) {
        // The parameter is the handler what code and hides the field index: 1 shows the progress
        // dialog that handler case 1 closes, and 2 runs silently.
        if (index == 1) {
            waitingDialog.setMessage("请稍等");
            waitingDialog.show();
        }
        // Every field doTimeMethod reads must be set before this point, because the task may start
        // at once.
        mThreadPools.execute(new MyRunnable(index));
    }

    private class MyRunnable implements Runnable {
        /**
         * What code posted to myHandler after a successful request, either 1 or 2 as passed by
         * showWaitingDialog.
         */
        private int mWhat;

        public MyRunnable(int what) {
            mWhat = what;
        }

        /**
         * doTimeMethod rethrows a failed request, so mWhat is only sent after a successful fetch
         * and the catch here posts 10001 instead.
         */
        @Override
        public void run() {
            try {
                doTimeMethod();
                myHandler.sendEmptyMessage(mWhat);
            } catch (Exception e) {
                myHandler.sendMessage(myHandler.obtainMessage(10001, e));
            }
        }
    }
}
