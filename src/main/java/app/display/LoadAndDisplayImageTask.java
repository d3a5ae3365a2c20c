/*
 * Does the slow part of a displayImage call, on a loader thread or inline when loading is sync. It
 * checks that the view still wants this key. It then decodes from the disk cache, or downloads,
 * either decoding the stream directly or storing it on disk first and decoding the stored file.
 * The result goes into the memory cache when asked. The view and listener are touched only through
 * runTask, which routes work to the caller's handler. The task also serves as the copy listener
 * that aborts downloads for reused views.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import assist.FailReason;
import io.StreamUtils;
import loading.LoadedFrom;
import logging.Logger;

/**
 * Loads an image from the disk cache or the network, keeps it in the caches the options ask for and
 * has it displayed (post-processed first when the options have a post-processor).
 */
final class LoadAndDisplayImageTask implements Runnable, StreamUtils.Listener {

    /**
     * These are milliseconds: five seconds to connect and twenty seconds between reads.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 20000;

    private final ImageLoaderEngine engine;
    private final ImageLoadingInfo info;
    private final Handler handler;

    LoadAndDisplayImageTask(ImageLoaderEngine engine, ImageLoadingInfo info, Handler handler) {
        this.engine = engine;
        this.info = info;
        this.handler = handler;
    }

    @Override
    public void run() {
        final String uri = info.imageKey;
        final DisplayImageOptions options = info.options;
        // Checking reuse before any I/O avoids loading an image that no view still wants.
        if (engine.isReused(info)) {
            cancel();
            return;
        }
        Bitmap bitmap;
        // This starts as DISC_CACHE and switches to NETWORK only on the download branch.
        LoadedFrom loadedFrom = LoadedFrom.DISC_CACHE;
        try {
            final File file = options.isCacheOnDisk() ? engine.diskCache.getFile(uri) : null;
            if (file != null) {
                Logger.log("Load image from disk cache [%s]", uri);
                bitmap = decode(file);
            } else {
                Logger.log("Load image from network [%s]", uri);
                loadedFrom = LoadedFrom.NETWORK;
                // Try-with-resources closes the connection's stream on every path, including the
                // early return after a cancel.
                try (InputStream in = openStream(uri)) {
                    if (!options.isCacheOnDisk()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } else if (engine.diskCache.putStream(uri, in, this)) {
                        bitmap = decode(engine.diskCache.getFile(uri));
                    } else if (engine.isReused(info)) {
                        cancel();
                        return;
                    } else {
                        throw new IOException("Disk cache could not store " + uri);
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            fail(new FailReason(FailReason.FailType.IO_ERROR, e));
            return;
        }
        // BitmapFactory returns null for data it cannot decode, so a download that succeeded but
        // holds no image ends as DECODING_ERROR.
        if (bitmap == null) {
            fail(new FailReason(FailReason.FailType.DECODING_ERROR, null));
            return;
        }
        if (options.isCacheInMemory()) {
            // The memory cache keeps the bitmap as loaded, before any post-processing.
            engine.memoryCache.put(uri, bitmap);
        }
        if (options.getPostProcessor() != null) {
            // The post-process step runs on this same thread.
            new PostProcessTask(engine, bitmap, info, handler).run();
        } else {
            runTask(new BitmapDisplayTask(bitmap, info, engine, loadedFrom));
        }
    }

    /** Stops the download once the view waits for another image. */
    @Override
    public boolean onBytesCopied(int copied) {
        // Returning false once the view wants another key tells the copy to stop.
        return !engine.isReused(info);
    }

    private static Bitmap decode(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static InputStream openStream(String uri) throws IOException {
        final URLConnection connection = new URL(uri).openConnection();
        // Only an HTTP or HTTPS connection is accepted. For example, a file: URL is rejected here
        // with an IOException and ends as IO_ERROR.
        if (!(connection instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP(S) URL: " + uri);
        }
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        return connection.getInputStream();
    }

    private void cancel() {
        Logger.log("ImageView is reused for another image, not loading [%s]", info.imageKey);
        runTask(new Runnable() {
            @Override
            public void run() {
                info.listener.onLoadingCancelled(info.imageKey, info.imageView);
            }
        });
    }

    private void fail(final FailReason reason) {
        Logger.log("Image loading failed (%s) [%s]: %s", reason.getType(), info.imageKey, reason.getCause());
        runTask(new Runnable() {
            @Override
            public void run() {
                info.listener.onLoadingFailed(info.imageKey, info.imageView, reason);
            }
        });
    }

    /**
     * Every listener and view call goes through here, so it runs inline when loading is sync and
     * otherwise on the caller's handler or the main thread.
     */
    private void runTask(Runnable task) {
        ImageDisplayer.runTask(task, info.options.isSyncLoading(), handler, engine);
    }
}
