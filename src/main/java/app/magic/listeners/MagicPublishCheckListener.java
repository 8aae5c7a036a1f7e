package app.magic.listeners;

import android.widget.CompoundButton;

import com.brinelin.clipstatusvideo.main.magic.PublishMagicStatusActivity;

/**
 * The publish screen's terms box while signed out: ticking it means agreeing to post, which needs
 * an account, so it starts the login (MagicPublishLoginListener settles the box afterwards).
 */
public class MagicPublishCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final PublishMagicStatusActivity activity;

    public MagicPublishCheckListener(PublishMagicStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked && !activity.isLoggedIn()) {
            PublishMagicStatusActivity.startLogin(activity);
        }
    }
}
