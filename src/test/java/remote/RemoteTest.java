/*
 * Exercises a binder stub and proxy pair and an executor factory under Robolectric. The proxy
 * writes one string into a request parcel and either waits for the reply or sends it one-way. The
 * stub records each accepted call as the code followed by the string, so its list shows which
 * calls arrived and in what order.
 */
package remote;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteTest {
    static final String DESC = "remote.Echo";

    static class Stub extends RemoteStub {
        final List<String> calls = new ArrayList<>();
        Stub() { super(DESC); }
        @Override protected boolean dispatchTransaction(int code, Parcel in, Parcel out, int flags) {
            // Codes above 2 are refused before anything is read or recorded, and the false goes
            // back to the caller of transact, as the unknown-call test checks with code 3.
            if (code > 2) return false;
            String s = in.readString();
            calls.add(code + s);
            // No reply parcel exists for one-way sends or for the direct transact with null, so a
            // result is written only when a caller waits for it.
            if (out != null) {
                if (s.isEmpty()) out.writeException(new IllegalArgumentException("empty"));
                else out.writeNoException();
            }
            return true;
        }
    }

    static class Proxy extends RemoteProxy {
        Proxy(IBinder binder, String descriptor) { super(binder, descriptor); }
        void call(int code, String s) throws RemoteException { transactAndRead(code, request(s)); }
        void send(int code, String s) { transactOneway(code, request(s)); }
        Parcel request(String s) { Parcel p = newRequestParcel(); p.writeString(s); return p; }
    }

    @Test public void binderCallsReachTheStub() throws Exception {
        Stub stub = new Stub();
        Proxy proxy = new Proxy(stub.asBinder(), DESC);
        proxy.call(1, "a");
        proxy.send(2, "b");
        assertEquals(List.of("1a", "2b"), stub.calls);
        assertSame(stub, stub.queryLocalInterface(DESC));
        assertSame(stub, proxy.asBinder());
    }

    @Test public void errorsAndUnknownCalls() throws Exception {
        Stub stub = new Stub();
        try { new Proxy(stub, DESC).call(1, ""); fail(); } catch (IllegalArgumentException e) { assertEquals("empty", e.getMessage()); }
        // A proxy whose descriptor differs from the stub's is expected to fail with
        // SecurityException and leave no record; the only record afterwards is "1", from code 1
        // plus the empty string.
        try { new Proxy(stub, "other").call(1, "x"); fail(); } catch (SecurityException expected) { }
        assertFalse(stub.transact(3, new Proxy(stub, DESC).request("x"), null, 0));
        assertEquals(List.of("1"), stub.calls);
    }

    @Test public void executorsRunTasks() throws Exception {
        ExecutorService pool = ExecutorProvider.getFactory().newThreadPoolExecutor(2, Executors.defaultThreadFactory(), Thread.NORM_PRIORITY);
        Set<Thread> threads = ConcurrentHashMap.newKeySet();
        List<Future<Integer>> results = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            final int n = i;
            results.add(pool.submit(() -> { threads.add(Thread.currentThread()); Thread.sleep(20); return n * n; }));
        }
        for (int i = 0; i < 6; i++) assertEquals(i * i, (int) results.get(i).get(5, TimeUnit.SECONDS));
        // Six tasks each sleeping 20 ms on a pool of two keep both workers busy, so exactly two
        // distinct threads are expected.
        assertEquals(2, threads.size());
        assertFalse(pool instanceof ThreadPoolExecutor);

        ExecutorService single = ExecutorProvider.getFactory().newSingleThreadExecutor(Executors.defaultThreadFactory(), Thread.MIN_PRIORITY);
        List<Integer> order = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 5; i++) { final int n = i; single.execute(() -> order.add(n)); }
        single.shutdown();
        assertTrue(single.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(List.of(0, 1, 2, 3, 4), order);
    }
}
