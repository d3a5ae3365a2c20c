/*
 * Offers a single process-wide entry point for showing images from URLs. Each displayImage call
 * records the view's new key with the engine, tells the listener that loading started, and then
 * takes one of three routes. A memory-cache hit is shown at once. A hit that needs post-processing
 * goes to a task. A miss sets the placeholder and submits a load task. The engine and its default
 * options come from the most recent init, which must run before the first displayImage.
 */
package app.display;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import assist.FailReason;
import listener.ImageLoadingListener;
import loading.LoadedFrom;
import logging.Logger;

/**
 * Shows images from URLs in ImageViews, through a memory and a disk cache. Configured once with
 * init; the listener's calls and the display come back on the thread that called displayImage.
 */
public final class ImageLoader {

    /**
     * This is created eagerly, so getInstance needs no locking.
     */
    private static final ImageLoader instance = new ImageLoader();

    /**
     * The shared no-op listener lets every task call its listener without null checks.
     */
    private static final ImageLoadingListener NO_LISTENER = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    /**
     * The field is volatile, so a displayImage on any thread sees the engine set by an init on
     * another thread.
     */
    private volatile ImageLoaderEngine engine;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    /** A later call starts afresh on the new configuration (and its new memory cache). */
    public void init(ImageLoaderConfiguration configuration) {
        engine = new ImageLoaderEngine(configuration);
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null);
    }

    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        // The engine is read once into a local, so a concurrent init cannot mix two engines within
        // one call.
        final ImageLoaderEngine engine = this.engine;
        final DisplayImageOptions options = engine.options;
        final ImageLoadingInfo info = new ImageLoadingInfo(uri, imageView, options,
                listener != null ? listener : NO_LISTENER);
        // The handler captures the caller's looper so results come back on this thread. It is null
        // on a looper-less thread, in which case tasks fall back to the engine's main handler.
        final Handler handler = Looper.myLooper() != null ? new Handler(Looper.myLooper()) : null;
        // The view's key is recorded before anything else, so loads still running for an earlier
        // key see the view as reused and stop.
        engine.prepareDisplay(info);
        info.listener.onLoadingStarted(uri, imageView);
        final Bitmap bitmap = options.isCacheInMemory() ? engine.memoryCache.get(uri) : null;
        if (bitmap == null) {
            if (options.getImageOnLoading() != 0) {
                imageView.setImageResource(options.getImageOnLoading());
            }
            engine.submit(new LoadAndDisplayImageTask(engine, info, handler), options.isSyncLoading());
        } else if (options.getPostProcessor() != null) {
            Logger.log("Load image from memory cache [%s]", uri);
            engine.submit(new PostProcessTask(engine, bitmap, info, handler), options.isSyncLoading());
        } else {
            Logger.log("Load image from memory cache [%s]", uri);
            // A memory hit without post-processing is displayed synchronously on the calling
            // thread, with no posting.
            new BitmapDisplayTask(bitmap, info, engine, LoadedFrom.MEMORY_CACHE).run();
        }
    }
}
