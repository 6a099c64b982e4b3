/*
 * An EditText that notifies an optional callback when the user picks Paste from the text context
 * menu, then lets the normal paste go ahead.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class MyMenuEditText extends AppCompatEditText {
    private Context mContext;
    /**
     * This field is optional: while it is null, paste selections go unreported. setOnPasteCallback
     * replaces any earlier callback.
     */
    private OnPasteCallback mOnPasteCallback;

    public MyMenuEditText(Context context) {
        super(context);
        init(context);
    }

    /**
     * 多参构造器必须先实现否则不显示
     */
    public MyMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyMenuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * 重写onTextContextMenuItem，处理粘贴事件
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        // The callback fires before super performs the paste, so at that moment the field still
        // holds the pre-paste text.
        switch (id) {
            case android.R.id.paste:
                if (null != mOnPasteCallback) {
                    mOnPasteCallback.onPaste();
                }
                break;
            default:
                break;
        }
        return super.onTextContextMenuItem(id);
    }

    public void setOnPasteCallback(OnPasteCallback onPasteCallback) {
        mOnPasteCallback = onPasteCallback;
    }

    public interface OnPasteCallback {
        void onPaste();
    }
}
