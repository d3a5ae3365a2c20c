package app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import constants.ImageFileNames;

/**
 * Custom utilities for bitmaps
 */
public class BitmapUtils {

    /**
     * Descodifica un array de bytes en un bitmap
     *
     * @param data     Bytes con los datos de la imagen
     * @param subSamp  factor de reduccion del tamaño de la definicion, mientras
     *                 mayor sea el valor mas se reduce el tamano y la resolucion.
     */
    public static Bitmap decodeByteArray(final byte[] data, final int subSamp) {
        return decodeStream(new ByteArrayInputStream(data), subSamp);
    }


    public static Bitmap decodeStream(final InputStream stream, final int subSamp) {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel and has no alpha channel, so transparency is lost.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inScaled = false;
        opts.inPurgeable = true;
        // For example, a value of 4 decodes a 4000x3000 image at roughly 1000x750.
        opts.inSampleSize = subSamp;
        opts.inTempStorage = new byte[0x4000]; // 16K
        // The wrapper makes sure skips really advance the stream, because a single skip call on
        // some streams can move fewer bytes than asked.
        return BitmapFactory.decodeStream(new FullySkippingInputStream(stream), null, opts);
    }

    public static Bitmap decodeUri(final Context context, final Uri uri) {
        final byte[] data = readUriBytes(context, uri);
        // Fixed subsampling of 4; returns null when the uri cannot be read.
        return data == null ? null : decodeByteArray(data, 4);
    }
    
    public static byte[] toPngBytes(final Bitmap bitmap) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 0 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
        return bos.toByteArray();
    }

    /**
     * Read a stream contents
     *
     * @param inputStream stream to read bytes array
     * @return bytes array
     */
    public static byte[] readStream(InputStream inputStream) {
        final ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len;

        try {
            // Reads until end of stream; the stream is not closed here.
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns null when an IOException occurs, discarding any partial data.
        return null;
    }
    /**
     * Reads the whole content behind an uri
     * @param uri uri to read
     * @return bytes array, or null if it can't be opened
     */
    public static byte[] readUriBytes(Context context, final Uri uri) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            return BitmapUtils.readStream(inputStream);
        } catch (IOException e) {
        }

        return null;
    }

    /**
     * Funcion para guardar un bitmap en la gallery de android para ser visto en otras apps
     *
     * @param context App's context
     * @param data    bitmap of the image
     * @param id      number added to the file name
     * @return The created file
     */
    public static File saveToGallery(Context context, final Bitmap data, int id) {
        // Create the directory if not already exits
        File imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getPackageName());

        if (!imageDir.exists())
            imageDir.mkdir();

        // Name of the file that at the end will be returned
        String filename = ImageFileNames.prefix + "_" + id +
                ImageFileNames.extension;

        File imageFile = new File(imageDir, filename);

        // If that file already exists... Delete the older one
        if (imageFile.exists())
            imageFile.delete();

        try (FileOutputStream imageStream = new FileOutputStream(imageFile)) {
            // JPEG at quality 40; on failure the exception is only printed and the returned File
            // may be missing or incomplete.
            data.compress(Bitmap.CompressFormat.JPEG, 40, imageStream);
            imageStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageFile;
    }

    public static int getExifRotation(final Context context, final Uri fileUri) {
        int value = 0;
        try {
            // Throws on any failure, including a null path, which is caught below so the method
            // returns 0.
            context.getContentResolver().notifyChange(fileUri, null);
            String path = resolveFilePath(context, fileUri);
            File imageFile = new File(path);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            value = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Maps EXIF orientation to degrees clockwise; flipped or unknown orientations give 0.
            switch(value) {
                case ExifInterface.ORIENTATION_NORMAL:
                    value = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    value = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    value = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    value = 270;
                    break;
                default:
                    value = 0;
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns the file path stored for the uri, or the uri's own path if it can't be queried
     */
    private static String resolveFilePath(final Context context, final Uri fileUri) {
        final Cursor cursor = context.getContentResolver()
                .query(fileUri, null, null, null, null);
        if (cursor == null) {
            return fileUri.getPath();
        } else {
            // Assumes the query returned at least one row and that a DATA column exists.
            try {
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Used to wrap a regular {@link InputStream} for decoding. This wrapper will attempt to skip all requested
     * bytes if possible.
     */
    public static class FullySkippingInputStream extends FilterInputStream {

        public FullySkippingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public long skip(final long n) throws IOException {
            long remaining = n, skipped;
            // When skip makes no progress, one byte is read to check for end of stream and is
            // counted as skipped, so the loop cannot spin forever.
            while (remaining > 0) {
                skipped = in.skip(remaining);
                if (skipped == 0) {
                    if (read() < 0) {
                        break;
                    }
                    skipped = 1; // count this single byte we had to read individually
                }
                remaining -= skipped;
            }
            // The number actually skipped; it is smaller than n only if the stream ended first.
            return (n - remaining);
        }
    }
}
