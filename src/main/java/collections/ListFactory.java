/*
 * Static helpers of kotlin.collections.CollectionsKt, under the name the callers use.
 */
package collections;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ListFactory {
    public static <T> List<T> listOf(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static <T> List<T> of(T... elements) {
        return CollectionsKt.listOf(elements);
    }
}
