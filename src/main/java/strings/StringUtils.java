/*
 * Static helpers of kotlin.text.StringsKt, under the name the callers use.
 */
package strings;

import kotlin.text.StringsKt;

public final class StringUtils {
    public static boolean startsWith(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    public static boolean containsText(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }
}
