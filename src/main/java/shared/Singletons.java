/*
 * Static helpers of kotlin.collections.CollectionsKt / SetsKt (single-element listOf and setOf), under the name the callers use.
 */
package shared;

import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class Singletons {
    public static <T> List<T> singleList(T element) {
        return CollectionsKt.listOf(element);
    }

    public static <T> Set<T> singleSet(T element) {
        return SetsKt.setOf(element);
    }
}
