/*
 * Cleans raw text in a fixed order and reports which scripts it contains. normalize runs NFC,
 * turns he+ZWNJ into ە, may rewrite a bare ه after a letter, drops any remaining ZWNJ, collapses
 * runs of spaces and tabs, and trims with trimSpaces. It then scans the code points with
 * isLatinLetter and fixed Arabic-script ranges. The cleaned text and both flags are returned
 * together in a ScriptCheckResult.
 */
package app.text;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Text normalization: NFC, he+ZWNJ -> ە, ZWNJ removal, whitespace collapse and trim,
 * plus detection of Latin and Arabic-script letters.
 */
public abstract class TextNormalizer {
    // after a letter, ه becomes ە unless one of these follows it
    public static final Set<String> vowelLetters = new LinkedHashSet<>(Arrays.asList("\u0627", "\u06c6", "\u06ce"));

    /**
     * Null input is treated as empty, which gives empty text with both flags false.
     */
    public static ScriptCheckResult normalize(String raw) {
        // NFC first
        String t = Normalizer.normalize(raw == null ? "" : raw, Normalizer.Form.NFC);

        // he followed by ZWNJ is written as ە
        t = t.replace("\u0647\u200c", "\u06d5");

        // with no ە in the text, a bare ه after a letter is rewritten unless a vowel variant follows
        if (!t.contains("\u06d5") && t.contains("\u0647")) {
            // Splitting by code point keeps surrogate pairs whole, so prev and next are always
            // complete characters.
            ArrayList<String> chars = TokenUtils.splitCodePoints(t);
            StringBuilder sb = new StringBuilder(t.length());
            // For example, with a letter before ه: if ا follows, ه stays; if a space follows or
            // the text ends, it becomes ە.
            for (int idx = 0, count = chars.size(); idx < count; idx++) {
                String ch = chars.get(idx);
                if (Objects.equals(ch, "\u0647")) {
                    // At the ends, prev or next is the empty string. A leading ه is therefore
                    // never rewritten, and a trailing ه after a letter always is.
                    String prev = idx > 0 ? chars.get(idx - 1) : "";
                    String next = idx + 1 < chars.size() ? chars.get(idx + 1) : "";
                    boolean prevIsLetter = prev.length() > 0 && Character.isLetter(prev.codePointAt(0));
                    if (prevIsLetter && !vowelLetters.contains(next)) {
                        ch = "\u06d5";
                    }
                }
                sb.append(ch);
            }
            t = sb.toString();
        }

        // ZWNJ removal must come after the he+ZWNJ replacement, or those pairs could no longer be
        // matched.
        String stripped = t.replace("\u200C", "");
        StringBuilder collapsedBuilder = new StringBuilder(stripped.length());
        boolean prevSpace = false;
        // Only tab and space are collapsed, so "a \t b" becomes "a b". Newlines and other
        // whitespace pass through, though trimSpaces may still strip them at the ends.
        for (int idx = 0, len = stripped.length(); idx < len; idx++) {
            char ch = stripped.charAt(idx);
            if (ch == '\t' || ch == ' ') {
                if (!prevSpace) collapsedBuilder.append(' ');
                prevSpace = true;
            } else {
                collapsedBuilder.append(ch);
                prevSpace = false;
            }
        }
        String collapsed = collapsedBuilder.toString();

        // Trimming after collapsing removes the single space left from any leading or trailing
        // run.
        collapsed = trimSpaces(collapsed);

        // Latin letters / Arabic-script letters present
        boolean hasLatin = false;
        boolean hasArabicScript = false;
        int idx = 0;
        while (idx < collapsed.length()) {
            int cp = collapsed.codePointAt(idx);
            if (isLatinLetter(cp)) hasLatin = true;
            // Upper bounds are exclusive, so ە at 0x06D5 counts while the harakat block starting
            // at 0x064B does not.
            if ((0x0620 <= cp && cp < 0x064B)
                    || (0x0671 <= cp && cp < 0x06D6)
                    || (0x06FA <= cp && cp < 0x0700)) {
                hasArabicScript = true;
            }
            // Advancing by charCount keeps idx on code point boundaries for supplementary
            // characters.
            idx += Character.charCount(cp);
        }

        return new ScriptCheckResult(collapsed, hasLatin, hasArabicScript);
    }

    /**
     * Bounds are exclusive: 0x41–0x5A, 0x61–0x7A, and every code point from 0xC0 through 0x24F.
     */
    public static boolean isLatinLetter(int cp) {
        return (0x41 <= cp && cp < 0x5B)
                || (0x61 <= cp && cp < 0x7B)
                || (0xC0 <= cp && cp < 0x250);
    }

    /**
     * Covers 0x09–0x0D, 0x1C–0x20 and the listed Unicode spaces. Zero-width characters from 0x200B
     * on are not included, so trimSpaces keeps them.
     */
    public static boolean isSpaceChar(int cp) {
        return (0x0009 <= cp && cp < 0x000E)
                || (0x001C <= cp && cp < 0x0021)
                || cp == 0x0085
                || cp == 0x00A0
                || cp == 0x1680
                || (0x2000 <= cp && cp < 0x200B)
                || cp == 0x2028
                || cp == 0x2029
                || cp == 0x202F
                || cp == 0x205F
                || cp == 0x3000;
    }

    /** Where an over-long chunk may be cut between words. */
    public static boolean isWordSeparator(char ch) {
        return isSpaceChar(ch);
    }

    /**
     * Works on single chars, so a supplementary code point is never treated as space. An all-space
     * string yields "".
     */
    public static String trimSpaces(String t) {
        int start = 0;
        int end = t.length();
        while (start < end && isSpaceChar(t.charAt(start))) start++;
        while (start < end && isSpaceChar(t.charAt(end - 1))) end--;
        return t.substring(start, end);
    }
}
