/*
 * Picks an app storage directory by falling back from mounted external storage, to a fixed
 * internal-card path, to the app's private files directory, and reports external storage space in
 * megabytes. It also copies whole directory trees. The static helpers work on their own, while the
 * instance methods use the Context given to the constructor to open, create or delete files in
 * that context's private file area.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

	public static final String   mSystemDir = ".Yjdtzt" ;   //文件目录
	public static final String   mInCardDir = "/mnt/emmc" ;   //内卡目录

	/**
	 * Used only by readFile, wirteFile and removeFile; the static methods take their own Context
	 * or need none.
	 */
	private Context mContext ;

	public FileHelper(Context c) {	this.mContext = c ;}
	//判断SD卡存在
	public static boolean existSDCard() {
		// Only the fully mounted state counts, so read-only or unmounted external storage falls
		// through to the other locations.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true;
		}
		return false;
	}
	//判断内卡是否存在
	public static boolean existInCard() {
		File file = new File(mInCardDir);
		if (file.exists()){
			return true;
		}
		return false;
	}
	//添加系统文件夹
	public static String getSystemPath(Context c) {
		String path = "";
		if (existSDCard()) {	//如果存在SD卡，就取SD卡
			path = Environment.getExternalStorageDirectory().getPath() +
					File.separator + mSystemDir + File.separator ;
		} else {
			if (existInCard()) {  //如果没有存在SD卡，就取内卡
				path = mInCardDir + File.separator + mSystemDir + File.separator ;
			} else  {	//如果没有SD卡和内卡，就获取手机内部存储
				path = c.getFilesDir().getPath() + File.separator + mSystemDir + File.separator ;
			}
		}
		File f = new File(path) ;
		// mkdir creates only the last level; the parent exists in each branch, so one level is
		// enough, and the path ends with a separator so callers can append file names directly.
		if (!f.exists())  f.mkdir();
		return path;
	}
	//获取SD卡空闲大小
	public static long getSDFreeSize() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = statFs.getBlockSize();
		long blockCount = statFs.getAvailableBlocks();
		// Available bytes divided down to whole megabytes, for example 262144 free blocks of 4096
		// bytes gives 1073741824 bytes, which is 1024.
		return blockCount * blockSize / 1024 / 1024;
	}
	//获取SD卡总大小
	public static long getSDAllSize() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = statFs.getBlockSize();
		long blockCount = statFs.getBlockCount();
		return blockCount * blockSize / 1024 / 1024;
	}
	/**
	 * 读取文件流
	 */
	public InputStream readFile(String name) throws IOException {
		return this.mContext.openFileInput(name);
	}

	/**
	 * 输出文件流
	 */
	public OutputStream wirteFile(String nameStr) throws IOException {
		// MODE_PRIVATE replaces any existing content of the named file rather than appending to
		// it.
		return this.mContext.openFileOutput(nameStr, Context.MODE_PRIVATE);
	}

	/**
	 * 删除文件流
	 */
	public boolean removeFile(String name) {
		return this.mContext.deleteFile(name);
	}

	/**
	 * 复制整个目录的内容
	 */
	public static boolean copyFileList(String sourcePath, String targetPath) {
		DataInputStream dataInputStream = null;
		DataOutputStream dataOutputStream = null ;
		try {
			// listFiles returns null when sourcePath is missing or not a directory, which makes
			// the copy report false.
			File[] file = (new File(sourcePath)).listFiles();
			if (file == null) {
				return false;
			}
			for (int i = 0; i < file.length; i++) {
				if(file[i].isDirectory()) {
					(new File(targetPath + "//" + file[i].getName())).mkdir();	//如果是文件夹，在目标目录创建文件夹
					// A subdirectory is copied recursively before the loop moves on; a failure
					// anywhere below aborts the whole copy with false, and files already copied
					// stay in place.
					if (copyFileList(sourcePath + "//" + file[i].getName(), targetPath + "//" + file[i].getName())) {
						continue ;
					}else{  //中间有文件复制失败，返回false
						return false ;
					}
				}

				//获得原文件流
				File source_each = new File(file[i].toString());
				FileInputStream fileInputStream = new FileInputStream(source_each);	 //输入文件流获取
				dataInputStream = new DataInputStream(fileInputStream); //输入文件流转换
				//建立目标流
				File target_each = new File(targetPath + "//" + file[i].getName()) ;
				FileOutputStream fileOutputStream = new FileOutputStream(target_each);
				dataOutputStream = new DataOutputStream(fileOutputStream);  //输出文件流转换

				//将原文件数据写入目标文件数据
				int byteData;
				// Copies one byte per read and write call until read returns -1 at end of stream.
				while ((byteData = dataInputStream.read()) != -1) {
					dataOutputStream.write(byteData);
				}
				// Each file's streams are closed before the next file is opened; after an
				// exception, the finally block closes whichever pair was open last.
				dataInputStream.close();
				dataOutputStream.close();
			}
			return true ;

		} catch (IOException e) {
			return false ;//返回false,停止复制全目录
		} finally {
			try {
				if (dataInputStream != null) {
					dataInputStream.close();
				}
				if (dataOutputStream != null) {
					dataOutputStream.close();
				}
			} catch (IOException e) {
				System.out.println(e.toString());
			}
		}
	}
}
