/*
 * Static helpers of kotlin.collections.CollectionsKt, under the name the callers use.
 */
package f;

import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

public final class ListFactory {
    public static <T> List<T> listOf(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static IntRange indices(Collection<?> collection) {
        return CollectionsKt.getIndices(collection);
    }
}
