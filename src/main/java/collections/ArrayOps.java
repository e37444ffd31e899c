/*
 * Static helpers of kotlin.collections.ArraysKt, under the name the callers use.
 */
package collections;

import java.util.List;
import kotlin.collections.ArraysKt;

public final class ArrayOps {
    public static <T> List<T> asList(T[] array) {
        return ArraysKt.asList(array);
    }
}
