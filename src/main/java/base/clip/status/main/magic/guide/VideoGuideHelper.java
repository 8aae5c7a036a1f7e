package base.clip.status.main.magic.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.base.AppContext;

/**
 * The video tab guide's state in "sp_video_tab_guide" under "video_tab_guide": 0 not due yet, 1
 * due (set once the first start's storage prompt was answered), 2 shown. The guide pulses the
 * video tab of the bottom bar.
 */
public final class VideoGuideHelper {

    public static final String KEY_GUIDE = "video_tab_guide";

    private VideoGuideHelper() {
    }

    public static SharedPreferences getPreferences() {
        return AppContext.getContext().getSharedPreferences("sp_video_tab_guide", Context.MODE_PRIVATE);
    }

    /** Any answer to the storage prompt makes the guide due, unless it is due or shown already. */
    public static void onPermissionsResult(String[] permissions, int[] grantResults) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        SharedPreferences preferences = getPreferences();
        if (preferences.getInt(KEY_GUIDE, 0) == 0) {
            preferences.edit().putInt(KEY_GUIDE, 1).apply();
        }
    }

    /** Pulses the tab three times. */
    public static void showVideoTabGuide(View tab) {
        if (tab == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator x = ObjectAnimator.ofFloat(tab, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator y = ObjectAnimator.ofFloat(tab, "scaleY", 1f, 1.2f, 1f);
        x.setRepeatCount(2);
        y.setRepeatCount(2);
        set.playTogether(x, y);
        set.setDuration(600);
        set.start();
    }
}
