/*
 * Static helpers of kotlin.text.StringsKt, under the name the callers use.
 */
package strings;

import kotlin.text.StringsKt;

public final class CharSequenceUtils {
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static String removePrefix(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static String removeSuffix(String text, CharSequence suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    /** Arguments swapped: isOneOf(ch, chars) is chars.contains(ch). */
    public static boolean isOneOf(char ch, CharSequence chars) {
        return StringsKt.contains(chars, ch, false);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static char lastChar(CharSequence text) {
        return StringsKt.last(text);
    }
}
