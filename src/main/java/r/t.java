/*
 * Static helpers of kotlin.text.StringsKt, under the name the callers use.
 */
package r;

import kotlin.text.StringsKt;

public final class t {
    public static String B(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static boolean y(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }

    public static boolean C(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }
}
