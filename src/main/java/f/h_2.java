/*
 * Static helpers of kotlin.collections.ArraysKt (asList; B is java.util.Arrays.asList, as ArraysKt.asList takes no varargs), under the name the callers use.
 */
package f;

import java.util.Arrays;
import java.util.List;
import kotlin.collections.ArraysKt;

public final class h_2 {
    public static <T> List<T> y(T[] array) {
        return ArraysKt.asList(array);
    }

    public static <T> List<T> B(T... elements) {
        return Arrays.asList(elements);
    }
}
