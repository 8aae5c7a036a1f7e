package app.widget;

import android.content.Context;

import com.brinelin.clip.status.video.R;

/** The bubble over the download button of the detail page. */
public class BubbleDownloadTip extends BubbleTip {

    public BubbleDownloadTip(Context context) {
        super(context, R.string.share_download_tip);
    }
}
