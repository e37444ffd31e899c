/*
 * Static helpers of kotlin.text.StringsKt, under the name the callers use.
 */
package app.strings;

import java.util.List;
import kotlin.text.StringsKt;

public final class CharSequenceUtils {
    /** split(text, delimiters, false, 0). */
    public static List<String> split(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** indexOf$default(Char) shape; mask bit 2/4 = startIndex/ignoreCase take their default. */
    public static int indexOf(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, ch, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : ignoreCase);
    }

    public static String dropLast(String text, int n) {
        return StringsKt.dropLast(text, n);
    }

    /** lastIndexOf(text, ch, lastIndex, false): the defaults written out. */
    public static int lastIndexOf(CharSequence text, char ch) {
        return StringsKt.lastIndexOf(text, ch, StringsKt.getLastIndex(text), false);
    }

    /** Arguments swapped: isOneOf(ch, chars) is chars.contains(ch). */
    public static boolean isOneOf(char ch, CharSequence chars) {
        return StringsKt.contains(chars, ch, false);
    }

    public static char last(CharSequence text) {
        return StringsKt.last(text);
    }

    public static List<String> N(CharSequence text) {
        return StringsKt.lines(text);
    }

    public static boolean K(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** split(text, delimiters, false, 0). */
    public static List<String> T(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static CharSequence V(CharSequence text) {
        return StringsKt.trim(text);
    }
}
