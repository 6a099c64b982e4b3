/*
 * Builds and drives a recipient-entry dialog for a parcel: the user types or dictates a recipient
 * name and phone number and picks a logistics company, and the confirm button hands all four
 * values to OnYjxxlrCallback. The phone is entered either whole in mEditSjrdh or, when a masked
 * number arrives through setSjrdh, as the four middle digits between two fixed labels. phoneType
 * records which of the two is active, and every read of the number branches on it. Company choice
 * lives in V_WLGS and V_WLJP, set by setWlgsjp, setWlgsmc or a tap in the popup that
 * initWlgsWindow builds and showWlgsMenu opens. Speech input runs through the iFlytek recognizer
 * behind a blocking listening dialog, and myHandler turns posted errors and company-check results
 * into toasts, popups or the confirm callback.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.JsonParser;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收件人信息录入对话框
 * @see OnYjxxlrCallback
 * @see #setCallback(OnYjxxlrCallback)
 */

public class DsjsYjxxlrDialog {
    private Context mContext = null;
    /**
     * Pool of four threads; the cancel button calls shutdownNow on it, so after a cancel any
     * further submit to this pool is rejected with RejectedExecutionException.
     */
    private ExecutorService mThreadPool = Executors.newScheduledThreadPool(4);
    private View view;
    private TextView mTextYjhm = null;
    private EditText mEditSjrxm = null;
    private EditText mEditSjrdh = null;
    private MyAlertDialog mAlertDialog = null;
    private OnYjxxlrCallback mXxblCallback = null;
    private OnYjxxlrCallbackQx mXxblCallbackQx = null;
    /**
     * Parallel to mWljpCount and to wlgsDbList: index i of each array describes the same company,
     * and the popup adapter shows this array, so a list position maps straight back to wlgsDbList.
     */
    private String[] mWlgsCount = null;
    private String[] mWljpCount = null;
    /**
     * Current company abbreviation and name passed to every confirm callback; empty until
     * setWlgsjp, setWlgsmc or a popup tap assigns them, and setWlgsjp falls back to "OTHER" and
     * "其他".
     */
    private String V_WLJP = "";
    private String V_WLGS ="";
    //物流公司集合
    private List<WlgsDb> wlgsDbList;
    //暂时存放数据库中查询的wlgs集合
    private List<WlgsDb> list_temp;
    private TextView tv_wlgs;
    private LinearLayout layout_wlgs;
    private RelativeLayout layout_popPosition;
    private LinearLayout layout_newuser;
    private OnSelectWlgsCallback mOnSelectWlgsCallback;
    //物流公司PopupWindow
    private PopupWindow wlgsWindow;
    private ImageView iv_call;
    private ImageView iv_mic;
    private ImageView iv_mic_xm;
    private RelativeLayout layout_phone;
    private ImageView iv_changePhoneType;// 切换输入手机号的方式
    private TextView tv_phone1;
    private TextView tv_phone3;
    private EditText et_phone2;
    private ImageView iv_ocr;// OCR识别图片
    private OcrCallback mOcrCallback;// OCR回调
    private int Mod = 1;
    private boolean hasGetAucio = false;
    private Dialog dialog;
    // 语音输入相关变量 start
    private SpeechRecognizer mIat;
    private int ret = 0; // 函数调用返回值
    private boolean cyclic = false;
    //用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private int micType = 0;// 0-收件人名称 1-收件人手机号
    // 语音输入相关变量 end

    private int phoneType = 0;
    private OnPhoneInputCallback mOnPhoneInputCallback;
    private HashMap<String, Object> restWLgsCheck;
    /**
     * Preferred display order for the company popup: selectWlgs places companies whose name equals
     * one of these entries first, in this array's order, before all the others.
     */
    private String[] strWlsg = { "全部", "中国邮政", "EMS", "顺丰速运", "京东物流", "中通快递", "申通快递",
            "圆通速递", "韵达快递", "极兔速递", "菜鸟物流", "丹鸟", "唯品会", "宅急送", "德邦物流", "德邦快递",
            "苏宁快递", "天天快递", "如风达配送", "EMS经济快递", "广东EMS", "联邦快递", "华强物流", "全峰快递",
            "百世快运", "东方汇", "佳吉快递", "首业", "飞远配送", "中铁快运", "国通快递" };

