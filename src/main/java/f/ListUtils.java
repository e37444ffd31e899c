/*
 * Static helpers of kotlin.collections.CollectionsKt, under the name the callers use.
 */
package f;

import java.util.HashSet;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ListUtils {
    public static <T> HashSet<T> toHashSet(Iterable<? extends T> items) {
        return CollectionsKt.toHashSet(items);
    }

    public static <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> boolean contains(Iterable<? extends T> items, T element) {
        return CollectionsKt.contains(items, element);
    }

    /** drop(items, 1): R8 folded the constant count. */
    public static <T> List<T> tail(Iterable<? extends T> items) {
        return CollectionsKt.drop(items, 1);
    }
}
