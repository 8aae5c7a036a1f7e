package core.clip.status.main.gambling;

import android.content.Context;

import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity;

/**
 * Opens the card screen after the continue dialog (its ad shown, or no ad to show), reported as
 * opened from "continue". Nothing opens without a context.
 */
public final class GamblingRouter {
    public static final String FROM_CONTINUE = "continue";

    private GamblingRouter() {
    }

    public static void route(Context context) {
        if (context == null) {
            return;
        }
        GamblingImmersiveActivity.Companion.start2(context, FROM_CONTINUE);
    }
}
