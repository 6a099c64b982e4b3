/*
 * Shows a titled edit dialog with one logistics-company row, a popup list for choosing a company,
 * and confirm and cancel buttons. The company list comes from the static Constant.listWlgsDb
 * cache, loaded from WlgsDb when empty. It is reordered by the fixed priority array and mirrored
 * into index-aligned name and abbreviation arrays that feed the popup. The current choice lives in
 * V_WLGS and V_WLJP, set by setWlgs or a popup click, and is handed out through the three callback
 * interfaces. A Handler reads result codes from restWLgsCheck to rebuild the popup with either the
 * full list or a two-entry list, and turns any exception into a toast.
 */
package com.welvotec.yjdtzt.yyztlib.daitou.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XgDialog extends Dialog {
    /**
     * Cast to Activity in show(), so every constructor must be given an Activity context or
     * showing throws ClassCastException.
     */
    private Context mContext;
    private TextView tv_title;
    private Button btn_sure, btn_cancel;

    private PopupWindow wlgsWindow;//物流公司选择列表弹出框

    private String[] mWlgsCount = null;//物流公司名称集合
    private String[] mWljpCount = null;//物流公司简称集合
    private RelativeLayout layout_popPosition;

    private LinearLayout layout_wlgs;
    private ImageView iv_wlgs;
    private TextView tv_wlgs;

    private List<WlgsDb> list_temp;//物流公司临时集合
    private List<WlgsDb> wlgsDbList;//物流公司最终集合

    private String yjhm = "";

    /**
     * Read by handler cases 1 and 2 under the keys V_RESULT (a code compared with F0, F1 and F2)
     * and V_REMARK (a list of maps whose first element alone is used).
     */
    private HashMap<String, Object> restWLgsCheck;

    /**
     * Priority order applied by selectWlgs: database entries whose name equals one of these
     * strings come first, in this array's order.
     */
    private String[] strWlsg = {"全部", "中国邮政",
            "EMS", "顺丰速运", "京东物流", "中通快递", "申通快递",
            "圆通速递", "韵达快递", "极兔速递", "菜鸟物流", "丹鸟", "唯品会",
            "宅急送", "德邦物流", "德邦快递", "苏宁快递", "天天快递", "如风达配送",
            "EMS经济快递", "广东EMS", "联邦快递", "华强物流", "全峰快递",
            "百世快运", "东方汇", "佳吉快递", "首业", "飞远配送",
            "中铁快运", "国通快递"};
    private OnSelectWlgsCallback mOnSelectWlgsCallback;

    /**
     * Current selection; both stay empty strings until setWlgs or a popup click assigns them, so
     * confirm can pass an empty name.
     */
    private String V_WLGS = "", V_WLJP = "";

    private ExecutorService mThreadPool = Executors.newScheduledThreadPool(4); //线程池

    public XgDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public XgDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected XgDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    @Override
    public void show() {
        // Showing is skipped while the owning Activity is finishing.
        if (!((Activity)mContext).isFinishing()){
            super.show();
        }
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        // Must precede setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_xg_dtjs);
        tv_title = (TextView) findViewById(R.id.tv_header_title);
        tv_title.setText("修改");
        btn_sure = (Button) findViewById(R.id.btn_sure_dialog_xg_dtjs);
        btn_cancel = (Button) findViewById(R.id.btn_cancel_dialog_xg_dtjs);
        layout_popPosition = (RelativeLayout) findViewById(R.id.rl_pop_position_dsjs_yjxxbl);

        layout_wlgs = (LinearLayout) findViewById(R.id.ll_wlgs_dialog_xg_dtjs);
        iv_wlgs = (ImageView) findViewById(R.id.iv_wlgs_dialog_xg_dtjs);
        tv_wlgs = (TextView) findViewById(R.id.tv_wlgs_dialog_xg_dtjs);
        //物流弹出选择框
        // 1.拿到物流公司列表
        list_temp = new ArrayList<>();//物流公司临时集合
        wlgsDbList = new ArrayList<>();//物流公司最终集合
        // Fills the shared cache once; later dialogs reuse it instead of querying WlgsDb again.
        if (Constant.listWlgsDb == null || Constant.listWlgsDb.size() == 0) {
            Constant.listWlgsDb = WlgsDb.selectAllWlgs();
        }
        // Copies into list_temp so the reordering below never mutates the shared cache.
        for (int i = 0; i < Constant.listWlgsDb.size(); i++) {
            list_temp.add(Constant.listWlgsDb.get(i));
        }
        selectWlgs();
        // 2.创建物流公司的字段集合
        mWlgsCount = new String[wlgsDbList.size()];//物流公司名称集合,用于物流弹出框列表显示
        mWljpCount = new String[wlgsDbList.size()];//物流公司简称集合
        // Arrays are index-aligned with wlgsDbList, so popup row i maps to wlgsDbList.get(i).
        for (int i = 0; i < wlgsDbList.size(); i++) {
            mWlgsCount[i] = wlgsDbList.get(i).getWlgsmc();
            mWljpCount[i] = wlgsDbList.get(i).getWlgsjc();
        }
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over only the name, not the abbreviation, and leaves the dialog open;
                // dismissing is up to the callback.
                if (xgCallBack != null) {
                    xgCallBack.onClick(V_WLGS);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (xgCallBackcancel != null) {
                    xgCallBackcancel.onClick();
                }
                // Interrupts any running pool tasks and rejects later submissions, so the pool
                // cannot be reused after a cancel.
                mThreadPool.shutdownNow();
                dismiss();
            }
        });
    }

    public void setYjhm(String yjhm) {
        this.yjhm = yjhm;
    }

    /**
     * 根据物流公司名称设置物流公司的显示
     */
    public void setWlgs(String wlgsmc) {
        // Defaults used when the name is empty or matches no row; on no match the displayed text
        // and icon are left unchanged.
        V_WLGS = "其他";
        V_WLJP = "OTHER";
        if (!TextUtils.isEmpty(wlgsmc)) {
            // Every row is scanned with no break, so if two rows share the name, the later row's
            // abbreviation wins.
            for (int i = 0; i < WlgsDb.selectAllWlgs().size(); i++) {
                if (wlgsmc.equals(WlgsDb.selectAllWlgs().get(i).getWlgsmc())) {
                    V_WLGS = wlgsmc;
                    V_WLJP = WlgsDb.selectAllWlgs().get(i).getWlgsjc();
                    tv_wlgs.setText(V_WLGS);
                    iv_wlgs.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsmc(V_WLGS)));
                }
            }
        }
    }

    //自定义物流公司排序
    private void selectWlgs() {
        // First pass: for each priority name, append every list_temp entry with that name.
        // Example: [entry named strWlsg[8], unlisted entry, entry named strWlsg[2]] becomes
        // [strWlsg[2] entry, strWlsg[8] entry], and the unlisted one is added by the second pass.
        for (int i = 0; i < strWlsg.length; i++) {
            for (int j = 0; j < list_temp.size(); j++) {
                if (list_temp.get(j).getWlgsmc().equals(strWlsg[i])) {
                    wlgsDbList.add(list_temp.get(j));
                }
            }
        }
        // Second pass appends entries matching no priority name, keeping their original relative
        // order, so every input entry appears exactly once.
        for (int i = 0; i < list_temp.size(); i++) {
            int count = 0;
            for (int j = 0; j < strWlsg.length; j++) {
                if (list_temp.get(i).getWlgsmc().equals(strWlsg[j])) {
                    count++;
                }
            }
            if (count == 0) {
                wlgsDbList.add(list_temp.get(i));
            }
        }
    }

    //初始化物流公司选择弹窗列表
    public void initWlgsWindow(final List<WlgsDb> listWlgsDb) {
        try {
            // Both lists are cleared before refilling, so repeated calls do not accumulate
            // entries; a null argument throws inside the try and becomes the error toast.
            list_temp.clear();
            wlgsDbList.clear();
            for (int i = 0; i < listWlgsDb.size(); i++) {
                list_temp.add(listWlgsDb.get(i));
            }
            selectWlgs();
            if (wlgsDbList != null) {
                mWlgsCount = new String[wlgsDbList.size()];//物流公司名称集合,用于物流弹出框列表显示
                mWljpCount = new String[wlgsDbList.size()];//物流公司简称集合
                for (int i = 0; i < wlgsDbList.size(); i++) {
                    mWlgsCount[i] = wlgsDbList.get(i).getWlgsmc();
                    mWljpCount[i] = wlgsDbList.get(i).getWlgsjc();
                }
            }
            // A fresh PopupWindow and adapter are built on each call, replacing the previous
            // reference.
            wlgsWindow = new PopupWindow();//物流公司选择窗口
            View popupWindow_view = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_wlgs_pop, null);
            ListView listView = (ListView) popupWindow_view.findViewById(R.id.lv_layout_wlgs_pop);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                    R.layout.listitem_wlgs_dsjs_yjxxlrdialog,
                    R.id.tv_listitem_wlgs_dsjs_yjxxlrdialog, mWlgsCount
                    );
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads from wlgsDbList by the clicked position, which is valid because the
                    // adapter's names array was built from the same list in the same order.
                    V_WLGS = wlgsDbList.get(position).getWlgsmc();
                    V_WLJP = wlgsDbList.get(position).getWlgsjc();
                    tv_wlgs.setText(V_WLGS);
                    iv_wlgs.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsmc(V_WLGS)));

                    wlgsWindow.dismiss();
                }
            });
            wlgsWindow.setContentView(popupWindow_view);
            // Sized from the screen: on a 1080×1920 display the popup is 360 wide and 960 high.
            wlgsWindow
                    .setWidth(JKUtil.getScreenPix(mContext).widthPixels / 3);
            int height = JKUtil.getScreenPix(mContext).heightPixels / 2;
            wlgsWindow.setHeight(height);
            wlgsWindow.setTouchable(true);
            wlgsWindow.setOutsideTouchable(true);
            wlgsWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets every touch go on to the popup's normal handling.
                    return false;
                }
            });
            // ColorDrawable(0) is a fully transparent background.
            wlgsWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Clicking the row only reports the current name and abbreviation to the callback; it
            // does not open the popup itself.
            layout_wlgs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnSelectWlgsCallback != null) {
                        mOnSelectWlgsCallback.onClick(V_WLGS, V_WLJP);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building the list or window ends up as the "获取数据异常" toast. The
            // exception object is attached here.
            myHandler.sendMessage(myHandler.obtainMessage(10001, e));
        }
    }

    public void setCanSelectWlgs(boolean canSelectWlgs) {
        layout_wlgs.setEnabled(canSelectWlgs);
    }

    public void showWlgsMenu() {
        // Requires initWlgsWindow to have run first: with a null window and a showing dialog, the
        // showAtLocation call throws.
        if (wlgsWindow != null) {
            wlgsWindow.dismiss();
        }
        if (isShowing()) {
            // With left gravity, an x offset equal to the full screen width pushes the popup
            // toward the right edge; y offset 0 keeps it at the bottom of the anchor's window.
            wlgsWindow.showAtLocation(layout_popPosition,
                    Gravity.BOTTOM | Gravity.LEFT, JKUtil
                            .getScreenPix(mContext).widthPixels, 0);
        }
    }

    /**
     * Created during construction with the no-argument constructor, so it runs on the Looper of
     * the thread that built the dialog.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10001: {//获取数据异常
                    // The exception is wrapped in UpdateException before the generic "获取数据异常"
                    // toast is shown.
                    new UpdateException((Exception) (msg.obj));
                    Toast.makeText(mContext, "获取数据异常", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 1: {//渲染
                    try {
                        // F0: the popup is offered only if the current choice or the first remark
                        // entry is 其他/OTHER; otherwise a toast says the brand is correct and must
                        // not be changed.
                        if (restWLgsCheck.get("V_RESULT").equals("F0")) {
                            ArrayList<HashMap<String,Object>> maplist = (ArrayList<HashMap<String,Object>>) restWLgsCheck.get("V_REMARK");
                            if (V_WLGS.equals("其他") || V_WLJP.equals("OTHER") ||
                                    ((String) maplist.get(0).get("V_WLGSMC")).equals("其他") ||
                                    ((String) maplist.get(0).get("V_WLJP")).equals("OTHER")) {
                                initWlgsWindow(Constant.listWlgsDb);
                                showWlgsMenu();
                            } else {
                                Toast.makeText(mContext, "该单号的物流品牌无误，请勿修改", Toast.LENGTH_SHORT).show();
                            }
                        } else if (restWLgsCheck.get("V_RESULT").equals("F1") ||
                                restWLgsCheck.get("V_RESULT").equals("F2")) {
                            // F1 or F2: the first remark entry supplies the suggested company name
                            // and abbreviation under V_WLGSMC and V_WLJP.
                            ArrayList<HashMap<String,Object>> maplist = (ArrayList<HashMap<String,Object>>) restWLgsCheck.get("V_REMARK");
                            String maxList_wlgs = (String) maplist.get(0).get("V_WLGSMC");
                            String maxList_wljp = (String) maplist.get(0).get("V_WLJP");
                            if (maxList_wlgs.equals("其他") || maxList_wljp.equals("OTHER")) {
                                initWlgsWindow(Constant.listWlgsDb);
                            } else {
                                // Offers only the current choice and the suggestion. selectWlgs
                                // reorders them by priority, so if the current choice is
                                // strWlsg[7] and the suggestion strWlsg[5], the suggestion is
                                // listed first.
                                List<WlgsDb> wlgsDbs = new ArrayList<>();
                                WlgsDb wlgsDb = new WlgsDb();
                                WlgsDb wlgsDb1 = new WlgsDb();
                                wlgsDb.setWlgsmc(V_WLGS);
                                wlgsDb.setWlgsjc(V_WLJP);
                                wlgsDb1.setWlgsmc((String) maplist.get(0).get("V_WLGSMC"));
                                wlgsDb1.setWlgsjc((String) maplist.get(0).get("V_WLJP"));
                                wlgsDbs.add(wlgsDb);
                                wlgsDbs.add(wlgsDb1);
                                initWlgsWindow(wlgsDbs);
                            }
                            showWlgsMenu();
                        } else {
                            // Any other result code, including one not among F0, F1 and F2, offers
                            // the full cached list.
                            initWlgsWindow(Constant.listWlgsDb);
                            showWlgsMenu();
                        }
                        // Re-enables the row after any branch that did not throw; an exception
                        // skips this line.
                        layout_wlgs.setEnabled(true);
                    } catch (Exception e) {
                        // Failures here are reposted as message 10001, so the toast appears on a
                        // later turn of the message loop.
                        myHandler.sendMessage(myHandler.obtainMessage(10001, e));
                    }
                    break;
                }
                case 2: {//物流品牌确认
                    try {
                        // F2 rebuilds the popup with the current and suggested companies but does
                        // not show it, unlike case 1.
                        if (restWLgsCheck.get("V_RESULT").equals("F2")) {
                            Toast.makeText(mContext, "物流品牌错误，请修改", Toast.LENGTH_SHORT).show();
                            ArrayList<HashMap<String,Object>> maplist = (ArrayList<HashMap<String,Object>>) restWLgsCheck.get("V_REMARK");
                            List<WlgsDb> wlgsDbs = new ArrayList<>();
                            WlgsDb wlgsDb = new WlgsDb();
                            WlgsDb wlgsDb1 = new WlgsDb();
                            wlgsDb.setWlgsmc(V_WLGS);
                            wlgsDb.setWlgsjc(V_WLJP);
                            wlgsDb1.setWlgsmc((String) maplist.get(0).get("V_WLGSMC"));
                            wlgsDb1.setWlgsjc((String) maplist.get(0).get("V_WLGSJP"));
                            wlgsDbs.add(wlgsDb);
                            wlgsDbs.add(wlgsDb1);
                            initWlgsWindow(wlgsDbs);
                        } else {
                            // Any other result accepts the choice and passes the current name to
                            // the confirm callback.
                            if (xgCallBack != null) {
                                xgCallBack.onClick(V_WLGS);
                            }
                        }
                    } catch (Exception e) {
                        myHandler.sendMessage(myHandler.obtainMessage(10001, e));
                    }
                    break;
                }
            }
        }
    };

    private XgCallBack xgCallBack;

    private XgCallBackCancel xgCallBackcancel;

    public void setXgCallBackCancel(XgCallBackCancel xgCallBackcancel) {
        this.xgCallBackcancel = xgCallBackcancel;
    }

    public void setXgCallBack(XgCallBack xgCallBack) {
        this.xgCallBack = xgCallBack;
    }

    public void setOnSelectWlgsCallback(OnSelectWlgsCallback selectWlgsCallback) {
        mOnSelectWlgsCallback = selectWlgsCallback;
    }

    /**
     * Receives the current name and abbreviation when the company row is clicked.
     */
    public interface OnSelectWlgsCallback {
        void onClick(String wlgs, String wljp);
    }

    /**
     * Receives the chosen company name from the confirm button or from handler case 2.
     */
    public interface XgCallBack {
        void onClick(String wlgs);
    }

    public interface XgCallBackCancel {
        void onClick();
    }
}
