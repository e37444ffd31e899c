/*
 * Static helpers of kotlin.collections.CollectionsKt, under the name the callers use.
 */
package f;

import kotlin.collections.CollectionsKt;

public final class CollectionMapper {
    public static <T> int collectionSizeOrDefault(Iterable<? extends T> items, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
    }
}
