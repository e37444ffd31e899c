/*
 * Static helpers of kotlin.ranges.RangesKt (with the single-element listOf/setOf of CollectionsKt/SetsKt), under the name the callers use.
 */
package a;

import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class l {
    public static IntRange x(int start, int endExclusive) {
        return RangesKt.until(start, endExclusive);
    }

    public static <T> List<T> q(T element) {
        return CollectionsKt.listOf(element);
    }

    /** coerceIn(value, 0, max): R8 folded the constant minimum. */
    public static int g(int value, int max) {
        return RangesKt.coerceIn(value, 0, max);
    }

    public static <T> Set<T> w(T element) {
        return SetsKt.setOf(element);
    }
}
