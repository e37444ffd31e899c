/*
 * Static helpers of kotlin.collections.SetsKt, under the name the callers use.
 */
package collections;

import java.util.Set;
import kotlin.collections.SetsKt;

public final class SetOps {
    public static <T> Set<T> plus(Set<? extends T> set, Iterable<? extends T> elements) {
        return SetsKt.plus(set, elements);
    }
}
