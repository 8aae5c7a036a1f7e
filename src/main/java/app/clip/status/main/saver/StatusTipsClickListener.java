package app.clip.status.main.saver;

import com.brinelin.clipstatusvideo.main.status.StatusSaverActivity;

import app.home.status.StatusSaverTipsHandler;

/**
 * The tips dialog's listener on the status saver page: close dismisses it, open also opens WhatsApp.
 */
public class StatusTipsClickListener extends StatusSaverTipsHandler {
    public StatusTipsClickListener(StatusSaverActivity host, String source) {
        super(host, source);
    }
}
