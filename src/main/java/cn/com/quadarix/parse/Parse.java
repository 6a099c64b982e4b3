/*
 * Loads one printable source and renders its pages into bitmaps sized for a page or a printer. A
 * PDF is opened with MuPDFCore from a path or a byte array, and an image comes from a Bitmap or a
 * decoded file. A doc path is accepted but nothing is loaded. Every query and render method checks
 * muPDFCore first and mParseImage second, so an open PDF takes precedence. With neither loaded,
 * countPages gives -1, getPageSize null, getPageBitmap and getPrintBitmap a blank bitmap, and
 * getPrintLongBitmap null. Render methods are synchronized on the instance.
 */
package cn.com.quadarix.parse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import cn.com.quadarix.corelib.BitmapUtil;
import cn.com.quadarix.startprint.priv.StartPrintUtil;

import com.artifex.mupdflib.MuPDFCore;

public class Parse {
    private static final String mAcceptPDF = "pdf";
    /**
     * Extensions are compared after lowercasing, so entries here must be lowercase to match.
     */
    private static final String[] mAcceptImage = {"bmp", "jpg", "jpeg", "png"};
    private static final String[] mAcceptWord = {"doc"};
    private ParseType mType;
    private String mPath;
    private Bitmap mParseImage;
    private Context mContext;
    /**
     * Starts true and is cleared only by ParseFile; ParseBitmap and ParsePdfBiny never touch it.
     */
    private boolean mParseSucceed = true;
    private int maxImagePixel = 3686400;
    private MuPDFCore muPDFCore;

    /**
     * Leaves everything unset until a Parse method is called; the other two constructors run their
     * parser immediately.
     */
    public Parse(Context context) {
        mContext = context;
    }

    public Parse(Context context, Bitmap bitmap) throws Exception {
        mContext = context;
        ParseBitmap(bitmap);
    }

    public Parse(Context context, String file) throws Exception {
        mContext = context;
        ParseFile(file);
    }

    public void ParsePdfBiny(byte[] biny) throws Exception {
        // mType is set before MuPDFCore is built, so if the constructor throws, the type already
        // reads PDF while muPDFCore keeps its previous value.
        mType = ParseType.PDF;
        muPDFCore = new MuPDFCore(mContext, biny, null);
    }

    public void ParseBitmap(Bitmap bitmap) throws Exception {
        mType = ParseType.Image;
        mParseImage = bitmap;
    }

    /**
     * IsAcceptFile sets mType as a side effect, so it must run before the switch. mParseSucceed is
     * cleared for an unaccepted extension or a PDF that fails to open.
     */
    public void ParseFile(String file) throws Exception {
        if (IsAcceptFile(file)) {
            mPath = file;
            switch (mType) {
                case PDF:
                    try {
                        // An open failure is logged and clears mParseSucceed. muPDFCore stays null,
                        // so countPages falls through to the image check.
                        muPDFCore = new MuPDFCore(mContext, mPath);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        mParseSucceed = false;
                    }
                    break;
                // A doc file is only recorded by path; with nothing loaded, countPages returns -1.
                case Word:
                    break;
                case Image:
                    // decodeFile returns null for a file it cannot decode; mParseSucceed stays
                    // true then, and countPages falls to -1.
                    mParseImage = BitmapFactory.decodeFile(mPath);
                    break;
            }
        } else {
            mParseSucceed = false;
        }
    }

    public boolean getParseSucceed() {
        return mParseSucceed;
    }

    public int countPages() {
        if (muPDFCore != null) {
            return muPDFCore.countPages();
        } else if (mParseImage != null) {
            // An image always counts as one page.
            return 1;
        }
        return -1;
    }

    public PointF getPageSize(int position) {
        if (muPDFCore != null) {
            return muPDFCore.getPageSize(position);
        } else if (mParseImage != null) {
            // The image's pixel dimensions stand in for the page size, and position is not used.
            return new PointF(mParseImage.getWidth(), mParseImage.getHeight());
        }
        return null;
    }

