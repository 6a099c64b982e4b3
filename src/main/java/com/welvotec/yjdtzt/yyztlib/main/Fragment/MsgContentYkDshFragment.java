/*
 * Loads a list of messages from a SOAP service on a background thread pool and shows them in a
 * pull-to-refresh list, highlighting the marked parts of each message body. When the fragment
 * becomes visible or the user pulls to refresh, showFlag is set to 1 and showWaitingDialog queues
 * a MyRunnable. The runnable calls doTimeMethod to fill the shared rest map off the UI thread,
 * then posts its code to myHandler. The handler runs doReturnMethod on the thread that created the
 * fragment; that method rebuilds mList from rest and refreshes MyAdapter through setList. Any
 * failure is posted as message 10001, which closes the dialogs, ends the refresh indicator and
 * shows an error dialog.
 */
package com.welvotec.yjdtzt.yyztlib.main.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.welvotec.yjdtzt.yyztlib.main.Db.MsgDb;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MsgContentYkDshFragment extends BaseFragment {
    private LinearLayout layout_nodata;
    private refreshListview lv;

    private int showFlag = 0;//0 表示无操作发送线程；1 表示发送获取数据线程
    private ArrayList<MsgDb> mList;
    private MyAdapter adapter;
    /**
     * doTimeMethod writes this on a pool thread and doReturnMethod reads it later, so the handler
     * post in MyRunnable places the write before the read.
     */
    private HashMap<String, Object> rest;
    /**
     * Up to four fetches can run at once. onDestroy shuts the pool down, and after that the
     * execute call in showWaitingDialog is rejected.
     */
    private ExecutorService mThreadPools = Executors.newFixedThreadPool(4);
    /**
     * Built in onCreate; showWaitingDialog(1) depends on it already existing.
     */
    private ProgressDialog waitingDialog = null;
    private ConfirmDialog cfDialog;

    @Override
    public void initView() {
        layout_nodata = (LinearLayout) rootView.findViewById(R.id.ll_nodata_dsh_msg_content);
        lv = (refreshListview) rootView.findViewById(R.id.lv_fragment_dsh_msg_content);
        // A refresh uses code 1, so the progress dialog is shown, and handler case 1 dismisses it
        // once the data arrives.
        lv.setIReflashListener(new refreshListview.IReflashListener() {
            @Override
            public void onReflash() {
                showFlag = 1;
                showWaitingDialog(1);
            }
        });
        mList = new ArrayList<MsgDb>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dsh_msg_content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waitingDialog = new ProgressDialog(getActivity());
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        // Because it is not cancelable, it stays up until handler case 1 or 10001, or onDestroy,
        // dismisses it.
        waitingDialog.setCancelable(false);
    }

    @Override
    public void onFragmetVisible() {
        super.onFragmetVisible();
        //可见时加载数据
        showFlag = 1;
        // Code 2 loads without showing the progress dialog, and handler case 2 accordingly
        // dismisses nothing.
        showWaitingDialog(2);
    }

    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Pool tasks keep running independently of the fragment, so a message that arrives
            // once there is no activity is dropped before any view or dialog is touched.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    try {
                        doReturnMethod();
                    } catch (Exception e) {
                        myHandler.sendMessage(myHandler.obtainMessage(10001, e));
                    }
                    break;
                case 2:

                    try {
                        doReturnMethod();
                    } catch (Exception e) {
                        myHandler.sendMessage(myHandler.obtainMessage(10001, e));
                    }
                    break;
                // Shared error path for fetch, parse and row-binding failures. It also ends the
                // pull indicator, so a failed refresh does not spin forever.
                case 10001:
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
                    cfDialog = new ConfirmDialog(getActivity(), "提示", "获取数据异常", false);
                    cfDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    private void doTimeMethod() {
        try {
            JKUtil.setCacheObject(getActivity());
            if (showFlag == 1) {
                HashMap<String, String> paramater = new HashMap<>();
                // The request uses fixed query values plus the stored V_JGBH. When showFlag is not
                // 1, rest keeps its previous reply.
                paramater.put("V_LX", "3");
                paramater.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                paramater.put("V_CXBZ", "1");
                rest = SoapSend1.send("GlYCCLService", "queryDXNR", paramater);
            }
        } catch (Exception e) {
            // Wrapping the exception makes MyRunnable skip its success post and send 10001
            // instead.
            throw new RuntimeException(e);
        }
    }

    private void doReturnMethod() {
        try {
            JKUtil.setCacheObject(getActivity());
            if (cfDialog != null) {
                cfDialog.dismiss();
            }
            if (showFlag == 1) {
                // The list is cleared before the result code is checked, so any reply other than
                // F0 leaves it empty and shows the no-data layout.
                mList.clear();
                if (rest.get("V_RESULT").equals("F0")) {
                    ArrayList<HashMap<String, String>> subrest;
                    // V_REMARK is expected to hold a list of string maps; each entry becomes one
                    // MsgDb, in reply order.
                    subrest = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                    for (int i = 0; i < subrest.size(); i++) {
                        MsgDb msgDb = new MsgDb();
                        msgDb.setN_ID(subrest.get(i).get("N_ID"));
                        msgDb.setV_LX(subrest.get(i).get("V_LX"));
                        msgDb.setV_NR(subrest.get(i).get("V_NR"));
                        msgDb.setV_BT(subrest.get(i).get("V_BT"));
                        msgDb.setV_SPBZ(subrest.get(i).get("V_SPBZ"));
                        msgDb.setV_SPQK(subrest.get(i).get("V_SPQK"));
                        msgDb.setV_JGBH(subrest.get(i).get("V_JGBH"));
                        msgDb.setV_JGMC(subrest.get(i).get("V_JGMC"));
                        msgDb.setV_DXLXDZ(subrest.get(i).get("V_DXLXDZ"));
                        msgDb.setV_DXJGMC(subrest.get(i).get("V_DXJGMC"));
                        msgDb.setV_LSYBZ(subrest.get(i).get("V_LSYBZ"));
                        msgDb.setV_LSYDH(subrest.get(i).get("V_LSYDH"));
                        msgDb.setV_DZBZ(subrest.get(i).get("V_DZBZ"));
                        msgDb.setV_MCBZ(subrest.get(i).get("V_MCBZ"));
                        // Only "1" selects the entry. A missing ZYBZ key throws here and is
                        // reported through message 10001.
                        if (subrest.get(i).get("ZYBZ").equals("1")) {
                            msgDb.setSelect(true);
                        } else {
                            msgDb.setSelect(false);
                        }

                        msgDb.setLength(subrest.get(i).get("Length"));
                        mList.add(msgDb);
                    }
                    // An F0 reply with zero rows still shows the empty list rather than the
                    // no-data layout.
                    layout_nodata.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                } else {
                    layout_nodata.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                }
                setList();
            }
        } catch (Exception e) {
            myHandler.sendMessage(myHandler.obtainMessage(10001, e));
        }
    }

    private void setList() {
        // The adapter is created on the first load and reused afterwards; it reads mList directly,
        // so later loads only need a notify.
        if (adapter == null) {
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Called on every load, including the initial visible load, so the list leaves its
        // refreshing state either way.
        lv.reflashComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        // shutdown lets already-submitted fetches finish but refuses new ones.
        mThreadPools.shutdown();
    }

    public void showWaitingDialog(int what) {
        // Only code 1 shows the dialog; any other code loads silently.
        if (what == 1) {
            waitingDialog.setMessage("请稍等");
            waitingDialog.show();
        }
        mThreadPools.execute(new MyRunnable(what));
    }

    private class MyRunnable implements Runnable {
        private int mWhat = 0;

        public MyRunnable(int what) {
            mWhat = what;
        }

        @Override
        public void run() {
            try {
                // doTimeMethod rethrows a failed request, so mWhat is only posted after a
                // successful fetch and doReturnMethod reads the new rest.
                doTimeMethod();
                myHandler.sendEmptyMessage(mWhat);
            } catch (Exception e) {
                myHandler.sendMessage(myHandler.obtainMessage(10001, e));
            }
        }
    }

    private class MyAdapter extends BaseAdapter {
        private class ViewHolder {
            public TextView tv_name;
            public TextView tv_content;
            public LinearLayout layout_operation;
            public ImageView iv_select;
        }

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
            MyAdapter.ViewHolder holder = null;
            try {
                if (convertView == null) {
                    holder = new MyAdapter.ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.listitem_msg_content, null);
                    convertView.setTag(holder);
                } else {
                    holder = (MyAdapter.ViewHolder) convertView.getTag();
                }
                // The holder is cached in the view tag, but its views are looked up again on every
                // call, recycled or not.
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_listitem_msg_content);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv__listitem_msg_content);
                holder.layout_operation = (LinearLayout) convertView.findViewById(R.id.ll_operation);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select_listitem_msg_content);

                // The select icon and operation row are always hidden in this list.
                holder.iv_select.setVisibility(View.GONE);
                holder.layout_operation.setVisibility(View.GONE);
                holder.tv_name.setText(mList.get(position).getV_BT());
                //重新改造内容中需要显示成特殊颜色大小的部分
                String oriCon = mList.get(position).getV_NR();
                List<Integer> startIndexs = new LinkedList<Integer>();
                List<Integer> endIndexs = new LinkedList<Integer>();
                // There are two modes. If the body already contains both tag strings, their
                // positions are converted; otherwise brace pairs are turned into tags.
                int startIndex = oriCon.indexOf(Constant.MSGMODETAGBEGIN);
                int endIndex = oriCon.indexOf(Constant.MSGMODETAGEND);
                if (startIndex != -1 && endIndex != -1) {
                    // 换算为标记替换后文本中的下标
                    startIndexs.add(startIndex);
                    int i = 0;
                    while (startIndex != -1) {
                        i++;
                        startIndex = oriCon.indexOf(Constant.MSGMODETAGBEGIN, startIndex + 1);
                        if (startIndex != -1) {
                            // Each earlier begin tag moves this one left by 11 - 2 = 9. For
                            // example, the second begin tag found at 30 maps to 30 - 11 + 2 = 21.
                            startIndexs.add(startIndex - i * 11 + i * 2);
                        }
                    }
                    // The first end tag maps to its own position minus 4.
                    endIndexs.add(endIndex - 4);
                    i = 0;
                    while (endIndex != -1) {
                        i++;
                        endIndex = oriCon.indexOf(Constant.MSGMODETAGEND, endIndex + 1);
                        if (endIndex != -1) {
                            // This works out to endIndex - 9*i - 4; for example, with i = 1 an end
                            // tag found at 40 gives 40 - 11 - 5 + 2 + 1 = 27. The k-th start and
                            // the k-th end form one highlighted range.
                            endIndexs.add(endIndex - i * 11 - 5 + i * 2 + 1);
                        }
                    }

                } else {
                    StringBuilder sb = new StringBuilder();
                    char[] cons = oriCon.toCharArray();
                    int endFlag = -1;
                    // Each '{' after the last matched '}' pairs with the first '}' after it. In
                    // "a{b{c}d}" this records only (1,5), because the inner '{' at 3 lies before
                    // endFlag 5. A '{' with no later '}' records nothing.
                    for (int i = 0; i < cons.length; i++) {
                        if (cons[i] == '{' && i > endFlag) {
                            for (int j = 0; j < cons.length; j++) {
                                if (cons[j] == '}' && j > i) {
                                    startIndexs.add(i);
                                    endIndexs.add(j);
                                    endFlag = j;
                                    break;
                                }
                            }
                        }
                    }
                    for (int i = 0; i < cons.length; i++) {
                        sb.append(cons[i]);
                        for (int j = 0; j < startIndexs.size(); j++) {
                            if (i == startIndexs.get(j)) {
                                sb.deleteCharAt(sb.length() - 1);
                                sb.append(Constant.MSGMODETAGBEGIN);
                            }
                        }
                        for (int j = 0; j < endIndexs.size(); j++) {
                            if (i == endIndexs.get(j)) {
                                sb.deleteCharAt(sb.length() - 1);
                                sb.append(Constant.MSGMODETAGEND);
                            }
                        }
                    }
                    oriCon = sb.toString();
                }
                // Every tag becomes a single space, so the brace or tag characters never show in
                // the displayed text.
                oriCon = oriCon.replace(Constant.MSGMODETAGBEGIN, " ").replace(Constant.MSGMODETAGEND, " ");
                SpannableString str = new SpannableString(oriCon);

                // Each range runs from the start index up to, but not including, the end index.
                // For "a{bcd}", the range (1,5) colours " bcd" green at 20 dip.
                for (int i = 0; i < startIndexs.size(); i++) {
                    str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_titlt_green)),
                            startIndexs.get(i), endIndexs.get(i),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    str.setSpan(new AbsoluteSizeSpan(20, true),
                            startIndexs.get(i), endIndexs.get(i),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                }
                holder.tv_content.setText(str);
            } catch (Exception e) {
                // A binding failure is reported, but the row view is still returned, possibly only
                // partly filled.
                myHandler.sendMessage(myHandler.obtainMessage(10001, e));
            }
            return convertView;
        }
    }
}
