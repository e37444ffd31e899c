/*
 * Turns raw text into speakable words for a text normalizer. The constructor fills abbreviation,
 * unit and chat-word tables from a TableLoader and builds the regexes that depend on those tables.
 * The static helpers each turn one regex match (money amounts, dates, ordinal ranges, symbols,
 * captured groups) into a spoken phrase, usually with a space on each side. The instance methods
 * read the dictionary and the unit and chat tables. wordVariants decides how one token is read and
 * returns EnWord items: chat substitution, ordinal, spelled letters, acronym, collapsed repeats or
 * camel-case pieces. The tables are filled only in the constructor.
 */
package app.normalize;

import ai.onnxruntime.StringConcat;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import app.text.RewriteRule;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.MatchResult;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

public final class TextExpander {
    public boolean skipWords;
    public boolean keepCase;
    /**
     * Reads an ambiguous all-number date day first instead of month first.
     */
    public boolean dayFirst;
    public final DeferredValue dictionary;
    /**
     * Keyed by the first field of each abbreviation row; the value pairs the second and third
     * fields.
     */
    public final LinkedHashMap abbreviations;
    /**
     * Unit rows not marked "exact", keyed by the lowercased first field so any capitalization of
     * the unit finds the same names.
     */
    public final LinkedHashMap lowerUnits;
    /**
     * Unit rows whose fourth field is "exact", keyed with the case they are written in;
     * areaVolumeUnit looks here before lowerUnits.
     */
    public final LinkedHashMap exactUnits;
    /**
     * A one-field row maps to "-", which chatVariants turns into an empty list, so the word is not
     * spoken.
     */
    public final LinkedHashMap chatWords;
    /**
     * Chat rows flagged "alone"; wordVariants never substitutes these words through chatWords.
     */
    public final HashSet aloneWords;
    /**
     * Group 1 is the number (commas and a decimal part allowed), group 2 the length unit and group
     * 3 a superscript ² or ³; areaVolumeUnit reads these three groups.
     */
    public final PythonRegex powerUnitPattern;
    /**
     * Same groups as powerUnitPattern but with a plain digit 2 or 3, which must not be followed by
     * a word character, so "5m2" matches and "5m23" does not.
     */
    public final PythonRegex shortPowerPattern;
    public ArrayList inlinePhonemes;
    public final LinkedHashMap endings;
    /**
     * Regex alternation of every escaped unit key, spliced into rangeUnitPattern.
     */
    public final String unitAlternatives;
    /**
     * Matches a number, an optional second number after a hyphen or en dash, then a unit from
     * unitAlternatives that is not followed by a letter, then an optional period that is followed
     * by whitespace and a lowercase letter.
     */
    public final PythonRegex rangeUnitPattern;
    /**
     * The marker forms come first so that a span between the U+E000 and U+E001 markers, or one
     * character between U+E003 markers, stays one token; after them come apostrophe words, digit
     * runs, a hyphen, and any other single non-space character.
     */
    public final PythonRegex tokenPattern;

