/*
 * Shows a list of help PDFs returned by a remote query, and lets the user download a chosen file
 * and open it in a PDF viewer, or share its link. doTimeMethod runs the query and stores the
 * result in rest. doReturnMethod turns rest into rows of mList, which the adapter and both click
 * listeners read by position. A download runs on a worker thread that writes to a .temp file,
 * checks its size and renames it to .pdf. The worker reports progress, success and failure to
 * mHandler through message codes 5, 0, 10 and 4. On Android 6.0 and later, storage permissions are
 * requested at start.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帮助说明
 */

public class BzsmActivity extends NewBaseActivity {
    private ListView lv;// listview
    private ImageView iv_Back;// 返回
    private Context context;// 上下文
    private MessageDialog messageDialog;// 弹窗

    // PDF
    private String PDFFilePath = ""; // PDF路径

    // 获取信息
    private ArrayList<HashMap<String, String>> mList;
    private MyAdapter adapter;

    // dialog
    private ConfirmDialog cfDialog;
    /**
     * Result of the list query, filled in doTimeMethod and read in doReturnMethod: V_RESULT is a
     * status code and V_REMARK is either a message or a list of rows.
     */
    private HashMap<String, Object> rest = null;// 返回参数

    // 下载
    private String mUrl = SoapSend1.urlAttach + "&preview=2&flag=";// 基地址
    private ProgressDialog mUpdateProgressDialog = null;

