/*
 * await drives the main looper from the test thread until a condition holds, and next and
 * awaitToast are built on it. The other helpers set up the server, form fields and preferences
 * without waiting.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.util.PreferencesManager;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.WebServiceStub;

/** Helpers the screen tests share: the stand-in server, waits on the main looper, forms and preferences. */
public class Screens {

    // Starts the stand-in server with its log going to log, and points the web service and the address look-up at it
    public static WebServiceStub startServer(OutputStream log) throws Exception {
        // The autoflushing PrintStream makes each server line reach log as it is printed, which
        // matters to tests that search the log right after a wait.
        WebServiceStub server = WebServiceStub.start(0, new PrintStream(log, true));
        String base = "http://127.0.0.1:" + server.getPort();
        System.setProperty("civitas.ws.url", base + "/ws/index.php");
        System.setProperty("civitas.geocoder.url", base + "/maps/api/geocode/json?sensor=true");
        return server;
    }

    public static void await(BooleanSupplier done) throws Exception {
        // Up to 1000 rounds, each advancing the main looper 20 ms and sleeping 10 ms, allow about
        // 10 s of real time and 20 s of looper time; after that the assert fails the test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    public static Intent next(Activity from, Class<?> expected) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        // peek leaves the intent queued for the wait; get then removes it, so a later call on the
        // same activity sees the following start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static void awaitToast(int res) throws Exception {
        // Only the newest toast's text is compared, so if it already matches, for example from an
        // earlier identical message, the wait ends at once.
        String text = RuntimeEnvironment.getApplication().getString(res);
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static PreferencesManager prefs() {
        PreferencesManager prefs = PreferencesManager.getInstance();
        prefs.init(RuntimeEnvironment.getApplication());
        return prefs;
    }
}
