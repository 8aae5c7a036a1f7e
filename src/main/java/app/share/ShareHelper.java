package app.share;

import app.basic.share.ShareManager;

/**
 * Called before a new share: forgets a share still pending and the one-shot result listeners, so
 * a late result of an earlier share does not reach the new one's listeners.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static void prepare() {
        ShareManager.getInstance().reset();
    }

    public static void reset() {
        prepare();
    }

    public static void ensureInitialized() {
        prepare();
    }
}
