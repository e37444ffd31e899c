/*
 * Static helpers of kotlin.collections.CollectionsKt, under the name the callers use.
 */
package f;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class j {
    public static <T> List<T> A(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static <T> ArrayList<T> y(T... elements) {
        return CollectionsKt.arrayListOf(elements);
    }
}
