/*
 * Creates the basic player in code rather than from XML: each constructor inflates the basic
 * player layout into itself, wires its views through initViews and turns move gestures off through
 * the stored preference; the factory builds one without attributes.
 */
package com.cyvolio.vodplayer.basic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvolio.vodplayer.R;

public class EmbeddedPlayerView extends BasicVideoPlayerView {

    public static EmbeddedPlayerView createEmbeddedPlayerView(Context context){
        return new EmbeddedPlayerView(context, null);
    }

    public EmbeddedPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.vod_player_view_basic_player, this);
        initViews();
        setGestureControlEnable(false);
    }

    public EmbeddedPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.vod_player_view_basic_player, this);
        initViews();
        setGestureControlEnable(false);
    }
}
