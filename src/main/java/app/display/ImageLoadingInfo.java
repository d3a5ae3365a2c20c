package app.display;

import android.widget.ImageView;

import listener.ImageLoadingListener;

/**
 * One displayImage call.
 */
final class ImageLoadingInfo {

    /** The image's URL, also its key in both caches. */
    final String imageKey;
    final ImageView imageView;
    final DisplayImageOptions options;
    final ImageLoadingListener listener;

    ImageLoadingInfo(String imageKey, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        this.imageKey = imageKey;
        this.imageView = imageView;
        this.options = options;
        this.listener = listener;
    }
}
