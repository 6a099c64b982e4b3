/*
 * A TextView whose text is drawn with fake bold through its Paint, which both constructors set.
 */
package com.welvotec.yjdtzt.yyztlib.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 粗体字体
 */
@SuppressLint("AppCompatCustomView")
public class MyBoldTextView extends TextView {

    public MyBoldTextView(Context context) {
        super(context);
        initBold();
    }

    public MyBoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBold();
    }

    private void initBold() {
        // Fake bold thickens the strokes of the current typeface rather than switching to a bold
        // font.
        getPaint().setFakeBoldText(true);
    }
}
