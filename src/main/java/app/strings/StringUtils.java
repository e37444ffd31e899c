/*
 * Static helpers of kotlin.text.StringsKt, under the name the callers use.
 */
package app.strings;

import kotlin.text.StringsKt;

public final class StringUtils {
    public static boolean endsWith(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }

    public static boolean C(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }
}
