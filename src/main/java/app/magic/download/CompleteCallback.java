package app.magic.download;

/**
 * Told once when a piece of work is over, whether it worked or not (BroadcastReporter.preloadImages).
 */
public interface CompleteCallback {
    void onComplete();
}
