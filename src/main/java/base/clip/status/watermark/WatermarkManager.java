package base.clip.status.watermark;

import com.brinelin.clipstatusvideo.water.WaterMarkNetFetcher;

/** The watermark settings last fetched at the main screen's start; null until then or on failure. */
public class WatermarkManager {

    private static final WatermarkManager INSTANCE = new WatermarkManager();

    public static WatermarkManager getInstance() {
        return INSTANCE;
    }

    public volatile WaterMarkNetFetcher.WaterMarkData config;
}