    public synchronized  Bitmap getPageBitmap(int position, Point size) {
        Log.d("StartIPrint", "Parse getPageBitmap Begin");
        // The image is stretched to fill size.x by size.y, so its aspect ratio is kept only if the
        // caller picks a matching size.
        Bitmap bitmap = BitmapUtil.createBlankBitmap(size.x, size.y);
        if (muPDFCore != null) {
            muPDFCore.drawSinglePage(position, bitmap, size.x, size.y);
        } else if (mParseImage != null) {
            Bitmap image = mParseImage;
            Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());
            Rect dst = new Rect(0, 0, size.x, size.y);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(image, src, dst, null);
        }
        // The page is copied into a fresh ARGB_8888 bitmap and the first is recycled, so the
        // result has that config whatever createBlankBitmap uses.
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap tmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmp);
        canvas.drawBitmap(bitmap, src, src, null);
        bitmap.recycle();
        Log.d("StartIPrint", "Parse getPageBitmap End");
        return tmp;
    }

    public synchronized  Bitmap getPrintBitmap(int position, Point size, RectF rectF) {
        Log.d("StartIPrint", "Parse getPageBitmap Begin");
        Bitmap bitmap = BitmapUtil.createBlankBitmap(size.x, size.y);

        // rectF holds fractions of size, and the casts truncate toward zero. For example, size
        // 1000x1400 with rectF (0.125, 0.25, 0.875, 0.75) gives src (125, 350, 875, 1050).
        Rect src = new Rect();
        src.left = (int) ((float) size.x * rectF.left + (float) 0);
        src.right = (int) ((float) size.x * rectF.right + (float) 0);
        src.top = (int) ((float) size.y * rectF.top + (float) 0);
        src.bottom = (int) ((float) size.y * rectF.bottom + (float) 0);

        if (muPDFCore != null) {
            // The PDF page is rendered at exactly the region's size and copied 1:1 into src;
            // everything outside src stays blank.
            Bitmap printBitmap = BitmapUtil.createBlankBitmap(src.width(),
                src.height());
            muPDFCore.drawSinglePage(position, printBitmap, src.width(),
                src.height());
            Rect tag = new Rect(0, 0, printBitmap.getWidth(),
                printBitmap.getHeight());

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(printBitmap, tag, src, null);
        } else if (mParseImage != null) {
            Bitmap image = mParseImage;
            Rect tag1 = new Rect(0, 0, image.getWidth(), image.getHeight());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // The image is scaled into src with bitmap filtering, without keeping its aspect
            // ratio.
            canvas.drawBitmap(image, tag1, src, paint);
        }
        Log.d("StartIPrint", "Parse getPageBitmap End");
        return bitmap;
    }

    public synchronized  Bitmap getPrintBitmap(int position, Point size, RectF rectF,
        int orientation) {
        Log.d("StartIPrint", "Parse getPageBitmap Begin");
        Bitmap bitmap = BitmapUtil.createBlankBitmap(size.x, size.y);
        Rect src = new Rect();
        src.left = (int) (size.x * rectF.left + 0);
        src.right = (int) (size.x * rectF.right + 0);
        src.top = (int) (size.y * rectF.top + 0);
        src.bottom = (int) (size.y * rectF.bottom + 0);
        if (muPDFCore != null) {
            Bitmap printBitmap = BitmapUtil.createBlankBitmap(src.width(),
                src.height());
            muPDFCore.drawSinglePage(position, printBitmap, src.width(),
                src.height());
            // 根据方向旋转Bitmap
            printBitmap = StartPrintUtil.rotateBitmap(printBitmap, orientation);
            // The rotated bitmap's own dimensions form the source rectangle, so whatever shape
            // rotateBitmap returns is stretched to fill src.
            Rect tag = new Rect(0, 0, printBitmap.getWidth(),
                printBitmap.getHeight());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(printBitmap, tag, src, null);
        } else if (mParseImage != null) {
            Bitmap image = mParseImage;
            // Only the local variable takes the rotated result; the field mParseImage is not
            // reassigned.
            image = StartPrintUtil.rotateBitmap(image, orientation);
            Rect tag1 = new Rect(0, 0, image.getWidth(), image.getHeight());
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(image, tag1, src, paint);
        }
        Log.d("StartIPrint", "Parse getPageBitmap End");
        return bitmap;
    }

    public synchronized  Bitmap getPrintLongBitmap(int position, Point paperSize) {
        int h;
        Bitmap bitmap = null;
        // Only images are handled here, and position is not used. The height is scaled to keep the
        // aspect ratio at paper width: paper width 2480 and a 1000x3000 image give h 7440. A
        // loaded PDF returns null.
        if (muPDFCore == null && mParseImage != null) {// 按纸宽等比缩放图片
            h = (int) ((float) paperSize.x * mParseImage.getHeight() / mParseImage.getWidth());
            bitmap = BitmapUtil.reSizeBitmap(mParseImage, paperSize.x, h);
        }
        return bitmap;
    }

    public synchronized  Bitmap getPrintLongBitmap(int position, Point printerSize, RectF rectF) {
        Log.d("StartIPrint", "Parse getPageLongBitmap Begin");
        Bitmap bitmap = null;
        // rectF may reach past 1.0, so the region can run longer than one printer page. For
        // example, printerSize 1000x1400 with rectF (0.125, 0, 0.875, 2) gives left 125, w 750,
        // bottom 2800 and h 2800.
        final int left = (int) (0 + (float) printerSize.x * rectF.left);
        final int right = (int) (0 + (float) printerSize.x * rectF.right);
        final int w = right - left;
        final int top = (int) (0 + (float) printerSize.y * rectF.top);
        final int bottom = (int) (0 + (float) printerSize.y * rectF.bottom);
        final int h = bottom - top;
        if (muPDFCore != null) {
            // A region shorter than the printer page goes to getPrintBitmap at full page size. The
            // nested call re-acquires this object's monitor, which Java's reentrant locks allow.
            if (h < printerSize.y) {
                bitmap = getPrintBitmap(position, printerSize, rectF);
            } else {
                // The page is rendered at region size into an output printerSize.x wide and bottom
                // tall, then placed 1:1 into tag. printBitmap is recycled because only the copy is
                // returned.
                Bitmap printBitmap = BitmapUtil.createBlankBitmap(w, h);
                muPDFCore.drawSinglePage(position, printBitmap, w, h);
                bitmap = BitmapUtil.createBlankBitmap(printerSize.x, bottom);
                Rect tag = new Rect();
                tag.left = left + 0;
                tag.right = right + 0;
                tag.top = top + 0;
                tag.bottom = bottom + 0;
                Rect src = new Rect(0, 0, w, h);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(printBitmap, src, tag, paint);
                printBitmap.recycle();
            }
        } else if (mParseImage != null) {
            Bitmap image = mParseImage;
            // Here a region exactly one page tall also takes the single-page path, since the test
            // is <=.
            if (h <= printerSize.y) {
                bitmap = getPrintBitmap(position, printerSize, rectF);
            } else {
                // The image is resized to w by h, then drawn from tag, its full area, into src,
                // which despite its name is the destination region.
                bitmap = BitmapUtil.createBlankBitmap(printerSize.x, bottom);
                Rect src = new Rect();
                src.left = (int) (0 + (float) printerSize.x * rectF.left);
                src.right = (int) (0 + (float) printerSize.x * rectF.right);
                src.top = (int) (0 + (float) printerSize.y * rectF.top);
                src.bottom = (int) (0 + (float) printerSize.y * rectF.bottom);
                Rect tag = new Rect(0, 0, w, h);
                image = BitmapUtil.reSizeBitmap(image, w, h);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(image, tag, src, paint);
            }
        }
        return bitmap;
    }

    public ParseType getType() {
        return mType;
    }

    /**
     * 判断文件是否为可解析的文件
     */
    public static boolean IsAcceptFileType(String path) {
        // A throwaway instance with a null context is enough because IsAcceptFile never reads
        // mContext.
        Parse tmp = new Parse(null);
        return tmp.IsAcceptFile(path);
    }

    public boolean IsAcceptFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        // The extension is the text after the last dot, lowercased. With no dot, lastIndexOf gives
        // -1 and the whole path is tested, so a bare "pdf" is accepted.
        String tmp = path.substring(path.lastIndexOf(".") + 1);
        tmp = tmp.toLowerCase();
        // PDF is checked first, then images, then doc. mType changes only on a match, so a
        // rejected path leaves the previous type.
        if (mAcceptPDF.equals(tmp)) {
            mType = ParseType.PDF;
            return true;
        }
        for (String item : Parse.mAcceptImage) {
            if (item.equals(tmp)) {
                mType = ParseType.Image;
                return true;
            }
        }
        for (String item : Parse.mAcceptWord) {
            if (item.equals(tmp)) {
                mType = ParseType.Word;
                return true;
            }
        }
        return false;
    }
}
