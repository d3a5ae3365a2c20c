package app.display;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

import app.cache.ImageCache;
import cache.BitmapCache;
import remote.ExecutorProvider;

/**
 * The caches and threads of one configuration, and the image each view is waiting for.
 */
final class ImageLoaderEngine {

    private static final int POOL_SIZE = 3;
    private static final int PRIORITY = Thread.NORM_PRIORITY - 2;

    final DisplayImageOptions options;
    final BitmapCache memoryCache;
    final ImageCache diskCache;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, String> viewKeys = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executor;

    ImageLoaderEngine(ImageLoaderConfiguration configuration) {
        options = configuration.defaultOptions;
        memoryCache = configuration.memoryCache;
        diskCache = configuration.diskCache;
        executor = ExecutorProvider.getFactory().newThreadPoolExecutor(POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                final Thread thread = new Thread(runnable, "image-loader");
                thread.setDaemon(true);
                thread.setPriority(PRIORITY);
                return thread;
            }
        }, PRIORITY);
    }

    /** Runs the task on the calling thread when sync, else on the loader's threads. */
    void submit(Runnable task, boolean sync) {
        if (sync) {
            task.run();
        } else {
            executor.execute(task);
        }
    }

    /** From now on the view waits for this image: loads still running for it are stale. */
    void prepareDisplay(ImageLoadingInfo info) {
        viewKeys.put(info.imageView, info.imageKey);
    }

    /** Whether the view was given another image after this one. */
    boolean isReused(ImageLoadingInfo info) {
        return !info.imageKey.equals(viewKeys.get(info.imageView));
    }
}
