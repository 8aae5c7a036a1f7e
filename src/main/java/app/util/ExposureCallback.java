package app.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects the items a list shows and hands them to {@link #onItemsShown} in batches of
 * batchSize. With once, an item shown again is not handed on a second time.
 */
public abstract class ExposureCallback<T> {

    public final boolean once;
    public final int batchSize;

    private final Set<T> shown = new HashSet<>();
    private final List<T> batch = new ArrayList<>();

    public ExposureCallback(boolean once, int batchSize) {
        this.once = once;
        this.batchSize = Math.max(1, batchSize);
    }

    public abstract void onItemsShown(List<T> items);

    /** Null items are ignored. */
    public void onItemShown(T item) {
        if (item == null) {
            return;
        }
        List<T> full = null;
        synchronized (this) {
            if (once && !shown.add(item)) {
                return;
            }
            batch.add(item);
            if (batch.size() >= batchSize) {
                full = new ArrayList<>(batch);
                batch.clear();
            }
        }
        if (full != null) {
            onItemsShown(full);
        }
    }
}
