package app.display;

import android.content.Context;

import java.io.File;

import app.cache.DiskImageCache;
import app.cache.ImageCache;
import cache.BitmapCache;
import cache.MemoryBitmapCache;

/**
 * The loader's caches and default display options. Each configuration has its own memory cache;
 * the disk cache is the "images" folder of the app's cache folder.
 */
public final class ImageLoaderConfiguration {

    final DisplayImageOptions defaultOptions;
    final BitmapCache memoryCache;
    final ImageCache diskCache;

    private ImageLoaderConfiguration(Builder builder) {
        defaultOptions = builder.defaultOptions;
        memoryCache = new MemoryBitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));
        diskCache = new DiskImageCache(new File(builder.context.getCacheDir(), "images"));
    }

    public static class Builder {
        private final Context context;
        private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().build();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            this.defaultOptions = options;
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
