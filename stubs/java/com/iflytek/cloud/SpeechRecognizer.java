// Stand-in for iFlytek MSC's SpeechRecognizer (speech engine not obtainable here): created fine, but listening reports "no engine" through onError.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechRecognizer() {
    }

    /** Reports the init result to the listener later on the main thread, as the engine does. */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /** Starts the session; with no engine the listener gets onError on the main thread. */
    public int startListening(final RecognizerListener listener) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SpeechError(ErrorCode.ERROR_NO_ENGINE, "语音识别引擎不可用"));
                }
            });
        }
        return ErrorCode.SUCCESS;
    }

    /** Ends the listening session; with no engine none is running. */
    public void cancel() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Frees the recognizer; afterwards it holds no parameters. */
    public boolean destroy() {
        cancel();
        parameters.clear();
        return true;
    }
}
