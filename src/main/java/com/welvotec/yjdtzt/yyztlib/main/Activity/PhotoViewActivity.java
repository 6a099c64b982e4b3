/*
 * Shows one of two photos stored for a mail item, the face-sheet (面单) photo or the portrait (人像)
 * photo, fetched by the item number passed in the intent. Each load sets V_CXBZTemp to the wanted
 * kind and calls showWaitingDialog. doTimeMethod sends a downloadPic request built from that flag
 * and keeps the reply in rest, and doReturnMethod reads rest, so it must run after doTimeMethod.
 * Only a successful decode copies V_CXBZTemp into V_CXBZ and restyles the two tabs, so a failed
 * request leaves the previous selection on screen.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoViewActivity extends NewBaseActivity {
    private ImageView iv;
    private TextView tv_ckmd;
    private TextView tv_ckrx;
    private Context context;
    /**
     * Mail item number taken from the intent's yjlsh extra and sent with each download request.
     */
    private String V_YJLSH;
    /**
     * Kind currently on screen: empty means the face-sheet photo and "1" the portrait photo; it
     * changes only after an image decodes.
     */
    private String V_CXBZ ="";
    /**
     * Kind being requested; doTimeMethod sends it and doReturnMethod uses it to pick the
     * not-uploaded message.
     */
    private String V_CXBZTemp="";
    private ConfirmDialog cfDialog;
    /**
     * Reply map from the last downloadPic call; it is null until the first request has run.
     */
    private HashMap<String, Object> rest;
    /**
     * Decoded photo; it is recycled before being replaced and again in onDestroy.
     */
    private Bitmap bmp;
    private int showFlag = 1;
    private MessageDialog msgDialog;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_photoview;
    }

    @Override
    public void initView() {
        context=this;
        iv= (ImageView) findViewById(R.id.iv_photoview);

        tv_ckmd= (TextView) findViewById(R.id.tv_ckmd_photoview);
        tv_ckrx= (TextView) findViewById(R.id.tv_ckrx_photoview);
        setLeftBtn();
        tv_ckmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the portrait is showing, so tapping the face-sheet tab when it
                // is already selected does not download again.
                if(!TextUtils.isEmpty(V_CXBZ)){
                    V_CXBZTemp="";
                    showFlag = 1;
                    showWaitingDialog("请稍等...");
                }
            }
        });
        tv_ckrx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the face-sheet photo is showing, and requests the portrait by
                // setting the flag to "1".
                if(TextUtils.isEmpty(V_CXBZ)){
                    V_CXBZTemp="1";
                    showFlag = 1;
                    showWaitingDialog("请稍等...");
                }
            }
        });
        msgDialog=new MessageDialog(context);

        if(JKUtil.isNotEmptyString(getIntent().getStringExtra("title"))){
            this.setTitle(getIntent().getStringExtra("title"));
        }
        // Without a yjlsh extra nothing loads at start; with one, the face-sheet photo loads first
        // because V_CXBZTemp starts empty.
        if(JKUtil.isNotEmptyString(getIntent().getStringExtra("yjlsh"))){
            V_YJLSH = getIntent().getStringExtra("yjlsh");
            showFlag = 1;
            showWaitingDialog("请稍等...");
        }
    }

    /**
     * 根据查看标志 设置查看按钮选中显示
     */
    private void setCheckTextView(){
        // Commits the requested kind as the shown kind, so the highlighted tab always matches the
        // displayed image.
        V_CXBZ=V_CXBZTemp;
        if(TextUtils.isEmpty(V_CXBZ)){
            tv_ckmd.setBackgroundColor(getResources().getColor(R.color.white));
            tv_ckmd.setTextColor(getResources().getColor(R.color.black));
            tv_ckrx.setBackgroundColor(getResources().getColor(R.color.grayLight));
            tv_ckrx.setTextColor(getResources().getColor(R.color.gray));
        }else{
            tv_ckmd.setBackgroundColor(getResources().getColor(R.color.grayLight));
            tv_ckmd.setTextColor(getResources().getColor(R.color.gray));
            tv_ckrx.setBackgroundColor(getResources().getColor(R.color.white));
            tv_ckrx.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void doTimeMethod() {
        // showFlag is set to 1 before every showWaitingDialog call in this class.
        if(showFlag == 1){
            HashMap<String, String> map = new HashMap<>();
            map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
            map.put("V_CXBZ", V_CXBZTemp);
            map.put("V_YJLSH", V_YJLSH);
            rest = SoapSend1.send("PostService","downloadPic",map);
        }
    }

    @Override
    public void doReturnMethod() {
        if(showFlag == 1){
            // Closes a prompt left from an earlier request so that only one is open.
            if(cfDialog!=null) {
                cfDialog.dismiss();
            }
            // F1 means the requested photo was never uploaded, and the message names the kind from
            // V_CXBZTemp, e.g. "1" gives the portrait message.
            if(rest.get("V_RESULT").equals("F1")){
                String resultStr = "";
                if(TextUtils.isEmpty(V_CXBZTemp)){
                    resultStr = "该邮件未上传面单照片";
                }else{
                    resultStr = "该邮件未上传人像照片";
                }
                cfDialog=new ConfirmDialog(context,"提示",resultStr,false);
                cfDialog.show();
            }else if(!rest.get("V_RESULT").equals("F0")){
                cfDialog=new ConfirmDialog(context,"提示",rest.get("V_REMARK").toString(),false);
                cfDialog.show();
            }else{
                // Frees the old bitmap's pixels before the new one is decoded.
                if(bmp != null){
                    bmp.recycle();
                    bmp = null;
                }
                // On F0, V_REMARK holds a list of row maps; the image is the Base64 TPBM field of
                // the first row, decoded to bytes and then to a Bitmap.
                ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
                byte[] buffer = Base64.decode((String) list.get(0).get("TPBM"), Base64.NO_WRAP);
                bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                iv.setImageBitmap(bmp);
                setCheckTextView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bitmap's pixel memory when the screen is destroyed.
        if(bmp != null){
            bmp.recycle();
            bmp = null;
        }
    }
}
