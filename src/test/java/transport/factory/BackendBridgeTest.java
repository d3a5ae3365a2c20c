/*
 * Checks the factory wiring: a creator factory built from suppliers of the context and two clocks
 * is handed to the bridge factory. Each name passed to create comes back as a CreationContext
 * carrying that name, the context and both clocks.
 */
package transport.factory;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import com.google.android.datatransport.runtime.backends.CreationContext;
import com.google.android.datatransport.runtime.time.Clock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendBridgeTest {

    @Test public void createsContextByName() {
        Context context = RuntimeEnvironment.getApplication();
        // Distinct fixed times, 1000 and 7, let the asserts tell which clock ended up as wall
        // clock and which as monotonic clock.
        Clock wall = () -> 1000L, mono = () -> 7L;
        BackendCreatorFactory creators = BackendCreatorFactory.create(() -> context, () -> wall, () -> mono);
        BackendBridge bridge = BackendBridgeFactory.create(() -> context, creators).get();
        CreationContext cct = bridge.create("cct");
        assertEquals("cct", cct.getBackendName());
        assertSame(context, cct.getApplicationContext());
        assertEquals(1000L, cct.getWallClock().getTime());
        assertEquals(7L, cct.getMonotonicClock().getTime());
        assertEquals("other", bridge.create("other").getBackendName());
    }

    @Test(expected = ClassCastException.class)
    public void newInstanceRefusesOtherCreators() {
        BackendBridgeFactory.newInstance(RuntimeEnvironment.getApplication(), "not a creator");
    }
}
