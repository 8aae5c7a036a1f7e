package app.widget;

import android.content.Context;

import com.brinelin.clip.status.video.R;

/** The bubble over the share button of the detail page. */
public class BubbleShareTip extends BubbleTip {

    public BubbleShareTip(Context context) {
        super(context, R.string.share_videos_tip);
    }
}
