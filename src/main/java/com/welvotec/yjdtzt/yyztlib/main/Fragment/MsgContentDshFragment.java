/*
 * Fetches a message list from a SOAP service and shows it in a pull-to-refresh list, colouring
 * marked spans inside each message. A refresh starts from a pull-down, from the fragment being
 * shown again, or from onFragmetVisible, and each calls showWaitingDialog. showWaitingDialog
 * queues a MyRunnable on a four-thread pool, whose doTimeMethod stores the response in the shared
 * rest field and then posts its what code to myHandler. The handler runs doReturnMethod on the
 * thread that created the fragment, rebuilding mList and refreshing the adapter. Every failure is
 * posted as message 10001, which closes dialogs, ends the refresh state and shows an error dialog.
 */
package com.welvotec.yjdtzt.yyztlib.main.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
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

public class MsgContentDshFragment extends BaseFragment {
    private refreshListview lv;
    private LinearLayout ll_nodata;
    private MyAdapter adapter;
    private ArrayList<MsgDb> mList;
    /**
     * Written by pool threads in doTimeMethod and read in doReturnMethod after the handler message
     * arrives; with up to four requests in flight, the handler reads whatever the most recent
     * write left here.
     */
    private  HashMap<String, Object> rest;
    /**
     * Starts at 0, and doTimeMethod and doReturnMethod skip their work unless it is 1; every
     * refresh trigger here sets it to 1 before queueing work.
     */
    private int showFlag=0;

    /**
     * Runs the network calls off the UI thread and is shut down in onDestroy.
     */
    private ExecutorService mThreadPools = Executors.newFixedThreadPool(4);
    private ProgressDialog waitingDialog = null;
    private ConfirmDialog cfDialog;

    /**
     * 初始化view控件
     */
    @Override
    public void initView() {
        ll_nodata = (LinearLayout) rootView.findViewById(R.id.ll_nodata_dsh_msg_content);
        lv = (refreshListview) rootView.findViewById(R.id.lv_fragment_dsh_msg_content);
        // A pull-down uses code 1, so the blocking progress dialog is shown during the fetch.
        lv.setIReflashListener(new refreshListview.IReflashListener() {

            @Override
            public void onReflash() {
                showFlag=1;
                showWaitingDialog(1);

            }
        });
        // The same list instance is cleared and refilled by doReturnMethod, so the adapter always
        // reads this object.
        mList = new ArrayList<MsgDb>();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dsh_msg_content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once and not cancelable, so only the handler (codes 1 and 10001) or onDestroy
        // closes it.
        waitingDialog = new ProgressDialog(getActivity());
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible again triggers a refresh; hiding does nothing.
        if(!hidden){
            showFlag=1;
            showWaitingDialog(1);
        }
    }

    @Override
    public void onFragmetVisible() {
        super.onFragmetVisible();
        showFlag=1;
        // Code 2 shows no progress dialog, and the handler's case 2 does not dismiss one.
        showWaitingDialog(2);
    }

