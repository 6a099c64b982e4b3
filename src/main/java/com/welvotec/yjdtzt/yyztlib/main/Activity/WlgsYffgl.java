/*
 * Empty activity: it returns layout ID 0, and initView does nothing.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;

public class WlgsYffgl extends NewBaseActivity {

    @Override
    public int getContentLayoutID() {
        return 0;
    }

    @Override
    public void initView() {

    }
}
