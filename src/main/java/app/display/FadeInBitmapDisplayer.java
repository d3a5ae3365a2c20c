/*
 * Sets a bitmap in an ImageView and, only when the image came from one of the sources enabled at
 * construction, fades it in from transparent to opaque over the given duration.
 */
package app.display;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import loading.LoadedFrom;

/**
 * Sets the bitmap and fades it in, for the sources chosen.
 */
public class FadeInBitmapDisplayer {

    private final int durationMillis;
    private final boolean animateFromNetwork;
    private final boolean animateFromDisk;
    private final boolean animateFromMemory;

    public FadeInBitmapDisplayer(int durationMillis, boolean animateFromNetwork, boolean animateFromDisk,
            boolean animateFromMemory) {
        this.durationMillis = durationMillis;
        this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisk = animateFromDisk;
        this.animateFromMemory = animateFromMemory;
    }

    public void display(Bitmap bitmap, ImageView imageView, LoadedFrom loadedFrom) {
        // The bitmap is set before the animation starts, so the fade runs over the new image
        // rather than the old one.
        imageView.setImageBitmap(bitmap);
        // For example, with network and disk enabled but memory disabled, a memory-cache hit is
        // shown at once with no animation, while a disk hit fades in.
        if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK)
                || (animateFromDisk && loadedFrom == LoadedFrom.DISC_CACHE)
                || (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
            final AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(durationMillis);
            // The decelerating curve changes alpha fastest at the start and eases into full
            // opacity.
            fadeIn.setInterpolator(new DecelerateInterpolator());
            imageView.startAnimation(fadeIn);
        }
    }
}
