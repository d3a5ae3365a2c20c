/*
 * Shows a finished bitmap in its view. It first asks the engine whether the view has been given
 * another key since this load began. If it has, the listener gets a cancel. If not, the bitmap is
 * set through the options' displayer, or directly when there is none, and the listener gets
 * completion.
 */
package app.display;

import android.graphics.Bitmap;

import loading.LoadedFrom;
import logging.Logger;

/**
 * Shows a bitmap in its view, unless the view was given another image meanwhile.
 */
final class BitmapDisplayTask implements Runnable {

    private final Bitmap bitmap;
    private final ImageLoadingInfo info;
    private final ImageLoaderEngine engine;
    private final LoadedFrom loadedFrom;

    BitmapDisplayTask(Bitmap bitmap, ImageLoadingInfo info, ImageLoaderEngine engine, LoadedFrom loadedFrom) {
        this.bitmap = bitmap;
        this.info = info;
        this.engine = engine;
        this.loadedFrom = loadedFrom;
    }

    @Override
    public void run() {
        // A recycled view must not show a bitmap for an older key, so the listener gets a cancel
        // in place of completion.
        if (engine.isReused(info)) {
            Logger.log("ImageView is reused for another image, not displaying [%s]", info.imageKey);
            info.listener.onLoadingCancelled(info.imageKey, info.imageView);
            return;
        }
        Logger.log("Display image in ImageView (loaded from %s) [%s]", loadedFrom, info.imageKey);
        final FadeInBitmapDisplayer displayer = info.options.getDisplayer();
        if (displayer != null) {
            displayer.display(bitmap, info.imageView, loadedFrom);
        } else {
            info.imageView.setImageBitmap(bitmap);
        }
        // Completion is reported only after the bitmap is in the view, so the listener sees the
        // finished state.
        info.listener.onLoadingComplete(info.imageKey, info.imageView, bitmap);
    }
}
