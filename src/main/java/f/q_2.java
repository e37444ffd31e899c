/*
 * Static helpers of kotlin.collections.CollectionsKt (emptyList), under the name the callers use.
 */
package f;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class q_2 {
    public static final List a = CollectionsKt.emptyList();
}
