/*
 * Screen that only sets its content layout; its initView sets up nothing more.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;

public class KcpdYjlbActivity extends BaseActivity {
    @Override
    public int getContentLayoutID() {
        return R.layout.activity_kcpd_yjlb;
    }

    @Override
    public void initView() {

    }
}
