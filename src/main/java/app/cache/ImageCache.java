package app.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import io.StreamUtils;

/**
 * This class provides a type of Cache, it should be able to return a stored bitmap File with a specific key.
 */
public interface ImageCache {

  /**
   * This method gets a file from the cache
   *
   * @param key the key that identifies the image
   * @return the File for the key
   */
  File getFile(String key);

  /**
   * Puts a new bitmap into the cache
   *
   * @param key    the key to store the image
   * @param bitmap the bitmap to save
   * @return if the operation was successfully
   * @throws IOException when this operation could not be completed
   */
  boolean putBitmap(String key, Bitmap bitmap) throws IOException;

  /**
   * Puts a stream into the cache
   *
   * @param key      the key to store the image
   * @param stream   the stream to store
   * @param listener the stream listener
   * @return if the operation was successfully
   * @throws IOException when this operation could not be completed
   */
  boolean putStream(String key, InputStream stream, StreamUtils.Listener listener) throws IOException;
}
