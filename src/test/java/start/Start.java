/*
 * Follows the app's real start path: the manifest's launcher activity is built, and the main
 * looper is advanced so that it can start the next screen. That screen is built as a
 * FragmentActivity and polled until its container shows text, and the printed texts and the
 * screenshot all read it after that wait.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.syvinix.civitasconstanti.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.WebServiceStub;
import support.Screens;

/**
 * The start command (not a test): starts the stand-in server, launches the app through the
 * manifest's launcher under Robolectric, prints what the main screen shows and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        WebServiceStub server = Screens.startServer(System.out);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is resolved by name from the launch intent, so whichever activity the manifest
        // names is built; asSubclass throws ClassCastException if it is not an Activity.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launcher: " + splash.getClass().getName());
        // One simulated second lets the launcher's delayed work run; if it started nothing in that
        // time, next is null and the following line fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        FragmentActivity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(FragmentActivity.class), next).setup().get();
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds, give background loads
        // real time to post their results before the screen is read.
        for (int i = 0; i < 500 && texts(main.findViewById(R.id.container)).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("Screen: " + main.getClass().getName());
        System.out.println("Section: " + main.getSupportFragmentManager().findFragmentById(R.id.container).getTag());
        System.out.println("Drawer: " + texts(main.findViewById(R.id.recycler_drawer)));
        System.out.println("Rows: " + texts(main.findViewById(R.id.container)));
        View window = main.getWindow().getDecorView();
        try {
            // A decor view never laid out has zero size, and createBitmap then throws an
            // IllegalArgumentException, which the catch below handles the same way as missing
            // native graphics.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } catch (RuntimeException | LinkageError e) {
            System.out.println("No screenshot (native graphics not available): " + e);
        }
        server.stop();
    }

    /**
     * Walks the tree depth first and keeps visible TextViews, which include buttons and edit
     * fields. Visibility is tested only on each view itself, so a visible TextView inside a hidden
     * group is still listed.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
