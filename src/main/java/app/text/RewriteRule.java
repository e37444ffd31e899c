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
                kotlin.text.MatchResult match = (kotlin.text.MatchResult) value;
                return match.getGroupValues().get(2) + " " + match.getGroupValues().get(1);
            }
            case 1: { // number with optional sign, decimal part and percent
                kotlin.text.MatchResult match = (kotlin.text.MatchResult) value;
                String negative;
                String cardinal;
                String percentSign;
                MatchGroup signGroup = match.getGroups().get(1);
                // An absent group 1 becomes an empty string, so only a present, non-empty sign
                // adds the negative word.
                negative = signGroup != null ? signGroup.getValue() : "";
                MatchGroup integerGroup = match.getGroups().get(2);
                // Group 2 holds the integer digits and is required; checkNotNull throws if it did
                // not take part in the match.
                Intrinsics.checkNotNull(integerGroup);
                MatchGroup decimalGroup = match.getGroups().get(3); // decimal part
                String decimalPart = decimalGroup != null ? decimalGroup.getValue() : null;
                MatchGroup percentGroup = match.getGroups().get(4); // optional percent
                percentSign = (percentGroup != null ? percentGroup.getValue() : null);
                cardinal = NumberWords.toWords(NumberWords.parseDigits(NumberWords.GROUP_SEPARATOR_REGEX.replace(integerGroup.getValue(), "")));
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
                return NumberWords.ONES.get(digit);
            }
            case 3: {
                List stem = (List) value;
                Object result = null;
                // The result stays null unless the last Pair in stem has its first
                // equal to "f". In that case, stem without its last entry, plus a new
                // Pair("v", 0), goes to Stemmer.appendEnding together with the stem list for "z".
                if (Intrinsics.areEqual(((Pair) CollectionsKt.last(stem)).getFirst(), "f")) {
                    List withoutLast = CollectionsKt.dropLast(stem, 1);
                    result = Stemmer.appendEnding(CollectionsKt.plus(withoutLast, new Pair("v", 0)), Stemmer.toStemList("z"));
                }
                return result;
            }
            case 4: { // wraps the match without its first and last character in markers
                RegexMatch match = (RegexMatch) value;
                String text = match.matchResult.group(0);
                Intrinsics.checkNotNull(text);
                // The match must be at least two characters long. "(x)" gives inner "x" and "()"
                // gives an empty inner, but a one-character match makes substring throw.
                String inner = text.substring(1, text.length() - 1);
                return StringConcat.concat("\ue005", inner, "\ue005");
            }
            case 5: { // negative code point length
                String text = (String) value;
                // Negation gives longer strings smaller values ("abcd" gives −4, "ab" gives −2),
                // so sorting ascending by this value puts longer strings first.
                return -StringUtilsKt.codePointLength(text);
            }
            case 6: { // replaces the last character with a marker
                RegexMatch match = (RegexMatch) value;
                String matched = match.matchResult.group(0);
                Intrinsics.checkNotNull(matched);
                return StringsKt.dropLast(matched, 1).concat("\ue004");
            }
            case 7: { // returns the text unchanged
                String text = (String) value;
                return text;
            }
            case 8: { // optional prefix, dotted number, optional dash part
                RegexMatch match = (RegexMatch) value;
                MatchResult matchResult = match.matchResult;
                String sign = matchResult.group(1);
                // Group 1 is optional. When present and non-empty, it is spelled by
                // spellDigitString and followed by a space; otherwise it contributes nothing.
                String signWords = (sign != null && !sign.isEmpty()) ? NumberSpeller.spellDigitString(matchResult.group(1)) + " " : "";
                String whole = matchResult.group(2);
                Intrinsics.checkNotNull(whole);
                // Group 2 is split at ".", and the parts are joined with "
                // point " and rule 22 as arguments.
                String spelledWhole = CollectionsKt.joinToString(StringsKt.split(whole, new String[] {"."}, false, 0), " point ", "", "", -1, "...", new RewriteRule(22));
                String dashPart = matchResult.group(3);
                // An empty or absent group 3 adds nothing.
                String dashWords = (dashPart == null || dashPart.isEmpty()) ? "" : (" dash " + NumberSpeller.spellDecimal(matchResult.group(3)));
                return " " + signWords + spelledWhole + dashWords + " ";
            }
            case 9: { // digits, number, point, digits
                RegexMatch match = (RegexMatch) value;
                MatchResult matchResult = match.matchResult;
                String digits = matchResult.group(1);
                Intrinsics.checkNotNull(digits);
                String spelledDigits = NumberSpeller.spellDigitString(digits);
                String whole = matchResult.group(2);
                Intrinsics.checkNotNull(whole);
                String spelledWhole = NumberSpeller.spellBig(StringUtilsKt.toBigInteger(whole));
                String fraction = matchResult.group(3);
                Intrinsics.checkNotNull(fraction);
                // All three groups are required. Group 1 goes through spellDigitString, group 2
                // through spellBig as a BigInteger, and group 3 through spellDigitsWith
                // after " point ".
                return " " + spelledDigits + " " + spelledWhole + " point " + NumberSpeller.spellDigitsWith(fraction, "zero") + " ";
            }
            case 10: { // one or two "number point digits" parts after two prefix groups
                RegexMatch match = (RegexMatch) value;
                MatchResult matchResult = match.matchResult;
                // Groups 1 and 2 are concatenated as they are. A group that did not take part
                // would insert the text "null", so the pattern must always capture them, even as
                // empty strings.
                String sign = matchResult.group(1);
                String space = matchResult.group(2);
                String whole = matchResult.group(3);
                Intrinsics.checkNotNull(whole);
                String spelledWhole = NumberSpeller.spellBig(StringUtilsKt.toBigInteger(whole));
                String fraction = matchResult.group(4);
                Intrinsics.checkNotNull(fraction);
                String spelledFraction = NumberSpeller.spellDigitsWith(fraction, "zero");
                String separatorGroup = matchResult.group(5);
                String secondPart = "";
                // The second part is built only when separator group 5 is non-empty. Groups 6 and
                // 7 must then both be present, or checkNotNull throws.
                if (separatorGroup != null && !separatorGroup.isEmpty()) {
                    String separator = matchResult.group(5);
                    String secondWhole = matchResult.group(6);
                    Intrinsics.checkNotNull(secondWhole);
                    String spelledSecond = NumberSpeller.spellBig(StringUtilsKt.toBigInteger(secondWhole));
                    String secondFraction = matchResult.group(7);
                    Intrinsics.checkNotNull(secondFraction);
                    secondPart = separator + spelledSecond + " point " + NumberSpeller.spellDigitsWith(secondFraction, "zero");
                }
                return sign + space + spelledWhole + " point " + spelledFraction + secondPart + " ";
            }
            case 11: { // pluralizes the last word of the spelled number
                RegexMatch match = (RegexMatch) value;
                String digits = match.matchResult.group(1);
                Intrinsics.checkNotNull(digits);
                int length = StringUtilsKt.codePointLength(digits);
                BigInteger number = StringUtilsKt.toBigInteger(digits);
                // A group of exactly four code points is read as a year ("1990s" gives "nineteen
                // nineties"); any other length goes to spellBig.
                String words = (length != 4) ? NumberSpeller.spellBig(number) : NumberSpeller.spellYear(number.longValue());
                int lastIndex = words.lastIndexOf(" ", StringsKt.getLastIndex(words));
                // Splits at the space that lastIndexOf finds searching back from the end of words.
                // With no space, the whole text is the word to pluralize and the prefix is empty;
                // the prefix gets its joining space back only when it is non-empty.
                Triple split = lastIndex < 0 ? new Triple("", "", words) : new Triple(words.substring(0, lastIndex), " ", words.substring(lastIndex + 1));
                String prefix = (String) split.getFirst();
                String unit = (String) split.getThird();
                String ending = "ies";
                // When unit ends with "y", its last character is dropped and "ies" is appended;
                // otherwise a plain "s" is appended.
                if (StringsKt.endsWith(unit, "y", false)) {
                    unit = StringsKt.dropLast(unit, 1);
                } else {
                    ending = "s";
                }
                String plural = unit.concat(ending);
                if (prefix.length() > 0) prefix = prefix.concat(" ");
                String spoken = prefix + plural;
                return StringConcat.concat(" ", spoken, " ");
            }
            case 12: { // ordinal number
                RegexMatch match = (RegexMatch) value;
                String digits = match.matchResult.group(1);
                Intrinsics.checkNotNull(digits);
                BigInteger number = StringUtilsKt.toBigInteger(digits);
                String ordinal = NumberSpeller.ordinal(number);
                return StringConcat.concat(" ", ordinal, " ");
            }
            case 13: { // year followed by digits
                RegexMatch match = (RegexMatch) value;
                MatchResult matchResult = match.matchResult;
                String yearDigits = matchResult.group(1);
                Intrinsics.checkNotNull(yearDigits);
                // BigInteger.longValue keeps only the low 64 bits, so a group too large for a long
                // yields a different value rather than an error. The same applies to both ends of
                // the range in case 15.
                String year = NumberSpeller.spellYear(StringUtilsKt.toBigInteger(yearDigits).longValue());
                String restDigits = matchResult.group(2);
                Intrinsics.checkNotNull(restDigits);
                String rest = NumberSpeller.spellDigitString(restDigits);
                return " " + year + " " + rest + " ";
            }
            case 14: {
                RegexMatch match = (RegexMatch) value;
                String digits = match.matchResult.group(1);
                Intrinsics.checkNotNull(digits);
                String spelled = NumberSpeller.spellDecimal(digits);
                return StringConcat.concat(" ", spelled, " percent ");
            }
            case 15: { // range of whole numbers
                RegexMatch match = (RegexMatch) value;
                MatchResult matchResult = match.matchResult;
                String fromDigits = matchResult.group(1);
                Intrinsics.checkNotNull(fromDigits);
                String spelledFrom = NumberSpeller.spellLong(StringUtilsKt.toBigInteger(fromDigits).longValue());
                String toDigits = matchResult.group(2);
                Intrinsics.checkNotNull(toDigits);
                String spelledTo = NumberSpeller.spellLong(StringUtilsKt.toBigInteger(toDigits).longValue());
                return " " + spelledFrom + " to " + spelledTo + " ";
            }
            case 16: { // range of decimal numbers
                RegexMatch match = (RegexMatch) value;
                MatchResult rangeMatch = match.matchResult;
                String from = rangeMatch.group(1);
                Intrinsics.checkNotNull(from);
                String spelledFrom = NumberSpeller.spellDecimal(from);
                String to = rangeMatch.group(2);
                Intrinsics.checkNotNull(to);
                return " " + spelledFrom + " to " + NumberSpeller.spellDecimal(to) + " ";
            }
            case 17: {
                RegexMatch match = (RegexMatch) value;
                String digits = match.matchResult.group(1);
                Intrinsics.checkNotNull(digits);
                String spelled = NumberSpeller.spellDecimal(digits);
                return StringConcat.concat(" ", spelled, " times ");
            }
            case 18: { // money
                RegexMatch match = (RegexMatch) value;
                String amount = match.matchResult.group(1);
                Intrinsics.checkNotNull(amount);
                String spelledAmount = NumberSpeller.spellDecimal(amount);
                // Compares the raw group text, so only exactly "1" is singular; "01" or "1.0"
                // still read as cents.
                String unit = Intrinsics.areEqual(match.matchResult.group(1), "1") ? "cent" : "cents";
                return " " + spelledAmount + " " + unit + " ";
            }
            case 19: {
                RegexMatch match = (RegexMatch) value;
                MatchResult matchResult = match.matchResult;
                String label = matchResult.group(1);
                String digits = matchResult.group(2);
                Intrinsics.checkNotNull(digits);
                String spelledDigits = NumberSpeller.spellDigitString(digits);
                // Group 1, the label, is not null-checked; if it is absent, the output starts with
                // the text "null".
                return label + " " + spelledDigits;
            }
            case 20: {
                RegexMatch match = (RegexMatch) value;
                MatchResult matchResult = match.matchResult;
                String fromDigits = matchResult.group(1);
                Intrinsics.checkNotNull(fromDigits);
                String spelledFrom = NumberSpeller.spellDigitString(fromDigits);
                String toDigits = matchResult.group(2);
                Intrinsics.checkNotNull(toDigits);
                String spelledTo = NumberSpeller.spellDigitString(toDigits);
                return " " + spelledFrom + " to " + spelledTo + " ";
            }
            case 21: { // looks the lowercased group up in the fractions table
                RegexMatch match = (RegexMatch) value;
                MatchResult matchResult = match.matchResult;
                String name = matchResult.group(1);
                Intrinsics.checkNotNull(name);
                String lowerCase = name.toLowerCase(Locale.ROOT);
                Object fraction = MapsKt.getValue((Map) NumberSpeller.FRACTION_WORDS, lowerCase);
                String denominatorMark = matchResult.group(2);
                String suffix = (denominatorMark == null || denominatorMark.length() == 0) ? "" : " Z";
                return "{" + fraction + suffix + "}";
            }
            case 22: {
                String digits = (String) value;
                // A value longer than two code points goes to spellDigitsWith with "zero", so
                // "105" takes that path while "05" or "7" goes to spellDecimal.
                return (StringUtilsKt.codePointLength(digits) > 2) ? NumberSpeller.spellDigitsWith(digits, "zero") : NumberSpeller.spellDecimal(digits);
            }
            case 23: { // folds a non-ASCII word to ASCII letters where possible
                String word = (String) value;
                // Only words that are non-ASCII and all letters are changed. A hit in
                // NumberSpeller.asciiFolds is used as it is, without the ASCII checks below.
                if (!StringUtilsKt.isAscii(word) && StringUtilsKt.isAllLetters(word)) {
                    String folded = NumberSpeller.asciiFolds.get(word);
                    if (folded == null) {
                        StringBuilder builder = new StringBuilder();
                        String decomposed = Normalizer.normalize(word, Normalizer.Form.NFKD);
                        for (String ch : (ArrayList<String>) StringUtilsKt.splitCodePoints(decomposed)) {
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
                String digits = (String) value;
                if (digits.equals("800")) {
                    return "eight hundred";
                }
                return NumberSpeller.spellDigitsWith(digits, "oh");
            }
            case 25: {
                String text = (String) value;
                // When text starts with "*", the first character is removed and the rest is
                // wrapped between two private-use markers; otherwise text is returned unchanged.
                if (StringsKt.startsWith(text, "*", false)) {
                    String inner = text.substring(1);
                    text = "\ue000" + inner + "\ue001";
                }
                return text;
            }
            default: { // number spelled out
                String digits = (String) value;
                // Reached for any index outside 0–25. The value must be a String that
                // StringUtilsKt.toBigInteger accepts.
                return NumberSpeller.spellBig(StringUtilsKt.toBigInteger(digits));
            }
        }
    }
}
