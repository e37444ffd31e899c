package app.arabic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.text.Regex;

/** Whitespace helpers and regex construction. */
public abstract class TextUtils {
    /** Every pattern compiled through {@link #compileRegex}. */
    public static final Set patternCache = Collections.synchronizedSet(new LinkedHashSet());

    public static boolean isWhitespace(char c) {
        if (('\t' <= c && c < '\u000e') || ('\u001c' <= c && c < '!')) {
            return true;
        }
        return c == 133 || c == 160 || c == 5760 || (8192 <= c && c < 8203) || c == 8232 || c == 8233 || c == 8239 || c == 8287 || c == 12288;
    }

    public static Regex compileRegex(String pattern) {
        Regex regex = new Regex(pattern);
        patternCache.add(pattern);
        return regex;
    }

    public static ArrayList<String> splitWords(String s) {
        ArrayList words = new ArrayList();
        int start = 0;
        while (true) {
            if (start < s.length() && isWhitespace(s.charAt(start))) {
                start++;
            } else if (start >= s.length()) {
                break;
            } else {
                int end = start;
                while (true) {
                    if (end < s.length() && !isWhitespace(s.charAt(end))) {
                        end++;
                    } else {
                        words.add(s.substring(start, end));
                        start = end;
                        break;
                    }
                }
            }
        }
        return words;
    }

    public static String trimWhitespace(String s) {
        int startIndex = 0;
        int endIndex = s.length();
        while (startIndex < endIndex && isWhitespace(s.charAt(startIndex))) {
            startIndex++;
        }
        while (endIndex > startIndex && isWhitespace(s.charAt(endIndex - 1))) {
            endIndex--;
        }
        return s.substring(startIndex, endIndex);
    }
}
