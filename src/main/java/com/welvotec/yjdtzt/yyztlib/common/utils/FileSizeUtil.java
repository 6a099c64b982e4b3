/*
 * Measures a file, or the recursive total of a directory, and turns the byte count into either a
 * number in a chosen unit or a text with an automatically chosen B/KB/MB/GB suffix. Both public
 * size methods share one path: getFileSize or getFileSizes collects bytes, then a FormetFileSize
 * overload formats them, and any exception while measuring leaves the count at 0. Measuring a path
 * that does not exist creates it as an empty file. zoomImage separately rescales a bitmap to given
 * dimensions.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 本地文件大小的获取
 */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值

    /**
     * 获取文件指定文件的指定单位的大小
     * @param   filePath    文件路径
     * @param   sizeType    获取大小的类型1, 2,3,4
     *
     * @return  double      文件大小
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        // If measuring throws, blockSize is still 0, so the caller gets 0 rather than an
        // exception.
        return FormetFileSize(blockSize, sizeType);
    }

    /**
     * 自动化获取文件指定文件的指定单位的大小
     * @param   filePath    文件路径
     * @return  String      文件大小
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return FormetFileSize(blockSize);
    }
    /**
     * 获取指定文件大小，文件不存在时创建该文件
     */
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        // A missing file is created empty and reported as 0 bytes, so querying a path has the side
        // effect of creating it.
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            // The size comes from the file length; the stream is opened and then closed.
            try {
                // The size comes from length(); opening the stream beforehand makes an unreadable
                // file throw instead of returning a size.
                size = f.length();
            } finally {
                fis.close();
            }
        } else {
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }
    /**
     * 获取指定文件夹
     * f 文件夹对象
     */
    private static long getFileSizes(File f) throws Exception {
        long size = 0;
        // listFiles gives null for an unreadable directory; indexing it then throws, and the
        // public caller catches that and reports 0.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 自动化转换文件的大小
     *
     * B/KB/MB/GB
     */
    private static String FormetFileSize(long fileS) {
        // "#.00" always prints two decimals, for example 512 bytes gives "512.00B" and 1536 gives
        // "1.50KB", and it drops the leading zero of values below 1.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Handled on its own because "#.00" would format 0 as ".00".
        if (fileS == 0) {
            return "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }
    /**
     * 转换文件大小,指定转换的类型
     * @return double
     */
    private static double FormetFileSize(long fileS, int sizeType) {
        // Locale.US fixes the decimal separator as a dot so Double.valueOf can parse the rounded
        // text; for example, 512 bytes in KB becomes ".50" and parses as 0.5.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        double fileSizeLong = 0;
        switch (sizeType) {
            case SIZETYPE_B:
                fileSizeLong = Double.valueOf(df.format((double) fileS));
                break;
            case SIZETYPE_KB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case SIZETYPE_MB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case SIZETYPE_GB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
            // A sizeType other than 1–4 returns 0.
            default:
                break;
        }
        return fileSizeLong;
    }

    //按尺寸压缩图片
    public static Bitmap zoomImage(Bitmap bitmap , double widths , double heights){
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Separate factors for each axis, so the aspect ratio is not kept: 200x100 zoomed to
        // 100x100 gives factors 0.5 and 1.0.
        float scaleWidht = ((float)widths/width);
        float scaleHeight = ((float)heights/height);
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0,0,(int)width ,(int)height , matrix,true);
    }
}
