/*
 * Static helpers of kotlin.collections.CollectionsKt, under the name the callers use.
 */
package app.collections;

import kotlin.collections.CollectionsKt;

public final class CollectionMapper {
    public static <T> int collectionSizeOrDefault(Iterable<? extends T> items, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
    }

    public static <T> int sizeOrDefault(Iterable<? extends T> items, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
    }
}
