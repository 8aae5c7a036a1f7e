package app.magic.listeners.net;

import com.brinelin.clipstatusvideo.main.magic.bean.MagicStatusInfo;
import com.brinelin.clipstatusvideo.main.magic.network.MagicStatusNetFetcher;

import java.util.List;

/**
 * Hands a fetched (or cached) effect list to the fetcher's listener on the UI thread; null stands
 * for no result. A listener removed in the meantime hears nothing.
 */
public class MagicStatusUiTask implements Runnable {
    private final MagicStatusNetFetcher fetcher;
    private final List<MagicStatusInfo> result;

    public MagicStatusUiTask(MagicStatusNetFetcher fetcher, List<MagicStatusInfo> result) {
        this.fetcher = fetcher;
        this.result = result;
    }

    @Override
    public void run() {
        MagicStatusNetFetcher.ResultListener listener = MagicStatusNetFetcher.getListener(fetcher);
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
