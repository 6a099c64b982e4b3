/*
 * Builds the collection-and-delivery menu. initView gives the header a title and a button that
 * opens the host YyztMainActivity's sliding menu, then looks up each row in rootView and attaches
 * a listener that starts one activity. Most rows open their target unconditionally. The mRlyjqs,
 * layout_ksck, mRlDzqs, mRlDtjs and mRlTtdj listeners instead decide at tap time, reading flags
 * from the shared Constant.myYyztPubProperty after loading it through JKUtil.setCacheObject when
 * it is still null. Three of those also require KITKAT or newer and a Build.MODEL other than
 * NLS-MT60E before a scanner screen may be chosen. The last step of initView hides two rows and
 * shows two, after every listener is attached.
 */
package com.welvotec.yjdtzt.yyztlib.main.Fragment;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseFragment;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDtjs;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDzqs;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityKsck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityPzck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityTtdj;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityYkyjqs;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.DsjsActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.DxcfActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.KhqjActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.KsckActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.LsyjcxActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.PlqsActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.PreviewActivityAuto;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.TjdjActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.TjjjActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.WlgspzActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.YkyjjsActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Khqj;
import com.welvotec.yjdtzt.yyztlib.daitou.DtjsNewActivity;
import com.welvotec.yjdtzt.yyztlib.daitou.YkTtdjActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.GjglActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.MsgContentActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.MsgRecordActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YjygActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

/**
 * 代收代投Fragment
 *
 */
public class DaiTouFragment extends BaseFragment {
    private TextView mTextTitle = null;
    private ImageButton ib_left;
    private RelativeLayout mRlDzqs = null;// 电子签收
    private RelativeLayout mRlKhqj = null;// 客户取寄
    private RelativeLayout mRlDtjs = null;//递送精灵
    private RelativeLayout mRlTtdj = null;//投递登记
    private RelativeLayout mRlTjdj = null;//投件登记
    private RelativeLayout mRlTjjj = null;//投件交接
    private RelativeLayout mRlYjcx = null;//历史邮件查询
    private RelativeLayout mRlDxcf = null;//短信催妇
    private RelativeLayout mRlPlqs = null;//批量签收
    private RelativeLayout mRlYjyg = null;//邮件余高
    private LinearLayout mRlPzck = null; //凭证查看
    private LinearLayout mRlWlgsgl = null;//物流公司管理
    private RelativeLayout mRlyjqs = null;//邮件签收
    private RelativeLayout mRlYkttdj = null;//异况投投登记
    private RelativeLayout rl_msg = null;//消息通知页面
    private RelativeLayout rl_msg_record = null;//消息记录页面
    private LinearLayout layout_gjgl;
    private LinearLayout layout_ksck;

