/*
 * Static helpers of kotlin.collections.CollectionsKt, under the name the callers use.
 */
package collections;

import kotlin.collections.CollectionsKt;

public final class SizeOps {
    public static <T> int sizeOrDefault(Iterable<? extends T> items, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
    }
}
