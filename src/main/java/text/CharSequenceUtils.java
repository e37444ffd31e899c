/*
 * Static helpers of kotlin.text.StringsKt, under the name the callers use.
 */
package text;

import kotlin.text.StringsKt;

public final class CharSequenceUtils {
    /** indexOf$default(Char) shape; mask bit 2/4 = startIndex/ignoreCase take their default. */
    public static int indexOf(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, ch, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : ignoreCase);
    }

    /** Arguments swapped: isCharIn(ch, chars) is chars.contains(ch). */
    public static boolean isCharIn(char ch, CharSequence chars) {
        return StringsKt.contains(chars, ch, false);
    }
}
