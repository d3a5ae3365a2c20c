package io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    /** Told of the progress of a copy; it can stop it. */
    public interface Listener {
        /**
         * @param copied bytes copied so far
         * @return false to stop copying
         */
        boolean onBytesCopied(int copied);
    }

    private StreamUtils() {
    }

    /**
     * Copies the whole stream unless the listener stops it.
     *
     * @return false when the listener stopped the copy
     */
    public static boolean copyStream(InputStream in, OutputStream out, Listener listener) throws IOException {
        final byte[] buffer = new byte[32 * 1024];
        int copied = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            copied += count;
            if (listener != null && !listener.onBytesCopied(copied)) {
                return false;
            }
        }
        return true;
    }
}
