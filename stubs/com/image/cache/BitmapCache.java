// Stand-in for the image cache library: Volley image cache kept in memory, sized by bitmap bytes
// (1/8 of the maximum heap).
package com.image.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

public class BitmapCache implements ImageCache {

	private final LruCache<String, Bitmap> cache;

	public BitmapCache() {
		this(Runtime.getRuntime().maxMemory() / 8);
	}

	protected BitmapCache(long maxBytes) {
		cache = new LruCache<String, Bitmap>((int) Math.min(maxBytes, Integer.MAX_VALUE)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	/** evicts every cached bitmap */
	public void clear() {
		cache.evictAll();
	}
}
