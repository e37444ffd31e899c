/*
 * Turns non-negative integers into Arabic number words and parses Unicode digit runs. toWords
 * divides a value by each SCALES entry from largest to smallest, words each non-zero count with
 * toWordsUnder1000, and joins the parts with " و". Values from MAX_WORDABLE up are read digit by
 * digit instead. parseDigits goes through toDigitList, so digits from any Unicode script become a
 * BigInteger.
 */
package app.arabic;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

/** Number-to-word helper for the spoken Arabic preprocessing. */
public abstract class NumberWords {

    /**
     * Indexed by digit value 0 to 9.
     */
    public static final List ONES = CollectionsKt.listOf(new String[]{
        "صفر", "واحد", "اثنان", "ثلاثة", "أربعة",
        "خمسة", "ستة", "سبعة", "ثمانية", "تسعة"});
    /**
     * Index is the value minus 10, so 15 reads entry 5.
     */
    public static final List TEENS = CollectionsKt.listOf(new String[]{
        "عشرة", "أحد عشر", "اثنا عشر", "ثلاثة عشر", "أربعة عشر",
        "خمسة عشر", "ستة عشر", "سبعة عشر", "ثمانية عشر", "تسعة عشر"});
    /**
     * Indexed by the tens digit; entries 0 and 1 are never read because values under 20 go to ONES
     * or TEENS.
     */
    public static final List TENS = CollectionsKt.listOf(new String[]{
        "", "", "عشرون", "ثلاثون", "أربعون",
        "خمسون", "ستون", "سبعون", "ثمانون", "تسعون"});
    /**
     * Entry 0 is never read because a zero hundreds digit adds no part.
     */
    public static final List HUNDREDS = CollectionsKt.listOf(new String[]{
        "", "مائة", "مئتان", "ثلاثمائة", "أربعمائة",
        "خمسمائة", "ستمائة", "سبعمائة", "ثمانمائة", "تسعمائة"});

    /**
     * Must stay ordered from largest value to smallest, because toWords divides by each value in
     * turn and keeps the remainder for the next.
     */
    public static final List SCALES = CollectionsKt.listOf(new WordEntry[]{
        new WordEntry(1_000_000_000L, "مليار", "ملياران", "مليارات"),
        new WordEntry(1_000_000L, "مليون", "مليونان", "ملايين"),
        new WordEntry(1000L, "ألف", "ألفان", "آلاف")});

    /** From this value on, numbers are read out digit by digit. */
    public static final BigInteger MAX_WORDABLE = BigInteger.TEN.pow(12);

    /**
     * Optional minus sign, an integer part with or without Latin/Arabic thousands separators,
     * an optional decimal part and an optional percent sign.
     */
    public static final Regex NUMBER_REGEX = TextUtils.compileRegex("(-?)(\\p{Nd}{1,3}(?:[,\u066c]\\p{Nd}{3})+|\\p{Nd}+)(?:[.\u066b](\\p{Nd}+))?([\\x{9}-\\x{d}\\x{1c}-\\x{20}\\x{85}\\x{a0}\\x{1680}\\x{2000}-\\x{200a}\\x{2028}\\x{2029}\\x{202f}\\x{205f}\\x{3000}]*[%\u066a])?");
    /** Latin or Arabic thousands separator. */
    public static final Regex GROUP_SEPARATOR_REGEX = TextUtils.compileRegex("[,\u066c]");
    /** Run of spaces and tabs. */
    public static final Regex SPACE_RUN_REGEX = TextUtils.compileRegex("[ \\t]+");

