package app.widget;

import android.content.Context;

import com.brinelin.clip.status.video.R;

/** The bubble over the share button of the detail page when sharing the post pays coins. */
public class BubbleCoinTip extends BubbleTip {

    public BubbleCoinTip(Context context) {
        super(context, R.string.tip_enjoy_status_coin);
    }
}
