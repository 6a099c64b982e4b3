/*
 * Creates, reads, writes, deletes and copies files for the app, and reports external storage size.
 * getSystemPath picks one base directory in a fixed order: mounted external storage, then the
 * fixed internal-card path, then the app's private files directory. It creates the final folder if
 * needed. The instance methods use the Context given to the constructor and work only on files in
 * the app's private storage, while the static helpers take plain paths. copyFileList walks a
 * source directory recursively and mirrors it under a destination path.
 */
package com.welvotec.yzhd.utils;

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

/**
 * 文件处理：能够在sdcard和在手机内存中创建、删除、读写文件
 * 
 */
public class FileHelper {
	/**
	 * Set once by the constructor; readFile, wirteFile and removeFile all call through it, so it
	 * must not be null.
	 */
	private Context mContext = null;
	/**
	 * Fallback base directory, tried by getSystemPath only when external storage is not mounted.
	 */
	public final static String mInCardDir = "/mnt/emmc";	//手机内存目录
	public final static String mSystemDir = ".YzHandDevYjdtzt";	//系统目录

	/**
	 * 构造方法
	 */
	public FileHelper(Context MContext) {
		this.mContext = MContext;
	}

	//判断sdcard是否存在
	public static boolean existSDCard(){
		// Only the fully mounted state counts; read-only or removed media return false, so
		// getSystemPath moves on to its next choice.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}

	//判断手机内存是否存在
	public static boolean existInCard(){
		File file = new File(mInCardDir);
		// Only existence is tested, not whether the directory can be written.
		if(file.exists()){
			 return true;
		}else{
			return false;
		}
	}

	/**
	 * 软件系统路径
	 */
	public static String getSystemPath(Context context) {
		String filePath=null;
		// With external storage at /sdcard this gives "/sdcard/.YzHandDevYjdtzt/"; the trailing
		// separator lets callers append a file name directly.
		if (existSDCard()) {// 在SD卡
			filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + mSystemDir + File.separator;
		} 
		else if(existInCard()){	//在手机内存的根目录下
			filePath = mInCardDir + File.separator + mSystemDir + File.separator;
		}
		else { // 本地存储
			filePath = context.getFilesDir().getPath() + File.separator + mSystemDir + File.separator;
		}
		File destDir = new File(filePath);
		if (!destDir.exists()) {
			// mkdir creates only the last level, which is enough here because its parent is the
			// chosen storage root.
			destDir.mkdir();
		}
		return filePath;
	}
	
	/**
	 * 获取SD卡的完整空间大小，单位MB
	 */
	public static long getSDAllSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long allBlocks = stat.getBlockCount();
		// The multiplication is done in long so large volumes do not overflow. For example,
		// 3,000,000 blocks of 4096 bytes is 12,288,000,000 bytes, and dividing by 1024 twice gives
		// 11718 MB, with the fraction dropped.
		return (allBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	/**
	 * 获取SD卡的剩余空间大小，单位MB
	 */
	public static long getSDFreeSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// getAvailableBlocks counts only blocks available to applications, so the result can be
		// below the raw free space.
		long availableBlocks = stat.getAvailableBlocks();
		return (availableBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	/**
	 * 从应用程序根目录下读文件
	 * 
	 * @param filePathName
	 * @throws IOException
	 */
	public InputStream readFile(String filePathName) throws IOException {
		// The name is resolved inside the app's private files directory; a missing file raises
		// FileNotFoundException, and the caller must close the stream.
		return mContext.openFileInput(filePathName);
	}

	/**
	 * 向应用程序根目录下写文件
	 * 
	 * @param filePathName
	 * @throws IOException
	 */
	public OutputStream wirteFile(String filePathName) throws IOException {
		// MODE_PRIVATE replaces any existing file of that name and keeps it readable only by this
		// app.
		return mContext.openFileOutput(filePathName, Context.MODE_PRIVATE);
	}

	/**
	 * 删除文件
	 * 
	 * @param filePathName
	 */
	public boolean removeFile(String filePathName) {
		// Returns false when the file did not exist or could not be deleted.
		return mContext.deleteFile(filePathName);
	}

	/**
	 * 复制目录
	 * 
	 * @param nameFile
	 *            String,原目录路径
	 * @param nameDirectory
	 *            String,复制后路径
	 * @return boolean
	 */
	public static boolean copyFileList(String nameFile,String nameDirectory){
		DataInputStream dateInput =null;
		DataOutputStream dateOutput =null;
		boolean successFlag =false;

		File file=new File(nameFile);
		// listFiles returns null when the source is not a readable directory, which is reported as
		// failure; an empty directory copies nothing and returns true.
		File[ ] files=file.listFiles();
		if(files == null){
			return false;
		}
		//对目录中的文件或目录进行遍历

		try{
			for(int i=0;i<files.length;i++){
				if(files[i].isDirectory()){
					File newdir=new File(nameDirectory+"//"+files[i].getName());
					newdir.mkdir();
					// A failed subdirectory copy stops the whole walk at once; files copied before
					// it stay in place.
					successFlag= FileHelper.copyFileList(nameFile+"//"+files[i].getName(),nameDirectory+"//"+files[i].getName() );                 
					if(successFlag==false){
						return false;
					}
				}
				else{					
					File truefile=new File(files[i].toString());  				
					FileInputStream fileInput = new FileInputStream(truefile); //定义输入文件对象
					dateInput = new DataInputStream(fileInput);//数据输入流
					
					File trunfile=new File(nameDirectory+"//"+files[i].getName());
					FileOutputStream fileOutput=new FileOutputStream(trunfile);
					dateOutput=new DataOutputStream(fileOutput);	
					
					int temp = 0;
					// Copies one byte per read call until read returns -1 at end of file.
					while ((temp = dateInput.read()) != -1) {
						dateOutput.write(temp);
					}
					dateInput.close();
					dateOutput.close();
				}				
			}	
			// Reached only after every entry was copied without an IOException.
			successFlag=true;				
		}
		catch(IOException ioe){
			successFlag=false;
		}
		finally{
			// 目录中可能没有文件，流可能未打开
			try{
				// Closes the streams from the last loop pass when an exception left them open.
				if(dateInput != null){
					dateInput.close();
				}
				if(dateOutput != null){
					dateOutput.close();
				}
			}catch(IOException e){
				System.out.println(e.toString());
			}
		}
		return successFlag;
	}
}