    /**
     * Runs on a pool thread; any exception is wrapped in a RuntimeException so MyRunnable's catch
     * reports it as 10001 and never sends mWhat.
     */
    private void doTimeMethod(){
        try {
            JKUtil.setCacheObject(getActivity());
            if(showFlag==1) {
                HashMap params = new HashMap<String, String>();
                params.put("V_LX", "1");
                params.put(
                        "V_JGBH",
                        Constant.myYyztPubProperty
                                .getValue(Constant.KEY_ZQWDJGBH));
                params.put("V_CXBZ", "1");
                // The returned map is read for V_RESULT and, on success, a V_REMARK list of row
                // maps.
                rest = SoapSend1.send("GlYCCLService",
                        "queryDXNR", params);
            }
        }catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Touches views, so it must run on the handler's thread; any exception, such as a null rest or
     * a missing key, is reposted as 10001.
     */
    private void doReturnMethod(){
        try {
            JKUtil.setCacheObject(getActivity());
            // A successful result closes an error dialog left from an earlier failure.
            if(cfDialog!=null){
                cfDialog.dismiss();
            }
            if(showFlag==1) {
                mList.clear();
                // Any V_RESULT other than "F0" counts as no data; mList is already cleared, so the
                // list is emptied too.
                if (!rest.get("V_RESULT").equals("F0")) {
                    ll_nodata.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                } else {
                    ArrayList<HashMap<String, String>> list_rest = (ArrayList<HashMap<String, String>>) rest
                            .get("V_REMARK");
                    for (int i = 0; i < list_rest.size(); i++) {
                        MsgDb m = new MsgDb();
                        m.setN_ID(list_rest.get(i).get("N_ID"));
                        m.setV_LX(list_rest.get(i).get("V_LX"));
                        m.setV_NR(list_rest.get(i).get("V_NR"));
                        m.setV_BT(list_rest.get(i).get("V_BT"));
                        m.setV_SPBZ(list_rest.get(i).get("V_SPBZ"));
                        m.setV_SPQK(list_rest.get(i).get("V_SPQK"));
                        m.setV_JGBH(list_rest.get(i).get("V_JGBH"));
                        m.setV_JGMC(list_rest.get(i).get("V_JGMC"));
                        m.setV_DXLXDZ(list_rest.get(i).get("V_DXLXDZ"));
                        m.setV_DXJGMC(list_rest.get(i).get("V_DXJGMC"));
                        m.setV_LSYBZ(list_rest.get(i).get("V_LSYBZ"));
                        m.setV_LSYDH(list_rest.get(i).get("V_LSYDH"));
                        m.setV_DZBZ(list_rest.get(i).get("V_DZBZ"));
                        m.setV_MCBZ(list_rest.get(i).get("V_MCBZ"));
                        // Every row must carry ZYBZ; a missing value throws, leaving mList partly
                        // filled, and the refresh is reported as an error.
                        if (list_rest.get(i).get("ZYBZ").equals("1")) {
                            m.setSelect(true);
                        } else {
                            m.setSelect(false);
                        }

                        m.setLength(list_rest.get(i).get("Length"));

                        mList.add(m);
                    }
                    ll_nodata.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                }
                setList();
            }
        } catch (Exception e) {
            myHandler.sendMessage(myHandler.obtainMessage(
                    10001, e));
        }
    }

    /**
     * 赋值
     */
    private void setList() {
        // The adapter is created on the first result; later results only notify it.
        if (adapter == null) {
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Ends the pull-refresh state whether or not any rows came back.
        lv.reflashComplete();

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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            try {
                // The holder is kept as the row's tag, but the child views are still looked up on
                // every call.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_msg_content, null);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_listitem_msg_content);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv__listitem_msg_content);
                holder.layout_operation= (LinearLayout) convertView.findViewById(R.id.ll_operation);
                holder.iv_select= (ImageView) convertView.findViewById(R.id.iv_select_listitem_msg_content);
                // The selection icon and operation bar are always hidden in this list.
                holder.iv_select.setVisibility(View.GONE);
                holder.layout_operation.setVisibility(View.GONE);
                holder.tv_name.setText(mList.get(position).getV_BT());
                String content = mList.get(position).getV_NR();
                List<Integer> begin = new LinkedList<Integer>();
                List<Integer> end = new LinkedList<Integer>();
                int t1 = content.indexOf(Constant.MSGMODETAGBEGIN);
                int t2 = content.indexOf(Constant.MSGMODETAGEND);
                // Tag path: positions are shifted per earlier occurrence, since each tag later
                // collapses to one space.
                if (t1 != -1 && t2 != -1) {
                    begin.add(t1);
                    int i = 0;
                    while (t1 != -1) {
                        i++;
                        t1 = content.indexOf(Constant.MSGMODETAGBEGIN, t1 + 1);
                        if (t1 != -1) {
                            // This equals t1 minus 9 per earlier begin tag: a second begin tag
                            // (i=1) at index 30 records 21, a third (i=2) at 50 records 32.
                            begin.add(t1  - i * 11 + 2 * i);
                        }
                    }
                    end.add(t2  - 4);
                    int l = 0;
                    while (t2 != -1) {
                        l++;
                        t2 = content.indexOf(Constant.MSGMODETAGEND, t2 + 1);
                        if (t2 != -1) {
                            end.add(t2  - l * 11 - 5 + 2 * l + 1);
                        }
                    }
                } else {
                    // Brace path: each '{' not inside an already matched pair is paired with the
                    // first '}' after it, and a '{' with no later '}' is ignored. For "a{b{c}d}"
                    // only (1,5) is recorded; the inner '{' at 3 is skipped because 3 is not past
                    // le=5.
                    int le = -1;
                    StringBuilder sb = new StringBuilder();
                    char[] chars = content.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        if (chars[i] == '{' && i > le) {
                            for (int j = 0; j < chars.length; j++) {
                                if (chars[j] == '}' && j > i) {
                                    begin.add(i);
                                    end.add(j);
                                    le = j;
                                    break;
                                }
                            }
                        }

                    }
                    for (int i = 0; i < chars.length; i++) {
                        sb = sb.append(chars[i]);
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
                }
                //将颜色标签替换为空格
                content=content.replace(Constant.MSGMODETAGBEGIN," ");
                content=content.replace(Constant.MSGMODETAGEND," ");

                SpannableString ss = new SpannableString(content);
                // begin and end are paired by index i.
                for (int i = 0; i < begin.size(); i++) {
                    ss.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.login_titlt_green)), begin.get(i),
                            end.get(i), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_titlt_green)), begin.get(i), end.get(i), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    // The second argument true makes the size 20 dip rather than 20 pixels.
                    ss.setSpan(new AbsoluteSizeSpan(20, true), begin.get(i), end.get(i), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.tv_content.setText(ss);
            } catch (Exception e) {
                myHandler.sendMessage(myHandler.obtainMessage(
                        10001, e));
            }
            return convertView;
        }

