/*
 * Static helpers of kotlin.collections.SetsKt, under the name the callers use.
 */
package f;

import java.util.LinkedHashSet;
import java.util.Set;
import kotlin.collections.SetsKt;

public final class w {
    public static <T> Set<T> z(T... elements) {
        return SetsKt.setOf(elements);
    }

    /** plus; the Set it returns is a LinkedHashSet. */
    public static <T> LinkedHashSet<T> y(Set<? extends T> set, Iterable<? extends T> elements) {
        return (LinkedHashSet<T>) SetsKt.plus(set, elements);
    }
}
