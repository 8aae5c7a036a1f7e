package lib.player.vod.basic.ui;

import android.view.View;
import android.widget.TextView;

import com.cyvolio.vodplayer.R;

/**
 * The player's loading indicator (player_loading_indicator_view) and its text
 * (player_loading_text, which the layout must hold).
 */
public class LoadingIndicator {

    public final View rootView;
    public final TextView loadingText;

    public LoadingIndicator(View rootView) {
        this.rootView = rootView;
        loadingText = rootView.findViewById(R.id.player_loading_text);
    }
}