    public TextExpander(TableLoader loader, DeferredValue dictionary) {
        this.dictionary = dictionary;
        this.abbreviations = new LinkedHashMap<>();
        this.lowerUnits = new LinkedHashMap<>();
        this.exactUnits = new LinkedHashMap<>();
        this.chatWords = new LinkedHashMap<>();
        this.aloneWords = new HashSet<>();
        this.powerUnitPattern = new PythonRegex("(?<![\\w.])(\\d[\\d,]*(?:\\.\\d+)?)\\s?(km|cm|mm|m|ft|mi|yd|in)([\u00b2\u00b3])", false);
        this.shortPowerPattern = new PythonRegex("(?<![\\w.])(\\d[\\d,]*(?:\\.\\d+)?)\\s?(km|cm|mm|m|ft)([23])(?![\\w])", false);
        this.inlinePhonemes = new ArrayList<>();
        // Each table row is a Pair holding its line number first and its field list second;
        // abbreviation rows need at least three fields, or get throws.
        for (Pair row : (List<Pair>) loader.readTable("abbreviations.txt")) {
            List fields = (List) row.getSecond();
            this.abbreviations.put(fields.get(0), new Pair(fields.get(1), fields.get(2)));
        }
        for (Pair row : (List<Pair>) loader.readTable("units.txt")) {
            List fields = (List) row.getSecond();
            // A fourth field of "exact" decides which table the row goes to; any other fourth
            // field is ignored.
            if (fields.size() > 3 && Objects.equals(fields.get(3), "exact")) {
                this.exactUnits.put(fields.get(0), new Pair(fields.get(1), fields.get(2)));
                continue;
            }
            String key = ((String) fields.get(0)).toLowerCase(Locale.ROOT);
            this.lowerUnits.put(key, new Pair(fields.get(1), fields.get(2)));
        }
        for (Pair row : (List<Pair>) loader.readTable("chat.txt")) {
            int lineNumber = ((Number) row.getFirst()).intValue();
            List fields = (List) row.getSecond();
            // Only the single word "alone" may follow the spoken text: fields [w, say, alone] are
            // accepted, [w, say, x] throw with the row's line number.
            if (fields.size() > 2 && !Objects.equals(fields.subList(2, fields.size()), CollectionsKt.listOf("alone"))) {
                throw new IllegalArgumentException("chat.txt line " + lineNumber
                        + ": after the words to say there can only be \"alone\"");
            }
            this.chatWords.put(fields.get(0), fields.size() > 1 ? (String) fields.get(1) : "-");
            if (fields.size() > 2) {
                this.aloneWords.add(fields.get(0));
            }
        }
        this.endings = loader.loadTable("endings.txt");
        Set lowerKeys = this.lowerUnits.keySet();
        Set exactKeys = this.exactUnits.keySet();
        // Duplicate keys from the two tables collapse when the escaped list becomes a set.
        Iterable allKeys = SetsKt.plus(lowerKeys, exactKeys);
        ArrayList escaped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allKeys, 10));
        for (String key : (Iterable<String>) allKeys) {
            // Escaping makes unit keys that contain regex metacharacters match literally.
            escaped.add(StringUtilsKt.escape(key));
        }
        Set distinct = CollectionsKt.toSet(escaped);
        Function1[] selectors = {new RewriteRule(5), new RewriteRule(7)};
        // The two selectors fix the order of the alternatives, which decides which unit the regex
        // tries first when several could match.
        this.unitAlternatives = CollectionsKt.joinToString(CollectionsKt.sortedWith(distinct, ComparisonsKt.compareBy(selectors)), "|", "", "", -1, "...", null);
        this.rangeUnitPattern = new PythonRegex(StringConcat.concat("(?<![\\w.])(\\d[\\d,]*(?:\\.\\d+)?)(?:[-\u2013](\\d[\\d,]*(?:\\.\\d+)?))?\\s?(",
                this.unitAlternatives, ")(?![A-Za-z])(\\.(?=\\s+(?-i:[a-z])))?"), true);
        this.tokenPattern = new PythonRegex("\ue000([A-Za-z ]+)\ue001|\ue003(.)\ue003|('?[A-Za-z]+(?:'[A-Za-z]+)*)|(\\d+)|(-)|(\\S)", false);
    }

    /**
     * Finds each run of letters or of digits, maps it through Replacer kind 1 with the hint and joins
     * the results with spaces; "A4size" gives the tokens "A", "4" and "size".
     */
    public static String mapWords(String text, String hint) {
        return CollectionsKt.joinToString(NumberSpeller.cachedRegex("[A-Za-z]+|\\d+", false).extractGroups(text), " ", "", "", -1, "...", new Replacer(hint, 1));
    }

    /**
     * Builds one EnWord per word of a chat table's spoken text; "*ok thanks" gives a
     * letter-by-letter "ok" carrying the raw candidate and a plain "thanks".
     */
    public static List chatVariants(String spoken, String raw) {
        if (Objects.equals(spoken, "-")) {
            return CollectionsKt.emptyList();
        }
        ArrayList words = StringUtilsKt.splitWhitespace(spoken);
        int size = CollectionsKt.collectionSizeOrDefault(words, 10);
        ArrayList variants = new ArrayList<>(size);
        for (String word : (ArrayList<String>) words) {
            EnWord variant;
            // a leading '*' marks a word that is spelled letter by letter
            if (StringsKt.startsWith(word, "*", false)) {
                String letters = word.substring(1);
                String lowerLetters = letters.toLowerCase(Locale.ROOT);
                variant = new EnWord(lowerLetters, false, raw, true, null, 18);
            } else {
                String lowerWord = word.toLowerCase(Locale.ROOT);
                variant = new EnWord(lowerWord, false, word, false, null, 26);
            }
            variants.add(variant);
        }
        return variants;
    }

    /**
     * Puts "is " before the phrase when the match itself starts with the U+E006 marker, or when
     * the text before it, with trailing spaces trimmed, ends with that marker; otherwise the
     * phrase is padded with spaces only.
     */
    public static String copula(RegexMatch match, String phrase) {
        String whole = match.matchResult.group(0);
        String verb;
        if (!StringsKt.startsWith(whole, "\ue006", false)) {
            int start = match.matchResult.start(0);
            String before = match.input.substring(0, start);
            if (!StringsKt.endsWith(StringUtilsKt.trimEndChars(before, " "), "\ue006", false)) {
                verb = "";
            } else {
                verb = "is ";
            }
        } else {
            verb = "is ";
        }
        return " " + verb + phrase + " ";
    }

    /**
     * Returns null for a month outside 1–12 or a day outside 1–31, so the caller can tell that
     * nothing was expanded. Month 5 reads MONTHS index 4. dayFirst gives "the <ordinal> of
     * <month>", otherwise "<month> <ordinal>".
     */
    public static String ordinalPhrase(BigInteger month, BigInteger day, String year, boolean dayFirst) {
        if (month.compareTo(BigInteger.valueOf(1L)) >= 0 && month.compareTo(BigInteger.valueOf(12L)) <= 0) {
            if (day.compareTo(BigInteger.valueOf(1L)) >= 0 && day.compareTo(BigInteger.valueOf(31L)) <= 0) {
                int monthValue = month.intValue();
                int dayValue = day.intValue();
                StringBuilder builder;
                if (dayFirst) {
                    String dayWord = NumberSpeller.ordinal(dayValue);
                    Object monthName = NumberSpeller.MONTHS.get(monthValue - 1);
                    builder = new StringBuilder("the ");
                    builder.append(dayWord);
                    builder.append(" of ");
                    builder.append(monthName);
                } else {
                    Object monthName = NumberSpeller.MONTHS.get(monthValue - 1);
                    String dayWord = NumberSpeller.ordinal(dayValue);
                    builder = new StringBuilder();
                    builder.append(monthName);
                    builder.append(" ");
                    builder.append(dayWord);
                }
                String date = builder.toString();
                // A four-character year goes through spellYearValue; any other year goes through
                // spellBig, with "oh " added below ten, so "7" becomes "oh " plus spellBig(7) and
                // "21" becomes spellBig(21).
                return StringConcat.concat(" ",
                        year != null && year.length() != 0
                        ? date + " " + (StringUtilsKt.codePointLength(year) == 4 ? NumberSpeller.spellYearValue(StringUtilsKt.toBigInteger(year).longValue())
                        : (StringUtilsKt.toBigInteger(year).compareTo(BigInteger.TEN) < 0 ? "oh " : "") + NumberSpeller.spellBig(StringUtilsKt.toBigInteger(year))) : date, " ");
            }
        }
        return null;
    }

    /**
     * Always uses the month-first order.
     */
    public static String ordinalPhraseDefault(TextExpander expander, BigInteger month, BigInteger day, String year) {
        return ordinalPhrase(month, day, year, false);
    }

    /**
     * Groups 1–3 hold either month, from and to, or from, to and month. Which order applies
     * depends on whether group 1 starts with a letter.
     */
    public static String ordinalRange(RegexMatch match) {
        String first = match.matchResult.group(1);
        boolean monthFirst = StringUtilsKt.isAllLetters(StringUtilsKt.firstCodePoint(first));
        MatchResult result = match.matchResult;
        String monthText;
        String fromText;
        String toText;
        if (monthFirst) {
            monthText = result.group(1);
            fromText = result.group(2);
            toText = result.group(3);
        } else {
            monthText = result.group(3);
            fromText = result.group(1);
            toText = result.group(2);
        }
        BigInteger from = StringUtilsKt.toBigInteger(fromText);
        BigInteger to = StringUtilsKt.toBigInteger(toText);
        // If either day falls outside 1–31, the whole match is returned unchanged.
        if (from.compareTo(BigInteger.valueOf(1L)) >= 0 && from.compareTo(BigInteger.valueOf(31L)) <= 0) {
            if (to.compareTo(BigInteger.valueOf(1L)) >= 0 && to.compareTo(BigInteger.valueOf(31L)) <= 0) {
                List monthNames = NumberSpeller.MONTHS;
                LinkedHashMap monthIndices = NumberSpeller.MONTH_ABBREVS;
                String lowerMonth = monthText.toLowerCase(Locale.ROOT);
                // Months are looked up by their first three lowercase letters; monthIndices is
                // 1-based, hence the minus one. The month text needs at least three characters, or
                // substring throws.
                String monthKey = lowerMonth.substring(0, 3);
                String monthName = (String) monthNames.get(((Number) MapsKt.getValue(monthIndices, monthKey)).intValue() - 1);
                // "Mar 3-5" gives month, ordinal(3), "to", ordinal(5); "3-5 Mar" gives "the"
                // ordinal "to the" ordinal "of" month. Group 4 adds an optional year through
                // spellYearValue.
                String range = monthFirst ? monthName + " " + NumberSpeller.ordinal(from) + " to " + NumberSpeller.ordinal(to)
                        : "the " + NumberSpeller.ordinal(from) + " to the " + NumberSpeller.ordinal(to) + " of " + monthName;
                String year = result.group(4);
                return " " + range + (year != null && year.length() != 0 ? " " + NumberSpeller.spellYearValue(StringUtilsKt.toBigInteger(year).longValue()) : "") + " ";
            }
        }
        return result.group(0);
    }

    /**
     * If any item is not a numeric string of at most two characters, every item goes through
     * Replacer kind 2; ["3","100"] uses Replacer kind 2, while ["3","12"] and an empty list use the other
     * mapper. Items are joined with " , ".
     */
    public static String listPhrase(String hint, List items) {
        if (!items.isEmpty()) {
            for (String item : (List<String>) items) {
                if (NumberSpeller.isRoundNumber(item) && StringUtilsKt.codePointLength(item) <= 2) {
                    continue;
                }
                return CollectionsKt.joinToString(items, " , ", "", "", -1, "...", new Replacer(hint, 2));
            }
        }
        return CollectionsKt.joinToString(items, " , ", "", "", -1, "...", new RewriteRule(26));
    }

    /**
     * Returns an empty string when both prefix and suffix are empty. Otherwise it emits the
     * uppercased prefix (or the suffix when there is no prefix) plus "M" between the U+E000 and
     * U+E001 markers, which tokenPattern's first group later reads back as one token.
     */
    public static String markSymbol(RegexMatch match, String prefix, String suffix) {
        if (prefix != null && prefix.length() != 0 || suffix != null && suffix.length() != 0) {
            String text = match.input;
            MatchResult result = match.matchResult;
            // set when the symbol's trailing period also ends the sentence
            boolean endsSentence = false;
            String rest = text.substring(result.end(0));
            String after = StringUtilsKt.trimStart(rest);
            RegexMatch nextWord = NumberSpeller.cachedRegex("[A-Za-z']+", false).matchPrefix(after);
            // A trailing period only counts when a prefix was given. The period ends the sentence
            // if nothing follows, or if the next text starts with a capital letter and its word,
            // lowercased, is in FUNCTION_WORDS. For example prefix "p" on "5 p.m." at the end of
            // the text yields the marked "PM" followed by " . ".
            if (prefix != null && prefix.length() != 0) {
                String whole = result.group(0);
                if (StringsKt.endsWith(whole, ".", false)) {
                    if (after.length() != 0) {
                        if (StringUtilsKt.isUpperCase(StringUtilsKt.firstCodePoint(after)) && nextWord != null) {
                            String word = nextWord.matchResult.group(0);
                            String lowerWord = word.toLowerCase(Locale.ROOT);
                            if (NumberSpeller.FUNCTION_WORDS.contains(lowerWord)) {
                                endsSentence = true;
                            }
                        }
                    } else {
                        endsSentence = true;
                    }
                }
            }
            if (prefix == null || prefix.length() == 0) {
                prefix = suffix;
            }
            String upper = prefix.toUpperCase(Locale.ROOT);
            return "\ue000" + upper + "M\ue001" + (endsSentence ? " ." : "") + " ";
        }
        return "";
    }

    /**
     * The names list from CURRENCY_WORDS holds, in order, the singular unit, plural unit, singular
     * subunit and plural subunit. Commas and spaces are removed from the whole-number part before
     * it is parsed.
     */
    public static String moneyPhrase(RegexMatch match) {
        String whole = match.group("whole");
        String digits = StringsKt.replace(StringsKt.replace(whole, ",", "", false), " ", "", false);
        String symbol = match.group("symbol");
        String fraction = match.group("fraction");
        String scale = match.group("scale");
        List names = (List) MapsKt.getValue(NumberSpeller.CURRENCY_WORDS, symbol);
        String unitOne = (String) names.get(0);
        String unitMany = (String) names.get(1);
        String subunitOne = (String) names.get(2);
        String subunitMany = (String) names.get(3);
        String amount;
        // A scale word forces a decimal reading with the plural unit; an unknown scale is spoken
        // as its lowercase text.
        if (scale != null && scale.length() != 0) {
            Locale locale = Locale.ROOT;
            String scaleKey = scale.toLowerCase(locale);
            String scaleName = (String) ((Map) NumberSpeller.MAGNITUDE_SUFFIXES).get(scaleKey);
            if (scaleName == null) {
                scaleName = scale.toLowerCase(locale);
            }
            amount = NumberSpeller.spellDecimal(digits + (fraction != null && fraction.length() != 0 ? ".".concat(fraction) : "")) + " " + scaleName + " " + unitMany;
        } else if (fraction != null && fraction.length() != 0 && (StringUtilsKt.codePointLength(fraction) > 2 || subunitOne.length() == 0)) {
            amount = NumberSpeller.spellDecimal(digits + "." + fraction) + " " + unitMany;
        } else {
            BigInteger main = StringUtilsKt.toBigInteger(digits);
            if (fraction == null || fraction.length() == 0) {
                fraction = "0";
            }
            // The fraction is right-padded to two digits, so "5" means 50 subunits and "05" means
            // 5.
            BigInteger cents = StringUtilsKt.toBigInteger(fraction + StringsKt.repeat("0", Math.max(0, 2 - StringUtilsKt.codePointLength(fraction))));
            ArrayList parts = new ArrayList<>();
            // The main part is dropped only when it is zero and there are subunits: "0.50" speaks
            // only the subunits, while "0.00" speaks zero with the plural unit. Exactly one takes
            // the singular name.
            if (main.signum() != 0 || cents.signum() == 0) {
                parts.add(NumberSpeller.spellBig(main) + " " + (!main.equals(BigInteger.ONE) ? unitMany : unitOne));
            }
            if (cents.signum() != 0 && subunitOne.length() > 0) {
                parts.add(NumberSpeller.spellBig(cents) + " " + (!cents.equals(BigInteger.ONE) ? subunitMany : subunitOne));
            }
            amount = CollectionsKt.joinToString(parts, " and ", "", "", -1, "...", null);
        }
        // Either the "minus" group or the "inner" group, when non-empty, makes the amount
        // negative.
        String minus = match.group("minus");
        String sign;
        if (minus == null || minus.length() == 0) {
            String inner = match.group("inner");
            if (inner == null || inner.length() == 0) {
                sign = " ";
            } else {
                sign = " minus ";
            }
        } else {
            sign = " minus ";
        }
        return sign + amount + " ";
    }

    /**
     * Keeps only non-empty capture groups, in group order, maps each through the mapper and joins
     * them with ", ".
     */
    public static String joinCaptures(RegexMatch match) {
        ArrayList groups = match.groups();
        ArrayList present = new ArrayList<>();
        for (Object group : groups) {
            String value = (String) group;
            if (value != null && value.length() != 0) {
                present.add(group);
            }
        }
        ArrayList values = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(present, 10));
        for (String value : (ArrayList<String>) present) {
            values.add(value);
        }
        return StringConcat.concat(" ", CollectionsKt.joinToString(values, ", ", "", "", -1, "...", new RewriteRule(24)), " ");
    }

    /**
     * Hands every run of three or more identical characters to RepeatCollapser, which receives the
     * whole word and both flags.
     */
    public static final String collapseRepeats(String word, boolean doubleInside, boolean doubleAtEnd) {
        return NumberSpeller.cachedRegex("(.)\\1{2,}", false).replaceWith(word, new RepeatCollapser(word, doubleAtEnd, doubleInside));
    }

    /**
     * Reads the next letter word after optional whitespace from index; index must not exceed the
     * text length. The listed irregular plurals count at once. Any other word counts only when it
     * is longer than three letters, ends in "s" but not "ss", is not in VERB_WORDS, and the
     * dictionary knows it without the final "s": "cats" counts if "cat" is known, "bus" is too
     * short and "glass" ends in "ss".
     */
    public final boolean followedByPlural(String text, int index) {
        boolean plural = false;
        PythonRegex wordRegex = NumberSpeller.cachedRegex("\\s*([A-Za-z]+)", false);
        String rest = text.substring(index);
        RegexMatch next = wordRegex.matchPrefix(rest);
        if (next == null) {
            return false;
        }
        String word = next.matchResult.group(1);
        String lowerWord = word.toLowerCase(Locale.ROOT);
        if (ArraysKt.asList(new String[]{"people", "men", "women", "children", "feet", "miles"}).contains(lowerWord)) {
            return true;
        }
        if (lowerWord.length() > 3 && StringsKt.endsWith(lowerWord, "s", false) && !StringsKt.endsWith(lowerWord, "ss", false) && !NumberSpeller.VERB_WORDS.contains(lowerWord)) {
            String singular = StringsKt.dropLast(lowerWord, 1);
            if ((Boolean) dictionary.invoke(singular)) {
                plural = true;
            }
        }
        return plural;
    }

    /**
     * Whether a plural word or one of the units follows index, after at most one space; the unit
     * must not run on into a letter. This is the test ReplaceByContext's rule 13 makes.
     */
    public final boolean isFollowedByUnit(String text, int index) {
        return followedByPlural(text, index)
                || NumberSpeller.cachedRegex("\\s?(?:" + this.unitAlternatives + ")(?![A-Za-z])", true)
                .matchPrefix(text.substring(index)) != null;
    }

    /**
     * Words shorter than three letters are never counted. Words longer than three count whenever
     * the dictionary has them. A three-letter word also needs a form with "s", "es", "ed" or "ing"
     * in the dictionary, so "cat" counts only if, say, "cats" is known.
     */
    public final boolean isInflectedWord(String phrase) {
        String lower = phrase.toLowerCase(Locale.ROOT);
        int length = StringUtilsKt.codePointLength(lower);
        boolean known = false;
        if (length >= 3) {
            if ((Boolean) dictionary.invoke(lower)) {
                // short words only count when an inflected form is known too
                if (StringUtilsKt.codePointLength(lower) <= 3) {
                    List suffixes = ArraysKt.asList(new String[]{"s", "es", "ed", "ing"});
                    if (suffixes.isEmpty()) {
                        return known;
                    }
                    Iterator iterator = suffixes.iterator();
                    do {
                        if (!iterator.hasNext()) {
                            return known;
                        }
                    } while (!(Boolean) dictionary.invoke(lower + (String) iterator.next()));
                }
                known = true;
            }
        }
        return known;
    }

    public final String areaVolumeUnit(RegexMatch match) {
        String unit = match.matchResult.group(2);
        Pair names;
        // "in" gets fixed names without a table lookup; other units try exactUnits first, then
        // lowerUnits through MapsKt.getValue.
        if (unit.equals("in")) {
            names = new Pair("inch", "inches");
        } else {
            names = null;
        }
        if (names == null) {
            names = (Pair) exactUnits.get(unit);
            if (names == null) {
                names = (Pair) MapsKt.getValue(lowerUnits, unit);
            }
        }
        String singular = (String) names.getFirst();
        String plural = (String) names.getSecond();
        MatchResult result = match.matchResult;
        String power = result.group(3);
        // A power of ² or 2 reads as "square", and anything else as "cubic".
        String kind = StringsKt.contains("\u00b22", power, false) ? "square" : "cubic";
        String number = result.group(1);
        String cleaned = NumberSpeller.normalizeDecimalComma(number);
        // The singular name is used only when the cleaned number is "1" or "1.0": "1 m²" uses the
        // singular, "1.5 km³" the plural.
        return " " + NumberSpeller.spellDecimal(cleaned) + " " + kind + " " + (!cleaned.equals("1") && !cleaned.equals("1.0") ? plural : singular) + " ";
    }

    /**
     * The checks run in a fixed order and the first that applies returns: chat words, number words
     * before a capitalized word, single letters, runs of S or Z, short acronyms, non-alphabetic
     * tokens, unknown words with repeated letters, camel-case splits, and finally the plain
     * lowercase word.
     */
    public final List wordVariants(String candidate, boolean clauseStart, String previousWord, boolean curNew, boolean curRaw) {
        String stem = candidate;
        Locale locale = Locale.ROOT;
        String lower = candidate.toLowerCase(locale);
        String chat = (String) chatWords.get(lower);
        // whether a lone letter is read as its letter name
        boolean spellLetter = true;
        // A single uppercase letter is never chat-substituted, and neither is a word in
        // aloneWords.
        if (chat != null && (StringUtilsKt.codePointLength(candidate) > 1 || StringUtilsKt.isLowerCase(candidate)) && !aloneWords.contains(lower)) {
            return chatVariants(chat, candidate);
        }
        Object romanValues = NumberSpeller.ROMAN_VALUES;
        // The number-word lookup uses the candidate's own case. The word becomes a bare number
        // when the previous word, lowercased, is in ROMAN_CONTEXT_WORDS, and "the" plus the
        // ordinal otherwise.
        if (((Map) romanValues).containsKey(candidate) && previousWord.length() > 0 && StringUtilsKt.isUpperCase(StringUtilsKt.firstCodePoint(previousWord))) {
            int value = ((Number) MapsKt.getValue((Map) romanValues, candidate)).intValue();
            String previousLower = previousWord.toLowerCase(locale);
            ArrayList words = StringUtilsKt.splitWhitespace(NumberSpeller.ROMAN_CONTEXT_WORDS.contains(previousLower) ? NumberSpeller.spellInt(value) : "the ".concat(NumberSpeller.ordinal(value)));
            int size = CollectionsKt.collectionSizeOrDefault(words, 10);
            ArrayList variants = new ArrayList<>(size);
            for (String word : (ArrayList<String>) words) {
                variants.add(new EnWord(word, false, candidate, false, null, 26));
            }
            return variants;
        }
        String bare = StringsKt.replace(candidate, "'", "", false);
        // A trailing "'s" is dropped from the stem used by the letter and acronym checks, but the
        // candidate is kept as the raw text.
        boolean possessive = StringsKt.endsWith(lower, "'s", false);
        if (possessive) {
            stem = StringsKt.dropLast(candidate, 2);
        }
        // A lone letter is spelled unless it is "a", "A", "I" or "i", is not possessive and the
        // spelling flag was cleared. "A" with non-empty previous text keeps the flag when curNew
        // is false, or when curRaw is false and the previous word is in ROMAN_SKIP_WORDS; "b" and
        // "A's" are spelled, "I" becomes the word "i".
        if (StringUtilsKt.codePointLength(stem) == 1 && StringUtilsKt.isAllLetters(stem)) {
            if (stem.equals("A") && previousWord.length() > 0) {
                if (curNew) {
                    if (!curRaw) {
                        String previousLower = previousWord.toLowerCase(locale);
                        if (!NumberSpeller.ROMAN_SKIP_WORDS.contains(previousLower)) {
                            spellLetter = false;
                        }
                    } else {
                        spellLetter = false;
                    }
                }
            } else {
                spellLetter = false;
            }
            if (ArraysKt.asList(new String[]{"a", "A", "I", "i"}).contains(stem) && !possessive && !spellLetter) {
                String lowerStem = stem.toLowerCase(locale);
                return CollectionsKt.listOf(new EnWord(lowerStem, false, candidate, false, null, 26));
            }
            return CollectionsKt.listOf(new EnWord(lower, false, candidate, true, null, 18));
        }
        // A token of three or more characters made of one repeated S or Z letter, such as "zzz",
        // becomes a single EnWord with one (letter, 0) sound, unless it is all uppercase and not
        // first.
        if (StringUtilsKt.codePointLength(stem) > 2 && StringsKt.contains("SsZz", stem.charAt(0), false) && CollectionsKt.toSet(StringUtilsKt.splitCodePoints(lower)).size() == 1 && (clauseStart || !StringUtilsKt.isUpperCase(stem))) {
            String firstLetter = StringUtilsKt.firstCodePoint(lower);
            List sounds = CollectionsKt.listOf(new Pair(firstLetter, 0));
            return CollectionsKt.listOf(new EnWord(lower, false, candidate, false, sounds, 10));
        }
        boolean upper = StringUtilsKt.isUpperCase(stem);
        acronym: {
            // An all-uppercase alphabetic stem of two to five letters is spelled. It is read as a
            // word only when its lowercase form is in the dictionary and either clauseStart is set or
            // the stem is not in ACRONYMS.
            if (upper && StringUtilsKt.isAllLetters(stem)) {
                int length = StringUtilsKt.codePointLength(stem);
                if (2 <= length && length < 6) {
                    if (clauseStart) {
                        String lowerStem = stem.toLowerCase(locale);
                        if ((Boolean) dictionary.invoke(lowerStem)) {
                            break acronym;
                        }
                    }
                    if (!NumberSpeller.ACRONYMS.contains(stem)) {
                        String lowerStem = stem.toLowerCase(locale);
                        if ((Boolean) dictionary.invoke(lowerStem)) {
                            break acronym;
                        }
                    }
                    return CollectionsKt.listOf(new EnWord(lower, false, candidate, true, null, 18));
                }
            }
        }
        boolean alpha = StringUtilsKt.isAllLetters(bare);
        List forms = CollectionsKt.emptyList();
        // After apostrophes are removed, a token with any non-letter character yields no words at
        // all.
        if (!alpha) {
            return forms;
        }
        boolean camelAcronym;
        // Matches lowercase or camel-case words that end in two or more capitals, with an optional
        // "'s", such as "myPDF".
        if (NumberSpeller.cachedRegex("[a-z]+(?:[A-Z][a-z]+)*[A-Z]{2,}(?:'s)?", false).fullMatch(candidate) != null) {
            camelAcronym = true;
        } else {
            camelAcronym = false;
        }
        if (camelAcronym || !(Boolean) dictionary.invoke(lower)) {
            if (!camelAcronym && NumberSpeller.cachedRegex("(.)\\1\\1", false).search(lower) != null) {
                boolean keepDouble;
                // The first collapse variant keeps the double letter only when the word ends in a
                // run of three or more of l, f, s or z, is made only of m, or collapsing its final
                // run gives "to". The four combinations are deduplicated in order, and the first
                // one found in the dictionary wins.
                if (NumberSpeller.cachedRegex("([lfsz])\\1\\1+$", false).search(lower) == null && !CollectionsKt.toSet(StringUtilsKt.splitCodePoints(lower)).equals(SetsKt.setOf("m"))
                        && !NumberSpeller.cachedRegex("(.)\\1{2,}$", false).replaceTemplate(lower, "\1").equals("to")) {
                    keepDouble = false;
                } else {
                    keepDouble = true;
                }
                String[] collapsed = new String[4];
                collapsed[0] = collapseRepeats(lower, true, keepDouble);
                boolean otherDouble = !keepDouble;
                collapsed[1] = collapseRepeats(lower, true, otherDouble);
                collapsed[2] = collapseRepeats(lower, false, keepDouble);
                collapsed[3] = collapseRepeats(lower, false, otherDouble);
                List collapsedList = ArraysKt.asList(collapsed);
                forms = CollectionsKt.toList(new LinkedHashSet<>(collapsedList));
            }
            for (String form : (List<String>) forms) {
                if ((Boolean) dictionary.invoke(form)) {
                    return CollectionsKt.listOf(new EnWord(form, false, candidate, false, null, 26));
                }
            }
            ArrayList parts = NumberSpeller.cachedRegex("[A-Z]?[a-z']+|[A-Z]+(?![a-z])", false).extractGroups(candidate);
            // Splitting is used only when there are at least two pieces and they rebuild the
            // candidate exactly, so no characters were skipped.
            if (parts.size() > 1 && CollectionsKt.joinToString(parts, "", "", "", -1, "...", null).equals(candidate)) {
                ArrayList variants = new ArrayList<>();
                for (String part : (ArrayList<String>) parts) {
                    boolean listedAcronym = camelAcronym && StringUtilsKt.isUpperCase(part) ? NumberSpeller.ACRONYMS.contains(part) : false;
                    boolean spellPart;
                    // A piece is spelled if it is one character long, is an uppercase piece of a
                    // camel acronym listed in ACRONYMS, or is uppercase with no dictionary
                    // entry.
                    if (StringUtilsKt.codePointLength(part) != 1 && !listedAcronym) {
                        if (StringUtilsKt.isUpperCase(part)) {
                            String lowerPart = part.toLowerCase(Locale.ROOT);
                            if (!(Boolean) dictionary.invoke(lowerPart)) {
                                spellPart = true;
                            } else {
                                spellPart = false;
                            }
                        } else {
                            spellPart = false;
                        }
                    } else {
                        spellPart = true;
                    }
                    // In camel acronyms, a spelled piece or "'s" right after a spelled piece is
                    // merged into that previous EnWord, so "PDF's" stays one item. Every piece
                    // after the first is marked as joined to the one before.
                    if (camelAcronym && !variants.isEmpty() && ((EnWord) CollectionsKt.last(variants)).spell && (spellPart || part.equals("'s"))) {
                        EnWord previous = (EnWord) CollectionsKt.last(variants);
                        int lastIndex = variants.size() - 1;
                        String previousText = previous.text;
                        String lowerPart = part.toLowerCase(Locale.ROOT);
                        variants.set(lastIndex, EnWord.copy(previous, previousText + lowerPart, false, previous.raw + part, null, 26));
                        continue;
                    }
                    String lowerPart = part.toLowerCase(Locale.ROOT);
                    boolean joined = !variants.isEmpty();
                    variants.add(new EnWord(lowerPart, joined, part, spellPart, null, 16));
                }
                return variants;
            }
        }
        return CollectionsKt.listOf(new EnWord(lower, false, candidate, false, null, 26));
    }
}
