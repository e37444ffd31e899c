/*
 * Static helpers of kotlin.collections.MapsKt, under the name the callers use.
 */
package collections;

import java.util.Map;
import kotlin.collections.MapsKt;

public final class MapOps {
    public static <K, V> V getValue(Map<K, ? extends V> map, K key) {
        return MapsKt.getValue(map, key);
    }
}
