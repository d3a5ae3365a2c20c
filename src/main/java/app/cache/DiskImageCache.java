package app.cache;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import hashing.HashCodeStringHasher;
import hashing.StringHasher;
import io.StreamUtils;

/**
 * Image files in one folder, named by the hash of their key. A file is written under a temporary
 * name and renamed when complete, so getFile never returns a partial image.
 */
public class DiskImageCache implements ImageCache {

    private final File dir;
    private final StringHasher hasher = new HashCodeStringHasher();

    public DiskImageCache(File dir) {
        this.dir = dir;
    }

    @Override
    public File getFile(String key) {
        final File file = new File(dir, hasher.hash(key));
        return file.exists() ? file : null;
    }

    @Override
    public boolean putBitmap(String key, Bitmap bitmap) throws IOException {
        final File tmp = newTempFile();
        try {
            final boolean written;
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp))) {
                written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return written && tmp.renameTo(new File(dir, hasher.hash(key)));
        } finally {
            tmp.delete();
        }
    }

    @Override
    public boolean putStream(String key, InputStream stream, StreamUtils.Listener listener) throws IOException {
        final File tmp = newTempFile();
        try {
            final boolean written;
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp))) {
                written = StreamUtils.copyStream(stream, out, listener);
            }
            return written && tmp.renameTo(new File(dir, hasher.hash(key)));
        } finally {
            tmp.delete();
        }
    }

    /** The temporary file is deleted in the end unless renamed to the key's file. */
    private File newTempFile() throws IOException {
        dir.mkdirs();
        return File.createTempFile("img", ".tmp", dir);
    }
}
