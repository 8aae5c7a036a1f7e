package app.personal.likes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.locks.LockSupport;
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
        // The wait is in real time (Instant), whatever clock the sandbox gives System.currentTimeMillis.
        Instant end = Instant.now().plusSeconds(60);
        while (!condition.getAsBoolean() && Instant.now().isBefore(end)) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            LockSupport.parkNanos(10_000_000L);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not done within 60 s", condition.getAsBoolean());
    }
}
