/*
 * Drives the shared ImageLoader singleton against a local HTTP server and checks what reaches an
 * ImageView and the listener. setUp serves a 4×4 red PNG for any path that starts with /img and
 * plain text for anything else, and counts every request so a test can show that a later display
 * came from a cache. The listener appends one string per callback to events, and await runs the
 * main looper until the expected number has arrived. Tests that need other options call init,
 * which builds a new configuration; the disk cache from an earlier load is still found afterwards.
 */
package app.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.syvinix.civitasconstanti.R;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import assist.FailReason;
import listener.ImageLoadingListener;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /**
     * Incremented once per HTTP request the server handles; a final value of 1 proves that every
     * display after the first was served from memory or disk.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * One entry per listener call, in call order; uri parts have base cut off so the assertions do
     * not depend on the random port.
     */
    private final List<String> events = new ArrayList<>();
    private HttpServer server;
    /**
     * Prefix cut from each uri by the listener; a test that displays full URLs of its own sets it
     * to empty first so substring keeps the whole uri.
     */
    private String base;
    private ImageView view;

    /**
     * Failure entries hold only the FailReason type, so failure assertions do not depend on which
     * uri failed.
     */
    private final ImageLoadingListener listener = new ImageLoadingListener() {
        public void onLoadingStarted(String uri, View v) { events.add("started " + uri.substring(base.length())); }
        public void onLoadingFailed(String uri, View v, FailReason r) { events.add("failed " + r.getType()); }
        public void onLoadingComplete(String uri, View v, Bitmap b) { events.add("complete " + uri.substring(base.length())); }
        public void onLoadingCancelled(String uri, View v) { events.add("cancelled " + uri.substring(base.length())); }
    };

    @Before
    public void setUp() throws Exception {
        // PNG at quality 100 is lossless, so the decoded pixel is exactly Color.RED, and the width
        // of 4 tells the raw image from the 2×2 post-processed one.
        final Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, which is read back for base; a backlog of 0
        // means the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The prefix test also sends the image for /img-old.png and /img-new.png, while /text
            // gets a 200 response whose body cannot be decoded.
            final boolean image = exchange.getRequestURI().getPath().startsWith("/img");
            final byte[] body = image ? png.toByteArray() : "not an image".getBytes();
            // The length is sent before the body, and closing the stream in try-with-resources
            // ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        view = new ImageView(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** A new loader as App configures it, plus the post-processor and sync loading. */
    private static void init(BitmapProcessor postProcessor, boolean sync) {
        // Memory and disk caching are on, a grey colour is shown while loading, and images fade
        // in; a null post-processor leaves bitmaps unchanged, and sync loading makes displayImage
        // deliver both callbacks before it returns, as the sync test checks without calling await.
        final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.color.background_grey).displayer(new FadeInBitmapDisplayer(1000, false, true, false))
                .postProcessor(postProcessor).syncLoading(sync).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(RuntimeEnvironment.getApplication())
                .defaultDisplayImageOptions(options).build());
    }

    /**
     * eventsExpected is the total count in events, not the count for this call, because events is
     * not cleared between displays.
     */
    private void display(String path, int eventsExpected) throws InterruptedException {
        ImageLoader.getInstance().displayImage(base + path, view, listener);
        await(eventsExpected);
    }

    /** Runs the main looper until the listener has had that many calls, for at most 5 s. */
    private void await(int eventsExpected) throws InterruptedException {
        // 500 rounds of a 10 ms sleep give the 5 s limit; idling the main looper runs the
        // callbacks that the loader posts there from its worker threads.
        for (int i = 0; i < 500 && events.size() < eventsExpected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails if too few events arrived in time, and also if more than expected were recorded.
        assertEquals(eventsExpected, events.size());
    }

    private Bitmap shown() {
        // The cast fails while the ColorDrawable placeholder is still showing, so this is called
        // only after loading is complete.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void imageReachesViewWithListenerCallsInOrder() throws Exception {
        ImageLoader.getInstance().displayImage(base + "/img.png", view, listener);
        // The placeholder is set synchronously inside displayImage, before any response is read.
        assertTrue(view.getDrawable() instanceof ColorDrawable);
        await(2);
        assertEquals(Arrays.asList("started /img.png", "complete /img.png"), events);
        assertEquals(Color.RED, shown().getPixel(0, 0));
    }

    @Test
    public void secondDisplayComesFromMemoryAndANewLoaderFindsItOnDisk() throws Exception {
        display("/img.png", 2);
        events.clear();
        view.setImageDrawable(null);
        // No await here: both callbacks are already in events when the call returns, which shows
        // that a memory hit is delivered synchronously.
        ImageLoader.getInstance().displayImage(base + "/img.png", view, listener);
        assertEquals(Arrays.asList("started /img.png", "complete /img.png"), events);
        assertEquals(Color.RED, shown().getPixel(0, 0));

        // The fresh configuration starts without the memory copy; events still holds the two
        // earlier entries, hence 4, and the single request shows the 4-pixel image came from the
        // disk cache.
        init(null, false);
        display("/img.png", 4);
        assertEquals(4, shown().getWidth());
        assertEquals(1, requests.get());
    }

    @Test
    public void postProcessorChangesWhatIsShownFromNetworkAndMemory_inSyncLoading() throws Exception {
        // The post-processor scales each loaded bitmap to 2×2; the second display also shows width
        // 2 with still one request, so the shown result is the post-processed one for a memory hit
        // too.
        init(bitmap -> Bitmap.createScaledBitmap(bitmap, 2, 2, false), true);
        ImageLoader.getInstance().displayImage(base + "/img.png", view, listener);
        assertEquals(2, events.size());
        assertEquals(2, shown().getWidth());
        view.setImageDrawable(null);
        ImageLoader.getInstance().displayImage(base + "/img.png", view, listener);
        assertEquals(4, events.size());
        assertEquals(2, shown().getWidth());
        assertEquals(1, requests.get());
    }

    @Test
    public void failuresAndAReusedViewEndInTheirCallbacks() throws Exception {
        // Binding a socket and closing it gives a port with nothing listening, so the connection
        // is refused and ends in IO_ERROR.
        final ServerSocket closed = new ServerSocket(0);
        closed.close();
        base = "";
        display("http://127.0.0.1:" + closed.getLocalPort() + "/img.png", 2);
        display("not a url", 4);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        display("/text", 6);
        // Each display adds a started entry and then a failed one, so failures sit at indexes 1, 3
        // and 5; a string that is not a URL also ends in IO_ERROR.
        assertEquals(Arrays.asList("failed IO_ERROR", "failed IO_ERROR", "failed DECODING_ERROR"),
                Arrays.asList(events.get(1), events.get(3), events.get(5)));

        events.clear();
        // Not awaited: the newer display on the same view replaces this request, which ends
        // cancelled; contains is used because the order of cancelled and complete is not fixed.
        ImageLoader.getInstance().displayImage(base + "/img-old.png", view, listener);
        display("/img-new.png", 4);
        assertTrue(events.contains("cancelled /img-old.png"));
        assertTrue(events.contains("complete /img-new.png"));
    }
}
