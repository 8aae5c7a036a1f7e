package app.clip.web.browser.view.support;

import java.util.TimerTask;

/**
 * One tick of the progress bar's timer: moves the bar on, on the main thread.
 */
public class ProgressTimerTask extends TimerTask {
    public final ProgressHelper helper;

    public ProgressTimerTask(ProgressHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.handler.post(helper::advance);
    }
}
