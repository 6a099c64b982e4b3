/*
 * Drives the workbench home screen: it binds the header buttons, the five daily counters, the
 * announcement ticker and a grid of shortcut tiles, and each tile starts another activity with
 * extras chosen from stored settings. All network and store work goes through mHandler by message
 * code. Code 1 starts a thread that fetches stock statistics and posts code 3, which fills the
 * counters and the timestamp. Code 2 starts a thread that refreshes the stored announcements and
 * posts code 4, which feeds the ticker. Exceptions caught in these steps are posted as code 10001,
 * which shows an error dialog. initView builds the views and the waiting dialog that the handler
 * uses and ends by sending code 2; onFragmetVisible sends code 1 the first time and afterwards
 * only when the last successful statistics display is more than ten minutes old.
 */
package com.welvotec.yjdtzt.yyztlib.main.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.chaxun.DtywlActivity;
import com.welvotec.yjdtzt.yyztlib.chaxun.QdywlActivity;
import com.welvotec.yjdtzt.yyztlib.chaxun.ShywlActivity;
import com.welvotec.yjdtzt.yyztlib.chaxun.WlgsywlActivity;
import com.welvotec.yjdtzt.yyztlib.cj.CjgzwhActivity;
import com.welvotec.yjdtzt.yyztlib.cj.CjtjActivity;
import com.welvotec.yjdtzt.yyztlib.cj.ZhxxwhActivity;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseFragment;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.MyBoldTextView;
import com.welvotec.yjdtzt.yyztlib.common.view.TextSwitchView;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivity2;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDzqs;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityKsck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityPzck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityYk;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.DsjsActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.KhqjActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.KsckActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.PreviewActivityAuto;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.PzckActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.TjdjActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Khqj;
import com.welvotec.yjdtzt.yyztlib.kucun.KcglActivity;
import com.welvotec.yjdtzt.yyztlib.kucun.KctjActivity;
import com.welvotec.yjdtzt.yyztlib.kucun.MxxxZLSActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.FyfyActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.GgxxActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.MyActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.WlgsYffglActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YcclActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;
import com.welvotec.yjdtzt.yyztlib.main.Db.GgxxDb;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.welvotec.yjdtzt.yyztlib.web.HelpWebActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 *
 */
public class HomeFragment extends BaseFragment {
    private ImageButton ib_left;
    private LinearLayout lin_home_ksck;
    private LinearLayout layout_yk;
    private LinearLayout layout_reload;
    private LinearLayout layout_yffgl;
    private TextView tv_time_tj;
    private TextView tv_state_news;
    /**
     * The host activity, cast once in initView; the left header button calls its openSlidingMenu
     * to open the side menu.
     */
    private YyztMainActivity parentActivity;
    private TextView mTitle = null;

    private TextView mEditYjcx = null;
    /**
     * The five counters are written only by message codes 3 and 5, each from one key of the first
     * statistics map; for example N_KCJS goes to mTextKcs and N_ZLJS goes to mTextZls.
     */
    private MyBoldTextView mTextLjs = null; //当日到站数
    private MyBoldTextView mTextQjs = null; //当日取件数
    private MyBoldTextView mTextKcs = null; //库存件数
    private MyBoldTextView mTextZls = null; //滞留数
    private MyBoldTextView mTextTjs = null; //今日推荐数
    private LinearLayout mLinDzqs = null; // 到站签收
    private LinearLayout mLinKhqj = null; // 客户取件
    private LinearLayout mLinTjdj = null; // 添加到件
    private LinearLayout mLinPzck = null; // 拍照出库

    private ImageButton mImgRight = null; // 我的
    private ImageButton mImgBzzx = null; // 帮助中心
    private ImageButton mImgLeft = null; // 侧拉

    private LinearLayout mLinDaozhang = null; // 工具区 - 当日到站
    private LinearLayout mLinQujian = null; // 工具区 - 当日取件
    private LinearLayout mLinKucun = null; // 工具区 - 库存
    private LinearLayout mLinZhiliu = null; // 工具区 - 滞留
    private LinearLayout mLinTuijian = null; // 工具区 - 今日推荐

