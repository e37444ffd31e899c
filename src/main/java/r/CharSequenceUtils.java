/*
 * Static helpers of kotlin.text.StringsKt, under the name the callers use.
 */
package r;

import java.util.List;
import kotlin.text.StringsKt;

public final class CharSequenceUtils {
    /** split(text, delimiters, false, 0). */
    public static List<String> split(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** Arguments swapped: containsChar(ch, chars) is chars.contains(ch). */
    public static boolean containsChar(char ch, CharSequence chars) {
        return StringsKt.contains(chars, ch, false);
    }

    /** indexOf$default(Char) shape; mask bit 2/4 = startIndex/ignoreCase take their default. */
    public static int indexOf(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, ch, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : ignoreCase);
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }
}
