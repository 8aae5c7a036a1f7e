package app.gambling.tab.helper;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Blinks a balance title (coins or rupees) to point the user at an exchange: its alpha goes down
 * and back BLINKS times. A title that is still blinking is not restarted.
 */
public final class BlinkHelper {
    public static final int BLINKS = 3;
    public static final long BLINK_MS = 500L;

    private static volatile BlinkHelper instance;

    private ObjectAnimator coinBlink;
    private ObjectAnimator rupeeBlink;

    private BlinkHelper() {
    }

    public static BlinkHelper getInstance() {
        if (instance == null) {
            synchronized (BlinkHelper.class) {
                if (instance == null) {
                    instance = new BlinkHelper();
                }
            }
        }
        return instance;
    }

    /** coin tells which title the view is: the coin title (true) or the rupee title (false). */
    public void startBlink(View view, boolean coin) {
        ObjectAnimator running = coin ? coinBlink : rupeeBlink;
        if (running != null && running.isRunning() && running.getTarget() == view) {
            return;
        }
        ObjectAnimator blink = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.2f, 1f);
        blink.setDuration(BLINK_MS);
        blink.setRepeatCount(BLINKS - 1);
        blink.setRepeatMode(ValueAnimator.RESTART);
        if (coin) {
            coinBlink = blink;
        } else {
            rupeeBlink = blink;
        }
        blink.start();
    }
}