    /**
     * Implemented by the host to react to the OCR icon; the dialog itself only forwards the click,
     * and the icon is hidden until showOcr is called.
     */
    public interface OcrCallback{

        public void onClick();
    }

    /**
     * Everything is built once here, so one instance owns its views, recognizer and handler for
     * its whole life; it should be created on a thread with a Looper because myHandler binds to
     * the constructing thread.
     */
    public DsjsYjxxlrDialog(Context context) {
        mContext = context;
        initView();
    }

    /**
     * Field initializers such as mInitListener, mRecognizerListener and myHandler run before the
     * constructor body, so they are already set when this method passes them on or posts to them.
     */
    private void initView() {
        //初始化语音
        // 设置你申请的应用appid
        SpeechUtility.createUtility(mContext.getApplicationContext(), "appid=YOUR_APP_ID");
        // 初始化识别无UI识别对象
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);

        view = View.inflate(mContext, R.layout.dialog_dsjs_yjxxbl, null);
        layout_newuser = (LinearLayout) view.findViewById(R.id.ll_dialog_dsjs_yjxxbl_newuser);
        // The dial row starts hidden; only showOrCloseNewuser makes it visible, and both phone
        // watchers hide it again whenever the number becomes shorter than complete.
        layout_newuser.setVisibility(View.GONE);
        iv_call = view.findViewById(R.id.iv_dialog_dsjs_yjxxbl_call);
        layout_newuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assembles the number from whichever input is active: the full field when
                // phoneType is 1, or first label plus middle digits plus last label when it is 0;
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                StringBuilder phone = new StringBuilder();
                if (phoneType == 1) {
                    phone.append(mEditSjrdh.getText().toString().trim());
                } else if (phoneType == 0) {
                    phone.append(tv_phone1.getText().toString() + et_phone2.getText().toString().trim() + tv_phone3.getText().toString());
                }
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.toString()));
                mContext.startActivity(intent);
            }
        });
        mEditSjrxm = view.findViewById(R.id.edit_dialog_dsjs_yjxxbl_sjrxm);
        mEditSjrdh = view.findViewById(R.id.edit_dialog_dsjs_yjxxbl_sjrdh);
        mTextYjhm = view.findViewById(R.id.tv_dialog_dsjs_yjxxbl_yjhm);
        iv_mic =  view.findViewById(R.id.iv_dialog_dsjs_yjxxbl_sjrdh);
        iv_mic_xm =  view.findViewById(R.id.iv_dialog_dsjs_yjxxbl_sjrxm);
        // Separate dialog shown while listening. It cannot be cancelled by the user, so only
        // onError, onResult or a failed start() close it.
        dialog  = new Dialog(mContext, R.style.dialog_style);
        //填充对话框的布局
        dialog.setContentView(R.layout.activity_audio);
        //设置点击外部是否关闭
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Wires both microphone icons; it needs dialog to be built first because each click shows
        // it before starting recognition.
        setAudioListener();

        wlgsDbList = new ArrayList<>();
        list_temp = new ArrayList<>();
        tv_wlgs = view.findViewById(R.id.tv_wlgs_dsjs_yjxxbl);
        layout_wlgs = view.findViewById(R.id.ll_wlgs_dsjs_yjxxbl);
        layout_popPosition = view.findViewById(R.id.rl_pop_position_dsjs_yjxxbl);
        tv_phone1 = view.findViewById(R.id.tv_phonebegin_dsjs);
        tv_phone3 = view.findViewById(R.id.tv_phoneend_dsjs);
        et_phone2 = view.findViewById(R.id.et_phonemiddle_dsjs);
        et_phone2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入满4位，表示输入完毕
                if (s.length() >= 4) {
                    if (mOnPhoneInputCallback != null) {//传出完整手机号查询
                        mOnPhoneInputCallback.onHandler(tv_phone1.getText().toString() + s.toString() + tv_phone3.getText().toString());
                    }
                } else {
                    // Deleting a middle digit hides the dial row, so a row shown for an earlier
                    // lookup never stays up next to a half-typed number.
                    layout_newuser.setVisibility(View.GONE);
                }
            }
        });
        layout_phone = view.findViewById(R.id.ll_phone_dsjs);
        iv_changePhoneType = view.findViewById(R.id.iv_delete_phone_dsjs);
        iv_changePhoneType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //phoneType == 0，当前为分段输入手机号中间四位；否则为完整输入
                if (phoneType == 0) {
                    phoneType = 1;
                    // Switching to full entry shows mEditSjrdh and forces a numeric keypad; its
                    // existing text is kept, so a number filled by setSjrdh remains there.
                    mEditSjrdh.setVisibility(View.VISIBLE);
                    mEditSjrdh.setFocusable(true);
                    /*输入框获取焦点*/
                    mEditSjrdh.requestFocus();
                    mEditSjrdh.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                    layout_phone.setVisibility(View.GONE);
                } else {
                    phoneType = 0;
                    // Switching back shows the split row again; the labels and middle digits keep
                    // their earlier values.
                    mEditSjrdh.setVisibility(View.GONE);
                    layout_phone.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_ocr = view.findViewById(R.id.iv_dialog_dsjs_yjxxbl_sjrdh_ocr);
        iv_ocr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOcrCallback != null){
                    mOcrCallback.onClick();
                }
            }
        });

        /*默认输入手机号*/
        /*输入框获取焦点*/
        mEditSjrdh.requestFocus();
        mEditSjrdh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String changeStr = s.toString();
                // The phoneType check stops lookups while split mode is active, because setSjrdh
                // also writes the masked full string into this hidden field; e.g. typing the
                // eleventh digit in full mode fires onHandler with the whole text.
                if (changeStr.length() >= 11 && phoneType != 0) {
                    if (mOnPhoneInputCallback != null) {//传出完整手机号查询
                        mOnPhoneInputCallback.onHandler(changeStr);
                    }
                } else {
                    layout_newuser.setVisibility(View.GONE);
                }
            }
        });

        // The confirm handler is attached with setNegativeButton and the cancel handler with
        // setPositiveButton, as the two string resources show; swapping them would swap the
        // buttons' behaviour.
        mAlertDialog = new MyAlertDialog(mContext)
                .setTitle(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_title))
                .setView(view)
                .setNegativeButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_queren),
                        new MyAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog alertDialog) {
                                // mEditSjrdh is checked in both modes; in split mode the four
                                // middle digits must also be entered.
                                if(!checkEditText()) {
                                    new MessageDialog(mContext)
                                            .ShowErrDialog(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_error));
                                } else {
                                    if(mXxblCallback != null) {
                                        // In split mode the callback receives the rebuilt
                                        // eleven-character number rather than the masked text kept
                                        // in mEditSjrdh.
                                        if (phoneType == 0) {
                                            mXxblCallback.onclick(mEditSjrxm.getText().toString().trim(),
                                                    tv_phone1.getText().toString() + et_phone2.getText().toString().trim() + tv_phone3.getText().toString()
                                                    ,V_WLGS,V_WLJP);
                                        } else {
                                            mXxblCallback.onclick(mEditSjrxm.getText().toString().trim(),
                                                    mEditSjrdh.getText().toString().trim(),V_WLGS,V_WLJP);
                                        }
                                    }
                                }
                            }
                        })
                .setPositiveButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_quxiao),
                        new MyAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog alertDialog) {
                                if(mXxblCallbackQx != null) {

                                    mXxblCallbackQx.onclick();

                                }
                                // Cancel runs the host's cancel callback first, then stops the
                                // pool and closes the dialog; confirm never dismisses, so the host
                                // must call dismiss itself.
                                mThreadPool.shutdownNow();
                                alertDialog.dismiss();
                            }
                        })
                .create();
        mAlertDialog.setCancel(false);
    }

    //物流公司设置点击属性
    public void setCanSelectWlgs(boolean a){
        // Disabling the row stops taps from reaching mOnSelectWlgsCallback; the company-check
        // handler sets it enabled again after it has processed a result.
        layout_wlgs.setEnabled(a);
    }

    //物流公司选择数据库，展示效果Pop数据初始化
    public void initWlgsWindow (List<WlgsDb> list) {
        // Any exception here, including a null list, is caught and posted as message 10001, so the
        // caller sees a toast rather than a crash, and wlgsWindow may then stay unset.
        try {
            // Both lists are cleared first, so each call replaces the previous choices instead of
            // adding to them.
            list_temp.clear();
            wlgsDbList.clear();
            for (int i = 0; i < list.size(); i++) {
                list_temp.add(list.get(i));
            }
            // Fills wlgsDbList in display order; the name and abbreviation arrays below are then
            // copied from it, keeping all three aligned by index.
            selectWlgs();
            if (wlgsDbList != null) {
                mWlgsCount = new String[wlgsDbList.size()];
                mWljpCount = new String[wlgsDbList.size()];
                for (int i = 0; i < wlgsDbList.size(); i++) {
                    mWlgsCount[i] = wlgsDbList.get(i).getWlgsmc();
                    mWljpCount[i] = wlgsDbList.get(i).getWlgsjc();
                }
            }
            wlgsWindow = new PopupWindow();
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_wlgs_pop, null);
            ListView listView = rootView.findViewById(R.id.lv_layout_wlgs_pop);
            ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(
                    mContext, R.layout.listitem_wlgs_dsjs_yjxxlrdialog, R.id.tv_listitem_wlgs_dsjs_yjxxlrdialog, mWlgsCount);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes wlgsDbList, which matches the adapter because the
                    // adapter shows mWlgsCount built from the same list in the same order.
                    V_WLGS = wlgsDbList.get(position).getWlgsmc();
                    V_WLJP = wlgsDbList.get(position).getWlgsjc();
                    tv_wlgs.setText(V_WLGS);
                    wlgsWindow.dismiss();
                }
            });
            wlgsWindow.setContentView(rootView);
            // The popup takes a third of the screen width and half of its height, read from JKUtil
            // each time the popup is built.
            wlgsWindow.setWidth(
                    JKUtil.getScreenPix(mContext).widthPixels / 3
            );
            wlgsWindow.setHeight(JKUtil.getScreenPix(mContext).heightPixels / 2);
            wlgsWindow.setTouchable(true);
            wlgsWindow.setOutsideTouchable(true);
            wlgsWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            wlgsWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Tapping the company row does not open the popup; it hands the current selection to
            // the host, which is expected to start the company check whose result returns through
            // myHandler.
            layout_wlgs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSelectWlgsCallback != null) {
                        mOnSelectWlgsCallback.onClick(V_WLGS, V_WLJP);
                    }

                }
            });
        } catch (Exception e) {
            myHandler.sendMessage(myHandler.obtainMessage(10001, e));
        }

    }

    //物流公司选择展示效果
    public void showWlgsMenu(){
        // Any popup already on screen is closed first, so repeated calls never stack windows;
        // initWlgsWindow must have run before, because wlgsWindow is only created there.
        if(wlgsWindow != null){
            wlgsWindow.dismiss();
        }
        if(mAlertDialog.isShowing()){
            // Opens only while the main dialog is visible; with BOTTOM|LEFT gravity an x offset
            // equal to the screen width pushes the popup toward the right edge.
            wlgsWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT,JKUtil.getScreenPix(mContext).widthPixels,0 );
        }
    }

    public boolean isShow(){
        // Reflects only the main dialog; an open company popup or listening dialog does not affect
        // the result.
        return mAlertDialog.isShowing();
    }

    public void setOcrCallback(OcrCallback callback){
        this.mOcrCallback = callback;
    }

    public void showOcr(){
        // There is no matching hide method in this class; once shown the OCR icon stays visible.
        iv_ocr.setVisibility(View.VISIBLE);
    }
    /**
     * 控制相关组件是否显示
     * @param isshow
     */
    public void showOrCloseNewuser(boolean isshow){
        if(isshow) {
            layout_newuser.setVisibility(View.VISIBLE);
        } else {
            layout_newuser.setVisibility(View.GONE);

        }

    }
    //将数据库的公司插入物流后边
    private void selectWlgs() {
        // Two passes: first every company whose name appears in strWlsg, walked in that array's
        // order, then every remaining company in input order; e.g. input [X, 顺丰速运, 中国邮政] becomes
        // [中国邮政, 顺丰速运, X].
        for (int i = 0; i < strWlsg.length; i++) {
            for (int j = 0; j < list_temp.size(); j++) {
                // Duplicate names in list_temp are each added, so a company listed twice appears
                // twice in the popup.
                if (list_temp.get(j).getWlgsmc().equals(strWlsg[i])) {
                    wlgsDbList.add(list_temp.get(j));
                }
            }
        }
        for (int i = 0;i<list_temp.size();i++){
            int a = 0;
            for (int j = 0; j<strWlsg.length;j++){
                if(list_temp.get(i).getWlgsmc().equals(strWlsg[j])){
                    a++;
                }
            }
            // a counts matches against strWlsg; zero means the first pass skipped this company, so
            // it is appended here and none is lost or doubled.
            if(a==0){
                wlgsDbList.add(list_temp.get(i));
            }
        }
    }
    //点击语音识别开始识别
    private void setAudioListener() {
        //收件人手机号
        iv_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listening dialog is shown before start so the user is blocked during
                // recognition; micType tells onResult which field receives the text.
                dialog.show();
                micType = 1;
                start();
            }
        });
        //收件人姓名
        iv_mic_xm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                micType = 0;
                start();
            }
        });
    }
    //语音识别
    public void start() {

        if (null != mIat) {
            // 非空判断，防止因空指针使程序崩溃
            mIat.setParameter("nunum", micType+"");
            // Clearing here keeps fragments from an earlier dictation out of the new result.
            mIatResults.clear();
            ret = mIat.startListening(mRecognizerListener);// 开始听写
            // On any non-success code no listener callback will close the dialog, so it is
            // dismissed here along with a toast showing the code.
            if (ret != ErrorCode.SUCCESS) {
                // On this path the listening dialog is closed.
                Toast.makeText(mContext, "听写失败,错误码：" + ret, Toast.LENGTH_SHORT).show();
                DsjsYjxxlrDialog.this.dialog.dismiss();
            }
        } else {
            Toast.makeText(mContext, "调用语音功能失败", Toast.LENGTH_SHORT).show();
            DsjsYjxxlrDialog.this.dialog.dismiss();
        }
    }
    //init会返回一个int型的code值，表示初始化结果。这里用一个init监听器来检验一下（当然，你也可以做一些其他处理）。
    // 初始化监听器。
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Only failures are reported; a successful initialisation is silent, and a later start
            // on a recognizer that failed to initialise will normally fail at startListening.
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(mContext, "语音初始化失败，错误码：" + code, Toast.LENGTH_SHORT).show();
            }
        }
    };
    //调用start开始录音，中间的识别结果回到这个类中
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
        }

        @Override
        public void onError(SpeechError error) {
            // Closing the blocking dialog here is required, since it cannot be cancelled by the
            // user; the toast includes the recognizer's plain-language error description.
            dialog.dismiss();
            Toast.makeText(mContext, "语音识别错误，错误码：" + error.getPlainDescription(true), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // If the JSON cannot be parsed, sn stays null and the fragment is stored under a null
            // key, which LinkedHashMap accepts.
            String sn = null;
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Fragments are stored by sequence number, so a later fragment with the same sn
            // replaces the earlier text instead of being appended.
            mIatResults.put(sn, JsonParser.parseIatResult(results.getResultString()).trim());

            StringBuffer resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }
            // The listening dialog closes on the first result delivered, whether or not isLast is
            // true.
            dialog.dismiss();
            if(micType == 0){
                // Spaces and Chinese full stops are stripped before filling the field; e.g.
                // fragments "张 三" and "。" become "张三", and the cursor is moved to the end.
                mEditSjrxm.setText(resultBuffer.toString().replace(" ", "").replace("。", ""));
                mEditSjrxm.setSelection(mEditSjrxm.getText().toString().length());
            } else {
                // Dictated digits always go to mEditSjrdh, even in split mode, where that field is
                // hidden; in full mode an eleven-character result also fires the phone lookup
                // through its watcher.
                mEditSjrdh.setText(resultBuffer.toString().replace(" ", "").replace("。", ""));
                mEditSjrdh.setSelection(mEditSjrdh.getText().toString().length());
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    //取消对话框
    public void dismiss(){
        // Closes only the main dialog; the listening dialog and any company popup are left as they
        // are.
        mAlertDialog.dismiss();
    }
    //检验编辑框内容
    private boolean checkEditText() {
        // Fails when the name or mEditSjrdh is empty after trimming, or, in split mode, when fewer
        // than four middle digits are present; e.g. split mode with middle "123" is rejected.
        if(mEditSjrxm.getText().toString().trim().length() == 0
                || mEditSjrdh.getText().toString().trim().length() == 0
                || (phoneType == 0 && et_phone2.getText().toString().trim().length() < 4)) {
            return false;
        } else {
            return true;
        }
    }
    //设置收件人姓名
    public void setSjrxm(String sjrxm) {
        // Empty input is replaced by "-" so that the name check in checkEditText still passes when
        // no name is known.
        mEditSjrxm.setText(sjrxm);
        //姓名为空时填入"-"
        if(mEditSjrxm.getText().toString().length() == 0) {
            mEditSjrxm.setText("-");
        }
        // Filling the name or phone programmatically resets hasGetAucio; only setHasGetAuiod sets
        // it to true.
        hasGetAucio = false;
    }
    //手机号设置
    public void setSjrdh(String sjrdh) {
        // A trailing "$" marks a masked number and selects split mode; the string needs at least
        // eleven characters, otherwise substring throws StringIndexOutOfBoundsException.
        if (sjrdh != null && sjrdh.contains("$")) {
            phoneType = 0;
            mEditSjrdh.setVisibility(View.GONE);
            layout_phone.setVisibility(View.VISIBLE);

            // E.g. "138****5678$" stores "138****5678" here, puts "138" and "5678" in the labels
            // and clears the middle field because characters 3 to 6 contain "*".
            mEditSjrdh.setText(sjrdh.substring(0, sjrdh.length() - 1));
            tv_phone1.setText(sjrdh.substring(0, 3));
            tv_phone3.setText(sjrdh.substring(7, 11));
            // Without "*" the four middle characters are copied into the editable field, which
            // then already holds four characters and so fires the phone lookup at once.
            if (sjrdh.substring(3, 7).contains(("*"))) {
                et_phone2.setText("");
            } else {
                et_phone2.setText(sjrdh.substring(3, 7));
            }
            /*输入框获取焦点*/
            et_phone2.requestFocus();
            et_phone2.setFocusable(true);
            et_phone2.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (sjrdh != null) {
            // Any other non-null value is shown whole in full mode; a null argument changes
            // nothing but the cursor and the flag below.
            phoneType = 1;
            mEditSjrdh.setVisibility(View.VISIBLE);
            layout_phone.setVisibility(View.GONE);

            mEditSjrdh.setText(sjrdh);
            /*输入框获取焦点*/
            mEditSjrdh.requestFocus();
            mEditSjrdh.setFocusable(true);
            mEditSjrdh.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }
        //将光标定位在末尾
        mEditSjrdh.setSelection(mEditSjrdh.getText().toString().length());
        hasGetAucio = false;
    }

    public void setYjhm(String yjhm) {
        mTextYjhm.setText(yjhm);
    }

    public void setHasGetAuiod(boolean isget){
        hasGetAucio = isget;
    }
    //根据物流公司简拼或名称，从数据库查出对应的名称和简拼
    public void setWlgsjp(String wlgsjp,String wlgsmc) {
        // Defaults apply whenever neither argument matches; e.g. an abbreviation absent from the
        // table keeps the given abbreviation but leaves the name "其他".
        V_WLGS = "其他";
        V_WLJP = "OTHER";

        if (!TextUtils.isEmpty(wlgsjp)) {
            V_WLJP = wlgsjp;
            // WlgsDb.selectAllWlgs() is called again for the size check and each comparison; when
            // several rows match, the last one wins.
            for (int i = 0; i < WlgsDb.selectAllWlgs().size(); i++) {
                if (WlgsDb.selectAllWlgs().get(i).getWlgsjc().equals(wlgsjp)) {
                    V_WLGS = WlgsDb.selectAllWlgs().get(i).getWlgsmc();
                }
            }
        } else if(!TextUtils.isEmpty(wlgsmc)){
            // When the abbreviation is empty the name is used instead; a name not found in the
            // table keeps the given name with abbreviation "OTHER".
            V_WLGS = wlgsmc;
            for (int i = 0; i < WlgsDb.selectAllWlgs().size(); i++) {
                if (WlgsDb.selectAllWlgs().get(i).getWlgsmc().equals(wlgsmc)) {
                    V_WLJP = WlgsDb.selectAllWlgs().get(i).getWlgsjc();
                }
            }
        }
        tv_wlgs.setText(V_WLGS);
    }

    public void setWlgsmc(String wlgsmc) {
        // Only an exact name match changes the selection; the title is switched to "修改信息" whenever
        // the name is non-empty, even if nothing matched.
        if ((!TextUtils.isEmpty(wlgsmc))) {
            for (int i = 0; i < WlgsDb.selectAllWlgs().size(); i++) {
                if (wlgsmc.equals(WlgsDb.selectAllWlgs().get(i).getWlgsmc())) {
                    V_WLGS = wlgsmc;
                    V_WLJP = WlgsDb.selectAllWlgs().get(i).getWlgsjc();
                    tv_wlgs.setText(V_WLGS);
                }
            }
            mAlertDialog.setTitle("修改信息");
        }
    }

    public void show() {
        // Does not reset any field; text, phone mode and company from earlier calls remain on
        // display.
        mAlertDialog.show();
    }

    public void setCallback(OnYjxxlrCallback callback) {
        mXxblCallback = callback;
    }

    public void setCallbackQx(OnYjxxlrCallbackQx callback) {
        mXxblCallbackQx = callback;
    }

    public void setOnPhoneInputCallback(OnPhoneInputCallback callback) {
        this.mOnPhoneInputCallback = callback;
    }

    public void setOnSelectWlgsCallback(OnSelectWlgsCallback callback) {
        this.mOnSelectWlgsCallback = callback;
    }

    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shared error path: every catch block in this class posts here, so all failures
                // end as one generic toast after the exception is handed to UpdateException.
                case 10001:

                    new UpdateException((Exception)msg.obj);
                    Toast.makeText(mContext, "获取数据异常", Toast.LENGTH_SHORT).show();

                    break;
                case 1:
                    try {
                        // F0 with both the current company and the returned one being real names
                        // means the brand is correct, so only a warning toast appears; any "其他" or
                        // "OTHER" opens the full list from Constant.listWlgsDb instead.
                        if(restWLgsCheck.get("V_RESULT").equals("F0")){
                            ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");
                            if((!V_WLGS.equals("其他")&&!V_WLJP.equals("OTHER")&&!list.get(0).get("V_WLGSMC").equals("其他"))&&(!list.get(0).get("V_WLJP").equals("OTHER"))){
                                Toast.makeText(mContext, "该单号的物流品牌无误，请勿修改", Toast.LENGTH_SHORT).show();
                            }else{
                                initWlgsWindow(Constant.listWlgsDb);

                                showWlgsMenu();

                            }
                        }else if(restWLgsCheck.get("V_RESULT").equals("F1")||restWLgsCheck.get("V_RESULT").equals("F2")){
                        ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");

                            // For F1 or F2, when both sides name a real company, the popup offers
                            // only two rows, the current choice and the returned one; otherwise
                            // the full list is shown.
                            if((!V_WLGS.equals("其他")&&!V_WLJP.equals("OTHER")&&!list.get(0).get("V_WLGSMC").equals("其他"))&&(!list.get(0).get("V_WLJP").equals("OTHER"))){
                                WlgsDb wl = new WlgsDb();
                                wl.setWlgsmc(V_WLGS);
                                wl.setWlgsjc(V_WLJP);
                                WlgsDb wl1 = new WlgsDb();
                                wl1.setWlgsmc(list.get(0).get("V_WLGSMC"));
                                wl1.setWlgsjc(list.get(0).get("V_WLJP"));
                                List<WlgsDb> list_wlgs = new ArrayList<WlgsDb>();
                                list_wlgs.add(wl);
                                list_wlgs.add(wl1);
                                initWlgsWindow(list_wlgs);

                            }else {
                                initWlgsWindow(Constant.listWlgsDb);
                            }
                                showWlgsMenu();

                        }else{
                            initWlgsWindow(Constant.listWlgsDb);

                            showWlgsMenu();

                        }
                        // Reached on every path that did not throw, re-enabling the company row
                        // that the host may have disabled before starting the check.
                        layout_wlgs.setEnabled(true);
                    }catch (Exception e){
                        myHandler.sendMessage(myHandler.obtainMessage(10001, e));
                    }
                    break;
                case 2:
                    try {
                        // F2 at this step means the chosen brand was judged wrong: the popup is
                        // rebuilt with the current and the returned company, reading the returned
                        // abbreviation from key "V_WLGSJP".
                        if(restWLgsCheck.get("V_RESULT").equals("F2")){
                            Toast.makeText(mContext, "物流品牌错误，请修改", Toast.LENGTH_SHORT).show();
                            ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");

                            WlgsDb wl = new WlgsDb();
                            wl.setWlgsmc(V_WLGS);
                            wl.setWlgsjc(V_WLJP);
                            WlgsDb wl1 = new WlgsDb();
                            wl1.setWlgsmc(list.get(0).get("V_WLGSMC"));
                            wl1.setWlgsjc(list.get(0).get("V_WLGSJP"));
                            List<WlgsDb> list_wlgs = new ArrayList<WlgsDb>();
                            list_wlgs.add(wl);
                            list_wlgs.add(wl1);
                            initWlgsWindow(list_wlgs);

                            showWlgsMenu();
                        }else {
                            // Any other result submits directly, rebuilding the number by
                            // phoneType as the confirm button does; a null callback throws here
                            // and ends as message 10001.
                            if(phoneType == 0) {
                                mXxblCallback.onclick(mEditSjrxm.getText().toString().trim(),
                                        tv_phone1.getText().toString() + et_phone2.getText().toString().trim() + tv_phone3.getText().toString()
                                        ,V_WLGS,V_WLJP);
                            } else {
                                mXxblCallback.onclick(mEditSjrxm.getText().toString().trim(),
                                        mEditSjrdh.getText().toString().trim(),V_WLGS,V_WLJP);
                            }
                        }

                    }catch (Exception e){
                        myHandler.sendMessage(myHandler.obtainMessage(10001, e));
                    }
                    break;
                default:
                    break;
            }
        }
    };


    //通用回调处理类
    public interface OnYjxxlrCallback {
        /**
         * Receives the trimmed name, the assembled phone number and the current company name and
         * abbreviation; called by the confirm button and by message 2.
         */
        public void onclick(String sjrxm, String sjrdh,String wlgsmc,String wlgsjc);
    }

    public interface OnYjxxlrCallbackQx {
        /**
         * Called by the cancel button before the pool is stopped and the dialog closed.
         */
        public void onclick();
    }

    public interface OnPhoneInputCallback {
        /**
         * Receives an assembled number once the middle field reaches four digits in split mode or
         * the full field reaches eleven characters in full mode.
         */
        public void onHandler(String sjrdh);
    }

    public interface OnSelectWlgsCallback{
        /**
         * Receives the current company name and abbreviation when the company row is tapped,
         * before the popup is opened.
         */
        public void onClick(String wlgsmc,String wlgsjp);
    }
}
