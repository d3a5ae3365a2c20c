/*
 * Checks helpers from app.util and two views with native graphics, so bitmaps, fonts and canvas
 * drawing produce real pixels. The tests cover reading and saving images through BitmapUtils,
 * including EXIF rotation and unreadable sources; copying a database file with DatabaseExporter;
 * lookups in BitmapCache; the cached icon typeface; the divider drawn by ListDividerDecoration;
 * and the heights set by HeightAnimation. Each test builds its own inputs, and only databaseCopied
 * changes shared state, which it restores in a finally block.
 */
package app.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.calendar.HeightAnimation;
import com.syvinix.civitas.utils.FontAwesomeTextView;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    @Test public void bitmapSavedAndReadWithExifRotation() throws Exception {
        Bitmap src = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        // The saved file name is built from the index passed in: 3 gives civitas_3.jpg.
        File file = BitmapUtils.saveToGallery(ctx, src, 3);
        Uri uri = Uri.fromFile(file);
        assertEquals("civitas_3.jpg", file.getName());
        // A freshly written JPEG has no orientation tag, which is reported as a rotation of 0.
        assertEquals(0, BitmapUtils.getExifRotation(ctx, uri));
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(90, BitmapUtils.getExifRotation(ctx, uri));
        Bitmap back = BitmapUtils.decodeUri(ctx, uri);
        // decodeUri returns 20×10, a quarter of each side of the 80×40 source, with width still
        // greater than height.
        assertEquals(20, back.getWidth());
        assertEquals(10, back.getHeight());
        // The second argument divides each side: 80 wide with 2 gives 40, and the red fill
        // survives the PNG round trip.
        Bitmap png = BitmapUtils.decodeByteArray(BitmapUtils.toPngBytes(src), 2);
        assertEquals(40, png.getWidth());
        assertEquals(Color.RED, png.getPixel(5, 5));
    }

    @Test public void unreadableImages() throws Exception {
        Uri missing = Uri.fromFile(new File(ctx.getCacheDir(), "none.jpg"));
        // A missing file gives rotation 0 and null for bytes and bitmap, rather than an exception.
        assertEquals(0, BitmapUtils.getExifRotation(ctx, missing));
        assertNull(BitmapUtils.readUriBytes(ctx, missing));
        assertNull(BitmapUtils.decodeUri(ctx, missing));
        // What a read opens is closed again: the content's stream and the query's cursor
        final boolean[] closed = new boolean[2];
        Uri content = Uri.parse("content://civitas.test/photo/1");
        // The content resolver hands out one stream holding the single byte 7; the overridden
        // close records that the read closed it.
        shadowOf(ctx.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(new byte[] {7}) {
            @Override public void close() { closed[0] = true; }
        });
        // The cursor always reports a first row and column 0, and every string it gives is the
        // missing file's path, so the rotation lookup through the query ends at a file that does
        // not exist and returns 0.
        shadowOf(ctx.getContentResolver()).setCursor(content, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return missing.getPath(); }
            @Override public void close() { closed[1] = true; }
        });
        assertArrayEquals(new byte[] {7}, BitmapUtils.readUriBytes(ctx, content));
        assertEquals(0, BitmapUtils.getExifRotation(ctx, content));
        assertArrayEquals(new boolean[] {true, true}, closed);
        // A stream whose skip always returns 0: asking for 25 bytes still skips all 10 that exist,
        // so the wrapper keeps skipping when skip makes no progress and stops at end of stream.
        InputStream noSkip = new FilterInputStream(new ByteArrayInputStream(new byte[10])) { @Override public long skip(long n) { return 0; } };
        assertEquals(10, new BitmapUtils.FullySkippingInputStream(noSkip).skip(25));
    }

    @Test public void databaseCopied() throws Exception {
        // Environment keeps the data directory in a static field, so pointing it at a private app
        // directory makes the database path resolve inside the test sandbox; the finally block
        // puts back the real value because the field outlives this test.
        File data = ctx.getDir("android-data", 0), sd = Environment.getExternalStorageDirectory(), real = Environment.getDataDirectory();
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data); // the device's /data
        try {
            File db = new File(data, "data/" + ctx.getPackageName() + "/databases/civitas.db");
            db.getParentFile().mkdirs();
            Files.write(db.toPath(), new byte[] {1, 2, 3});
            // The copy lands at the root of external storage under the same name; a missing
            // database creates no file and throws nothing.
            DatabaseExporter.copyDatabase(ctx, "civitas.db");
            assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(sd, "civitas.db").toPath()));
            DatabaseExporter.copyDatabase(ctx, "none.db");
            assertFalse(new File(sd, "none.db").exists());
        } finally {
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", real);
        }
    }

    @Test public void memoryCacheAndPackageCheck() {
        Bitmap a = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Keys are inserted in descending order, and both are found afterwards; a key never stored
        // gives null.
        BitmapCache.putBitmap(9, a);
        BitmapCache.putBitmap(4, b); // a lower key than the last one
        assertSame(a, BitmapCache.getBitmap(9));
        assertSame(b, BitmapCache.getBitmap(4));
        assertNull(BitmapCache.getBitmap(5));
        // A null package name throws IllegalArgumentException; fail() catches the case where
        // nothing is thrown.
        try { BitmapCache.checkPackageName(null); fail(); } catch (IllegalArgumentException expected) { }
    }

    @Test public void iconFontApplied() {
        // The typeface is created once and cached: the second call with a null context returns the
        // same instance.
        Typeface icons = IconFontLoader.getTypeface(ctx, 0);
        assertSame(icons, IconFontLoader.getTypeface(null, 0));
        Paint paint = new Paint();
        paint.setTypeface(icons);
        assertTrue(paint.hasGlyph("\uf0f5")); // fa_cutlery
        // assertSame relies on Typeface.create returning its cached bold instance for the same
        // base typeface.
        assertSame(Typeface.create(icons, Typeface.BOLD), new FontAwesomeTextView(ctx, null).getTypeface());
    }

    /**
     * Three 20-pixel rows in a 50×100 list with 10 pixels of left padding, measured and laid out
     * by hand so the children have positions without a window.
     */
    @Test public void dividerDrawnBelowEachRow() {
        RecyclerView list = new RecyclerView(ctx);
        list.setLayoutManager(new LinearLayoutManager(ctx));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View v = new View(ctx);
                v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
                return new RecyclerView.ViewHolder(v) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 3; }
        });
        list.setPadding(10, 0, 0, 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 50, 100);
        assertEquals(3, list.getChildCount());
        Bitmap out = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888);
        // onDraw is called directly on a blank transparent bitmap, so any non-zero pixel was drawn
        // by the decoration.
        new ListDividerDecoration(ctx).onDraw(new Canvas(out), list, new RecyclerView.State());
        for (int i = 0; i < 3; i++) {
            int bottom = list.getChildAt(i).getBottom();
            // At each row's bottom the pixel at x 25 is drawn but the one below it is not, so the
            // divider is one pixel high; x 5 lies in the padding and stays clear.
            assertNotEquals(0, out.getPixel(25, bottom));
            assertEquals(0, out.getPixel(25, bottom + 1));
            assertEquals(0, out.getPixel(5, bottom));
        }
    }

    @Test public void heightAnimated() {
        View view = new View(ctx);
        // The view needs layout params from a parent, because the animation writes the new height
        // into them.
        new FrameLayout(ctx).addView(view, new FrameLayout.LayoutParams(10, 0));
        HeightAnimation animation = new HeightAnimation(view, 0, 792);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        animation.setStartTime(0);
        Transformation t = new Transformation();
        // With a linear interpolator over 100 ms starting at 0, time 50 is fraction 0.5, and half
        // of 792 is 396; at time 100 the full 792 is reached.
        animation.getTransformation(50, t);
        assertEquals(396, view.getLayoutParams().height);
        animation.getTransformation(100, t);
        assertEquals(792, view.getLayoutParams().height);
    }
}
