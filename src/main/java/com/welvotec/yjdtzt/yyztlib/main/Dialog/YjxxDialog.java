/*
 * Shows the result of a completed outbound operation in a title-less dialog whose header text is
 * fixed in code. Every constructor stores the context and runs init, which inflates the layout,
 * binds the views and wires the confirm button. The caller fills the four text views and the icon
 * through setData, and may register an OnCallBack. Pressing confirm runs that callback, if one is
 * set, and then always dismisses. show only displays the dialog while the owning Activity is not
 * finishing.
 */
package com.welvotec.yjdtzt.yyztlib.main.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;

public class YjxxDialog extends Dialog {
    /**
     * Kept for the Activity cast in show and for resource lookup in setData, so a non-Activity
     * context makes show throw ClassCastException.
     */
    private Context context;

    private TextView tv_title;//标题
    private Button btn_sure;//确定按钮

    private TextView tv_sjrdh;
    private TextView tv_sjrxm;
    private TextView tv_wlgs;
    private TextView tv_yjhm;
    private ImageView iv_wlgs;


    public YjxxDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public YjxxDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected YjxxDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    @Override
    public void show() {
        // Skips showing once the Activity is finishing, so no window is attached to an Activity
        // that is being torn down.
        if (!((Activity) context).isFinishing()) {
            super.show();
        }
    }

    private void init() {
        // Must run before setContentView, because Android rejects window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yjxxksck);
        tv_title = (TextView) findViewById(R.id.tv_header_title);
        tv_title.setText("出库成功");
        btn_sure = (Button) findViewById(R.id.btn_sure_dialog_ksck);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is optional, but the dismiss below runs whether or not one was
                // registered.
                if (mOnCallBack != null) {
                    mOnCallBack.onClick();
                }
                dismiss();
            }
        });

        tv_sjrdh = (TextView) findViewById(R.id.tv_sjrdh_dialog_ksck);
        tv_sjrxm = (TextView) findViewById(R.id.tv_sjrxm_dialog_ksck);
        tv_wlgs = (TextView) findViewById(R.id.tv_wlgs_dialog_ksck);
        tv_yjhm = (TextView) findViewById(R.id.tv_yjhm_dialog_ksck);
        iv_wlgs = (ImageView) findViewById(R.id.iv_wlgs_dialog_ksck);

    }

    /**
     * Views are bound in init, so this is usable right after construction. Each string is written
     * straight into its view, and wlgs also selects the icon.
     */
    public void setData(String wlgs, String yjhm, String sjrxm, String sjrdh) {
        // The icon id comes from ImageUtils.getIconByWlgsmc, and getDrawable throws if that id is
        // not a valid drawable resource.
        iv_wlgs.setImageDrawable(context.getResources().getDrawable(ImageUtils.getIconByWlgsmc(wlgs)));
        tv_wlgs.setText(wlgs);
        tv_yjhm.setText(yjhm);
        tv_sjrxm.setText(sjrxm);
        tv_sjrdh.setText(sjrdh);
    }

    //设置点击返回接口
    public interface OnCallBack {
        void onClick();
    }

    public void setOnCallBack(OnCallBack mOnCallBack) {
        this.mOnCallBack = mOnCallBack;
    }

    /**
     * Null until setOnCallBack is called; confirm then only dismisses.
     */
    private OnCallBack mOnCallBack;
}
