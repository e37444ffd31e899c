/*
 * Static helpers of kotlin.text.StringsKt, under the name the callers use.
 */
package strings;

import kotlin.text.StringsKt;

public final class StringOps {
    public static boolean startsWith(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    public static boolean endsWith(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }

    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static String repeat(CharSequence text, int n) {
        return StringsKt.repeat(text, n);
    }
}
