/*
 * Help center screen: a back image in the layout finishes the activity, and the version text comes
 * from the shared property store. Four entries each start another activity: YjfkActivity,
 * HelpWebActivity, VedioClassActivity and BzsmActivity. initView wires everything, and the only
 * state kept is the stored context.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.web.HelpWebActivity;

/**
 * 类：帮助中心页面
 *
 *
 */
public class HelpCenterActivity extends NewBaseActivity {
    private ImageView iv_back;
    private TextView tv_version;
    private RelativeLayout rl_yjfk;
    private TextView tv_commonQuestion;
    private LinearLayout layout_spxx;
    private LinearLayout layout_bzsm;
    private Context context;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_helpcenter;
    }

    @Override
    public void initView() {
        // Kept because inside the anonymous listeners this refers to the listener, not the
        // activity.
        context = this;
        iv_back = (ImageView) findViewById(R.id.iv_back_helpcenter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout's own back image ends the activity.
                finish();
            }
        });
        tv_version = (TextView) findViewById(R.id.tv_version_helpcenter);
        // Text is the label followed by the stored KEY_VERSION value, e.g. 当前版本号：2.1 if the stored
        // value were 2.1.
        tv_version.setText("当前版本号："
                + Constant.myYyztPubProperty.getValue(Constant.KEY_VERSION));
        rl_yjfk = (RelativeLayout) findViewById(R.id.rl_yjfk_helpcenter);
        rl_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, YjfkActivity.class));
            }
        });

        tv_commonQuestion = (TextView) findViewById(R.id.tv_commonquestion_helpcenter);
        tv_commonQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HelpWebActivity.class);
                // HelpWebActivity gets the page address through the "URL" extra, here
                // SoapSend1.bzUrl.
                intent.putExtra("URL", SoapSend1.bzUrl);
                startActivity(intent);
            }
        });
        layout_spxx = (LinearLayout) findViewById(R.id.ll_spxx_helpcenter);
        layout_spxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed; the target screen gets nothing from here.
                Intent intent = new Intent(context, VedioClassActivity.class);
                startActivity(intent);
            }
        });
        layout_bzsm = (LinearLayout) findViewById(R.id.ll_bzsm_helpcenter);
        layout_bzsm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BzsmActivity.class);
                startActivity(intent);
            }
        });
    }

}
