/*
 * An activity that starts speech dictation as soon as its view is set up and returns the
 * recognized text to its caller. initView loads the speech library, creates the recognizer and
 * calls start, which begins listening with mRecognizerListener. Partial results collect in
 * mIatResults until the last one arrives. Their joined text then goes back in the audioDate extra
 * with RESULT_OK. On a recognition error, that same extra carries the error description with
 * RESULT_CANCELED.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.JsonParser;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Audio extends BaseActivity {
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private Context context;

	private View viewMsg;
	private int ret = 0;//启动识别回调代码

	private boolean cyclic = false;//音频流识别是否循环调用

	private TextView tv;
	
	@Override
	public int getContentLayoutID()
	{
		return R.layout.activity_audio;
	}

	@Override
	public void initView()
	{
	    context = this;
		//加载语音所需库
		SpeechUtility.createUtility(getApplicationContext(), "appid="+"YOUR_APP_ID");

        tv = (TextView) findViewById(R.id.tv_audio);

	    // 初始化识别无UI识别对象
		mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
        // Listening begins here without any user action.
        start();
	}


	/**
	 * 开始录音
	 */
	public void start() {
		// mIat is null when creating the recognizer failed. The activity then finishes without
		// setResult, so the caller gets RESULT_CANCELED and no data.
		if (mIat != null) {
			log("语音对象生成");
			mIat.setParameter("nunum", "0");//显示转写
			// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
			mIat.setParameter("vad_bos", "4000");
			ret = mIat.startListening(mRecognizerListener);
			// A nonzero code only shows a toast; the activity stays open with no result set.
			if (ret != 0) {
				Toast.makeText(context,"听写失败,错误码："+ret,Toast.LENGTH_SHORT).show();
			}
		}else {
			log("语音对象报错");
            Toast.makeText(context,"调用语音功能失败", Toast.LENGTH_SHORT).show();
			finish();
        }
	}

	@Override
	protected void onDestroy() {
		// Cancel comes before destroy so a session still listening is stopped before the
		// recognizer is released.
		if (mIat != null) {
			mIat.cancel();
			mIat.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 初始化监听器。
	 */
    private InitListener mInitListener = new InitListener()
	{
		@Override
		public void onInit(int code) {
			// An init failure is only logged and toasted. The activity is not finished here.
			if (code != 0) {
				log("语音对象初始化失败，错误码："+code);
              Toast.makeText(context,"初始化失败，错误码："+code,Toast.LENGTH_SHORT).show();
            }
		}
	};


	/**
	 * 听写监听器。
	 */
    private RecognizerListener mRecognizerListener = new RecognizerListener()
	{
		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
		}

		@Override
		public void onError(SpeechError error) {
            Intent intent = new Intent();
            // Errors use the same extra key as real text, so callers tell them apart only by the
            // result code.
            intent.putExtra("audioDate",error.getPlainDescription(true));
            setResult(RESULT_CANCELED,intent);
            finish();
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            tv.setText("语音识别中");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
            // If parsing fails, sn stays null and the text is stored under the null key, which the
            // map accepts.
            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mIatResults.put(sn, JsonParser.parseIatResult(results.getResultString()).trim());

            StringBuffer resultBuffer = new StringBuffer();
            // The activity finishes only once the last result has arrived.
            if (!isLast) {
                return;
            }
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }

            Intent intent = new Intent();
            // Each part is trimmed, then all spaces are removed after joining. For example, parts
            // "a b" and "c" join to "a bc" and return as "abc".
            intent.putExtra("audioDate",resultBuffer.toString().replace(" ",""));
            System.out.println("音频消息："+resultBuffer.toString().replace(" ",""));
            setResult(RESULT_OK,intent);
            finish();
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
}
