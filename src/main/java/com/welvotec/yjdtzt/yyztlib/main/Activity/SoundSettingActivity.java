/*
 * Shows eight sound switches and toggles the matching "SOUND_..." entries held in
 * Constant.myYyztPubProperty. initView binds each ImageView to an mOnclickListener carrying a type
 * string. Each click flips one stored value between "true" and "false", and checkAllSoundState
 * then redraws every switch from the stored values. The icons never hold state themselves, so the
 * screen shows what is stored. The master switch is stored as its own entry and does not change
 * the other seven.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;

/**
 * Keeps no switch state of its own beyond view references; every switch position comes from the
 * property store.
 */
public class SoundSettingActivity extends NewBaseActivity {
    private Context ctx;

    /**
     * Master switch; its icon follows the "SOUND_ALL" entry alone, not the state of the other
     * switches.
     */
    private ImageView iv_switch_all;
    private ImageView iv_switch_scanok;
    private ImageView iv_switch_lkcg;
    private ImageView iv_switch_ckcg;
    private ImageView iv_switch_moremail;
    private ImageView iv_switch_qrdh;
    private ImageView iv_switch_error;
    private ImageView iv_switch_newuser;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_soundsetting;
    }

    @Override
    public void initView() {
        ctx = this;
        setLeftBtn();
        setTitle("声音设置");

        // Each ImageView is looked up in activity_soundsetting, and the listeners and redraws
        // below use these references directly.
        iv_switch_all = (ImageView) findViewById(R.id.iv_switch_all_soundsetting);
        iv_switch_scanok = (ImageView) findViewById(R.id.iv_switch_scanok_soundsetting);
        iv_switch_lkcg = (ImageView) findViewById(R.id.iv_switch_lkcg_soundsetting);
        iv_switch_ckcg = (ImageView) findViewById(R.id.iv_switch_ckcg_soundsetting);
        iv_switch_moremail = (ImageView) findViewById(R.id.iv_switch_moremail_soundsetting);
        iv_switch_qrdh = (ImageView) findViewById(R.id.iv_switch_qrdh_soundsetting);
        iv_switch_error = (ImageView) findViewById(R.id.iv_switch_error_soundsetting);
        iv_switch_newuser = (ImageView) findViewById(R.id.iv_switch_newuser_soundsetting);

        // Each listener gets a fixed type string that its onClick switch matches, so these strings
        // must agree with the case labels there.
        iv_switch_all.setOnClickListener(new mOnclickListener("all"));
        iv_switch_scanok.setOnClickListener(new mOnclickListener("scanok"));
        iv_switch_lkcg.setOnClickListener(new mOnclickListener("lkcg"));
        iv_switch_ckcg.setOnClickListener(new mOnclickListener("ckcg"));
        iv_switch_moremail.setOnClickListener(new mOnclickListener("moremail"));
        iv_switch_qrdh.setOnClickListener(new mOnclickListener("qrdh"));
        iv_switch_error.setOnClickListener(new mOnclickListener("error"));
        iv_switch_newuser.setOnClickListener(new mOnclickListener("newuser"));

        // Draws the initial icons from the stored values once all views are found.
        checkAllSoundState();
    }

    /**
     * Shows the gray icon only when the stored value is exactly "false"; any other value,
     * including "true", shows green. The master switch is drawn last, from its own entry.
     */
    private void checkAllSoundState() {
        if (Constant.myYyztPubProperty.getValue("SOUND_SCANOK").equals("false")) {
            iv_switch_scanok.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_gray));
        } else {
            iv_switch_scanok.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_green));
        }
        if (Constant.myYyztPubProperty.getValue("SOUND_LKCG").equals("false")) {
            iv_switch_lkcg.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_gray));
        } else {
            iv_switch_lkcg.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_green));
        }
        if (Constant.myYyztPubProperty.getValue("SOUND_CKCG").equals("false")) {
            iv_switch_ckcg.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_gray));
        } else {
            iv_switch_ckcg.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_green));
        }
        if (Constant.myYyztPubProperty.getValue("SOUND_MOREMAIL").equals("false")) {
            iv_switch_moremail.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_gray));
        } else {
            iv_switch_moremail.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_green));
        }
        if (Constant.myYyztPubProperty.getValue("SOUND_QRDH").equals("false")) {
            iv_switch_qrdh.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_gray));
        } else {
            iv_switch_qrdh.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_green));
        }
        if (Constant.myYyztPubProperty.getValue("SOUND_ERROR").equals("false")) {
            iv_switch_error.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_gray));
        } else {
            iv_switch_error.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_green));
        }
        if (Constant.myYyztPubProperty.getValue("SOUND_NEWUSER").equals("false")) {
            iv_switch_newuser.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_gray));
        } else {
            iv_switch_newuser.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_green));
        }
        if (Constant.myYyztPubProperty.getValue("SOUND_ALL").equals("false")) {
            iv_switch_all.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_gray));
        } else {
            iv_switch_all.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_green));
        }
    }

    /**
     * One listener class serves all eight switches and chooses the setting by the type string
     * passed to its constructor.
     */
    private class mOnclickListener implements View.OnClickListener {
        /**
         * Set once in the constructor and never changed afterwards.
         */
        private String mType;

        public mOnclickListener(String type) {
            this.mType = type;
        }

        @Override
        public void onClick(View view) {
            // A type with no matching case changes nothing, but the switch still redraws all icons
            // afterwards.
            switch (mType) {
                // The value read by the literal key decides the value written under
                // Constant.SOUND_ALL: "false" becomes "true", and anything else becomes "false".
                case "all":
                    if (Constant.myYyztPubProperty.getValue("SOUND_ALL").equals("false")) {
                        // Writing here changes only the master entry; the seven individual entries
                        // keep their values.
                        Constant.myYyztPubProperty.setValue(Constant.SOUND_ALL, "true");
                    } else {
                        Constant.myYyztPubProperty.setValue(Constant.SOUND_ALL, "false");
                    }
                    break;
                // Same toggle pattern for SOUND_SCANOK; the cases below repeat it, each with its
                // own key pair.
                case "scanok":
                    if (Constant.myYyztPubProperty.getValue("SOUND_SCANOK").equals("false")) {
                        Constant.myYyztPubProperty.setValue(Constant.SOUND_SCANOK, "true");
                    } else {
                        Constant.myYyztPubProperty.setValue(Constant.SOUND_SCANOK, "false");
                    }
                    break;
                case "lkcg":
                    if (Constant.myYyztPubProperty.getValue("SOUND_LKCG").equals("false")) {
                        Constant.myYyztPubProperty.setValue(Constant.SOUND_LKCG, "true");
                    } else {
                        Constant.myYyztPubProperty.setValue(Constant.SOUND_LKCG, "false");
                    }
                    break;
                case "ckcg":
                    if (Constant.myYyztPubProperty.getValue("SOUND_CKCG").equals("false")) {
                        Constant.myYyztPubProperty.setValue(Constant.SOUND_CKCG, "true");
                    } else {
                        Constant.myYyztPubProperty.setValue(Constant.SOUND_CKCG, "false");
                    }
                    break;
                case "moremail":
                    if (Constant.myYyztPubProperty.getValue("SOUND_MOREMAIL").equals("false")) {
                        Constant.myYyztPubProperty.setValue(Constant.SOUND_MOREMAIL, "true");
                    } else {
                        Constant.myYyztPubProperty.setValue(Constant.SOUND_MOREMAIL, "false");
                    }
                    break;
                case "qrdh":
                    if (Constant.myYyztPubProperty.getValue("SOUND_QRDH").equals("false")) {
                        Constant.myYyztPubProperty.setValue(Constant.SOUND_QRDH, "true");
                    } else {
                        Constant.myYyztPubProperty.setValue(Constant.SOUND_QRDH, "false");
                    }
                    break;
                case "error":
                    if (Constant.myYyztPubProperty.getValue("SOUND_ERROR").equals("false")) {
                        Constant.myYyztPubProperty.setValue(Constant.SOUND_ERROR, "true");
                    } else {
                        Constant.myYyztPubProperty.setValue(Constant.SOUND_ERROR, "false");
                    }
                    break;
                case "newuser":
                    if (Constant.myYyztPubProperty.getValue("SOUND_NEWUSER").equals("false")) {
                        Constant.myYyztPubProperty.setValue(Constant.SOUND_NEWUSER, "true");
                    } else {
                        Constant.myYyztPubProperty.setValue(Constant.SOUND_NEWUSER, "false");
                    }
                    break;
            }
            // Redraws every switch, not just the one clicked, after the stored value changes.
            checkAllSoundState();
        }
    }
}
