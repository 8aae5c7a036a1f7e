// Stand-in for Mintegral's MTGMediaView: an empty frame that plays nothing; a click counts as a click on the video ad.
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.OnMTGMediaViewListener;

public class MTGMediaView extends LinearLayout {
    private OnMTGMediaViewListener listener;
    private Campaign campaign;

    public MTGMediaView(Context context) {
        super(context);
    }

    public MTGMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMediaViewListener(OnMTGMediaViewListener listener) {
        this.listener = listener;
    }

    public void setNativeAd(Campaign campaign) {
        this.campaign = campaign;
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onVideoAdClicked(this.campaign);
            }
        });
    }
}
