package app.basic.share;

/**
 * Supplies the listener the share SDK reports its results to (MainActivity passes it to
 * ShareSdk.init).
 */
public interface ShareProvider {

    ShareManager.ShareListener createCallback();
}
