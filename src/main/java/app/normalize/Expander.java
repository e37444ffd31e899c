/*
 * Rewrites regex matches found in a source string into spoken text, choosing one of four rules by
 * kind: dotted acronyms, abbreviations, digit runs, and word parts. Each call receives one match
 * of a pattern run over source, then reads the text before and after it in source to pick its
 * wording. The TextExpander supplies the abbreviation table, the unit test after a number, and the
 * word mapping for parts. Most replacements are padded with spaces, so the caller can collapse
 * surrounding whitespace afterwards.
 */
package app.normalize;

import ai.onnxruntime.StringConcat;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.MatchResult;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;

public final class Expander implements Function1 {
    /**
     * Lookup tables and helpers consulted by every kind.
     */
    public final TextExpander expander;
    /**
     * Selects the rule in invoke: 0 for acronyms, 1 for abbreviations, 2 for numbers, and any other
     * value for word parts.
     */
    public final int kind;
    /**
     * The full text that match offsets refer to in kinds 0 to 2; in the word-part rule it is
     * instead the word passed to NumberSpeller.spellDigits and TextExpander.mapWords.
     */
    public final String source;

    /**
     * Kind 3 has no case of its own, so this constructor always selects the word-part rule.
     */
    public Expander(String source, TextExpander expander) {
        this.kind = 3;
        this.source = source;
        this.expander = expander;
    }

