// Stand-in for the image cache library: Volley image cache for thumbnails, 1/32 of the maximum heap.
package com.image.cache;

public class ThumbnailCache extends BitmapCache {

	public ThumbnailCache() {
		super(Runtime.getRuntime().maxMemory() / 32);
	}
}
