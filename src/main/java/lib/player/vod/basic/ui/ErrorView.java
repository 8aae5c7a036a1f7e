package lib.player.vod.basic.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.cyvolio.vodplayer.R;

/**
 * The player's error view, inflated from its stub at once and left hidden: the message
 * (player_error_message) and the optional back button (player_error_back). A tap on it goes to
 * listener (retry).
 */
public class ErrorView implements View.OnClickListener {

    public final View rootView;
    public final TextView messageText;
    public final TextView backButton;
    public View.OnClickListener listener;

    public ErrorView(ViewStub stub) {
        rootView = stub.inflate();
        rootView.setVisibility(View.GONE);
        messageText = rootView.findViewById(R.id.player_error_message);
        backButton = rootView.findViewById(R.id.player_error_back);
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
