/*
 * Checks a server for a newer app version, then downloads and unpacks the update package,
 * reporting each stage to an UpdateCallback. checkUpdate sends request 610133 with the installed
 * version, and downloadPackage, on a new thread, sends 501003 for the package name and size.
 * recvFile then sends 501004 and writes the streamed bytes into a file under the system path.
 * Worker code posts message codes to mUpdateHandler, which calls the callback on the thread whose
 * looper the handler was created with.
 */
package com.welvotec.yzhd.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.utils.ZipUtils;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.utils.FileHelper;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.utils.UipsysClient;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class VersionUpdate {
	private Context mContext = null;
	private UipsysClient mUipsysClient = null;
	private boolean mHasNewVersion = false;
	private boolean mCancelUpdate = false;
	private boolean mUpdateSuccess = false;
	private int mProgress = 0;
	private String mCurVersion;
	private String mNewVersion;
	private UpdateCallback mUpdateCallback = null;

	private static final int UPDATE_CHECKCOMPLETED = 1;
	private static final int UPDATE_DOWNLOADING = 2;
	private static final int UPDATE_DOWNLOAD_ERROR = 3;
	private static final int UPDATE_DOWNLOAD_COMPLETED = 4;
	private static final int UPDATE_DOWNLOAD_CANCELED = 5;

	public interface UpdateCallback {
		public abstract void checkUpdateCompleted(Boolean isUpdate,
				CharSequence newVerCode);

		public abstract void downloadProgressChanged(int progress);

		public abstract void downloadCompleted(Boolean sucess,
				CharSequence errorMsg);

		public abstract void downloadCanceled();
	}

	public VersionUpdate(Context context, UpdateCallback updateCallback) {
		mContext = context;
		mUpdateCallback = updateCallback;
		mUipsysClient = UipsysClient.getClient(mContext);
		mCurVersion = StaticFuncs.getSystemVersion(mContext);
	}

	/**
	 * Opens the package installer on GxHandDev.apk in the system path.
	 */
	public void updatePacket() {
		// 更新apk文件到最新版本
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File newVerFile = new File(FileHelper.getSystemPath(mContext),
				"GxHandDev.apk");
		Log.d("KKK", "newVersionFile=" + newVerFile.getAbsolutePath());
		intent.setDataAndType(Uri.fromFile(newVerFile),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	public boolean getUpdateStatus() {
		return mUpdateSuccess;
	}

	public String getNewVersion() {
		return mNewVersion;
	}

	/**
	 * Runs on the caller's thread; the check-completed message is posted whether or not the
	 * request succeeded, with mHasNewVersion still false on failure.
	 */
	public boolean checkUpdate() {
		// 发送版本更新查询请求
		PubData rest = mUipsysClient.sendData("610133",
				mCurVersion);
		if (rest != null) {
			if (rest.GetValue("HV_YDM").equals("0000")) {
				mNewVersion = rest.GetValue("V_NEWVERSION");
				// Versions are compared as strings, character by character, so "2.1" counts as
				// newer than "2.0".
				if (mNewVersion != null && mNewVersion.length() > 0
						&& mNewVersion.compareTo(mCurVersion) > 0) // new版本号要高于当前版本号
				{
					mHasNewVersion = true;
				}
			}
		}
		mUpdateHandler.sendEmptyMessage(UPDATE_CHECKCOMPLETED);
		return mHasNewVersion;
	}

	private boolean recvFile(String fileName, long fileSize,
			String newPackVersion) {
		Socket mSocket = mUipsysClient.getSocket();
		if (mSocket == null) {
			// With no open socket a new connection is tried, and a failed connection returns false
			// before anything is sent.
			if (mUipsysClient.connectUipsys() == false) {
				return false;
			}
			mSocket = mUipsysClient.getSocket();
		}
		PrintWriter outSocket = null;
		InputStream inSocket = null;
		FileOutputStream outFile = null;
		String sendStr = mUipsysClient.makeSendStr("501004", newPackVersion);
		MyLog.d("KKKK", "sendstr="+sendStr);
		try {
			File packFile = new File(FileHelper.getSystemPath(mContext)
					+ fileName);
			// The name comes from the server reply, so a name whose canonical path leaves the
			// system directory is rejected.
			if (!isInsideDir(new File(FileHelper.getSystemPath(mContext)), packFile)) {
				throw new IOException("invalid package file name: " + fileName);
			}
			outSocket = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(mSocket.getOutputStream(), "GB2312")), true);
			outSocket.write(sendStr.toCharArray());
			outSocket.flush();

			inSocket = mSocket.getInputStream();
			outFile = new FileOutputStream(packFile);
			int curLen = 0;
			byte[] buf = new byte[1024];
			do {
				int len = inSocket.read(buf);
				// Stream end before fileSize bytes arrive returns false; the finally block still
				// closes the streams and the client.
				if (len <= 0) {
					// 数据流结束
					return false;
				}
				curLen += len;
				// Progress is the percentage of bytes so far, for example 1024 of 4096 gives 25.
				mProgress = (int) (((float) curLen / (float) fileSize) * 100.0f);
				mUpdateHandler
						.sendMessage(mUpdateHandler
								.obtainMessage(UPDATE_DOWNLOADING));
				outFile.write(buf, 0, len);
				// Completion needs an exact byte match; after unzipping, success is set, the
				// callback is notified and the archive is deleted.
				if (curLen == fileSize) {
					ZipUtils.upZipFile(packFile, FileHelper.getSystemPath(mContext));
					mUpdateSuccess = true;
					// 正常返回
					mUpdateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
 
					// 删除临时文件
					packFile.delete();
					break;
				}
			} while (!mCancelUpdate);
			// The loop leaves early only when mCancelUpdate is set, in which case the canceled
			// message is sent and true is returned.
			if (mCancelUpdate) {
				mUpdateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (outSocket != null)
					outSocket.close();
				if (outFile != null)
					outFile.close();
				if (inSocket != null)
					inSocket.close();
				// The client is closed after every attempt, so the next request has to reconnect.
				if(mUipsysClient != null)
					mUipsysClient.closeClient();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// A trailing separator keeps a sibling such as "/data/appx" from matching the base
		// "/data/app".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return targetPath.startsWith(basePath);
	}

	public void downloadPackage() {
		// 启动下载线程
		new Thread() {
			@Override
			public void run() {
				String packName = "";
				long packSize = 0L;

				PubData rest = UipsysClient.getClient(mContext).sendData(
						"501003", mNewVersion);
				// When the reply is missing or its code is not "0000", the name stays empty and
				// the size 0, and recvFile is still called with them.
				if (rest != null) {
					if (rest.GetValue("HV_YDM").equals(
							"0000")) {
						packName = rest.GetValue("V_NAME");
						packSize = Integer.parseInt(rest.GetValue("N_SIZE"));
					}
				}

				// 接收文件
				if (recvFile(packName, packSize, mNewVersion) == false) {
					mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(
							UPDATE_DOWNLOAD_ERROR,
							mContext.getText(R.string.update_down_fail)));
				}
			}
		}.start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates this object, so a
	 * VersionUpdate has to be built on a thread that has one, such as the main thread.
	 */
	Handler mUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CHECKCOMPLETED:
				mUpdateCallback.checkUpdateCompleted(mHasNewVersion,
						mNewVersion);
				break;
			case UPDATE_DOWNLOADING:
				mUpdateCallback.downloadProgressChanged(mProgress);
				break;
			case UPDATE_DOWNLOAD_ERROR:
				// The error message carries its text in msg.obj, as posted by downloadPackage.
				mUpdateCallback.downloadCompleted(false, msg.obj.toString());
				break;
			case UPDATE_DOWNLOAD_COMPLETED:
				mUpdateCallback.downloadCompleted(true, "");
				break;
			case UPDATE_DOWNLOAD_CANCELED:
				mUpdateCallback.downloadCanceled();
				break;
			default:
				break;
			}
		}
	};
}
