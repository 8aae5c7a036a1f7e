package app.personal.likes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (network answers arrive on other threads). */
public final class Idle {
    private Idle() {
    }

    public static void until(BooleanSupplier condition) {
        until(condition, Duration.ZERO);
    }

    /** As until, the main looper's clock moving by step each round (debounced and delayed work). */
    public static void until(BooleanSupplier condition, Duration step) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not done within 20 s", condition.getAsBoolean());
    }
}
