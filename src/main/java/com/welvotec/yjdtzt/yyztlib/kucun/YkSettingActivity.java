/*
 * Screen with a back icon and one printer checkbox row whose state lives in the shared property
 * store under Constant.YKPRINTER. The icon is drawn from the stored value when the screen opens.
 * Each tap on the row writes the opposite value and redraws the icon, so the store and the icon
 * stay in step.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;

public class YkSettingActivity extends NewBaseActivity {
    private Context context;
    //返回图标
    private ImageView iv_back;
    //选中打印机图标
    private ImageView iv_select_printer;
    //勾选打印机布局
    private RelativeLayout layout_select_printer;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_yk_setting;
    }

    @Override
    public void initView() {
        context=this;
        //返回
        iv_back=(ImageView) findViewById(R.id.iv_back_yk_setting);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //勾选打印机
        iv_select_printer=(ImageView) findViewById(R.id.iv_select_printer_yk_setting);
        layout_select_printer=(RelativeLayout) findViewById(R.id.rl_select_printer_yk_setting);
        // A stored "0" shows as checked; any other value shows as unchecked.
        if(Constant.myYyztPubProperty.getValue(Constant.YKPRINTER).equals("0")){
            iv_select_printer.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_selected));
        }else {
            iv_select_printer.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_unselect));
        }
        layout_select_printer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store is read again on each tap, so taps flip the value between "0" and "1";
                // any other stored value becomes "0" on the first tap.
                if(Constant.myYyztPubProperty.getValue(Constant.YKPRINTER).equals("0")){
                    Constant.myYyztPubProperty.setValue(Constant.YKPRINTER,"1");
                    iv_select_printer.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_unselect));
                }else {
                    Constant.myYyztPubProperty.setValue(Constant.YKPRINTER,"0");
                    iv_select_printer.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_selected));
                }

            }
        });

    }
}
