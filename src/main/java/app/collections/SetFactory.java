/*
 * Static helpers of kotlin.collections.SetsKt, under the name the callers use.
 */
package app.collections;

import java.util.Set;
import kotlin.collections.SetsKt;

public final class SetFactory {
    public static <T> Set<T> setOf(T... elements) {
        return SetsKt.setOf(elements);
    }

    public static <T> Set<T> z(T... elements) {
        return SetsKt.setOf(elements);
    }
}
