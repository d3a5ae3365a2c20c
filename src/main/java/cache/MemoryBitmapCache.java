package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Collection;

/**
 * Memory cache of bitmaps, limited by their byte size; the least recently used go first.
 */
public class MemoryBitmapCache implements BitmapCache {

    private final LruCache<String, Bitmap> cache;

    public MemoryBitmapCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String url, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public Bitmap get(String url) {
        return cache.get(url);
    }

    /** Like get, without counting as a use. */
    @Override
    public Bitmap peek(String url) {
        return cache.snapshot().get(url);
    }

    @Override
    public boolean put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
        return true;
    }

    @Override
    public Collection<String> keys() {
        return cache.snapshot().keySet();
    }
}