    private LinearLayout mLinKcgl = null; // 快捷区 - 库存管理
    private LinearLayout mLinKctj = null; // 快捷区 - 库存统计
    private LinearLayout mLinYccl = null; // 快捷区 - 异常处理
    private LinearLayout mLinShywl = null; // 快捷区 - 集团客户
    private LinearLayout mLinQdywl = null; // 快捷区 - 集团客户
    private LinearLayout mLinWlywl = null; // 快捷区 - 集团客户
    private LinearLayout mLinDtywl = null; // 快捷区 - 集团客户
    private LinearLayout mLinZhxxwh = null; // 快捷区 - 账号信息维护
    private LinearLayout mLinCjgzwh = null; // 快捷区 - 常见故障维护
    private LinearLayout mLinCjbb = null; // 快捷区 - 测件报表
    private LinearLayout layout_fyfy;
    private LinearLayout mLinKcpd = null; // 快捷区 - 盘点

    /**
     * Formats timeTemp for tv_time_tj as year-month-day and 24-hour time to the second; it is used
     * only inside handleMessage, on the handler's thread.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Built once at the end of initView with cancelable false, so the user cannot close it;
     * showWaitingDialog shows it, and codes 3 and 10001 or a non-F0 statistics result close it.
     */
    private ProgressDialog waitingDialog = null; // 默认圆圈
    /**
     * Holds the current error dialog from code 10001; the previous one is dismissed before a new
     * one is built, so repeated errors leave a single dialog on screen.
     */
    private ConfirmDialog cfDialog;
    /**
     * Announcement ticker; initView starts it before it has any titles, and code 4 gives it titles
     * later.
     */
    TextSwitchView mTsvHome;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message code, before any branch is chosen, with the current activity.
            JKUtil.setCacheObject(getActivity());
            // Code 3 receives the V_REMARK list that code 1's thread posts. Only the first map is
            // read, so an empty list throws IndexOutOfBoundsException and a value that is not a
            // CharSequence throws ClassCastException; both are caught below and reposted as code
            // 10001.
            if (msg.what == 3) {// 显示库存统计
                try {
                    //获取数据
                    if (waitingDialog != null) {
                        // The dialog is closed before any parsing, so it goes away even when the
                        // data below turns out to be unusable.
                        waitingDialog.dismiss();
                    }
                    ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>) msg.obj;
                    //根据数组获取工作台页面的数据
                    HashMap<String, Object> firstMap = array.get(0);
                    mTextLjs.setText((CharSequence) firstMap.get("N_JRDZ"));
                    mTextQjs.setText((CharSequence) firstMap.get("N_JRQJ"));
                    mTextKcs.setText((CharSequence) firstMap.get("N_KCJS"));
                    mTextTjs.setText((CharSequence) firstMap.get("N_JRTJ"));
                    mTextZls.setText((CharSequence) firstMap.get("N_ZLJS"));
                    // Milliseconds since the epoch of this successful display. It stays 0 until
                    // the first code 3, so if the first query fails, later visibility never
                    // queries again by itself and only the reload tile can.
                    timeTemp = Calendar.getInstance().getTime().getTime();
                    tv_time_tj.setText(sdf.format(timeTemp));
                } catch (NullPointerException e) {
                    // The exception travels in obj, as in the announcement thread, for UpdateException.
                    mHandler.sendMessage(mHandler.obtainMessage(10001, e));
                } catch (RuntimeException e) {
                    mHandler.sendMessage(mHandler.obtainMessage(10001, e));
                } catch (Exception e) {
                    mHandler.sendMessage(mHandler.obtainMessage(10001, e));
                }
            }

            // Each code 1 message runs the statistics request on a new thread, so two quick code 1
            // messages run two requests, and each successful one posts its own code 3.
            if (msg.what == 1) { // 开启线程
                new Thread() {
                    public void run() {
                        try {
                            HashMap<String, String> param = new HashMap<String, String>();
                            // 传递参数：网点机构编号
                            param.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                            param.put("n_dlly", "1");
                            //查询库存统计信息
                            HashMap<String, Object> rest = SoapSend1.send("PostService", "getKctj", param);
                            // Only an F0 result posts data back. Any other result only closes the
                            // waiting dialog (dismiss may be called from any thread) and leaves the
                            // counters as they were.
                            if (rest.get("V_RESULT").equals("F0")) {
                                Message msg = new Message();
                                msg.what = 3;
                                // V_REMARK carries the statistics list that code 3 casts back to a
                                // list of maps.
                                msg.obj = rest.get("V_REMARK");
                                mHandler.sendMessage(msg);
                            } else {
                                waitingDialog.dismiss();
                            }

                        } catch (NullPointerException e) {
                            // Thread failures are never shown from this thread; they are posted so
                            // the error dialog is built on the handler's thread.
                            mHandler.sendMessage(mHandler.obtainMessage(10001, e));
                        } catch (RuntimeException e) {
                            mHandler.sendMessage(mHandler.obtainMessage(10001, e));
                        } catch (Exception e) {
                            mHandler.sendMessage(mHandler.obtainMessage(10001, e));
                        }
                    }
                }.start();
            }

            // Code 4 turns the announcement rows posted by code 2's thread into ticker titles.
            if (msg.what == 4) {// 公布栏通知展示
                try {
                    List<GgxxDb> ls = (List<GgxxDb>) msg.obj;
                    // A null or empty list leaves the ticker's current titles in place.
                    if (ls != null && ls.size() > 0) {
                        // One title per stored row, in the order selectAllByGgxx returned them;
                        // for example three rows give a three-element array passed to
                        // setResources.
                        String string[] = new String[ls.size()];
                        for (int i = 0; i < ls.size(); i++) {
                            string[i] = ls.get(i).getGgbt();
                        }
                        mTsvHome.setResources(string);
                    }
                } catch (NullPointerException e) {
                    mHandler.sendMessage(mHandler.obtainMessage(10001, e));
                } catch (RuntimeException e) {
                    mHandler.sendMessage(mHandler.obtainMessage(10001, e));
                } catch (Exception e) {
                    mHandler.sendMessage(mHandler.obtainMessage(10001, e));
                }
            }

            // Code 2 refreshes the announcements on a new thread and never shows the waiting
            // dialog, so nothing needs closing when it ends without a result.
            if (msg.what == 2) {
                new Thread() {

                    public void run() {
                        try {
                            // 查询公布栏展示
                            HashMap<String, String> param = new HashMap<String, String>();
                            // 传递参数：网点机构编号
                            param.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                            HashMap<String, Object> rest = SoapSend1.send("PostService", "getGgxx", param);
                            // Only an F0 result changes anything; any other result ends the thread
                            // with no message, leaving the stored rows and the ticker as they
                            // were.
                            if (rest.get("V_RESULT").equals("F0")) {
                                ArrayList<HashMap<String, String>> ggxxLs = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                                // Returning before the delete keeps the previously stored
                                // announcements and the ticker unchanged when the server sends an
                                // empty list.
                                if (ggxxLs.size() == 0) {
                                    return;
                                }
                                // Deleting this branch's rows first and then saving each fetched
                                // row leaves the store holding this fetch for the branch, with no
                                // rows mixed in from an older fetch.
                                GgxxDb.deleteGgxx(Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                                for (int i = 0; i < ggxxLs.size(); i++) {
                                    GgxxDb.saveGgxx(Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH), ggxxLs.get(i).get("V_GGBT"), ggxxLs.get(i).get("V_GGNR"), ggxxLs.get(i).get("D_FBSJ"), ggxxLs.get(i).get("V_VERSION"));
                                }
                                // The list is read back from the store rather than built from
                                // ggxxLs, so code 4 shows what was saved.
                                List<GgxxDb> ls = GgxxDb.selectAllByGgxx(Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                                Message msg2 = new Message();
                                msg2.what = 4;
                                msg2.obj = ls;
                                mHandler.sendMessage(msg2);
                            }
                        } catch (Exception e) {
                            // Unlike code 1's thread, this one has a single catch for Exception,
                            // so a failure in the network call, the casts or the store all end up
                            // as code 10001.
                            mHandler.sendMessage(mHandler.obtainMessage(10001, e));
                            return;
                        }
                    }
                }.start();
            }

            // Code 5 fills the same five counters from the same keys as code 3. It does not close
            // the waiting dialog or update timeTemp and the time label, and it has no try block,
            // so an exception here is not turned into code 10001.
            if (msg.what == 5) {
                //根据数组获取工作台页面的数据
                ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>) msg.obj;
                HashMap<String, Object> firstMap = array.get(0);
                mTextLjs.setText((CharSequence) firstMap.get("N_JRDZ"));
                mTextQjs.setText((CharSequence) firstMap.get("N_JRQJ"));
                mTextKcs.setText((CharSequence) firstMap.get("N_KCJS"));
                mTextTjs.setText((CharSequence) firstMap.get("N_JRTJ"));
                mTextZls.setText((CharSequence) firstMap.get("N_ZLJS"));
            }

            //显示异常
            if (msg.what == 10001) {
                // Both dialogs are closed first, so the error dialog replaces whatever is on
                // screen, including a waiting dialog left up by the reload tile.
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }
                if(cfDialog != null) cfDialog.dismiss();
                // The Exception in msg.obj is handed to UpdateException's constructor, and the
                // created object is not kept; every sender of code 10001 in this file puts an
                // exception in obj.
                new UpdateException((Exception) msg.obj);
                cfDialog = new ConfirmDialog(getActivity(), "提示","获取数据异常",false);
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick() {
                            // Confirming finishes the whole host activity, not only this fragment,
                            // so any data error on the home screen ends that screen.
                            getActivity().finish();
                    }
                });
                cfDialog.show();
            }
        }
    };

    private Timer timer = null;
    private long time = 1000 * 60 * 5;
    /**
     * Counts first showings: 0 until the first onFragmetVisible, after which it is raised once to
     * 1 and never again.
     */
    private int countQuery = 0;

    private class MyTask extends TimerTask {

        @Override
        public void run() {

        }

    }

    /**
     * 0 means no statistics have been displayed yet; otherwise it holds the epoch milliseconds of
     * the last code 3.
     */
    private long timeTemp = 0;

    @Override
    protected int getLayoutId() {
        // The layout inflated into rootView; every findViewById in initView looks up an id inside
        // it.
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {
        // Same call that handleMessage makes for every message, here with mContext before any view
        // is bound.
        JKUtil.setCacheObject(mContext);

        ib_left = (ImageButton) rootView.findViewById(R.id.ib_header_left);
        // The fragment must be hosted by a YyztMainActivity, or this cast throws
        // ClassCastException.
        parentActivity = (YyztMainActivity) getActivity();
        ib_left.setImageDrawable(getResources().getDrawable(R.drawable.icon_slidingmenu));
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                parentActivity.openSlidingMenu();
            }
        });

        mLinKcpd = (LinearLayout) rootView.findViewById(R.id.lin_kcpd);
        mLinKcpd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stocktaking tile opens the CaptureActivity2 scanning screen directly, with
                // no extras.
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity2.class);
                startActivity(openCameraIntent);
            }
        });

        lin_home_ksck = (LinearLayout) rootView.findViewById(R.id.lin_home_ksck);
        lin_home_ksck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanning screen is offered only on API level 19 or later when Build.MODEL
                // differs from the one listed model; older levels or that model get KsckActivity
                // without the showOCRScan extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Build.MODEL.equals("NLS-MT60E")) {
                    String yjcjNO = Constant.myYyztPubProperty.getValue(Constant.KEY_KSCK_SCAN);
                    // Any stored value other than the exact text false opens CaptureActivityKsck;
                    // false opens KsckActivity with showOCRScan set to true.
                    if (!yjcjNO.equals("false")) {
                        Intent intent = new Intent(getActivity(), CaptureActivityKsck.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), KsckActivity.class);
                        intent.putExtra("showOCRScan", true);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), KsckActivity.class);
                    startActivity(intent);
                }
            }
        });

        layout_yk = (LinearLayout) rootView.findViewById(R.id.ll_yk_mian);
        layout_yk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String modeYK = Constant.myYyztPubProperty.getValue(Constant.KEY_MODEYK);
                // When the mode equals common the tile does nothing on tap; every other value
                // opens CaptureActivityYk.
                if (!modeYK.equals("common")) {
                    startActivity(new Intent(getActivity(), CaptureActivityYk.class));
                }
            }
        });

        //非邮非验
        layout_fyfy = (LinearLayout) rootView.findViewById(R.id.ll_fyfy);
        layout_fyfy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FyfyActivity.class));
            }
        });

        mLinPzck = (LinearLayout) rootView.findViewById(R.id.lin_home_pzck);
        mLinPzck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A PZCKMODE value of 1 opens PzckActivity; any other value opens the scanning
                // screen CaptureActivityPzck.
                if (Constant.myYyztPubProperty.getValue(Constant.PZCKMODE).equals("1")) {
                    startActivity(new Intent(getActivity(), PzckActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), CaptureActivityPzck.class));
                }
            }
        });

        // 当日到站
        mLinDaozhang = (LinearLayout) rootView.findViewById(R.id.lin_daozhang);
        mLinDaozhang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // KcglActivity reads everything from the extra named bundle. Here state 0 with
                // today's date as yyyy-MM-dd and a MM/dd title asks for today's arrivals; the
                // sibling tiles reuse this shape with state 2 and 3, and the stock tile uses state
                // 1 without a date.
                Intent intent = new Intent(getActivity(), KcglActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("V_RQ", StaticFuncs.getDateTime("yyyy-MM-dd"));
                bundle.putString("state", "0");
                bundle.putString("query", "true");
                bundle.putString("V_TITLE", StaticFuncs.getDateTime("MM/dd") + " 到站数");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        // 当日取件
        mLinQujian = (LinearLayout) rootView.findViewById(R.id.lin_qujian);
        mLinQujian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same bundle shape as the arrivals tile but with state 2 and no V_TITLE key.
                Intent intent = new Intent(getActivity(), KcglActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("V_RQ", StaticFuncs.getDateTime("yyyy-MM-dd"));
                bundle.putString("state", "2");
                bundle.putString("query", "true");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        // 库存
        mLinKucun = (LinearLayout) rootView.findViewById(R.id.lin_kucun);
        mLinKucun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No V_RQ is sent, so this list is not limited to today; the shortcut mLinKcgl
                // below sends the same bundle.
                Intent intent = new Intent(getActivity(), KcglActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("state", "1");
                bundle.putString("query", "true");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        // 滞留
        mLinZhiliu = (LinearLayout) rootView.findViewById(R.id.lin_zhiliu);
        mLinZhiliu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 今日滞留
                Intent intent = new Intent(getActivity(), MxxxZLSActivity.class);
                intent.putExtra("V_RQ", StaticFuncs.getDateTime("yyyy-MM-dd"));
                intent.putExtra("V_TITLE", StaticFuncs.getDateTime("MM/dd") + " 滞留数");
                intent.putExtra("V_MODE", "4");

                startActivity(intent);
            }
        });

        // 今日推荐
        mLinTuijian = (LinearLayout) rootView.findViewById(R.id.lin_tuijian);
        mLinTuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today's date with state 3; like the pick-up tile it sends no V_TITLE.
                Intent intent = new Intent(getActivity(), KcglActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("V_RQ", StaticFuncs.getDateTime("yyyy-MM-dd"));
                bundle.putString("state", "3");
                bundle.putString("query", "true");

                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
        //今日到站数
        mTextLjs = (MyBoldTextView) rootView.findViewById(R.id.text_home_ljs);
        //今日取件数
        mTextQjs = (MyBoldTextView) rootView.findViewById(R.id.text_home_qjs);
        // 库存件数
        mTextKcs = (MyBoldTextView) rootView.findViewById(R.id.text_home_kcs);
        // 滞留数
        mTextZls = (MyBoldTextView) rootView.findViewById(R.id.text_home_zls);
        // 推荐件数
        mTextTjs = (MyBoldTextView) rootView.findViewById(R.id.text_home_tjs);

        // 到站签收
        mLinDzqs = (LinearLayout) rootView.findViewById(R.id.lin_home_dzqs);
        // 客户取件
        mLinKhqj = (LinearLayout) rootView.findViewById(R.id.lin_home_khqj);
        // 添加到件
        mLinTjdj = (LinearLayout) rootView.findViewById(R.id.lin_home_tjdj);

        // 我的
        mImgRight = (ImageButton) rootView.findViewById(R.id.ib_header_right);
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageDrawable(getResources().getDrawable(R.drawable.my));
        mImgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivityForResult is called on the host activity with request code 10, so
                // the result goes to the activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), MyActivity.class), 10);
            }
        });

        // 到站签收，按扫描模式打开不同页面
        mLinDzqs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty value opens the same page as ocr; speed and common each open their own
                // page, and any other value does nothing on tap.
                String mode = Constant.myYyztPubProperty.getValue(Constant.KEY_SCANMODE);
                switch (mode) {
                    case "":
                    case "ocr":
                        startActivity(new Intent(getActivity(), PreviewActivityAuto.class));
                        break;
                    case "speed":
                        startActivity(new Intent(getActivity(), CaptureActivityDzqs.class));
                        break;
                    case "common":
                        startActivity(new Intent(getActivity(), DsjsActivity.class).putExtra("showOCRScan", true));
                        break;
                }
            }
        });

        // 客户取件
        mLinKhqj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // KhqjActivity always receives a newly created Khqj under the key dataBean.
                startActivity(new Intent(getActivity(), KhqjActivity.class).putExtra("dataBean", new Khqj()));
            }
        });

        // 添加到件
        mLinTjdj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TjdjActivity.class));
            }
        });

        // 公告栏滚动
        mTsvHome = (TextSwitchView) rootView.findViewById(R.id.tsv_home);
        // The ticker starts with no titles; code 4 supplies them once the announcement refresh
        // from the end of initView finishes.
        mTsvHome.startText();
        // 公告栏点击事件
        mTsvHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses mContext where the other tiles use getActivity().
                startActivity(new Intent(mContext, GgxxActivity.class));
            }
        });

        mTitle = (TextView) rootView.findViewById(R.id.tv_header_title);
        mTitle.setText("工作台");

        mEditYjcx = (TextView) rootView.findViewById(R.id.home_edit_yjcx);
        mEditYjcx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bundle asks for history mode with query false and its own title, unlike the
                // list tiles above, which all send query true.
                Intent intent = new Intent(getContext(), KcglActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("history", "true");
                bundle.putString("title", "邮件查询");
                bundle.putString("query", "false");

                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        // mLinKcgl 库存管理
        mLinKcgl = (LinearLayout) rootView.findViewById(R.id.lin_kcgl);
        mLinKcgl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Identical to the stock counter tile: state 1, query true, no date.
                Intent intent = new Intent(getActivity(), KcglActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("state", "1");
                bundle.putString("query", "true");

                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        // mLinKctj 库存统计
        mLinKctj = (LinearLayout) rootView.findViewById(R.id.lin_kctj);
        mLinKctj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KctjActivity.class);
                startActivity(intent);
            }
        });


        // mLinYccl 异常处理
        mLinYccl = (LinearLayout) rootView.findViewById(R.id.lin_yccl);
        mLinYccl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), YcclActivity.class);
                startActivity(intent);
            }
        });


        // mLinShywl 集团客户
        mLinShywl = (LinearLayout) rootView.findViewById(R.id.lin_shywl);
        mLinShywl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShywlActivity.class);
                startActivity(intent);
            }
        });
        // mLinQdywl 集团客户
        mLinQdywl = (LinearLayout) rootView.findViewById(R.id.lin_qdywl);
        mLinQdywl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QdywlActivity.class);
                startActivity(intent);
            }
        });
        // mLinWlywl 集团客户
        mLinWlywl = (LinearLayout) rootView.findViewById(R.id.lin_wlywl);
        mLinWlywl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WlgsywlActivity.class);
                startActivity(intent);
            }
        });

        // mLinDtywl 集团客户
        mLinDtywl = (LinearLayout) rootView.findViewById(R.id.lin_dtywl);
        mLinDtywl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DtywlActivity.class);
                startActivity(intent);
            }
        });

        // mLinZhxxwh 账号信息维护  快捷区
        mLinZhxxwh = (LinearLayout) rootView.findViewById(R.id.lin_zhxxwh);
        mLinZhxxwh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ZhxxwhActivity.class);
                startActivity(intent);
            }
        });
        // mLinCjgzwh 常见故障维护  快捷区
        mLinCjgzwh = (LinearLayout) rootView.findViewById(R.id.lin_cjgzwh);
        mLinCjgzwh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CjgzwhActivity.class);
                startActivity(intent);
            }
        });
        // mLinCjbb 测件报表  快捷区
        mLinCjbb = (LinearLayout) rootView.findViewById(R.id.lin_cjbb);
        mLinCjbb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CjtjActivity.class);
                startActivity(intent);
            }
        });
        // layout_yffgl 管理
        layout_yffgl = (LinearLayout) rootView.findViewById(R.id.ll_yffgj_home);
        layout_yffgl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 物流公司预发订管理
                Intent intent = new Intent(getActivity(), WlgsYffglActivity.class);

                startActivity(intent);
            }
        });

        mImgBzzx = (ImageButton) rootView.findViewById(R.id.ib_header_bzzx);
        mImgBzzx.setVisibility(View.VISIBLE);
        mImgBzzx.setImageDrawable(getResources().getDrawable(R.drawable.bangzhu));
        mImgBzzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HelpWebActivity.class);
                // The page address comes from SoapSend1.bzUrl and is passed under the key URL.
                intent.putExtra("URL", SoapSend1.bzUrl);
                startActivity(intent);
            }
        });

        // Shows when code 3 last succeeded; failures and code 5 leave it unchanged.
        tv_time_tj = (TextView) rootView.findViewById(R.id.tv_time_tj);

        layout_reload = (LinearLayout) rootView.findViewById(R.id.ll_reload_home);
        layout_reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reload shows the waiting dialog and sends code 1, whose paths all end by closing
                // the dialog.
                showWaitingDialog(1);
            }
        });


        // 刚进入，显示云端公告栏信息
        waitingDialog = new ProgressDialog(getActivity());
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        // initView only requests the announcements; the statistics wait for onFragmetVisible,
        // which sends code 1.
        mHandler.sendEmptyMessage(2);
    }

    /**
     * The dialog cannot be cancelled by the user and is dismissed only by codes 3 and 10001, or by
     * code 1's thread on a non-success result. Pass 1, whose paths all end in one of these;
     * otherwise the dialog stays up.
     */
    public void showWaitingDialog(int i) {
        // The dialog is shown before the message is queued, so it is already on screen when code
        // 1's result comes back to close it.
        waitingDialog.setMessage("请稍等");
        waitingDialog.show();
        mHandler.sendEmptyMessage(i);// mHandler开启线程
    }

    @Override
    public void onFragmetVisible() {
        // The first showing always queries. Later showings query only when a code 3 has succeeded
        // and its timestamp is old enough.
        if (countQuery == 0) {
            countQuery++;
            mHandler.sendEmptyMessage(1);// mHandler开启线程，首次进入
        } else {
            // 判断时间超过 10 分钟
            if (timeTemp > 0) {
                // Ten minutes is 600000 ms; for example, a display stamped at 10:00:00 does not
                // re-query at 10:09 but does at 10:11. The query runs without the waiting dialog.
                long timeEverage = 1000 * 60 * 10;
                if (Calendar.getInstance().getTime().getTime() - timeTemp > timeEverage) {
                    mHandler.sendEmptyMessage(1);// mHandler开启线程，重新查询
                }

            }
        }

    }

    /**
     * Nothing is paused on hide, so request threads already running still post their results to
     * mHandler.
     */
    @Override
    public void onFragmetHide() {

    }
}
