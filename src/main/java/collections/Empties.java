/*
 * Static helpers of kotlin.collections.CollectionsKt (emptyList), under the name the callers use.
 */
package collections;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class Empties {
    public static final List list = CollectionsKt.emptyList();
}
