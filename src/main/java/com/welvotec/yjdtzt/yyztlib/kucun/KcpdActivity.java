/*
 * Hosts the stock-check screen for one batch. Three tab fragments share a Bundle carrying "pch"
 * from the launching Intent, and each tab shows a count badge. Tab clicks go through setTab, which
 * restyles the headers and calls setFragment to hide the current fragment and add or show the
 * chosen one, keeping curFragment and the visibility hints in step. Counts load through getCount,
 * which posts message 0; myHandler runs doTimeMethod on the executor, which posts message 1 so
 * doReturnMethod updates the badges on the main thread. Returning from a screen opened with
 * request code 1 or 2 reloads the counts and the matching fragment.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KcpdActivity extends BaseActivity {
    /**
     * The only fragment added at start; the others are added the first time their tab is chosen.
     */
    private DclYjFragment fragment_dclyj;
    private DclFragment fragment_dcl;
    private YqjwckFragment fragment_yqjwck;
    /**
     * The fragment now shown; setFragment hides it before showing the next one and then replaces
     * it.
     */
    private Fragment curFragment;

    private boolean isFirst;

    private TextView mTextTitle = null;
    private HashMap<String, Object> rest = null;// 数据接收
    private ImageButton mImgLeft = null;
    private List<HashMap<String, String>> list;

    private LinearLayout ll_tab_dclkc;
    private LinearLayout ll_tab_dcl;
    private LinearLayout ll_tab_yqjwck;
    private TextView tv_tab_dclkc;
    private TextView tv_tab_dcl;
    private TextView tv_tab_yqjwck;
    private TextView tv_count_dclyj;
    private TextView tv_count_dcl;
    private TextView tv_count_pkqk;
    private LinearLayout ll_line_dclkc;
    private LinearLayout ll_line_dcl;
    private LinearLayout ll_line_yqjwck;

    /**
     * Runs count requests off the main thread; created in initView and shut down in onDestroy.
     */
    private ExecutorService es;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_kcpd;
    }

    @Override
    public void initView() {
        es = Executors.newFixedThreadPool(4);
        setLeftBtn();
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("库存盘点");
        fragment_dclyj =new DclYjFragment();
        // DclYjFragment reads this hint in initView to decide whether to load at once, so only the
        // first tab loads on creation.
        fragment_dclyj.setUserVisibleHint(true);
        fragment_dcl =new DclFragment();
        fragment_dcl.setUserVisibleHint(false);
        fragment_yqjwck =new YqjwckFragment();
        fragment_yqjwck.setUserVisibleHint(false);

        curFragment=fragment_dclyj;
        // One Bundle instance goes to all three fragments, so they share the same "pch" value.
        Bundle bundle =new Bundle();
        bundle.putString("pch",getIntent().getExtras().getString("pch"));
        fragment_dclyj.setArguments(bundle);
        fragment_dcl.setArguments(bundle);
        fragment_yqjwck.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_kcpd,fragment_dclyj,"dclyj").commit();

        tv_tab_dclkc = (TextView) findViewById(R.id.tv_dclkc_tab_kcpd);
        tv_tab_dcl = (TextView) findViewById(R.id.tv_dcl_tab_kcpd);
        tv_tab_yqjwck = (TextView) findViewById(R.id.tv_yqjwck_tab_kcpd);
        tv_count_dclyj = (TextView) findViewById(R.id.tv_count_dclkc_tab_kcpd);
        tv_count_dcl = (TextView) findViewById(R.id.tv_count_dcl_tab_kcpd);
        tv_count_pkqk = (TextView) findViewById(R.id.tv_count_yqjwck_tab_kcpd);
        ll_line_dclkc = (LinearLayout) findViewById(R.id.ll_line_dclkc_tab_kcpd);
        ll_line_dcl = (LinearLayout) findViewById(R.id.ll_line_dcl_tab_kcpd);
        ll_line_yqjwck = (LinearLayout) findViewById(R.id.ll_line_yqjwck_tab_kcpd);

        ll_tab_dclkc = (LinearLayout) findViewById(R.id.ll_dclkc_tab_kcpd);
        ll_tab_dclkc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(0);
            }
        });
        ll_tab_dcl = (LinearLayout) findViewById(R.id.ll_dcl_tab_kcpd);
        ll_tab_dcl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(1);
            }
        });
        ll_tab_yqjwck = (LinearLayout) findViewById(R.id.ll_yqjwck_tab_kcpd);
        ll_tab_yqjwck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(2);
            }
        });
        // isFirst starts false, so this first call also goes through setFragment; with
        // fragment_dclyj already current, it hides and shows that fragment again.
        setTab(0);
        getCount();
    }

    public void getCount() {
        System.out.println("获取角标");
        // showFlag 1 lets both halves of the request run; message 0 then hands the request to the
        // executor.
        showFlag = 1;
        myHandler.sendEmptyMessage(0);
    }

    @Override
    public void doTimeMethod() {
        // Runs on an executor thread; sends V_JGBH from the stored settings and V_PCH from the
        // launching Intent to GetPdyjsl and leaves the reply in rest.
        if (showFlag == 1){
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
            map.put("V_PCH", getIntent().getExtras().getString("pch"));

            rest = SoapSend1.send("IWclyjService", "GetPdyjsl", map);
        }
    }

    @Override
    public void doReturnMethod() {
        if (showFlag == 1) {
            // A reply other than "F0" hides all three badges; on success the first row supplies
            // the three counts.
            if (!rest.get("V_RESULT").equals("F0")) {
                tv_count_dclyj.setVisibility(View.GONE);
                tv_count_dcl.setVisibility(View.GONE);
                tv_count_pkqk.setVisibility(View.GONE);
            } else {
                ArrayList<HashMap<String, String>> tempList = (ArrayList<HashMap<String, String>>) rest
                        .get("V_REMARK");
                String clyjcount ;
                // Counts above 100 show as "99+": 150 becomes "99+", while 100 is shown as "100".
                // DCLKC feeds the first tab's badge, CLYJ the second and YQJWCK the third.
                if(Integer.parseInt(tempList.get(0).get("DCLKC")) > 100){
                    clyjcount = "99+";
                }else {
                    clyjcount = tempList.get(0).get("DCLKC");
                }
                String dclcount ;
                if(Integer.parseInt(tempList.get(0).get("CLYJ")) > 100){
                    dclcount = "99+";
                }else {
                    dclcount = tempList.get(0).get("CLYJ");
                }
                String yqcount ;
                if(Integer.parseInt(tempList.get(0).get("YQJWCK")) > 100){
                    yqcount = "99+";
                }else {
                    yqcount = tempList.get(0).get("YQJWCK");
                }
                tv_count_dclyj.setText(clyjcount);
                tv_count_dcl.setText(dclcount);
                tv_count_pkqk.setText(yqcount);
                tv_count_dclyj.setVisibility(View.VISIBLE);
                tv_count_dcl.setVisibility(View.VISIBLE);
                tv_count_pkqk.setVisibility(View.VISIBLE);
                // A count of "0" hides its badge, so only tabs with a non-zero count show one.
                if (clyjcount.equals("0")){
                    tv_count_dclyj.setVisibility(View.GONE);
                }
                if (dclcount.equals("0")){
                    tv_count_dcl.setVisibility(View.GONE);
                }
                if (yqcount.equals("0")){
                    tv_count_pkqk.setVisibility(View.GONE);
                }
            }
        }
    }

    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 moves the request to the executor; message 1, posted by that task, brings
            // the result back to the main thread, where views may be changed.
            switch (msg.what) {
                case 0:
                    es.submit(new Runnable() {
                        @Override
                        public void run() {
                            doTimeMethod();
                            myHandler.sendEmptyMessage(1);
                        }
                    });
                    break;
                case 1:
                    doReturnMethod();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops a pending start message and stops the executor from taking new tasks; tasks
        // already running still finish.
        myHandler.removeMessages(0);
        es.shutdown();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs whatever resultCode is returned. Request code 1 is the one DclYjFragment's row
        // buttons use, so returning from those screens refreshes the counts and that list.
        switch (requestCode) {
            case 1:
                getCount();
                fragment_dclyj.update();
                break;// 若在此Activity跳转某Activity后有操作需更新该Activity
            case 2:
                getCount();
                fragment_dcl.update();
                break;// 若在此Activity跳转某Activity后有操作需更新该Activity
            default:
                break;
        }
    }

    private void setTab(int i){
        // Every header is reset to gray and every underline hidden before the chosen tab is
        // highlighted.
        tv_tab_dclkc.setTextColor(getResources().getColor(R.color.gray));
        tv_tab_dcl.setTextColor(getResources().getColor(R.color.gray));
        tv_tab_yqjwck.setTextColor(getResources().getColor(R.color.gray));
        ll_line_dclkc.setVisibility(View.INVISIBLE);
        ll_line_dcl.setVisibility(View.INVISIBLE);
        ll_line_yqjwck.setVisibility(View.INVISIBLE);
        switch (i){
            case 0 :
                tv_tab_dclkc.setTextColor(getResources().getColor(R.color.bgColorGreen));
                ll_line_dclkc.setVisibility(View.VISIBLE);
                if (isFirst) {
                    isFirst = false;
                }else {
                    setFragment(fragment_dclyj);
                }
                break;
            case 1 :
                tv_tab_dcl.setTextColor(getResources().getColor(R.color.bgColorGreen));
                ll_line_dcl.setVisibility(View.VISIBLE);
                setFragment(fragment_dcl);
                break;
            case 2 :
                tv_tab_yqjwck.setTextColor(getResources().getColor(R.color.bgColorGreen));
                ll_line_yqjwck.setVisibility(View.VISIBLE);
                setFragment(fragment_yqjwck);
                break;
        }
    }
    private void setFragment(Fragment fragment) {
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        // The hints are swapped before the transaction so a newly added fragment sees itself as
        // visible in its initView.
        curFragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);

        // A fragment is added only the first time it is chosen; later selections, or choosing the
        // current one, just hide and show.
        if(!fragment.isAdded()&&fragment!=curFragment){
            // 先判断是否被add过
            ft.hide(curFragment).add(R.id.fl_kcpd,fragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
        }else{
            ft.hide(curFragment).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
        }
        curFragment = fragment;
    }
}
