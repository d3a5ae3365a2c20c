package app.display;

import android.os.Handler;

final class ImageDisplayer {

    private ImageDisplayer() {
    }

    /**
     * Runs a task that touches the view or the listener: inline when loading is sync, else on the
     * handler's thread (that of the displayImage call), or on the main thread when that call came
     * from a thread without a looper (no handler).
     */
    static void runTask(Runnable task, boolean sync, Handler handler, ImageLoaderEngine engine) {
        if (sync) {
            task.run();
        } else {
            (handler != null ? handler : engine.mainHandler).post(task);
        }
    }
}
