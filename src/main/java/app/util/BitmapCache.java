/*
 * Keeps bitmaps in one static, lazily created SparseArray keyed by integer id and shared by every
 * caller.
 */
package app.util;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * Clase para la cache en memoria de imagenes
 */
public class BitmapCache {

    private static SparseArray<Bitmap> cache;

    public static Bitmap getBitmap(final Integer id){
        initCache();
        return cache.get(id);
    }

    private static void initCache(){
        if(cache == null){
            cache = new SparseArray<>();
        }
    }

    public static void checkPackageName(final String packageName){
        if(packageName == null){
            throw new IllegalArgumentException("Falta el package name");
        }
    }

    public static void putBitmap(final Integer id, final Bitmap bitmap){
        initCache();
        // append is cheapest when ids arrive in increasing order, and an id already present has
        // its bitmap replaced; a null id fails when it is unboxed.
        cache.append(id, bitmap);
    }
}
