/*
 * Shows the recording layout and plays a halo pulse on its image. The image scales from 1x to 2x
 * on both axes while fading from opaque to transparent over one second. Every constructor goes
 * through init, which builds two animator sets and posts handler messages. The first set starts
 * immediately and the second 300 ms later. The pulse is scheduled when the dialog is constructed,
 * not when it is shown.
 */
package com.welvotec.yjdtzt.yyztlib.main.Dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.welvotec.yjdtzt.yyztlib.R;

/**
 * 录制语音Dialog
 *
 */

public class RecorderDialog extends Dialog{

    private Context mContext ;

    private ImageView iv_halo ;

    private AnimatorSet set;
    private AnimatorSet set2;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog. what 0
     * starts set, what 1 starts set2, and any other value is ignored.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    set.start();
                    break;
                case 1:
                    set2.start();
                    break;
            }
        }
    };

    public RecorderDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RecorderDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected RecorderDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context){
        mContext = context ;
        setContentView(R.layout.dialog_reorder);
        iv_halo = (ImageView) findViewById(R.id.iv_halo_dialog_record);
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(iv_halo,"scaleX",1.0f,2.0f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(iv_halo,"scaleY",1.0f,2.0f);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(iv_halo,"alpha",1.0f,0.0f);
        set = new AnimatorSet();
        set.play(animatorScaleX).with(animatorScaleY).with(animatorAlpha);

        set2 = new AnimatorSet();
        // set2 plays the same three ObjectAnimator instances as set.
        set2.play(animatorScaleX).with(animatorScaleY).with(animatorAlpha);

        set.setDuration(1000);
        set2.setDuration(1000);
        // Timing counts from construction: set starts at once and set2 after 300 ms.
        mHandler.sendEmptyMessage(0);
        mHandler.sendEmptyMessageDelayed(1,300);


    }
}
