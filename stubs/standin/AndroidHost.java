package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the parts of Android's host that Robolectric leaves to the caller: a main looper
 * and clock that run on their own, and the background threads that the app hands work to.
 */
public final class AndroidHost {

    private AndroidHost() {
    }

    /** Runs the main looper, with the clock going as on a device, until the condition holds. */
    public static void runUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            sleep(10);
        }
    }

    /** Waits until the background work that the app has handed to AsyncTask so far is done. */
    public static void finishBackgroundWork() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        runUntil(() -> done.getCount() == 0);
    }

    /** Runs a call on a worker thread, where Room allows database work, and returns its result. */
    public static <T> T offMainThread(Callable<T> call) {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
