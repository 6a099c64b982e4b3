package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the hash route /#/back_home/home under SoapSend1.urlBgzt in a WebView after a short toast,
 * with JavaScript and DOM storage on and file-URL cross access off. The inner getUserInfo class
 * builds a JSONObject from values in the shared property store through a JavascriptInterface
 * method.
 */
public class H5Activity extends BaseActivity {

    private WebView wv;
    /**
     * Built once when the activity object is created, from the value urlBgzt holds at that moment.
     */
    private String url = SoapSend1.urlBgzt + "/#/back_home/home";

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_h5;
    }

    @Override
    public void initView() {
        Toast.makeText(H5Activity.this,"原生浏览器",Toast.LENGTH_SHORT).show();
        wv = (WebView) findViewById(R.id.wv_h5);
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Local file access stays on, but pages loaded from file URLs may not reach other files or
        // any other origin.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAppCacheEnabled(true);
        settings.setAllowContentAccess(true);
        wv.loadUrl(url);
    }

    private class getUserInfo {
        public getUserInfo() {

        }

        @JavascriptInterface
        public JSONObject getData() {
            JSONObject result = new JSONObject();
            try {
                result.put("ORGCODE", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                result.put("V_SFMC", Constant.myYyztPubProperty.getValue(Constant.KEY_JJRSFMC));
                result.put("V_TDJGMC", Constant.myYyztPubProperty.getValue(Constant.KEY_TDJGMC));

                result.put("ORGLEVEL", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                result.put("ORGCODE", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                result.put("ORGCODE", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                result.put("ORGCODE", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
