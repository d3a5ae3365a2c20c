package app.display;

import android.graphics.Bitmap;

/**
 * Changes a loaded bitmap before it is displayed; the cached bitmap stays the original.
 */
public interface BitmapProcessor {

    Bitmap process(Bitmap bitmap);
}
