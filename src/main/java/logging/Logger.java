package logging;

import android.util.Log;

/**
 * Debug log of the image loader.
 */
public final class Logger {

    private static final String TAG = "ImageLoader";

    private Logger() {
    }

    public static void log(String message, Object... args) {
        Log.d(TAG, String.format(message, args));
    }
}
