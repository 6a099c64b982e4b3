/*
 * A RecyclerView subclass whose three constructors only pass their arguments on to RecyclerView,
 * so it behaves like a plain RecyclerView whether built in code or inflated from layout XML.
 */
package com.welvotec.yjdtzt.yyztlib.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DateRecyclerView extends RecyclerView{
    public DateRecyclerView(Context context) {
        super(context);
    }

    public DateRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DateRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
