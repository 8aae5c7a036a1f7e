package base.clip.app.ad.message;

import android.view.Gravity;

/**
 * A page's request to show or hide the ad slot of an immersive web page: which ad (from), and the
 * slot's distance in dp from the screen's top or bottom edge (gravity Gravity.TOP or
 * Gravity.BOTTOM).
 */
public class AdSwitchMessage {
    public final String from;
    public final int topMargin;
    public final int bottomMargin;
    public final boolean show;

    public AdSwitchMessage(String from, int gravity, int margin, boolean show) {
        this.from = from;
        this.topMargin = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? margin : 0;
        this.bottomMargin = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? margin : 0;
        this.show = show;
    }
}
