/*
 * Static helpers of kotlin.collections.SetsKt (emptySet), under the name the callers use.
 */
package f;

import java.util.Set;
import kotlin.collections.SetsKt;

public final class s {
    public static final Set a = SetsKt.emptySet();
}
