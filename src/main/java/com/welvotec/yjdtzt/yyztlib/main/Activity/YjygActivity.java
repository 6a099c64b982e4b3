/*
 * Shows the activity_yjyg layout with a back button and the fixed title 邮件余高, reading no extras
 * and loading no data.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;

/**
 * 邮件余高（DaiTouFragment rl_yjyg 打开，无参数）。代码中没有任何关于此页内容的线索，
 * 所以只有标题和返回。
 */
public class YjygActivity extends NewBaseActivity {

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_yjyg;
    }

    @Override
    public void initView() {
        setLeftBtn();
        setTitle("邮件余高");
    }
}
