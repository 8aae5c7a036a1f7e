package app.collection;

import java.util.Collection;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    /** Whether the collection is null or holds nothing. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