    /**
     * Expects n from 0 to 999; from 1000 up, the hundreds index passes the end of HUNDREDS.
     * Example 345: HUNDREDS[3], then rest 45 gives ONES[5] + " و" + TENS[4], and the two parts are
     * joined with " و".
     */
    public static String toWordsUnder1000(int n) {
        ArrayList parts = new ArrayList();
        int hundreds = n / 100;
        int rest = n % 100;
        if (hundreds != 0) {
            parts.add(HUNDREDS.get(hundreds));
        }
        if (rest != 0) {
            if (rest < 10) {
                parts.add(ONES.get(rest));
            } else if (rest < 20) {
                parts.add(TEENS.get(rest - 10));
            } else {
                int tens = rest / 10;
                int one = rest % 10;
                // Units come before tens in the phrase, so 21 is ONES[1] and then TENS[2].
                if (one != 0) {
                    Object onesWord = ONES.get(one);
                    Object tensWord = TENS.get(tens);
                    String phrase = onesWord + " و" + tensWord;
                    parts.add(phrase);
                } else {
                    parts.add(TENS.get(tens));
                }
            }
        }
        return CollectionsKt.joinToString(parts, " و", "", "", -1, "...", null);
    }

    /**
     * Character.digit gives each code point's decimal value, or -1 for a non-digit; stepping by
     * charCount keeps supplementary code points whole.
     */
    public static ArrayList toDigitList(String string) {
        ArrayList digitList = new ArrayList();
        int i = 0;
        while (i < string.length()) {
            int codePoint = string.codePointAt(i);
            digitList.add(Character.digit(codePoint, 10));
            i += Character.charCount(codePoint);
        }
        return digitList;
    }

    public static String toWords(BigInteger value) {
        if (value.signum() == 0) {
            return (String) ONES.get(0);
        }
        // Each character of the decimal string minus '0' indexes ONES, so 10^12 reads ONES[1] and
        // then twelve ONES[0], joined by spaces.
        if (value.compareTo(MAX_WORDABLE) >= 0) {
            String string = value.toString();
            ArrayList words = new ArrayList(string.length());
            for (int i = 0; i < string.length(); i++) {
                words.add(ONES.get(string.charAt(i) - 48));
            }
            return CollectionsKt.joinToString(words, " ", "", "", -1, "...", null);
        }
        // Below 10^12 the value fits a long and every scale count is under 1000. Example
        // 2,345,678: millions count 2 adds dual, thousands count 345 adds toWordsUnder1000(345)
        // and then singular, and 678 is worded last.
        long n = value.longValue();
        ArrayList parts = new ArrayList();
        Iterator iterator = SCALES.iterator();
        while (iterator.hasNext()) {
            WordEntry scale = (WordEntry) iterator.next();
            int count = (int) (n / scale.value);
            n %= scale.value;
            if (count != 0) {
                String singular = scale.singular;
                if (count == 1) {
                    parts.add(singular);
                } else if (count == 2) {
                    parts.add(scale.dual);
                } else if (count <= 10) {
                    // Counts from three to ten take the plural form.
                    StringBuilder sb = new StringBuilder();
                    // For example, 5000 gives toWordsUnder1000(5), a space and then plural.
                    sb.append(NumberWords.toWordsUnder1000(count));
                    sb.append(" ");
                    sb.append(scale.plural);
                    parts.add(sb.toString());
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(NumberWords.toWordsUnder1000(count));
                    sb.append(" ");
                    sb.append(singular);
                    parts.add(sb.toString());
                }
            }
        }
        if (n != 0) {
            parts.add(toWordsUnder1000((int) n));
        }
        return CollectionsKt.joinToString(parts, " و", "", "", -1, "...", null);
    }

    /** Parses a run of Unicode digits into a BigInteger. */
    public static BigInteger parseDigits(String digits) {
        ArrayList digitValues = toDigitList(digits);
        // The digit count is checked before any BigInteger is built.
        if (digitValues.size() > 4300) {
            throw new IllegalArgumentException(
                "Exceeds the limit (4300 digits) for integer string conversion"
            );
        }

        StringBuilder digitChars = new StringBuilder(digitValues.size());
        Iterator it = digitValues.iterator();
        while (it.hasNext()) {
            // Adding 48 maps each value to an ASCII digit that BigInteger accepts; a non-digit's
            // -1 becomes a character it rejects with NumberFormatException, and empty input also
            // throws there.
            digitChars.append((char) (((Number) it.next()).intValue() + 48));
        }
        return new BigInteger(digitChars.toString());
    }
}