    // 权限相关
    private final int mRequestCode = 100;// 权限请求码
    private boolean hasAllPremission = false;// 标志是否获得了所有的权限
    private AlertDialog mPermissionDialog;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_bzsm_list;
    }

    @Override
    public void initView() {
        context = this;

        // 返回
        iv_Back = (ImageView) findViewById(R.id.iv_back_bzsm);
        iv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 结束当前Activity
                finish();
            }
        });

        mList = new ArrayList<HashMap<String, String>>();

        // listview
        lv = (ListView) findViewById(R.id.lv_bzsm);

        // messageDialog
        messageDialog = new MessageDialog(context);

        // 更新进度框
        mUpdateProgressDialog = new ProgressDialog(context);
        // The dialog is determinate with range 0 to 100, matching the whole-number percentage the
        // download thread sends with message 5.
        mUpdateProgressDialog.setMessage("正在下载文件。。。");
        mUpdateProgressDialog.setIndeterminate(false);
        mUpdateProgressDialog.setCanceledOnTouchOutside(false);
        mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mUpdateProgressDialog.setMax(100);
        mUpdateProgressDialog.setProgress(0);

        // 权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0 初始化权限组
            initPermission();
        } else {
            // 6.0以下无需动态申请权限
            hasAllPremission = true;
        }

        // showFlag 1 selects the PDF-list branch in both doTimeMethod and doReturnMethod.
        showFlag = 1;
        showWaitingDialog("请稍等...");
    }

    @Override
    protected void onResume() {
        // 必须要放在前面
        super.onResume();
    }

    // 外接口查询
    @Override
    public void doTimeMethod() {
        // Any exception, including a failing service call, goes to mHandler as code 10001, which
        // shows an error dialog whose confirm button closes this screen.
        try {
            // 缓存数据
            JKUtil.setCacheObject(context);

            if (showFlag == 1) {
                // 调外接口的方法
                HashMap<String, String> param = new HashMap<String, String>();
                // The query takes the branch code from the stored properties, plus a fixed V_BZ of
                // "2".
                param.put("V_JGBH",
                        Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                param.put("V_BZ", "2");

                rest = SoapSend1.send("helpCenterService",
                        "getPdfList", param);
            }
        } catch (Exception ex) {
            mHandler.sendMessage(mHandler.obtainMessage(
                    10001, ex));
        }
    }

    @Override
    public void doReturnMethod() {
        try {
            // 缓存数据
            JKUtil.setCacheObject(context);

            if (showFlag == 1) {
                // 服务器返回错误
                if (!rest.get("V_RESULT").equals("F0")) {
                    cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK")
                            .toString(), false);
                    cfDialog.show();
                } else {
                    // On "F0", V_REMARK is a list of rows: V_YMWZSM becomes the shown name and
                    // V_FLAG the filename used to build the link; rows are appended to mList, not
                    // replacing it.
                    ArrayList<HashMap<String, String>> tempList = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");

                    for (int i = 0; i < tempList.size(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("name", tempList.get(i).get("V_YMWZSM"));
                        map.put("filename", tempList.get(i).get("V_FLAG"));
                        mList.add(map);
                    }

                    setListData();
                }
            }
        } catch (Exception e) {
            mHandler.sendMessage(mHandler.obtainMessage(
                    10001, e));
        }
    }

    /**
     * Validates the name, deletes any old copy, shows the progress dialog and starts the download
     * thread. A null name, or one that resolves outside the PDF folder such as "../x", shows the
     * failure dialog before any file is touched.
     */
    public void startPdfActivity(final String name) {
        File pdfDir = new File(JKUtil.getFilePath(context, "/PDF/"));
        if (name == null || !isInDir(pdfDir, name + ".pdf")
                || !isInDir(pdfDir, name + ".temp")) {
            messageDialog.ShowErrDialog("文件下载失败");
            return;
        }

        // Stored in a field so the handler's success case can reach the same path.
        PDFFilePath = JKUtil.getFilePath(context, "/PDF/") + "/" + name
                + ".pdf";

        File destFile = new File(PDFFilePath);

        // 删除之前的PDF文件
        if (destFile.exists()) {
            // Removes any earlier copy, so after a failed download no PDF of that name is left.
            destFile.delete();
        }

        // 开始进度条，开始下载PDF
        mUpdateProgressDialog.show();
        // Network and file work must stay off the UI thread; the dialog is closed only by the
        // handler messages the worker sends.
        new Thread() {
            public void run() {
                downLoadPdf(name);
            }
        }.start();
    }

    /**
     * Resolves both paths canonically, so ".." segments and links are followed, then requires the
     * target to begin with the folder path plus a separator.
     */
    private boolean isInDir(File dir, String fileName) {
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, fileName).getCanonicalPath();
            // The separator is added so that a folder such as ".../PDF2" cannot pass as lying
            // inside ".../PDF".
            return target.startsWith(base.endsWith(File.separator)
                    ? base : base + File.separator);
        } catch (IOException e) {
            // If a path cannot be resolved, the name is treated as lying outside the folder.
            return false;
        }
    }

    /**
     * The first call creates and attaches the adapter; later calls only refresh it after mList has
     * grown.
     */
    private void setListData() {
        if (adapter == null) {
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
    }

    /**
     * Reads mList directly, so each row shows and acts on the map at its current position.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh;
            // Recycles row views; a new view is inflated only when the list has none to reuse.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.listitem_bzsm, null);
                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // 下载
            vh.layout_down = (LinearLayout) convertView
                    .findViewById(R.id.rl_download_listitem_bzsm);

            // 获取连接
            vh.layout_copy = (LinearLayout) convertView
                    .findViewById(R.id.rl_copyurl_listitem_bzsm);

            // 说明文件名
            vh.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name_listitem_bzsm);
            vh.tv_name.setText(mList.get(position).get("name"));

            // 下载
            vh.layout_down.setOnClickListener(new CheckBzsmListener(position));
            vh.tv_name.setOnClickListener(new CheckBzsmListener(position));

            // 复制链接
            vh.layout_copy.setOnClickListener(new CopyUrlListener(position));

            return convertView;
        }

        class ViewHolder {
            // 查看文件
            private LinearLayout layout_down;
            // 复制连接
            private LinearLayout layout_copy;
            // 文件名
            private TextView tv_name;
        }
    }

    /**
     * Runs on the main thread and turns worker codes into UI changes: 0 success, 10 failure, 4 no
     * space, 5 progress, 10001 query error.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 下载成功
                case 0:
                    dismissDownloadDialog();
                    getPdfFileIntent(PDFFilePath);

                    break;
                // 下载失败
                case 10:
                    dismissDownloadDialog();
                    messageDialog.ShowErrDialog("文件下载失败");
                    break;
                // sd卡空间不足
                case 4:
                    dismissDownloadDialog();
                    messageDialog.ShowErrDialog("SD卡空间不足");
                    break;
                // 进度条
                case 5:
                    // msg.obj is a whole-number percentage from 0 to 100.
                    int process = (Integer) msg.obj;
                    mUpdateProgressDialog.setMessage("正在下载文件。。。");
                    mUpdateProgressDialog.setProgress(process);
                    break;
                case 10001:
                    dismissDownloadDialog();
                    // The exception is wrapped in UpdateException before the dialog is shown.
                    new UpdateException((Exception) msg.obj);
                    cfDialog = new ConfirmDialog(context, "提示", "获取数据异常", false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        public void onclick() {
                            finish();
                        }
                    });
                    cfDialog.show();
                    break;
            }
        }
    };

    /**
     * 下载PDF
     */
    private void downLoadPdf(String name) {
        // downloadCount counts the bytes written; totalSize is the Content-Length, -1 when the
        // server sends none; updateTotalSize is the size the finished file must have.
        int downloadCount = 0;
        long totalSize = 0;
        int updateTotalSize = 0;

        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;

        File tmpFile;

        // 获取PDF存放目录
        File dirFile = new File(JKUtil.getFilePath(context, "/PDF/"));

        // 获取存储空间大小
        StatFs statFs = new StatFs(dirFile.getPath());
        long blockSize = statFs.getBlockSize();
        long availableSize = blockSize * statFs.getAvailableBlocks();

        // 获取PDF名字
        String resultName = name;

        // The name is checked again on this thread, since this method uses it to build its own
        // paths.
        if (resultName == null || !isInDir(dirFile, resultName + ".temp")
                || !isInDir(dirFile, resultName + ".pdf")) {
            mHandler.sendEmptyMessage(10);
            return;
        }

        // 设置tempFile
        tmpFile = new File(dirFile, resultName + ".temp");

        try {
            // 若有temp文件，则删除
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            // 创建temp文件
            tmpFile.createNewFile();
            URL url = new URL(mUrl + resultName);

            httpConnection = (HttpURLConnection) url.openConnection();
            // Asks for an uncompressed body, so that the Content-Length matches the bytes written
            // to disk.
            httpConnection.setRequestProperty("Accept-Encoding", "identity");

            // 设置读取超时为10秒
            httpConnection.setReadTimeout(10000);

            totalSize = httpConnection.getContentLength();
            updateTotalSize = (int) totalSize;

            // An unknown length (-1) is always below the free space, so such downloads go ahead
            // unchecked.
            if (totalSize < availableSize) {
                is = httpConnection.getInputStream();
                fos = new FileOutputStream(tmpFile, false);
                byte buffer[] = new byte[1024 * 10];
                int readsize = 0;

                while ((readsize = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, readsize);
                    downloadCount += readsize;

                    Message msg = new Message();
                    msg.what = 5;
                    // Percentage of bytes read, so 5120 of 20480 gives 25; with unknown length it
                    // stays at 0.
                    msg.obj = totalSize > 0 ? (int) (((float) downloadCount / totalSize) * 100) : 0;
                    mHandler.sendMessage(msg);
                }

                // 服务器未返回长度时，以实际读取的字节数为准
                if (totalSize < 0) {
                    // Without a Content-Length, the expected size becomes the count of bytes read,
                    // so the size check below passes if nothing else fails.
                    updateTotalSize = downloadCount;
                }

            } else {
                // 空间不足，随后按下载失败处理
                mHandler.sendEmptyMessage(4);
            }

        } catch (IOException e) {
            // Setting the expected size to 0 forces the failure branch below.
            e.printStackTrace();
            // 按下载失败处理
            updateTotalSize = 0;
        } catch (Exception e) {
            // 结果由下面的文件大小校验决定
        } finally {
            // The output is flushed and closed before the size check reads tmpFile.length().
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            } catch (IOException e) {
            }
        }

        // The file is accepted only if the expected size is positive and equals the temp file's
        // length. For example, 20480 and 20480 succeeds, but a partial 15000 fails. After a
        // no-space message 4, the empty temp file fails too, so message 10 follows.
        boolean canInstall = updateTotalSize > 0
                && updateTotalSize == tmpFile.length();
        if (canInstall) {

            // 得到最终的PDF文件
            File resultFile = new File(dirFile, resultName + ".pdf");
            if (resultFile.exists()) {
                resultFile.delete();
            }
            // tmpFile改名
            tmpFile.renameTo(resultFile);

            if (tmpFile.exists()) {
                tmpFile.delete();
            }

            // Code 0 makes the handler close the progress dialog on the main thread.
            mHandler.sendEmptyMessage(0);

            // 下载完成后打开PDF
            Intent intent = getPdfFileIntent(resultFile.getAbsolutePath());
            context.startActivity(intent);
        } else {
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            mHandler.sendEmptyMessage(10);
        }
    }

    /**
     * 获取打开PDF文件的Intent
     */
    public Intent getPdfFileIntent(String f) {
        // From Android 7.0 a content URI from FileProvider is used, with the authority set to the
        // package name plus ".fileprovider", and read and write grants are added; older versions
        // use a plain file URI.
        Uri uri;
        Intent intent = new Intent("android.intent.action.VIEW");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(getApplicationContext(),
                    getApplicationContext().getPackageName() + ".fileprovider",
                    new File(f));
        } else {
            uri = Uri.fromFile(new File(f));
        }
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The "application/pdf" type lets the system offer apps that view PDFs.
        intent.setDataAndType(uri, "application/pdf");

        return intent;
    }

    // 进度条关闭
    private void dismissDownloadDialog() {
        // Dismisses only when the dialog is showing, since the failure and error cases may arrive
        // after the dialog has already closed.
        if (mUpdateProgressDialog.isShowing()) {
            mUpdateProgressDialog.dismiss();
        }
    }

    // 确认下载
    private class CheckBzsmListener implements View.OnClickListener {
        /**
         * The row position is fixed when the row is bound; it is read from mList at click time.
         */
        private int mPosition;

        public CheckBzsmListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            startPdfActivity(mList.get(mPosition).get("filename"));
        }

    }

    // 复制连接
    private class CopyUrlListener implements View.OnClickListener {
        private int mPosition;

        public CopyUrlListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Shares the download link as plain text through the system chooser.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // 添加分享内容
            shareIntent.putExtra(Intent.EXTRA_TEXT, mUrl + mList.get(mPosition).get("filename"));
            shareIntent = Intent.createChooser(shareIntent, "Share");
            startActivity(shareIntent);
        }

    }

    // 权限相关方法
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Rebuilt on each initPermission call to hold only the permissions not yet granted.
     */
    List<String> mPermissionList = new ArrayList<>();

    private void initPermission() {
        mPermissionList.clear();//清空没有通过的权限

        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }

        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // When any permission is missing, the whole permissions array is requested, not only
            // the missing ones.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            //说明权限都已经通过
            hasAllPremission = true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this screen's request code is handled; a single denied permission is enough to set
        // the flag false and show the settings prompt.
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                hasAllPremission = false;
                showPermissionDialog();//提示用户手动授予权限
            } else {
                //全部权限通过，可以进行下一步操作。。。
                hasAllPremission = true;
            }

        }

    }

    /**
     * 权限被拒绝时的展示对话框
     */
    private void showPermissionDialog() {
        // The dialog is built once and reused on later denials.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("部分权限被禁用,有可能会影响部分功能使用，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            // 跳转到权限设置
                            JKUtil.gotoPermission(context);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    //关闭对话框
    private void cancelPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.cancel();
        }
    }

}
