/*
 * An EditText that caps the text length, forces upper case and limits keys to a character set
 * chosen by the custom inputType attribute. initView reads the my_edittext attributes, installs
 * the input filters and a key listener, and routes the Done action or Enter key to an
 * OnEnterKeyClickListener with the current text.
 */
package com.welvotec.yjdtzt.yyztlib.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;

public class MyEditText extends AppCompatEditText {
    /**
     * -1 means no length limit. Only the maxLength attribute sets another value.
     */
    private int mTextLength = -1;
    /**
     * A value of 2 allows letters, digits and hyphen, and any other value allows digits only. Only
     * the inputType attribute changes it, so the one-argument constructor always keeps 2.
     */
    private int mTextInput = 2;
    private OnEnterKeyClickListener mOnEnterKeyClickListener = null;

    public MyEditText(Context context) {
        super(context);
        initView(context, null);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        InputFilter.LengthFilter lengthFilter = null;
        if (attrs != null){
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.my_edittext);
            mTextLength = ta.getInt(R.styleable.my_edittext_maxLength, -1);
            if (mTextLength != -1)
                lengthFilter = new InputFilter.LengthFilter(mTextLength);
            mTextInput = ta.getInt(R.styleable.my_edittext_inputType, 2);
            ta.recycle();
        }

        setImeOptions(EditorInfo.IME_ACTION_DONE);

        // setFilters replaces all existing filters, so these are the only ones. The length filter
        // runs before the upper-case filter.
        if (lengthFilter != null) {
            setFilters(new InputFilter[] {lengthFilter, new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Lower-case letters get past the key listener and are turned into upper case
                    // here, so typing ab-1 gives AB-1.
                    return source.toString().toUpperCase();
                }
            }});
        } else {
            setFilters(new InputFilter[] { new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    return source.toString().toUpperCase();
                }
            }});
        }

        setKeyListener(new NumberKeyListener() {

            @NonNull
            @Override
            protected char[] getAcceptedChars() {
                String acceptedCharacters;
                // mTextInput is read on every call, but only initView sets it.
                if (mTextInput == 2) {
                    acceptedCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-";
                } else {
                    acceptedCharacters = "0123456789";
                }
                return acceptedCharacters.toCharArray();
            }

            @Override
            public int getInputType() {
                // TYPE_CLASS_TEXT asks for a full keyboard; TYPE_CLASS_PHONE asks for a number pad
                // for the digits-only mode.
                if (mTextInput == 2)
                    return InputType.TYPE_CLASS_TEXT;
                else
                    return InputType.TYPE_CLASS_PHONE;
            }
        });

        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The key-event test catches an Enter press that arrives as a KeyEvent rather than
                // as the Done action.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (mOnEnterKeyClickListener != null)
                        mOnEnterKeyClickListener.onclik(MyEditText.this.getText().toString());
                }

                // Returning false lets TextView also apply its own handling of the action.
                return false;
            }
        });
    }

    public void setOnEnterKeyClickListener(OnEnterKeyClickListener listener) {
        this.mOnEnterKeyClickListener = listener;
    }

    public interface OnEnterKeyClickListener {
        void onclik(String text);
    }
}
