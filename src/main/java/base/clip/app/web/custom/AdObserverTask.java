package base.clip.app.web.custom;

import java.util.Observer;

import com.brinelin.clipstatusvideo.web.custom.ImmersiveWebViewActivity;

/**
 * Registers an immersive web page with the ad switch of the page that is open now.
 */
public class AdObserverTask implements Runnable {
    public final Observer observer;

    public AdObserverTask(Observer observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        if (ImmersiveWebViewActivity.adSwitchNotifier != null) {
            ImmersiveWebViewActivity.adSwitchNotifier.addObserver(observer);
        }
    }
}