    /**
     * Host activity, cast in initView and used only by the header button to open the sliding menu.
     */
    private YyztMainActivity parentActivity ;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ds_dt_main;
    }

    @Override
    public void initView() {
        ib_left = rootView.findViewById(R.id.ib_header_left);
        // The cast happens once, during view setup, so a host other than YyztMainActivity fails
        // here with ClassCastException rather than on the first tap.
        parentActivity = (YyztMainActivity)getActivity();
        ib_left.setImageDrawable(getResources().getDrawable(R.drawable.icon_slidingmenu));
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.openSlidingMenu();
            }
        });

        mTextTitle = (TextView) rootView.findViewById(R.id.tv_header_title);
        mTextTitle.setText("邮件代收代投");
        // The two message rows use getActivity() as the Intent context, while most other rows use
        // mContext. In both cases each tap starts a new activity with no extras.
        rl_msg = (RelativeLayout) rootView.findViewById(R.id.rl_msg);
        rl_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MsgContentActivity.class));
            }
        });
        rl_msg_record = (RelativeLayout) rootView.findViewById(R.id.rl_recode_msg);
        rl_msg_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MsgRecordActivity.class));
            }
        });

        // 短信催妇
        mRlDxcf = (RelativeLayout) rootView.findViewById(R.id.rl_dxcf);
        mRlDxcf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows like this one start their target with no property lookup, device check or
                // extras.
                startActivity(new Intent(mContext, DxcfActivity.class));
            }
        });
        // 异常邮件签收
        mRlyjqs = (RelativeLayout) rootView.findViewById(R.id.rl_yjqs);
        mRlyjqs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Loads the shared property object only while it is still null. If
                // JKUtil.setCacheObject leaves it null, the getValue call below throws. Every
                // listener that reads flags repeats this guard because any of them may be tapped
                // first.
                if (Constant.myYyztPubProperty == null) {
                    JKUtil.setCacheObject(mContext);
                }


                // A scanner screen is considered only on KITKAT or newer and when Build.MODEL is
                // not exactly NLS-MT60E. Otherwise YkyjjsActivity opens directly, without the
                // showOCRScan extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Build.MODEL.equals("NLS-MT60E")) {
                    // Only the exact string "false" turns the scanner off. A value of "true", ""
                    // or anything else opens CaptureActivityYkyjqs, while "false" opens
                    // YkyjjsActivity with showOCRScan set to true.
                    if (!Constant.myYyztPubProperty.getValue(Constant.KEY_YKHZYJJSSPEED).equals("false")) {
                        //异常签收
                        startActivity(new Intent(getActivity(), CaptureActivityYkyjqs.class));
                    } else {
                        Intent intent = new Intent(getActivity(), YkyjjsActivity.class);
                        intent.putExtra("showOCRScan",true);
                        startActivity(intent);
                    }
                } else {
                    //异常签收
                    startActivity(new Intent(getActivity(), YkyjjsActivity.class));
                }
            }
        });
        // 扫描异常条投投登记
        mRlYkttdj = (RelativeLayout) rootView.findViewById(R.id.rl_ykttdj);
        mRlYkttdj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan flag is sent as the String "true", not a boolean, so the receiving
                // activity has to read it as a string extra.
                startActivity(new Intent(mContext, YkTtdjActivity.class).putExtra("scan", "true"));
            }
        });
        // 快速出库
        layout_ksck = (LinearLayout) rootView.findViewById(R.id.rl_ksck);
        layout_ksck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Constant.myYyztPubProperty == null) {
                    JKUtil.setCacheObject(getActivity());
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Build.MODEL.equals("NLS-MT60E")) {
                    // Same gate as the mRlyjqs row, keyed on KEY_KSCK_SCAN. Here, though, the
                    // "false" branch and the older-device branch both start KsckActivity the same
                    // way with no extras, so the flag decides only whether the scanner comes
                    // first.
                    if (!Constant.myYyztPubProperty.getValue(Constant.KEY_KSCK_SCAN).equals("false")) {
                        startActivity(new Intent(getActivity(), CaptureActivityKsck.class));
                    } else {
                        Intent intent = new Intent(getActivity(), KsckActivity.class);
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(getActivity(), KsckActivity.class));
                }
            }
        });
        // 物流管家
        layout_gjgl = rootView.findViewById(R.id.rl_wlgjgl);
        layout_gjgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GjglActivity.class));
            }
        });
        // 物流公司管理
        mRlWlgsgl = (LinearLayout) rootView.findViewById(R.id.rl_wlgsgl);
        mRlWlgsgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, WlgspzActivity.class));
            }
        });
        //邮件余高
        mRlYjyg = (RelativeLayout) rootView.findViewById(R.id.rl_yjyg);
        mRlYjyg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, YjygActivity.class));
            }
        });
        //电子签收
        mRlDzqs = (RelativeLayout) rootView.findViewById(R.id.rl_dzqs);
        mRlDzqs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Constant.myYyztPubProperty == null) {
                    JKUtil.setCacheObject(getActivity());
                }

                // Unlike the other scan rows, this choice has no Android version or device-model
                // check and depends only on the KEY_SCANMODE text.
                String mode = Constant.myYyztPubProperty.getValue(Constant.KEY_SCANMODE);
                // For example, "speed" opens CaptureActivityDzqs, "common" opens DsjsActivity, and
                // both "ocr" and an empty value open PreviewActivityAuto. String matching is
                // case-sensitive, so any other value, such as "OCR" in upper case, falls to
                // default and the tap starts nothing.
                switch (mode) {
                    case "common":
                        // showOCRScan is a boolean extra here, unlike the String scan extra passed
                        // to YkTtdjActivity.
                        startActivity(new Intent(getActivity(), DsjsActivity.class).putExtra("showOCRScan", true));
                        break;
                    case "ocr":
                    case "":
                        startActivity(new Intent(getActivity(), PreviewActivityAuto.class));
                        break;
                    case "speed":
                        startActivity(new Intent(getActivity(), CaptureActivityDzqs.class));
                        break;
                    default:
                        break;
                }

            }
        });
        // 凭证查看
        mRlPzck = (LinearLayout) rootView.findViewById(R.id.rl_pzck);
        mRlPzck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scanner directly, with no property lookup or device check for this
                // row.
                startActivity(new Intent(mContext, CaptureActivityPzck.class));
            }
        });
        //客户取件
        mRlKhqj = (RelativeLayout) rootView.findViewById(R.id.rl_khqj);
        mRlKhqj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap passes a fresh, empty Khqj under "dataBean"; putExtra accepts it only
                // because Khqj is Serializable or Parcelable.
                startActivity(new Intent(mContext, KhqjActivity.class).putExtra("dataBean",new Khqj()));
            }
        });
        //递送精灵
        mRlDtjs = (RelativeLayout) rootView.findViewById(R.id.rl_dtjs);
        mRlDtjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Constant.myYyztPubProperty == null) {
                    JKUtil.setCacheObject(getActivity());
                }

                // Same version and model gate as the mRlyjqs row, keyed on KEY_KSJS_DTJS. A
                // non-"false" value opens CaptureActivityDtjs, and "false" opens DtjsNewActivity
                // with showOCRScan true. Older or NLS-MT60E devices open DtjsNewActivity through
                // mContext, without that extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Build.MODEL.equals("NLS-MT60E")) {
                    if (!Constant.myYyztPubProperty.getValue(Constant.KEY_KSJS_DTJS).equals("false")) {
                        startActivity(new Intent(getActivity(), CaptureActivityDtjs.class));
                    } else {
                        Intent intent = new Intent(getActivity(), DtjsNewActivity.class);
                        intent.putExtra("showOCRScan",true);
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(mContext, DtjsNewActivity.class));
                }
            }
        });
        //投递登记
        mRlTtdj = (RelativeLayout) rootView.findViewById(R.id.rl_ttdj);
        mRlTtdj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Constant.myYyztPubProperty == null) {
                    JKUtil.setCacheObject(getActivity());
                }

                // No version or model gate here. Any value except exactly "false" for
                // KEY_KSJS_TTDJ opens CaptureActivityTtdj. "false" falls back to YkTtdjActivity
                // with the same String scan extra that the mRlYkttdj row sends.
                if (!Constant.myYyztPubProperty.getValue(Constant.KEY_KSJS_TTDJ).equals("false")) {
                    startActivity(new Intent(mContext, CaptureActivityTtdj.class));
                } else {
                    startActivity(new Intent(mContext, YkTtdjActivity.class).putExtra("scan", "true"));
                }
            }
        });
        //投件登记
        mRlTjdj = (RelativeLayout) rootView.findViewById(R.id.rl_tjdj);
        mRlTjdj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, TjdjActivity.class));
            }
        });
        //投件交接
        mRlTjjj = (RelativeLayout) rootView.findViewById(R.id.rl_tjjj);
        mRlTjjj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, TjjjActivity.class));
            }
        });
        //历史邮件查询
        mRlYjcx = (RelativeLayout) rootView.findViewById(R.id.rl_yjcx);
        mRlYjcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LsyjcxActivity.class));
            }
        });
        // 批量签收
        mRlPlqs = (RelativeLayout) rootView.findViewById(R.id.rl_plqs);
        mRlPlqs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PlqsActivity.class));
            }
        });
        //首页只显示投递登记和递送精灵
        mRlYkttdj.setVisibility(View.GONE);
        mRlyjqs.setVisibility(View.GONE);
        mRlDtjs.setVisibility(View.VISIBLE);
        mRlTtdj.setVisibility(View.VISIBLE);
    }
}
