package lib.player.vod.basic.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.vodplayer.basic.view.AbsPlayerView;

import java.lang.ref.WeakReference;

/**
 * A player view's handler: message 1 carries a player state (arg1) that the view set with
 * setPlayerState, and hands it to onPlayerStateUpdate on this handler's looper. The view is held
 * weakly, so a pending state update does not keep a removed view alive.
 */
public class PlayerHandler extends Handler {

    public static final int MSG_STATE_UPDATE = 1;

    public final WeakReference<AbsPlayerView> viewRef;

    public PlayerHandler(AbsPlayerView view, Looper looper) {
        super(looper);
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        AbsPlayerView view = viewRef.get();
        if (view != null && msg.what == MSG_STATE_UPDATE) {
            view.onPlayerStateUpdate(msg.arg1);
        }
    }
}
