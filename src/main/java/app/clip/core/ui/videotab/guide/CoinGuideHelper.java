package app.clip.core.ui.videotab.guide;

import android.content.SharedPreferences;

import app.base.AppContext;
import app.common.base.data.storage.CoinStorage;

/**
 * How far the user has got through the video tab's coin guide, kept in preferences: step 1 (the
 * start) offers the guide dialog, confirming it gives step 2, the first reward after it gives
 * step 3. Each step change records when it happened (getGuideTime), which decides whether a guide
 * animation is shown again on a later day.
 */
public final class CoinGuideHelper {

    public static final String PREFS_NAME = "coin_guide";
    public static final String KEY_STEP = "guide_step";
    public static final String KEY_TIME = "guide_time";

    /** The one helper, also under the name the video tab reads it by. */
    public static final CoinGuideHelper Companion = new CoinGuideHelper();

    private CoinGuideHelper() {
    }

    public static CoinGuideHelper getInstance() {
        return Companion;
    }

    public int getGuideStep() {
        return prefs().getInt(KEY_STEP, 1);
    }

    public void setGuideStep(int step) {
        prefs().edit().putInt(KEY_STEP, step).putLong(KEY_TIME, System.currentTimeMillis()).apply();
    }

    /** When the step last changed (ms), 0 before it ever did. */
    public long getGuideTime() {
        return prefs().getLong(KEY_TIME, 0L);
    }

    private SharedPreferences prefs() {
        return new CoinStorage(AppContext.getContext(), PREFS_NAME).preferences;
    }
}
