package app.common.util.collect.check;

import java.util.Collection;

/**
 * Checks on collections.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** True for null or a collection without elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
