package shared.player.vod.analytics.view;

import com.cyvolio.vodplayer.basic.view.PlayerGestureView;

/** Told by the gesture view when one of its layouts (seek, volume, brightness) shows. */
public interface BasicViewListener extends PlayerGestureView.ViewListener {

    void onLayoutShown(int layout);
}
