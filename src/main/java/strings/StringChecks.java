/*
 * Static helpers of kotlin.text.StringsKt, under the name the callers use.
 */
package strings;

import kotlin.text.StringsKt;

public final class StringChecks {
    public static String dropLast(String text, int n) {
        return StringsKt.dropLast(text, n);
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    /** Arguments swapped: containsChar(ch, chars) is chars.contains(ch). */
    public static boolean containsChar(char ch, CharSequence chars) {
        return StringsKt.contains(chars, ch, false);
    }
}
