/*
 * Plays short notification sounds by name. init loads a fixed set of raw resources into a
 * SoundPool and keeps each returned sound ID in poolMap under its name. play checks that sound's
 * own setting and the global SOUND_ALL setting through Constant.myYyztPubProperty, which must be
 * set before play is called. destroy releases the pool; a later play then fails with an exception
 * that is caught and printed.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.welvotec.yjdtzt.yyztlib.R;

import java.util.HashMap;
import java.util.Map;

public class SoundUtil {
    public static final String LKCG = "lkcg";
    public static final String CKCG = "ckcg";
    public static final String SUREPHONE = "surephone";
    public static final String SCANOK = "scanok";
    public static final String MOREMAIL = "moremail";
    public static final String NEWUSER = "newuser";
    public static final String ERROR = "error";
    public static final String QTWLGS = "qtwlgs";
    public static final String WLPPYW = "wlppyw";
    public static final String PLEASESCANPHONE = "pleaseScanPhone";

    private SoundPool soundPool;
    private boolean isCompleteLoad = false;
    private Map<String, Integer> poolMap;
    private Context mContext;

    public SoundUtil(Context context) {
        this.mContext = context;
        init();
    }

    public void init() {
        // From API 21 the builder allows 10 simultaneous streams; older devices use the legacy
        // constructor, which allows only 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.media.SoundPool.Builder builder = new android.media.SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(10);
            //AudioAttributes是一个封装音频各种属性的类
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 8);
        }

        // load returns an ID at once while decoding goes on in the background, so a play issued
        // right after init may be silent.
        poolMap = new HashMap<>();

        // "ytsd" has no public constant, so callers must pass the literal string to play it.
        poolMap.put("ytsd", soundPool.load(mContext, R.raw.wlgs_ytsd, 1));
        poolMap.put(LKCG, soundPool.load(mContext, R.raw.lkcg, 2));
        poolMap.put(CKCG, soundPool.load(mContext, R.raw.ckcg, 2));
        poolMap.put(SUREPHONE, soundPool.load(mContext, R.raw.sure_phone, 3));
        poolMap.put(SCANOK, soundPool.load(mContext, R.raw.scan_ok, 4));
        poolMap.put(MOREMAIL, soundPool.load(mContext, R.raw.moremail, 4));
        poolMap.put(NEWUSER, soundPool.load(mContext, R.raw.newuser, 4));
        poolMap.put(ERROR, soundPool.load(mContext, R.raw.error, 4));
        poolMap.put(QTWLGS, soundPool.load(mContext, R.raw.qtwlgs, 5));
        poolMap.put(WLPPYW, soundPool.load(mContext, R.raw.wlppyw, 5));
        poolMap.put(PLEASESCANPHONE, soundPool.load(mContext, R.raw.pleasescanphone, 5));
    }

    public void play(String name) {
        try {
            // A name that no case matches keeps "false" and is never played. An unset setting
            // reads as "", not "false", so it does play: if SOUND_LKCG was never stored,
            // play(LKCG) sounds unless SOUND_ALL is "false".
            String sound = "false";
            // A null name makes the switch throw NullPointerException, which is caught below.
            switch (name) {
                case "ytsd":
                    sound = Constant.myYyztPubProperty.getValue(Constant.SOUND_WLGS);
                    break;
                case LKCG:
                    sound = Constant.myYyztPubProperty.getValue(Constant.SOUND_LKCG);
                    break;
                case CKCG:
                    sound = Constant.myYyztPubProperty.getValue(Constant.SOUND_CKCG);
                    break;
                case SUREPHONE:
                    sound = Constant.myYyztPubProperty.getValue(Constant.SOUND_QRDH);
                    break;
                case SCANOK:
                    sound = Constant.myYyztPubProperty.getValue(Constant.SOUND_SCANOK);
                    break;
                case MOREMAIL:
                    sound = Constant.myYyztPubProperty.getValue(Constant.SOUND_MOREMAIL);
                    break;
                case NEWUSER:
                    sound = Constant.myYyztPubProperty.getValue(Constant.SOUND_NEWUSER);
                    break;
                case ERROR:
                    sound = Constant.myYyztPubProperty.getValue(Constant.SOUND_ERROR);
                    break;
                case QTWLGS:
                    sound = Constant.myYyztPubProperty.getValue(Constant.SOUND_QTWLGS);
                    break;
                case WLPPYW:
                    sound = Constant.myYyztPubProperty.getValue(Constant.SOUND_WLPPYW);
                    break;
                case PLEASESCANPHONE:
                    sound = Constant.myYyztPubProperty.getValue(Constant.PLEASESCANPHONE);
                    break;
            }
            // A sound is muted only by the exact text "false", either in its own setting or in
            // SOUND_ALL.
            if (!sound.equals("false") && !Constant.myYyztPubProperty.getValue("SOUND_ALL").equals("false")) {
                // Full left and right volume, priority 0, no loop (played once) and normal rate.
                soundPool.play(poolMap.get(name), 1, 1, 0, 0, 1);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        // The null check and reset mean a repeated destroy does nothing.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
