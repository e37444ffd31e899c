/*
 * Static helpers of kotlin.collections.MapsKt, under the name the callers use.
 */
package f;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class v {
    public static <K, V> LinkedHashMap<K, V> z(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.linkedMapOf(pairs);
    }

    public static <K, V> Map<K, V> B(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mapOf(pairs);
    }

    public static int A(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    public static <K, V> V y(Map<K, ? extends V> map, K key) {
        return MapsKt.getValue(map, key);
    }
}
