package listener;

import android.graphics.Bitmap;
import android.view.View;

import assist.FailReason;

/**
 * Told of each step of one displayImage call, on the thread that made the call.
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /** The view was given another image before this one could be shown. */
    void onLoadingCancelled(String imageUri, View view);
}