    public Expander(TextExpander expander, String source, int kind) {
        this.kind = kind;
        this.expander = expander;
        this.source = source;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                RegexMatch match = (RegexMatch) obj;
                Intrinsics.checkNotNullParameter(match, "m");
                this.expander.getClass();
                MatchResult matchResult = match.matchResult;
                String whole = matchResult.group(0);
                Intrinsics.checkNotNull(whole);
                // Both the lowercase key compared below and the uppercase spelled form come from
                // this dot-free version of the match.
                String withoutDots = StringsKt.replace(whole, ".", "", false);
                String lowerCase = withoutDots.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                String substring = this.source.substring(matchResult.end(0));
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                String following = StringUtilsKt.trimStart(substring);
                String spoken;
                if (lowerCase.equals("eg")) {
                    spoken = "for example";
                } else if (lowerCase.equals("ie")) {
                    spoken = "that is";
                } else {
                    String upperCase = withoutDots.toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                    // private-use markers around a spelled-out acronym
                    spoken = "\ue000" + upperCase + "\ue001";
                }
                RegexMatch wordMatch = NumberSpeller.cachedRegex("[A-Za-z']+", false).matchPrefix(following);
                boolean sentenceEnds;
                // A sentence end is assumed when nothing follows, or when the next word is
                // capitalized and its lowercase form is in NumberSpeller.FUNCTION_WORDS.
                if (following.length() == 0) {
                    sentenceEnds = true;
                } else if (StringUtilsKt.isUpperCase(StringUtilsKt.firstCodePoint(following)) && wordMatch != null) {
                    String group = wordMatch.matchResult.group(0);
                    Intrinsics.checkNotNull(group);
                    String nextLower = group.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(nextLower, "toLowerCase(...)");
                    sentenceEnds = NumberSpeller.FUNCTION_WORDS.contains(nextLower);
                } else {
                    sentenceEnds = false;
                }
                // The closing " ." needs both the sentence-end decision and the check of the
                // original match against "."; "e.g." at the end of the source gives " for example
                // ." when both hold.
                String ending = sentenceEnds && StringsKt.endsWith(whole, ".", false) ? " ." : "";
                return " " + spoken + ending + " ";
            }
            case 1: {
                RegexMatch match = (RegexMatch) obj;
                Intrinsics.checkNotNullParameter(match, "m");
                this.expander.getClass();
                MatchResult matchResult = match.matchResult;
                // Group 1 is the abbreviation itself; group 2 is optional and read as empty when
                // absent, and most rules below expand only when it is non-empty.
                String abbreviation = matchResult.group(1);
                Intrinsics.checkNotNull(abbreviation);
                String period = matchResult.group(2);
                if (period == null) {
                    period = "";
                }
                String key = abbreviation.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(key, "toLowerCase(...)");
                String after = this.source.substring(matchResult.end(0));
                Intrinsics.checkNotNullExpressionValue(after, "substring(...)");
                // The next token is a word or one digit after optional whitespace; its first
                // character and whether it is all digits drive several checks below.
                RegexMatch nextMatch = NumberSpeller.cachedRegex("\\s*([A-Za-z]+|\\d)", false).matchPrefix(after);
                boolean nextCapitalized = false;
                if (nextMatch != null) {
                    String nextWord = nextMatch.matchResult.group(1);
                    Intrinsics.checkNotNull(nextWord);
                    nextCapitalized = StringUtilsKt.isUpperCase(StringUtilsKt.firstCodePoint(nextWord));
                }
                String before = this.source.substring(0, matchResult.start(0));
                Intrinsics.checkNotNullExpressionValue(before, "substring(...)");
                // True when the text just before ends in a capitalized word followed by
                // whitespace, as in "Baker St."; only the street and drive reading uses it.
                boolean afterName = NumberSpeller.cachedRegex("[A-Z][a-z]+\\s+$", false).search(before) != null;
                // Capitalized "St" and "Dr" skip the table and use the saint, doctor, street and
                // drive rules further down; lowercase forms and every other abbreviation use the
                // table.
                if (!key.equals("st") && !key.equals("dr") || !StringUtilsKt.isUpperCase(StringUtilsKt.firstCodePoint(abbreviation))) {
                    // Each table entry holds a category in first and its expansion in second; an
                    // abbreviation not in the table is returned unchanged.
                    Pair pair = (Pair) this.expander.abbreviations.get(key);
                    if (pair == null) {
                        String whole = matchResult.group(0);
                        Intrinsics.checkNotNull(whole);
                        return whole;
                    }
                    String category = (String) pair.getFirst();
                    String expansion = (String) pair.getSecond();
                    boolean nextIsNumber = false;
                    if (nextMatch != null) {
                        String nextToken = nextMatch.matchResult.group(1);
                        Intrinsics.checkNotNull(nextToken);
                        nextIsNumber = StringUtilsKt.isDigitLike(nextToken);
                    }
                    // A title expands only when capitalized and either followed by a capitalized
                    // word or carrying group 2.
                    if (Intrinsics.areEqual(category, "title")) {
                        if (!StringUtilsKt.isUpperCase(StringUtilsKt.firstCodePoint(abbreviation)) || !nextCapitalized && period.length() <= 0) {
                            String whole = matchResult.group(0);
                            Intrinsics.checkNotNull(whole);
                            return whole;
                        }
                    } else if (Intrinsics.areEqual(category, "number")) {
                        RegexMatch prevMatch = NumberSpeller.cachedRegex("([A-Za-z]+)\\.?\\s+$", false).search(before);
                        if (period.length() <= 0) {
                            String whole = matchResult.group(0);
                            Intrinsics.checkNotNull(whole);
                            return whole;
                        }
                        if (!nextIsNumber) {
                            if (!key.equals("no") || prevMatch == null) {
                                String whole = matchResult.group(0);
                                Intrinsics.checkNotNull(whole);
                                return whole;
                            }
                            String previousWord = prevMatch.matchResult.group(1);
                            Intrinsics.checkNotNull(previousWord);
                            String lowerPrevious = previousWord.toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(lowerPrevious, "toLowerCase(...)");
                            if (!NumberSpeller.ID_WORDS.contains(lowerPrevious)) {
                                String whole = matchResult.group(0);
                                Intrinsics.checkNotNull(whole);
                                return whole;
                            }
                        }
                    } else {
                        // Other categories need group 2, and a "small" entry written all in
                        // uppercase stays as written.
                        if (period.length() == 0 || Intrinsics.areEqual(category, "small") && StringUtilsKt.isUpperCase(abbreviation)) {
                            String whole = matchResult.group(0);
                            Intrinsics.checkNotNull(whole);
                            return whole;
                        }
                        // These short forms are also ordinary words, so in lowercase and without a
                        // following number they stay as written; only max, min and est expand
                        // then, and only when the next word starts lowercase, as in "max speed".
                        if (CollectionsKt.listOf(new String[]{"mar", "sun", "sat", "jan", "dec", "max", "min", "est", "no"}).contains(key)
                                && !StringUtilsKt.isUpperCase(StringUtilsKt.firstCodePoint(abbreviation)) && !nextIsNumber) {
                            if (!CollectionsKt.listOf(new String[]{"max", "min", "est"}).contains(key) || nextMatch == null) {
                                String whole = matchResult.group(0);
                                Intrinsics.checkNotNull(whole);
                                return whole;
                            }
                            String followingWord = nextMatch.matchResult.group(1);
                            Intrinsics.checkNotNull(followingWord);
                            if (!StringUtilsKt.isLowerCase(StringUtilsKt.firstCodePoint(followingWord))) {
                                String whole = matchResult.group(0);
                                Intrinsics.checkNotNull(whole);
                                return whole;
                            }
                        }
                    }
                    // Before a number "est" keeps its table expansion; elsewhere it is read as
                    // "estimated".
                    if (key.equals("est") && !nextIsNumber) {
                        expansion = "estimated";
                    }
                    String ending;
                    // Titles never add a sentence end; other expansions add " ." when only
                    // whitespace follows, or when the next word is capitalized and in FUNCTION_WORDS.
                    if (!Intrinsics.areEqual(category, "title")) {
                        if (StringUtilsKt.trimStart(StringUtilsKt.trimEnd(after)).length() != 0) {
                            if (!nextCapitalized) {
                                ending = "";
                            } else {
                                // nextCapitalized can be true only after nextMatch was found, so
                                // it is present here.
                                Intrinsics.checkNotNull(nextMatch);
                                String nextWord = nextMatch.matchResult.group(1);
                                Intrinsics.checkNotNull(nextWord);
                                String nextLower = nextWord.toLowerCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(nextLower, "toLowerCase(...)");
                                ending = NumberSpeller.FUNCTION_WORDS.contains(nextLower) ? " ." : "";
                            }
                        } else {
                            ending = " .";
                        }
                    } else {
                        ending = "";
                    }
                    return " " + expansion + ending + " ";
                }
                // A capitalized word next gives saint or doctor, but "St" needs group 2 for that
                // while "Dr" does not, so "Dr Smith" becomes " doctor ".
                if (nextCapitalized && (period.length() > 0 || key.equals("dr"))) {
                    if (key.equals("st")) {
                        return " saint ";
                    }
                    return " doctor ";
                }
                // After a capitalized name, "St." and "Dr." become street and drive, ending with "
                // ." when nothing but whitespace remains, so "Baker St." at the end gives " street
                // .".
                if (afterName && period.length() > 0) {
                    return (key.equals("st") ? " street" : " drive").concat(StringUtilsKt.trimStart(StringUtilsKt.trimEnd(after)).length() == 0 ? " ." : " ");
                }
                // A capitalized "St" or "Dr" that fits none of the readings above is left as
                // written.
                String whole = matchResult.group(0);
                Intrinsics.checkNotNull(whole);
                return whole;
            }
            case 2: {
                RegexMatch match = (RegexMatch) obj;
                Intrinsics.checkNotNullParameter(match, "m");
                this.expander.getClass();
                MatchResult matchResult = match.matchResult;
                String written = matchResult.group(0);
                Intrinsics.checkNotNull(written);
                String digits = StringsKt.replace(written, ",", "", false);
                String spoken;
                readDigits: {
                    // Digit-by-digit reading is tried only for runs longer than two code points
                    // that pass the ".", "," and "0" checks.
                    if (!StringsKt.contains(digits, ".", false) && !StringsKt.contains(written, ",", false) && !StringsKt.startsWith(digits, "0", false) && StringUtilsKt.codePointLength(digits) > 2) {
                        String context = NumberSpeller.classifyNumberContext(this.source, matchResult.start(0));
                        // minimum length to read digit by digit after a given word
                        Pair[] minLengths = new Pair[5];
                        minLengths[0] = new Pair("phone", 3);
                        minLengths[1] = new Pair("pin", 3);
                        minLengths[2] = new Pair("strong", 4);
                        minLengths[3] = new Pair("enter", 4);
                        minLengths[4] = new Pair("weak", 5);
                        Integer minLength = (Integer) MapsKt.mapOf(minLengths).get(context);
                        // The preceding word sets the minimum length: 3 after phone or pin, 4
                        // after strong or enter, 5 after weak, and 7 with no listed word, so
                        // "phone 5550" qualifies while a bare five-digit run does not.
                        int threshold = minLength != null ? minLength.intValue() : 7;
                        if (StringUtilsKt.codePointLength(digits) >= threshold && (context != null || !StringsKt.endsWith(digits, "000", false))) {
                            // Four digits from 1900 to 2099 after "enter" leave this block, so
                            // "enter 2024" reaches the year rule below.
                            if (Intrinsics.areEqual(context, "enter") && StringUtilsKt.codePointLength(digits) == 4) {
                                long year = StringUtilsKt.toBigInteger(digits).longValue();
                                if (1900L <= year && year < 2100L) {
                                    break readDigits;
                                }
                            }
                            // When there is no preceding word, or it is phone or weak, a unit
                            // right after the number keeps the normal reading; otherwise the
                            // digits are spelled with "oh" after phone and "zero" elsewhere.
                            if (!CollectionsKt.listOf(new String[]{null, "phone", "weak"}).contains(context) || !this.expander.isFollowedByUnit(this.source, matchResult.end(0))) {
                                spoken = NumberSpeller.spellDigitsWith(digits, Intrinsics.areEqual(context, "phone") ? "oh" : "zero");
                                return StringConcat.concat(" ", spoken, " ");
                            }
                        }
                    }
                }
                // The year rule only applies to four-digit runs that pass the same ".", "," and
                // "0" checks; other numbers are spelled by spellDigitString.
                if (!StringsKt.contains(digits, ".", false) && (!StringsKt.contains(written, ",", false) && StringUtilsKt.codePointLength(digits) == 4 && !StringsKt.startsWith(digits, "0", false))) {
                    long value = StringUtilsKt.toBigInteger(digits).longValue();
                    PythonRegex wordPattern = NumberSpeller.cachedRegex("[A-Za-z]+", false);
                    String before = this.source.substring(0, matchResult.start(0));
                    Intrinsics.checkNotNullExpressionValue(before, "substring(...)");
                    // keep only the last 24 code points before the number
                    int length = before.length();
                    int remaining = 24;
                    // The walk back steps over whole code points, so a surrogate pair counts as
                    // one of the 24.
                    for (; remaining > 0 && length > 0; length -= Character.charCount(before.codePointBefore(length)), remaining--) {}
                    String recent = before.substring(length);
                    Intrinsics.checkNotNullExpressionValue(recent, "substring(...)");
                    ArrayList words = wordPattern.extractGroups(recent);
                    String after = this.source.substring(matchResult.end(0));
                    Intrinsics.checkNotNullExpressionValue(after, "substring(...)");
                    // The word after the number counts as plural when it ends in "s" after any
                    // letter other than "s", or is one of the listed irregular plurals.
                    RegexMatch nextMatch = NumberSpeller.cachedRegex("\\s*([A-Za-z]+)", false).matchPrefix(after);
                    boolean pluralFollows = false;
                    if (nextMatch != null) {
                        PythonRegex pluralPattern = NumberSpeller.cachedRegex("(?:[^s]s|people|men|women|children|feet|miles)$", false);
                        String nextWord = nextMatch.matchResult.group(1);
                        Intrinsics.checkNotNull(nextWord);
                        String nextLower = nextWord.toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(nextLower, "toLowerCase(...)");
                        pluralFollows = pluralPattern.search(nextLower) != null;
                    }
                    boolean yearContext = false;
                    // The last word in the window sets the year context, either directly from
                    // TIME_PREPOSITIONS or through the first three code points of that word in
                    // MONTH_ABBREVS.
                    if (!words.isEmpty()) {
                        String lastWord = ((String) CollectionsKt.last(words)).toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(lastWord, "toLowerCase(...)");
                        if (NumberSpeller.TIME_PREPOSITIONS.contains(lastWord)) {
                            yearContext = true;
                        } else {
                            String prefix = lastWord.substring(0, StringUtilsKt.codePointLength(lastWord) <= 3 ? lastWord.length() : lastWord.offsetByCodePoints(0, 3));
                            Intrinsics.checkNotNullExpressionValue(prefix, "substring(...)");
                            yearContext = NumberSpeller.MONTH_ABBREVS.containsKey(prefix);
                        }
                    }
                    // Two to five capital letters and one space just before the number, not in
                    // UPPERCASE_WORDS and with no plural after, are read by spellYear.
                    RegexMatch acronymMatch = NumberSpeller.cachedRegex("(?<![A-Za-z])([A-Z]{2,5}) $", false).search(before);
                    if (acronymMatch != null) {
                        String acronym = acronymMatch.matchResult.group(1);
                        Intrinsics.checkNotNull(acronym);
                        if (!NumberSpeller.UPPERCASE_WORDS.contains(acronym) && !pluralFollows) {
                            spoken = NumberSpeller.spellYear(value);
                            return StringConcat.concat(" ", spoken, " ");
                        }
                    }
                    // Values from 1100 to 1999 are always years, and 2000 to 2099 only with year
                    // context or no plural after, so "1850 miles" reads as a year while "2050
                    // miles" without context does not.
                    if (1100L <= value && value < 2000L
                            || 2000L <= value && value < 2100L && (yearContext || !pluralFollows)) {
                        spoken = NumberSpeller.spellYear(value);
                    } else {
                        // Four-digit values outside the year ranges, or blocked by a plural, are
                        // spelled by spellDigitString.
                        spoken = NumberSpeller.spellDigitString(digits);
                    }
                } else {
                    spoken = NumberSpeller.spellDigitString(digits);
                }
                return StringConcat.concat(" ", spoken, " ");
            }
            default: {
                String part = (String) obj;
                Intrinsics.checkNotNullParameter(part, "part");
                // Parts that are all digits are spelled one digit at a time; other parts are
                // mapped as words, both using source as their second argument.
                if (StringUtilsKt.isDigitLike(part)) {
                    return NumberSpeller.spellDigitsWith(part, this.source);
                }
                this.expander.getClass();
                return TextExpander.mapWords(part, this.source);
            }
        }
    }
}