        private class ViewHolder {

            public TextView tv_name;
            public TextView tv_content;
            public ImageView iv_select;
            public LinearLayout layout_operation;
        }
    }

    /**
     * 处理后台返回结果及异常
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the fragment is detached, pending results and errors are dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {

                // msg.obj must be the Exception; every sender in this class passes one.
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
                    new UpdateException(
                            (Exception) msg.obj);
                    cfDialog = new ConfirmDialog(getActivity(), "提示",
                            "获取数据异常", false);
                    cfDialog.show();
                    break;

                // Sent after a refresh that showed the blocking dialog, so it is closed before the
                // list is rebuilt.
                case 1:
                    if(waitingDialog != null
                            && waitingDialog.isShowing()){
                        waitingDialog.dismiss();
                    }
                    try {
                        doReturnMethod();
                    } catch (Exception e) {
                        myHandler.sendMessage(myHandler.obtainMessage(
                                10001, e));
                    }
                    break;
                // Sent after a refresh from onFragmetVisible, which showed no dialog.
                case 2:
                    try {
                        doReturnMethod();
                    } catch (Exception e) {
                        myHandler.sendMessage(myHandler.obtainMessage(
                                10001, e));
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        // shutdown accepts no new tasks, but queued requests may still finish and post to
        // myHandler, which drops them once getActivity returns null.
        mThreadPools.shutdown();
    }

    /**
     * Only code 1 shows the progress dialog; the same code becomes the handler message that the
     * runnable sends on success.
     */
    public void showWaitingDialog(int what) {
        if(what==1) {
            waitingDialog.setMessage("请稍等");
            waitingDialog.show();
        }
        mThreadPools.execute(new MyRunnable(what));
    }
    private class MyRunnable implements Runnable {

        private int mWhat;

        public MyRunnable(int what) {
            mWhat = what;
        }

        @Override
        public void run() {
            try {
                // doTimeMethod rethrows a failed request, so mWhat is only sent after a
                // successful fetch and doReturnMethod reads the new rest.
                doTimeMethod();
                myHandler.sendEmptyMessage(mWhat);
            } catch (Exception e) {
                myHandler.sendMessage(myHandler.obtainMessage(
                        10001, e));
            }

        }
    }
}
