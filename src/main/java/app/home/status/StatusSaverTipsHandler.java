package app.home.status;

import com.brinelin.clipstatusvideo.main.status.StatusSaverActivity;
import com.brinelin.clipstatusvideo.main.status.detail.tips.StatusSaverTipsDialog;

/**
 * What the status saver's tips dialog needs of its listener: the page hosting the dialog, and
 * where the dialog was opened from (for its click report).
 */
public class StatusSaverTipsHandler implements StatusSaverTipsDialog.TipsClickListener {
    public final StatusSaverActivity host;
    public final String source;

    public StatusSaverTipsHandler(StatusSaverActivity host, String source) {
        this.host = host;
        this.source = source;
    }
}
