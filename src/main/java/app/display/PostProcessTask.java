/*
 * Runs the configured post-processor over an already decoded bitmap. It then wraps the result in a
 * display task marked as coming from the memory cache and passes it to ImageDisplayer, which gets
 * the options' sync flag, the handler and the engine to decide how that task runs.
 */
package app.display;

import android.graphics.Bitmap;
import android.os.Handler;

import loading.LoadedFrom;
import logging.Logger;

/**
 * Post-processes a bitmap and hands it over to the display task.
 */
final class PostProcessTask implements Runnable
{

    private final Bitmap             bitmap;

    private final ImageLoadingInfo   info;

    private final ImageLoaderEngine  engine;

    private final Handler            handler;

    public PostProcessTask( final ImageLoaderEngine engine, final Bitmap bitmap, final ImageLoadingInfo info,
            final Handler handler )
    {
        this.engine = engine;
        this.bitmap = bitmap;
        this.info = info;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        Logger.log( "PostProcess image before displaying [%s]", this.info.imageKey );
        // The post-processor's output, not the bitmap given to the constructor, is what gets
        // displayed.
        final Bitmap processedBitmap = this.info.options.getPostProcessor()
                .process( this.bitmap );
        final BitmapDisplayTask displayBitmapTask = new BitmapDisplayTask( processedBitmap, this.info, this.engine,
                LoadedFrom.MEMORY_CACHE );
        ImageDisplayer.runTask( displayBitmapTask, this.info.options.isSyncLoading(), this.handler, this.engine );
    }
}
