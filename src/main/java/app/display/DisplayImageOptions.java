/*
 * Holds an immutable set of loading and display choices. The options are built once through the
 * nested Builder and then read by the loader and its tasks on any thread. Every setting the
 * Builder is not given keeps the Java default: false, 0 or null. So a bare build() caches nothing,
 * shows no placeholder, sets the bitmap without a displayer or post-processor, and loads off the
 * calling thread.
 */
package app.display;

/**
 * How images are loaded and shown.
 */
public final class DisplayImageOptions {

    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;
    private final int imageOnLoading;
    private final FadeInBitmapDisplayer displayer;
    private final BitmapProcessor postProcessor;
    private final boolean syncLoading;

    /**
     * The fields are copied once here, so calling the Builder's setters again later does not
     * change options that are already built. Displayer and processor objects are shared by
     * reference.
     */
    private DisplayImageOptions(Builder builder) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        imageOnLoading = builder.imageOnLoading;
        displayer = builder.displayer;
        postProcessor = builder.postProcessor;
        syncLoading = builder.syncLoading;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    /** Drawable or colour resource shown while the image loads; 0 for none. */
    public int getImageOnLoading() {
        return imageOnLoading;
    }

    /** Null: the bitmap is set as it is. */
    public FadeInBitmapDisplayer getDisplayer() {
        return displayer;
    }

    public BitmapProcessor getPostProcessor() {
        return postProcessor;
    }

    /** Whether the whole load runs on the thread that calls displayImage. */
    public boolean isSyncLoading() {
        return syncLoading;
    }

    /**
     * The Builder is mutable and returns itself from each setter, so calls can be chained. It can
     * build several independent options objects in turn.
     */
    public static class Builder {
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private int imageOnLoading;
        private FadeInBitmapDisplayer displayer;
        private BitmapProcessor postProcessor;
        private boolean syncLoading;

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        /**
         * The value 0 is the "none" marker that ImageLoader checks before setting a placeholder,
         * so 0 cannot name a real resource here.
         */
        public Builder showImageOnLoading(int imageRes) {
            this.imageOnLoading = imageRes;
            return this;
        }

        public Builder displayer(FadeInBitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public Builder postProcessor(BitmapProcessor postProcessor) {
            this.postProcessor = postProcessor;
            return this;
        }

        /**
         * When this is true, the caller's thread runs the network and disk work too. The caller
         * must then not be a thread that forbids blocking I/O.
         */
        public Builder syncLoading(boolean syncLoading) {
            this.syncLoading = syncLoading;
            return this;
        }

        /**
         * Each call takes a fresh snapshot of the Builder's current values.
         */
        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
