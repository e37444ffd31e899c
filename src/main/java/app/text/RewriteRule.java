/*
 * Bundles many small text conversions behind one object. The index fixed at construction picks the
 * branch of b that runs, and b casts its argument to the type that branch expects, so a mismatched
 * value throws ClassCastException. Most branches read numbered groups from a RegexMatch and return
 * them spelled out through NumberSpeller or NumberWords, often padded with spaces to keep them
 * apart from neighbouring text. Cases 1 and 8 create rules 2 and 22 to use as helpers.
 */
package app.text;

import ai.onnxruntime.StringConcat;
import app.arabic.NumberWords;
import app.normalize.NumberSpeller;
import app.normalize.RegexMatch;
import app.normalize.Stemmer;
import app.normalize.StringUtilsKt;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchGroup;

import java.math.BigInteger;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.MatchResult;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class RewriteRule implements Function1 {
    /**
     * Values 0 to 25 pick a case. Any other value falls to the default, which spells a digit
     * string as a BigInteger.
     */
    public final int ruleIndex;
    public RewriteRule(int ruleIndex) {
        this.ruleIndex = ruleIndex;
    }

    @Override
    public final Object invoke(Object value) {
        switch (ruleIndex) {
            case 0: { // swaps the first two groups
                kotlin.text.MatchResult m = (kotlin.text.MatchResult) value;
                return m.getGroupValues().get(2) + " " + m.getGroupValues().get(1);
            }
            case 1: { // number with optional sign, decimal part and percent
                kotlin.text.MatchResult m2 = (kotlin.text.MatchResult) value;
                List ones = NumberWords.ONES;
                String negative;
                String cardinal;
                String percentSign;
                MatchGroup matchGroup = m2.getGroups().get(1);
                // An absent group 1 becomes an empty string, so only a present, non-empty sign
                // adds the negative word.
                String valueOrNull = matchGroup != null ? matchGroup.getValue() : "";
                negative = valueOrNull;
                MatchGroup matchGroup2 = m2.getGroups().get(2);
                // Group 2 holds the integer digits and is required; checkNotNull throws if it did
                // not take part in the match.
                Intrinsics.checkNotNull(matchGroup2);
                MatchGroup matchGroup3 = m2.getGroups().get(3); // decimal part
                String decimalPart = matchGroup3 != null ? matchGroup3.getValue() : null;
                MatchGroup matchGroup4 = m2.getGroups().get(4); // optional percent
                percentSign = (matchGroup4 != null ? matchGroup4.getValue() : null);
                cardinal = NumberWords.toWords(NumberWords.parseDigits(NumberWords.GROUP_SEPARATOR_REGEX.replace(matchGroup2.getValue(), "")));
                // When decimalPart does not start with "0", the fraction is read as one whole number.
                // When it is true, NumberWords.toDigitList output is joined with a space and
                // rule 2, which maps one digit to its word.
                if (decimalPart != null && !decimalPart.isEmpty()) {
                    cardinal = cardinal + " " + "فاصلة"
                            + " " + (!StringsKt.startsWith(decimalPart, "0", false) ? NumberWords.toWords(NumberWords.parseDigits(decimalPart)) : CollectionsKt.joinToString(NumberWords.toDigitList(decimalPart), " ", "", "", -1, "...", new RewriteRule(2)));
                }
                // The sign word is prepended after the fraction is appended and before the percent
                // words, so it always leads and the percent words always close the result.
                if (!negative.isEmpty()) {
                    cardinal = "سالب " + cardinal;
                }
                if (percentSign != null && !percentSign.isEmpty()) {
                    cardinal = cardinal + " " + "في المائة";
                }
                return StringConcat.concat(" ", cardinal, " ");
            }
            case 2: { // word for a single digit
                int digit = (Integer) value;
                return (CharSequence) NumberWords.ONES.get(digit);
            }
            case 3: {
                List s = (List) value;
                Object result = null;
                // The result stays null unless the last Pair in s has its first
                // equal to "f". In that case, s without its last entry, plus a new
                // Pair("v", 0), goes to Stemmer.appendEnding together with the stem list for "z".
                if (Intrinsics.areEqual(((Pair) CollectionsKt.last(s)).getFirst(), "f")) {
                    Stemmer stemmer = Stemmer.INSTANCE;
                    List stems = CollectionsKt.dropLast(s, 1);
                    Integer zero = 0;
                    result = Stemmer.appendEnding(CollectionsKt.plus(stems, new Pair("v", zero)), Stemmer.toStemList("z"));
                }
                return result;
            }
            case 4: { // wraps the match without its first and last character in markers
                RegexMatch m3 = (RegexMatch) value;
                String text = m3.matchResult.group(0);
                Intrinsics.checkNotNull(text);
                // The match must be at least two characters long. "(x)" gives inner "x" and "()"
                // gives an empty inner, but a one-character match makes substring throw.
                String inner = text.substring(1, text.length() - 1);
                return StringConcat.concat("\ue005", inner, "\ue005");
            }
            case 5: { // negative code point length
                String it = (String) value;
                // Negation gives longer strings smaller values ("abcd" gives −4, "ab" gives −2),
                // so sorting ascending by this value puts longer strings first.
                return -StringUtilsKt.codePointLength(it);
            }
            case 6: { // replaces the last character with a marker
                RegexMatch m4 = (RegexMatch) value;
                String unStemmed = m4.matchResult.group(0);
                Intrinsics.checkNotNull(unStemmed);
                return StringsKt.dropLast(unStemmed, 1).concat("\ue004");
            }
            case 7: { // returns the text unchanged
                String it2 = (String) value;
                HashSet superscriptDigits = StringUtilsKt.superscriptDigits;
                return it2;
            }
            case 8: { // optional prefix, dotted number, optional dash part
                RegexMatch m5 = (RegexMatch) value;
                MatchResult matchResult = m5.matchResult;
                String sign = matchResult.group(1);
                // Group 1 is optional. When present and non-empty, it is spelled by
                // spellDigitString and followed by a space; otherwise it contributes nothing.
                String p = (sign != null && !sign.isEmpty()) ? NumberSpeller.spellDigitString(matchResult.group(1)) + " " : "";
                String whole = matchResult.group(2);
                Intrinsics.checkNotNull(whole);
                // Group 2 is split at ".", and the parts are joined with "
                // point " and rule 22 as arguments.
                String spelledWhole = CollectionsKt.joinToString(StringsKt.split(whole, new String[] {"."}, false, 0), " point ", "", "", -1, "...", new RewriteRule(22));
                String dashPart = matchResult.group(3);
                // An empty or absent group 3 adds nothing.
                String f = (dashPart == null || dashPart.isEmpty()) ? "" : (" dash " + NumberSpeller.spellDecimal(matchResult.group(3)));
                return " " + p + spelledWhole + f + " ";
            }
            case 9: { // digits, number, point, digits
                RegexMatch m6 = (RegexMatch) value;
                MatchResult mr = m6.matchResult;
                String first = mr.group(1);
                Intrinsics.checkNotNull(first);
                String pre = NumberSpeller.spellDigitString(first);
                HashSet superscriptDigits = StringUtilsKt.superscriptDigits;
                String second = mr.group(2);
                Intrinsics.checkNotNull(second);
                String spelledSecond = NumberSpeller.spellBig(StringUtilsKt.toBigInteger(second));
                String third = mr.group(3);
                Intrinsics.checkNotNull(third);
                // All three groups are required. Group 1 goes through spellDigitString, group 2
                // through spellBigInteger as a BigInteger, and group 3 through spellDigitsEach
                // after " point ".
                return " " + pre + " " + spelledSecond + " point " + NumberSpeller.spellDigitsWith(third, "zero") + " ";
            }
            case 10: { // one or two "number point digits" parts after two prefix groups
                RegexMatch m7 = (RegexMatch) value;
                MatchResult mr2 = m7.matchResult;
                // Groups 1 and 2 are concatenated as they are. A group that did not take part
                // would insert the text "null", so the pattern must always capture them, even as
                // empty strings.
                String it3 = mr2.group(1);
                String it4 = mr2.group(2);
                HashSet superscriptDigits = StringUtilsKt.superscriptDigits;
                String whole = mr2.group(3);
                Intrinsics.checkNotNull(whole);
                String monomialPrefix = NumberSpeller.spellBig(StringUtilsKt.toBigInteger(whole));
                String text2 = mr2.group(4);
                Intrinsics.checkNotNull(text2);
                String txt = NumberSpeller.spellDigitsWith(text2, "zero");
                String m8 = mr2.group(5);
                String it5 = "";
                // The second part is built only when separator group 5 is non-empty. Groups 6 and
                // 7 must then both be present, or checkNotNull throws.
                if (m8 != null && !m8.isEmpty()) {
                    String separator = mr2.group(5);
                    String secondWhole = mr2.group(6);
                    Intrinsics.checkNotNull(secondWhole);
                    String spelledSecond = NumberSpeller.spellBig(StringUtilsKt.toBigInteger(secondWhole));
                    String secondFraction = mr2.group(7);
                    Intrinsics.checkNotNull(secondFraction);
                    it5 = separator + spelledSecond + " point " + NumberSpeller.spellDigitsWith(secondFraction, "zero");
                }
                return it3 + it4 + monomialPrefix + " point " + txt + it5 + " ";
            }
            case 11: { // pluralizes the last word of the spelled number
                RegexMatch m9 = (RegexMatch) value;
                String s1 = m9.matchResult.group(1);
                Intrinsics.checkNotNull(s1);
                int n2 = StringUtilsKt.codePointLength(s1);
                BigInteger digit2 = StringUtilsKt.toBigInteger(s1);
                // A group of exactly four code points is read as a year ("1990s" gives "nineteen
                // nineties"); any other length goes to spellBig.
                String words2 = (n2 != 4) ? NumberSpeller.spellBig(digit2) : NumberSpeller.spellYear(digit2.longValue());
                int lastIndex = words2.lastIndexOf(" ", StringsKt.getLastIndex(words2));
                // Splits at the space that lastIndexOf finds searching back from the end of words2.
                // With no space, the whole text is the word to pluralize and the prefix is empty;
                // the prefix gets its joining space back only when it is non-empty.
                Triple prefixRule = lastIndex < 0 ? new Triple("", "", words2) : new Triple(words2.substring(0, lastIndex), " ", words2.substring(lastIndex + 1));
                String pre2 = (String) prefixRule.getFirst();
                String unit = (String) prefixRule.getThird();
                String ending = "ies";
                // When unit ends with "y", its last character is dropped and "ies" is appended;
                // otherwise a plain "s" is appended.
                if (StringsKt.endsWith(unit, "y", false)) {
                    unit = StringsKt.dropLast(unit, 1);
                } else {
                    ending = "s";
                }
                String unit2 = unit.concat(ending);
                if (pre2.length() > 0) pre2 = pre2.concat(" ");
                String splitAt2 = pre2 + unit2;
                return StringConcat.concat(" ", splitAt2, " ");
            }
            case 12: { // ordinal number
                RegexMatch m10 = (RegexMatch) value;
                HashSet cutText = StringUtilsKt.superscriptDigits;
                String i = m10.matchResult.group(1);
                Intrinsics.checkNotNull(i);
                BigInteger cutText2 = StringUtilsKt.toBigInteger(i);
                String cutText3 = NumberSpeller.ordinal(cutText2);
                return StringConcat.concat(" ", cutText3, " ");
            }
            case 13: { // year followed by digits
                RegexMatch m11 = (RegexMatch) value;
                HashSet text3 = StringUtilsKt.superscriptDigits;
                MatchResult matchResult2 = m11.matchResult;
                String str = matchResult2.group(1);
                Intrinsics.checkNotNull(str);
                // BigInteger.longValue keeps only the low 64 bits, so a group too large for a long
                // yields a different value rather than an error. The same applies to both ends of
                // the range in case 15.
                String year = NumberSpeller.spellYear(StringUtilsKt.toBigInteger(str).longValue());
                String str2 = matchResult2.group(2);
                Intrinsics.checkNotNull(str2);
                String rest = NumberSpeller.spellDigitString(str2);
                return " " + year + " " + rest + " ";
            }
            case 14: {
                RegexMatch m12 = (RegexMatch) value;
                String str3 = m12.matchResult.group(1);
                Intrinsics.checkNotNull(str3);
                String n3 = NumberSpeller.spellDecimal(str3);
                return StringConcat.concat(" ", n3, " percent ");
            }
            case 15: { // range of whole numbers
                RegexMatch m13 = (RegexMatch) value;
                HashSet str4 = StringUtilsKt.superscriptDigits;
                MatchResult matchResult3 = m13.matchResult;
                String str5 = matchResult3.group(1);
                Intrinsics.checkNotNull(str5);
                String str6 = NumberSpeller.spellLong(StringUtilsKt.toBigInteger(str5).longValue());
                String str7 = matchResult3.group(2);
                Intrinsics.checkNotNull(str7);
                String str8 = NumberSpeller.spellLong(StringUtilsKt.toBigInteger(str7).longValue());
                return " " + str6 + " to " + str8 + " ";
            }
            case 16: { // range of decimal numbers
                RegexMatch m18 = (RegexMatch) value;
                MatchResult rangeMatch = m18.matchResult;
                String from = rangeMatch.group(1);
                Intrinsics.checkNotNull(from);
                String spelledFrom = NumberSpeller.spellDecimal(from);
                String to = rangeMatch.group(2);
                Intrinsics.checkNotNull(to);
                return " " + spelledFrom + " to " + NumberSpeller.spellDecimal(to) + " ";
            }
            case 17: {
                RegexMatch m14 = (RegexMatch) value;
                String str9 = m14.matchResult.group(1);
                Intrinsics.checkNotNull(str9);
                String str10 = NumberSpeller.spellDecimal(str9);
                return StringConcat.concat(" ", str10, " times ");
            }
            case 18: { // money
                RegexMatch m15 = (RegexMatch) value;
                String str11 = m15.matchResult.group(1);
                Intrinsics.checkNotNull(str11);
                String str12 = NumberSpeller.spellDecimal(str11);
                // Compares the raw group text, so only exactly "1" is singular; "01" or "1.0"
                // still read as cents.
                String u2 = Intrinsics.areEqual(m15.matchResult.group(1), "1") ? "cent" : "cents";
                return " " + str12 + " " + u2 + " ";
            }
            case 19: {
                RegexMatch m16 = (RegexMatch) value;
                MatchResult matchResult4 = m16.matchResult;
                String label = matchResult4.group(1);
                String str13 = matchResult4.group(2);
                Intrinsics.checkNotNull(str13);
                String d = NumberSpeller.spellDigitString(str13);
                // Group 1, the label, is not null-checked; if it is absent, the output starts with
                // the text "null".
                return label + " " + d;
            }
            case 20: {
                RegexMatch m17 = (RegexMatch) value;
                MatchResult matchResult5 = m17.matchResult;
                String str14 = matchResult5.group(1);
                Intrinsics.checkNotNull(str14);
                String str15 = NumberSpeller.spellDigitString(str14);
                String str16 = matchResult5.group(2);
                Intrinsics.checkNotNull(str16);
                String str17 = NumberSpeller.spellDigitString(str16);
                return " " + str15 + " to " + str17 + " ";
            }
            case 21: { // looks the lowercased group up in the fractions table
                RegexMatch m19 = (RegexMatch) value;
                MatchResult matchResult6 = m19.matchResult;
                String str18 = matchResult6.group(1);
                Intrinsics.checkNotNull(str18);
                String lowerCase = str18.toLowerCase(Locale.ROOT);
                Object str19 = MapsKt.getValue((Map) NumberSpeller.FRACTION_WORDS, lowerCase);
                String str20 = matchResult6.group(2);
                String suffix = (str20 == null || str20.length() == 0) ? "" : " Z";
                return "{" + str19 + suffix + "}";
            }
            case 22: {
                String it6 = (String) value;
                // A value longer than two code points goes to spellDigitsWithWord with "zero", so
                // "105" takes that path while "05" or "7" goes to spellDecimalString.
                return (StringUtilsKt.codePointLength(it6) > 2) ? NumberSpeller.spellDigitsWith(it6, "zero") : NumberSpeller.spellDecimal(it6);
            }
            case 23: { // folds a non-ASCII word to ASCII letters where possible
                String word = (String) value;
                // Only words that are non-ASCII and all letters are changed. A hit in
                // NumberSpeller.asciiFolds is used as it is, without the ASCII checks below.
                if (!StringUtilsKt.isAscii(word) && StringUtilsKt.isAllLetters(word)) {
                    String folded = (String) ((Map) NumberSpeller.asciiFolds).get(word);
                    if (folded == null) {
                        StringBuilder builder = new StringBuilder();
                        String decomposed = Normalizer.normalize(word, Normalizer.Form.NFKD);
                        for (String ch : (ArrayList<String>) StringUtilsKt.splitCodePoints(decomposed)) {
                            HashSet superscriptDigits = StringUtilsKt.superscriptDigits;
                            // The three code points in this list skip the mark test
                            // and are always kept.
                            if (!CollectionsKt.listOf(new String[]{"\u0f73", "\u0f75", "\u0f81"}).contains(ch)) {
                                // NFD moves U+0345 (combining class 240) behind ch only when ch is
                                // a combining mark of lower non-zero class, so a changed result
                                // marks ch for dropping, as does U+0345 itself. For example, é
                                // decomposes to e plus U+0301 (class 230); the mark is dropped and
                                // e is kept.
                                Normalizer.Form form = Normalizer.Form.NFD;
                                // drops combining marks
                                if (ch.equals("\u0345") || !Intrinsics.areEqual(Normalizer.normalize("\u0345".concat(ch), form),
                                        "\u0345" + Normalizer.normalize(ch, form))) {
                                    continue;
                                }
                            }
                            builder.append(ch);
                        }
                        folded = builder.toString();
                        // If stripping marks still leaves non-ASCII or non-letter text, the
                        // original word is returned rather than a partial fold.
                        if (!StringUtilsKt.isAscii(folded) || !StringUtilsKt.isAllLetters(folded)) {
                            return word;
                        }
                    }
                    word = folded;
                }
                return word;
            }
            case 24: {
                String g = (String) value;
                if (g.equals("800")) {
                    return "eight hundred";
                }
                return NumberSpeller.spellDigitsWith(g, "oh");
            }
            case 25: {
                String s2 = (String) value;
                // When s2 starts with "*", the first character is removed and the rest is
                // wrapped between two private-use markers; otherwise s2 is returned unchanged.
                if (StringsKt.startsWith(s2, "*", false)) {
                    String inner = s2.substring(1);
                    s2 = "\ue000" + inner + "\ue001";
                }
                return s2;
            }
            default: { // number spelled out
                String text3 = (String) value;
                // Reached for any index outside 0–25. The value must be a String that
                // StringUtilsKt.toBigInteger accepts.
                return NumberSpeller.spellBig(StringUtilsKt.toBigInteger(text3));
            }
        }
    }
}
