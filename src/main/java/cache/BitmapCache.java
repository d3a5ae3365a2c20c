/*
 * Declares URL-keyed bitmap storage: two lookups, an insert and key listing.
 */
package cache;

import android.graphics.Bitmap;

import java.util.Collection;

public interface BitmapCache {

    Bitmap get(String url);
    Bitmap peek(String url);
    boolean put(String url, Bitmap bitmap);
    Collection<String> keys();
}
