/*
 * A screen that only inflates layout_djyjxq_hn and calls the inherited setLeftBtn in initView; it
 * reads no extras and keeps no state.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;

/*******************************************************************
 * 功能/用途：待寄邮件详情
 *******************************************************************/
public class YjxqHnActivity extends NewBaseActivity {
    @Override
    public int getContentLayoutID() {
        return R.layout.layout_djyjxq_hn;
    }

    @Override
    public void initView() {
        setLeftBtn();
    }

}
