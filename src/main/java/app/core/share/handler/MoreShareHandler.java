/*
 * Wraps the usual ACTION_SEND intent in the system chooser so the user picks the app; the target
 * argument is not used.
 */
package app.core.share.handler;

import android.content.Context;
import android.content.Intent;

import app.basic.share.content.ShareContent;
import app.basic.share.target.ShareTarget;

/**
 * "More": lets the user pick any app in the system chooser.
 */
public class MoreShareHandler extends ShareHandler {

    @Override
    public boolean share(Context context, ShareContent content, ShareTarget target) {
        Intent intent = buildIntent(context, content);
        // With nothing to send or a missing file, it returns here before any chooser opens.
        if (intent == null) {
            return false;
        }
        String title = content.title;
        return start(context, Intent.createChooser(intent, title));
    }
}
