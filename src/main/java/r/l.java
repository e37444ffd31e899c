/*
 * Static helpers of kotlin.text.StringsKt, under the name the callers use.
 */
package r;

import java.util.List;
import kotlin.text.StringsKt;

public final class l {
    public static boolean E(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    /** Arguments swapped: D(ch, chars) is chars.contains(ch). */
    public static boolean D(char ch, CharSequence chars) {
        return StringsKt.contains(chars, ch, false);
    }

    /** split(text, delimiters, false, 0). */
    public static List<String> T(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** indexOf$default(Char) shape; mask bit 2/4 = startIndex/ignoreCase take their default. */
    public static int J(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, ch, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : ignoreCase);
    }

    public static char L(CharSequence text) {
        return StringsKt.last(text);
    }

    public static CharSequence V(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** indexOf$default(String) shape; mask bit 2/4 = startIndex/ignoreCase take their default. */
    public static int I(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, other, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : ignoreCase);
    }

    public static String F(String text, int n) {
        return StringsKt.dropLast(text, n);
    }

    public static List<String> N(CharSequence text) {
        return StringsKt.lines(text);
    }

    public static boolean K(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static int G(CharSequence text) {
        return StringsKt.getLastIndex(text);
    }
}
