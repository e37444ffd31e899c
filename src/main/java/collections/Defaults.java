/*
 * Static helpers of kotlin.collections.CollectionsKt (emptyList), under the name the callers use.
 */
package collections;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class Defaults {
    public static final List defaultNames = CollectionsKt.emptyList();

    public static final List EMPTY_LIST = CollectionsKt.emptyList();
}
