/*
 * Captures a handwritten signature and uploads it once for each parcel listed in the launching
 * intent, as a PNG of the signature layout sent to the PostService sctpXXPost call. The upload
 * button asks for confirmation, shows a progress dialog and sends message 2 to the handler, which
 * resets index and starts the message 1 loop. Each message 1 pass renders the layout for entry
 * index, saves and encodes it, and uploads it on a worker thread. On success the worker posts
 * message 1 again; on failure it shows the server remark and stops the loop. When index passes the
 * last entry, the activity finishes with RESULT_OK.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.FileSizeUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.SignatureView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class SignActivity extends BaseActivity {
    private Button btn_delete, btn_upload;
    private SignatureView view_sign;
    private TextView mTextYjhm = null;
    private TextView mTextSj = null;
    /**
     * These are parallel arrays split from the comma-separated V_YJHM and V_YJLSH extras, where
     * entry i of each belongs to the same parcel. For example, "A,B" and "1,2" pair A with 1. The
     * loop bound comes from V_YJLSHCOUNT.
     */
    private String[] V_YJHMCOUNT = null;
    private String[] V_YJLSHCOUNT = null;
    
    @Override
    public int getContentLayoutID() {
        return R.layout.layout_sign;
    }

    @Override
    public void initView() {

        // The extras bundle and both strings must be non-null, or initView throws. A value without
        // commas gives a one-entry array.
        V_YJHMCOUNT = this.getIntent().getExtras().getString("V_YJHM").split(",");
        V_YJLSHCOUNT = this.getIntent().getExtras().getString("V_YJLSH").split(",");



        btn_delete = findViewById(R.id.btn_sign_delete);
        btn_upload = findViewById(R.id.btn_sign_upload);
        mTextYjhm = (TextView) findViewById(R.id.tv_yjhm);
        mTextSj = (TextView) findViewById(R.id.tv_sj);
        mTextYjhm.setText(V_YJHMCOUNT[0]);
        // The time is read once, when the screen opens, and is not refreshed for later entries.
        mTextSj.setText(StaticFuncs.getDateTime("yyyyMMdd HHmmss"));
        view_sign = findViewById(R.id.view_sign);
        lin = findViewById(R.id.lin_1);

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_sign.clear();
            }
        });
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SignActivity.this)
                        .setTitle("是否保存签名？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The progress dialog stays up across all entries and is dismissed
                                // only on final success or on a failure.
                                mpDialog = ProgressDialog.show(SignActivity.this, "提示", "正在保存图片");
                                handler.sendEmptyMessage(2);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
    }

    /**
     * Copies the drawing cache before the cache is switched off again, so the returned bitmap does
     * not depend on the cache staying enabled.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private ProgressDialog mpDialog;
    private HashMap<String, Object> rest = null;
    private LinearLayout lin;

    /**
     * The handler is created along with the activity on the main thread, so its UI work runs
     * there. The worker thread reaches the UI only by sending messages or posting runnables to
     * this handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Past the last entry, the progress dialog is dismissed and the activity returns
                    // RESULT_OK with its own intent once the message is acknowledged.
                    if (index > V_YJLSHCOUNT.length - 1) {
                        mpDialog.dismiss();
                        new MessageDialog(SignActivity.this).ShowErrDialog("图片上传成功", new MessageDialog.ShowDialogCallback() {
                            @Override
                            public void showDialog(MyAlertDialog myAlertDialog) {
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }
                        });
                    } else {
                        // The current entry's mail number is set before the layout is rendered, so
                        // each pass renders with that entry's number.
                        mTextYjhm.setText(V_YJHMCOUNT[index]);
                        //view转图片并保存
                        Bitmap bitmap = convertViewToBitmap(lin);

                        //创建目录
                        String filePath = Environment.getExternalStorageDirectory()
                                + "/" + getPackageName() + "/Photo/";
                        File dir = new File(filePath);
                        dir.mkdirs();
                        // Files are named by the current second. mkdirs runs on every pass and
                        // simply returns false once the directory exists.
                        filePath += StaticFuncs.getDateTime("yyyyMMddHHmmss") + ".png";
                        //流保存图片
                        try {
                            double maxSize = 50.0;
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] picByte = baos.toByteArray();
                            // Integer division yields whole kilobytes rounded down before widening
                            // to double. For example, 51,199 bytes counts as 49 KB and is not
                            // scaled.
                            double size = picByte.length / 1024;
                            if (size > maxSize) {
                                //缩放为指定大小
                                double x = size / maxSize;
                                double a = bitmap.getWidth() / Math.sqrt(x);
                                double b = bitmap.getHeight() / Math.sqrt(x);
                                bitmap = FileSizeUtil.zoomImage(bitmap, a, b);
                            }
                            FileOutputStream fos = new FileOutputStream(filePath);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 35, fos);
                            fos.flush();
                            fos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            mpDialog.dismiss();
                            new MessageDialog(SignActivity.this).ShowErrDialog("图片保存失败");
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            mpDialog.dismiss();
                            new MessageDialog(SignActivity.this).ShowErrDialog("图片保存失败");
                            return;
                        }
                        File f = new File(filePath);
                        // This assigns the long field, not the double declared inside the try
                        // block, so imgsize reports the saved file's length in bytes.
                        size = f.length();
                        fileStr = StaticFuncs.FileToBase64(filePath);


                        // 开启线程提交上传图片
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> dsMap = new HashMap<String, String>();
                                dsMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                                // The worker reads index and fileStr from fields. Neither changes
                                // again until this thread sends the next message 1.
                                dsMap.put("V_YJLSH", V_YJLSHCOUNT[index]);
                                dsMap.put("imgsize", size + "");
                                dsMap.put("img", fileStr);
                                dsMap.put("V_JD", "");
                                dsMap.put("V_WD", "");
                                rest = SoapSend1.send("PostService", "sctpXXPost", dsMap);
                                if (!rest.get("V_RESULT").equals("F0")) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mpDialog.dismiss();
                                            new MessageDialog(SignActivity.this).ShowErrDialog((String) rest.get("V_REMARK"));
                                        }
                                    });
                                    return;
                                }
                                // The increment happens on the worker thread before posting, so
                                // the next handler pass reads the next entry. It advances only
                                // when the server accepted the entry.
                                index++;
                                handler.sendEmptyMessage(1);
                            }
                        }).start();
                    }
                    break;
                case 2://从第一件开始上传
                    // Starting from zero means pressing upload again after a failure resends every
                    // entry from the first.
                    index = 0;
                    handler.sendEmptyMessage(1);
                    break;
            }
        }
    };
    int index = 0;
    String fileStr = "";
    long size = 0;
    /**
     * Sends one sctpXXPost request with a fixed serial number and whatever fileStr and size the
     * last pass left. The handler's upload loop builds its own requests and does not call this
     * method.
     */
    @Override
    public void doTimeMethod() {

        HashMap<String, String> dsMap = new HashMap<String, String>();
        dsMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
        dsMap.put("V_YJLSH", "111111111111");
        dsMap.put("imgsize", size + "");
        dsMap.put("img", fileStr);
        rest = SoapSend1.send("PostService", "sctpXXPost", dsMap);
    }

    @Override
    public void doReturnMethod() {
        MessageDialog dialog = new MessageDialog(this);
        if (!rest.get("V_RESULT").equals("F0")) {
            dialog.ShowErrDialog((String) rest.get("V_REMARK"));
        } else {
            dialog.ShowErrDialog("上传成功");
        }
    }
}
