/*
 * Static lookup data for Arabic-script text: one set of code points, two range tests, a stop word
 * set and two small letter sets. Everything is built once when the class loads. The sets are
 * public and mutable, so any change made through them is seen by every caller. ArabicCharFilter
 * reads specialLetters, isArabicLetter and isHarakat.
 */
package app.text;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Arabic-script letter sets and code point ranges.
 */
public abstract class ArabicChars {
    /**
     * Holds boxed Integers. contains must be given an int or Integer; a char boxes to Character
     * and never matches.
     */
    public static final HashSet<Integer> specialLetters = new HashSet<>();

    static {
        // These values are decimal code points, not hex like the ranges below.
        int[] codes = {1700, 1662, 1670, 1688, 1711, 1685, 1717, 1734, 1742, 1749, 1705, 1740, 1726, 1738, 1739, 1735, 1733, 1718, 1704};
        for (int code : codes) {
            specialLetters.add(code);
        }
    }

    /**
     * Bounds are exclusive: 0x0620–0x064A, 0x066E–0x06D3, 0x06D5 alone, and 0x06FA–0x06FF. So
     * 0x06D4 and the harakat block are not letters.
     */
    public static boolean isArabicLetter(int cp) {
        return (0x0620 <= cp && cp < 0x064B) || (0x066E <= cp && cp < 0x06D4) || cp == 0x06D5 || (0x06FA <= cp && cp < 0x0700);
    }

    /**
     * Covers 0x064B through 0x0652, starting exactly where the first letter range ends.
     */
    public static boolean isHarakat(int cp) {
        return (0x064B <= cp && cp < 0x0653);
    }

    /**
     * Membership is exact whole-string equality, so a word must be normalized the way these
     * entries are written before testing. LinkedHashSet drops exact duplicates and keeps insertion
     * order.
     */
    public static final Set<String> stopWords = new LinkedHashSet<>(Arrays.asList("\u0641\u064a", "\u0639\u0644\u0649", "\u0625\u0644\u0649", "\u0627\u0644\u0649",
            "\u0639\u0646", "\u0647\u0630\u0627", "\u0647\u0630\u0647", "\u0630\u0644\u0643", "\u062a\u0644\u0643",
            "\u0627\u0644\u062a\u064a", "\u0627\u0644\u0630\u064a", "\u0627\u0644\u0630\u064a\u0646",
            "\u0643\u0627\u0646", "\u0643\u0627\u0646\u062a", "\u064a\u0643\u0648\u0646",
            "\u062a\u0643\u0648\u0646", "\u0644\u0645", "\u0644\u0646", "\u0642\u062f", "\u062a\u0645",
            "\u064a\u062a\u0645", "\u064a\u0631\u062c\u0649", "\u064a\u062c\u0628", "\u0647\u0644", "\u062b\u0645",
            "\u0623\u0648", "\u0627\u0648", "\u0628\u0639\u062f", "\u0642\u0628\u0644", "\u0639\u0646\u062f",
            "\u062d\u062a\u0649", "\u0643\u0644", "\u0628\u064a\u0646", "\u0644\u064a\u0633",
            "\u0644\u064a\u0633\u062a", "\u0646\u062d\u0646", "\u0623\u0646\u0627", "\u0623\u0646\u062a",
            "\u0644\u062f\u064a\u0643", "\u0644\u062f\u064a", "\u0644\u062f\u064a\u0647",
            "\u0639\u0644\u064a\u0643", "\u0625\u0630\u0627", "\u0627\u0630\u0627", "\u0644\u0643\u0646",
            "\u0644\u0643\u064a", "\u0643\u0645\u0627", "\u0623\u064a", "\u0627\u064a", "\u0623\u064a\u0636\u0627",
            "\u062c\u062f\u0627", "\u0627\u0644\u0622\u0646", "\u0647\u0646\u0627\u0643", "\u0647\u0646\u0627",
            "\u0625\u0646", "\u0623\u0646", "\u0625\u0646\u0647", "\u0623\u0646\u0647", "\u0627\u0644\u062a\u0649",
            "\u0641\u0649", "\u0644\u0627", "\u064a\u0648\u062c\u062f", "\u062a\u0648\u062c\u062f",
            "\u0645\u0631\u062d\u0628\u0627", "\u0643\u064a\u0641", "\u0645\u062a\u0649", "\u0623\u064a\u0646",
            "\u0644\u0645\u0627\u0630\u0627", "\u0645\u0627\u0630\u0627", "\u063a\u064a\u0631", "\u0647\u064a",
            "\u0647\u0648", "\u0647\u0645", "\u0623\u0646\u062a\u0645", "\u0645\u0646\u0647\u0645",
            "\u0639\u0644\u064a\u0643\u0645", "\u0634\u0643\u0631\u0627", "\u0646\u0639\u0645",
            "\u064a\u0645\u0643\u0646\u0643", "\u064a\u0645\u0643\u0646"));

    /**
     * Integer code points, iterated in the order listed.
     */
    public static final Set<Integer> hamzaLetters = new LinkedHashSet<>(Arrays.asList(0x0623, 0x0625, 0x0622, 0x0671));
    public static final Set<Integer> tehLetters = new LinkedHashSet<>(Arrays.asList(0x062B, 0x0630, 0x0636, 0x0638));
}
