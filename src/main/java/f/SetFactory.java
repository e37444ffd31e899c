/*
 * Static helpers of kotlin.collections.SetsKt, under the name the callers use.
 */
package f;

import java.util.Set;
import kotlin.collections.SetsKt;

public final class SetFactory {
    public static <T> Set<T> setOf(T... elements) {
        return SetsKt.setOf(elements);
    }
}
