/*
 * Caches bitmaps in memory by string key, capped at one eighth of the runtime's maximum heap with
 * each entry weighed by its byte count; for example, a 256 MB heap gives a 32 MB cap. addBitmap
 * keeps the first bitmap stored for a key, and removeBitmapFromMemory recycles a bitmap before
 * dropping it.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MyImageLoader {
	private LruCache<String, Bitmap> mLruCache;

	public MyImageLoader() {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxMemory / 8;
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void addBitmap(String key, Bitmap bitmap) {
		if (getBitmap(key) == null) {
			mLruCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmap(String key) {
		return mLruCache.get(key);
	}

	public void removeBitmapFromMemory(String key) {
		if (mLruCache.get(key) != null) {
			mLruCache.get(key).recycle();
			mLruCache.remove(key);
		}

	}
}
