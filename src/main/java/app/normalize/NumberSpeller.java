/*
 * Turns numbers and nearby tokens into spoken English for text normalization. Cardinals, ordinals,
 * years, decimals, digit strings, fraction counts and durations all end in spellBig, which
 * recurses through groups of a thousand using the ONES, TENS and SCALE_NAMES tables. The word
 * sets, lookup maps and compiled patterns for money, dates, codes, markup and emoticons are built
 * once during class initialization, in source order. So MONTHS must exist before MONTH_ABBREVS and
 * MONTH_PATTERN, and MONTH_PATTERN before WEEKDAY_RANGE. Context helpers such as
 * classifyNumberContext read the lowercased words before a position through lastSentenceWords to
 * choose how a number is read.
 */
package app.normalize;

import ai.onnxruntime.StringConcat;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.IndexedValue;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

/**
 * NumberSpeller class for converting numeric values to their spoken English equivalents.
 */
public abstract class NumberSpeller {

    /**
     * spellBig reads ONES.get(n) directly for every n below 20 and for the hundreds digit, and
     * spellDigitsWith reads it by digit value, so the entries must stay in counting order starting
     * at zero.
     */
    public static final List<String> ONES = StringsKt.split("zero one two three four five six seven eight nine ten eleven twelve thirteen fourteen fifteen sixteen seventeen eighteen nineteen", new String[]{" "}, false, 0);
    /**
     * Starts at twenty, so spellBig looks up tens digit t at index t - 2; for 47, tens is 4 and
     * index 2 gives "forty".
     */
    public static final List<String> TENS = StringsKt.split("twenty thirty forty fifty sixty seventy eighty ninety", new String[]{" "}, false, 0);
    /**
     * Scale word for 1000^(i+1) sits at index i. spellBig walks these from the largest down, and
     * LIMIT is derived from this list's size, so adding a name here raises the largest number
     * spelled as words.
     */
    public static final List<String> SCALE_NAMES = CollectionsKt.listOf(new String[]{"thousand", "million", "billion", "trillion", "quadrillion", "quintillion"});
    /**
     * Keyed by the last word of a spelled cardinal; ordinal uses the mapped word as is, and any
     * last word missing here takes the regular "th" or "ieth" ending.
     */
    public static final Object ORDINAL_IRREGULARS = MapsKt.mapOf(
            new Pair("one", "first"),
            new Pair("two", "second"),
            new Pair("three", "third"),
            new Pair("five", "fifth"),
            new Pair("eight", "eighth"),
            new Pair("nine", "ninth"),
            new Pair("twelve", "twelfth")
    );
    /**
     * Kept in calendar order because MONTH_ABBREVS derives month numbers from each name's
     * position.
     */
    public static final List<String> MONTHS = StringsKt.split("January February March April May June July August September October November December", new String[]{" "}, false, 0);
    /**
     * Lowercase three-letter keys only, so a spelling like "Sept" is not a key even though
     * MONTH_PATTERN accepts it.
     */
    public static final LinkedHashMap<String, Integer> MONTH_ABBREVS;

    static {
        // Three-letter lowercase month name to its 1-based month number
        Iterable indexedMonths = CollectionsKt.withIndex(MONTHS);
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(indexedMonths, 10));
        // A floor of 16 keeps the initial capacity no smaller than the map default when the
        // computed size is small.
        LinkedHashMap<String, Integer> abbreviations = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        Iterator indexedIterator = indexedMonths.iterator();
        while (indexedIterator.hasNext()) {
            IndexedValue month = (IndexedValue) indexedIterator.next();
            int index = month.getIndex();
            // Lowercasing with Locale.ROOT keeps keys stable regardless of the default locale;
            // every month name has at least three letters, so substring(0, 3) cannot fail.
            String abbreviation = ((String) month.getValue()).toLowerCase(Locale.ROOT).substring(0, 3);
            // The loop index is zero-based, so one is added: "jan" maps to 1 and "dec" to 12.
            abbreviations.put(abbreviation, index + 1);
        }
        MONTH_ABBREVS = abbreviations;
    }

    /**
     * Full names come first, then short forms. "Sept" is tried before "Sep" so the longer spelling
     * is taken whole when both fit. May has no separate short form because its full name is
     * already three letters.
     */
    public static final String MONTH_PATTERN = CollectionsKt.joinToString(MONTHS, "|", "", "", -1, "...", null) + "|Jan|Feb|Mar|Apr|Jun|Jul|Aug|Sept|Sep|Oct|Nov|Dec";
    /**
     * Lowercase three-letter keys mapped to the full weekday name.
     */
    public static final Object WEEKDAYS_MAP = MapsKt.mapOf(
            new Pair("mon", "Monday"),
            new Pair("tue", "Tuesday"),
            new Pair("wed", "Wednesday"),
            new Pair("thu", "Thursday"),
            new Pair("fri", "Friday"),
            new Pair("sat", "Saturday"),
            new Pair("sun", "Sunday")
    );
    /**
     * Each value holds four words in a fixed order: major singular, major plural, minor singular,
     * minor plural. Insertion order is kept by the LinkedHashMap.
     */
    public static final LinkedHashMap<String, List<String>> CURRENCY_WORDS = new LinkedHashMap<>();

    static {
        CURRENCY_WORDS.put("$", CollectionsKt.listOf(new String[]{"dollar", "dollars", "cent", "cents"}));
        CURRENCY_WORDS.put("£", CollectionsKt.listOf(new String[]{"pound", "pounds", "penny", "pence"}));
        CURRENCY_WORDS.put("€", CollectionsKt.listOf(new String[]{"euro", "euros", "cent", "cents"}));
        // Yen and, below, yuan have no minor unit, so their last two entries are empty strings.
        CURRENCY_WORDS.put("¥", CollectionsKt.listOf(new String[]{"yen", "yen", "", ""}));
        CURRENCY_WORDS.put("₹", CollectionsKt.listOf(new String[]{"rupee", "rupees", "paisa", "paise"}));

        // The ISO-code keys reuse the exact list stored under the matching symbol rather than a
        // second list, so both spellings always read the same.
        CURRENCY_WORDS.put("USD", CURRENCY_WORDS.get("$"));
        CURRENCY_WORDS.put("EUR", CURRENCY_WORDS.get("€"));
        CURRENCY_WORDS.put("GBP", CURRENCY_WORDS.get("£"));
        CURRENCY_WORDS.put("JPY", CURRENCY_WORDS.get("¥"));
        CURRENCY_WORDS.put("INR", CURRENCY_WORDS.get("₹"));
        CURRENCY_WORDS.put("CHF", CollectionsKt.listOf(new String[]{"Swiss franc", "Swiss francs", "centime", "centimes"}));
        CURRENCY_WORDS.put("CAD", CollectionsKt.listOf(new String[]{"Canadian dollar", "Canadian dollars", "cent", "cents"}));
        CURRENCY_WORDS.put("AUD", CollectionsKt.listOf(new String[]{"Australian dollar", "Australian dollars", "cent", "cents"}));
        CURRENCY_WORDS.put("CNY", CollectionsKt.listOf(new String[]{"yuan", "yuan", "", ""}));
    }

    /**
     * Keys are lowercase, while MONEY_PATTERN's scale group also accepts uppercase K, M and B.
     */
    public static final Object MAGNITUDE_SUFFIXES = MapsKt.mapOf(
            new Pair("k", "thousand"),
            new Pair("m", "million"),
            new Pair("b", "billion"),
            new Pair("bn", "billion"),
            new Pair("t", "trillion")
    );
    /**
     * Maps a denominator to its singular and plural word; spellCount falls back to ordinal words
     * for any denominator not listed here, such as 3 giving "third".
     */
    public static final Object FRACTION_WORDS = MapsKt.mapOf(
            new Pair(2, new Pair("half", "halves")),
            new Pair(4, new Pair("quarter", "quarters"))
    );
    /**
     * Single symbols read as spoken words; "@" and "&" also appear in SYMBOL_NAMES with a reading
     * for addresses and codes.
     */
    public static final LinkedHashMap<String, String> SYMBOL_WORDS = MapsKt.linkedMapOf(
            new Pair("&", "and"),
            new Pair("@", "at"),
            new Pair("+", "plus"),
            new Pair("=", "equals"),
            new Pair("%", "percent"),
            new Pair("×", "times"),
            new Pair("÷", "divided by"),
            new Pair("±", "plus or minus"),
            new Pair("©", "copyright"),
            new Pair("§", "section"),
            new Pair("°", "degrees"),
            new Pair("≥", "greater than or equal to"),
            new Pair("≤", "less than or equal to"),
            new Pair("≠", "not equal to"),
            new Pair("≈", "approximately"),
            new Pair("∞", "infinity"),
            new Pair("√", "square root of"),
            new Pair("π", "pi")
    );
    /**
     * Two-character operators whose reading matches the single-glyph forms in SYMBOL_WORDS.
     */
    public static final Object COMPARISON_WORDS = MapsKt.mapOf(
            new Pair(">=", "greater than or equal to"),
            new Pair("<=", "less than or equal to"),
            new Pair("!=", "not equal to")
    );
    public static final Set<String> ACRONYMS = CollectionsKt.toSet(StringsKt.split(
            "US IT AI ID UN EU UK LA AD BC AM PM OS PE PA MA LED SAT RIP ER", new String[]{" "}, false, 0));
    public static final Set<String> INTERJECTIONS = CollectionsKt.toSet(StringsKt.split(
            "sh shh ss zz hm hmm mm tsk psst pfft hmph psh pssh", new String[]{" "}, false, 0));
    /**
     * The gap group allows one optional space or tab before the sign, and (?P=gap) demands the
     * same gap after it. So "a >= b" and "a>=b" match with their spacing, while in "a >=b" only
     * the bare sign matches.
     */
    public static final PythonRegex COMPARISON_SPACED = new PythonRegex("(?P<gap>[ \\t]?)(?P<sign>>=|<=|!=|[<>≥≤≠])(?P=gap)", false);
    /**
     * Anchored at the end: a standalone number (optionally with %), a lone letter, or a closing
     * bracket that ends the text.
     */
    public static final PythonRegex ENDS_WITH_NUMBER = new PythonRegex("(?:(?<![\\w.,])\\d[\\d.,]*%?|(?<![\\w'’.-])[A-Za-z]|[)\\]])$", false);
    /**
     * Unanchored counterpart of ENDS_WITH_NUMBER for what can start an operand: a signed or
     * currency-prefixed number, a bare ".5", a single letter, or an opening bracket.
     */
    public static final PythonRegex ENDS_WITH_TOKEN = new PythonRegex("(?:[-+]?[$£€¥₹]?\\d[\\d.,]*%?(?!\\w)|\\.\\d|[A-Za-z](?![\\w'’])|[(\\[])", false);
    public static final Set<String> CONNECTIVE_WORDS = CollectionsKt.toSet(
            StringsKt.split("if elif while when whenever where whether that because since as and or but " +
                            "so then think thinks thought know knows say says said suppose assume means implies " +
                            "hence thus therefore although though unless until once else also clearly obviously " +
                            "indeed here now again first next finally similarly otherwise however moreover", new String[]{" "}, false, 0
                    ));
    /**
     * Each pattern captures the one letter it targets as group "letter", so callers can act on
     * that group alone, whatever context the rest of the pattern checks.
     */
    public static final ArrayList<PythonRegex> SUB_PATTERNS;

    static {
        Iterable<String> patterns = CollectionsKt.listOf(new String[]{
                "(?<![\\w'’.-])(?P<letter>[Aakur])(?=\ue006?\\s?[<>!=]?=)",
                "[<>!=]?=\\s?(?P<letter>[Aakur])(?![\\w'’-]|\\s+(?!(?:and|or|then|if|when|where|while|for|is|are|was|but|so|in|to)\\b)[A-Za-z])",
                "(?<![\\w'’.-])(?P<letter>[Aakur])(?=\ue006?[<>+*/^≤≥≠≈×÷±](?:[\\w($]|\\.\\d))",
                "(?<=[\\w)\ue006][<>+*/^≤≥≠≈×÷±])(?<![Ww]/)(?P<letter>[Aakur])(?![\\w'’-])",
                "(?<![\\w'’.-])(?P<letter>[Aakur])(?=\ue006? [<>+*≤≥≠≈×÷±] (?:[A-Za-z]|\\d[\\d.,]*)(?![\\w'’]))",
                "(?<![\\w'’.])(?:[A-Za-z]|\\d[\\d.,]*)\ue006? [<>+*≤≥≠≈×÷±] (?P<letter>[Aakur])(?![\\w'’-]|\\s+(?!(?:and|or|then|if|when|where|while|for|is|are|was|but|so|in|to)\\b)[A-Za-z])",
                "(?<=\\()(?P<letter>[Aakur])(?=\\)|, )",
                "(?<=, )(?P<letter>[Aakur])(?=\\))",
                "(?:(?<=\\s)|^)(?P<letter>[akur])(?=\\)\\s)"
        });
        // Compiled once here in list order; the order of SUB_PATTERNS follows the source list.
        ArrayList<PythonRegex> compiled = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(patterns, 10));
        for (String pattern : patterns) {
            compiled.add(new PythonRegex(pattern, false));
        }
        SUB_PATTERNS = compiled;
    }

    /**
     * Three alternatives: a tag not glued to a preceding word, a bracketed run of at most 80
     * characters after a word character that is not followed by a word or $, and a plain named tag
     * like "<br/>". The excluded characters keep comparisons such as "a < b" from being read as
     * tags.
     */
    public static final PythonRegex HTML_TAG = new PythonRegex(
            "(?<![\\w)\ue001\ue006])<[A-Za-z0-9/!?][^<>(){}+*;|\\n]*>"
            + "|(?<=[\\w\ue001\ue006])<[^<>(){}+*;|\\n]{1,80}>(?![\\w$])"
            + "|</?[A-Za-z][\\w-]+/?>", false);
    /**
     * An angle bracket between an operand on the left and a digit, letter, marker, ".5" or " minus
     * 3" on the right, as in "x<5".
     */
    public static final PythonRegex ANGLE_OPERATOR = new PythonRegex("(?<=[\\w)\ue001\ue006])[<>](?=[\\w(\ue000]|\\.\\d| minus \\d)", false);
    public static final PythonRegex ENDS_WITH_DIGITS = new PythonRegex("(?<![\\w.,])\\d[\\d.,]*%?$", false);
    /**
     * Matches a number, a bare decimal like ".5", or the already-spelled " minus " followed by a
     * digit.
     */
    public static final PythonRegex NUMBER_TOKEN = new PythonRegex("(?:\\d[\\d.,]*%?(?!\\w)|\\.\\d| minus \\d)", false);
    public static final PythonRegex ENDS_WITH_LETTER = new PythonRegex("(?:(?<![\\w'’.])[A-Za-z]|[)\ue001])$", false);
    public static final PythonRegex LETTER_TOKEN = new PythonRegex("(?:[A-Za-z](?![\\w'’])|[(\ue000])", false);

    public static final Set<String> FUNCTION_WORDS = CollectionsKt.toSet(
            StringsKt.split("the he she it i we they this that there but and in on at a an " +
                            "if when what why how who my our you then so now after before however", new String[]{" "}, false, 0
                    ));
    public static final Set<String> TIME_PREPOSITIONS = CollectionsKt.toSet(
            StringsKt.split("in since by from until till before after during around circa " +
                            "of year early late mid summer winter spring fall autumn class", new String[]{" "}, false, 0
                    ));
    public static final Set<String> ROMAN_CONTEXT_WORDS = CollectionsKt.toSet(
            StringsKt.split("war chapter part book volume act scene section phase type " +
                            "class level stage title article appendix world", new String[]{" "}, false, 0
                    ));
    public static final Set<String> ROMAN_SKIP_WORDS = CollectionsKt.toSet(
            StringsKt.split(
                    "plan vitamin grade type option class section part team group exhibit appendix point model series hepatitis level",
                    new String[]{" "}, false, 0
            ));
    /**
     * Only multi-letter numerals are keys; single letters such as I, V and X are never looked up
     * as numbers here.
     */
    public static final Object ROMAN_VALUES = MapsKt.mapOf(
            new Pair("II", 2),
            new Pair("III", 3),
            new Pair("IV", 4),
            new Pair("VI", 6),
            new Pair("VII", 7),
            new Pair("VIII", 8),
            new Pair("IX", 9),
            new Pair("XI", 11),
            new Pair("XII", 12),
            new Pair("XIII", 13),
            new Pair("XIV", 14),
            new Pair("XV", 15),
            new Pair("XVI", 16),
            new Pair("XVIII", 18),
            new Pair("XX", 20)
    );
    public static final Set<String> CONTRACTIONS = SetsKt.setOf(new String[]{"'em", "'tis", "'twas", "'til", "'cause", "'bout", "'round", "'n"});
    public static final PythonRegex EMOJI_PATTERN = new PythonRegex(
            "[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{1F1E6}-\\x{1F1FF}\\x{2190}-\\x{21FF}"
            + "\\x{2B00}-\\x{2BFF}\\x{FE0F}\\x{200D}\\x{20E3}]+", false);
    public static final PythonRegex EMOTICON_PATTERN = new PythonRegex("(?<![A-Za-z0-9])(?:[:;=]['^-]?[DPpOo3|/\\\\*\\]\\[}{><]+|[)(\\]\\[][-^']?[:;=]|<3+|</3|\\^_?\\^|-_-|[oO]_[oO]|>_<|T_T|\\\\o/|:'[()])(?![A-Za-z0-9])|[:;]['^-]?[)(]+|(?<![A-Za-z0-9)])=['^-]?[)(]+|=['^-]?[)(]+(?![A-Za-z0-9(.$-])|(?<=[A-Za-z]{2})<3+(?![.,]?\\d)", false);
    /**
     * All of these word sets are compared against words that lastSentenceWords has already
     * lowercased, so entries must stay lowercase to match.
     */
    public static final Set<String> PHONE_WORDS = CollectionsKt.toSet(
            StringsKt.split("call dial ring phone telephone tel mobile cell fax hotline text sms whatsapp",
                    new String[]{" "}, false, 0
            ));
    public static final Set<String> PREP_CONTEXT = CollectionsKt.toSet(StringsKt.split("to on at or us me him her them back", new String[]{" "}, false, 0));
    public static final Set<String> CODE_WORDS = CollectionsKt.toSet(
            StringsKt.split("code pin extension ext passcode password zip postcode cvv cvc otp", new String[]{" "}, false, 0
            ));
    public static final Set<String> IDENTIFIER_WORDS = CollectionsKt.toSet(StringsKt.split(
            "number id reference ref serial account tracking booking confirmation", new String[]{" "}, false, 0
    ));
    public static final Set<String> ORDER_WORDS = CollectionsKt.toSet(StringsKt.split(
            "order ticket invoice case claim policy receipt transaction " +
                    "parcel shipment container payment reservation membership customer batch lot item job issue bug request",
            new String[]{" "}, false, 0
    ));

    /**
     * classifyNumberContext skips these when they end the context, so in "your account number is"
     * the cue word becomes "number" rather than "is".
     */
    public static final Set<String> BE_WORDS = CollectionsKt.toSet(
            StringsKt.split("is was are were ends ending in with starts starting begins beginning",
                    new String[]{" "}, false, 0));
    public static final Set<String> VERB_WORDS = CollectionsKt.toSet(StringsKt.split(
            "is was has does goes ships arrives departs leaves shows needs blocks remains includes contains says reads starts ends closes opens runs takes comes this his its us as yes plus minus less",
            new String[]{" "}, false, 0));
    public static final Set<String> ID_WORDS = CollectionsKt.toSet(StringsKt.split(
            "ref reference serial account order invoice tracking part model phone tel fax id room flight case ticket policy licence license booking customer vat tax reg registration",
            new String[]{" "}, false, 0));
    public static final Set<String> DATE_WORDS = CollectionsKt.toSet(StringsKt.split(
            "on dated due until till by since from before after for shipped delivered arriving arrives arrive arrived expires expired ends ending starts starting begins beginning monday tuesday wednesday thursday friday saturday sunday mon tue tues wed thu thur thurs fri sat sun",
            new String[]{" "}, false, 0));
    /**
     * Integers rather than strings, so lookups must use parsed denominator values.
     */
    public static final Set<Integer> RATIO_DENOMINATORS = SetsKt.setOf(new Integer[]{2, 3, 4, 5, 6, 8, 10, 16, 32, 64, 100});
    public static final Set<String> RATIO_WORDS = CollectionsKt.toSet(StringsKt.split(
            "ratio ratios scale odds aspect mix split proportion", new String[]{" "}, false, 0));
    public static final Set<String> DURATION_WORDS = CollectionsKt.toSet(StringsKt.split(
            "lasted took duration runtime recording video clip track lap pace length long",
            new String[]{" "}, false, 0));
    public static final Set<String> TIME_WORDS = CollectionsKt.toSet(StringsKt.split(
            "window slot open opens opening hours shift session served service "
            + "available booked appointment delivery arrive arrives arriving",
            new String[]{" "}, false, 0));
    /**
     * Upper-case entries, unlike the other word sets, so they only match text that is compared in
     * its original capitals.
     */
    public static final Set<String> UPPERCASE_WORDS = CollectionsKt.toSet(StringsKt.split(
            "IN ON AT TO OF BY OR "
            + "IS AS IF NO SO WE HE MY ME DO GO UP AN AM PM BE IT US "
            + "THE AND FOR BUT NOT ALL",
            new String[]{" "}, false, 0));
    public static final Set<String> CASUAL_WORDS = CollectionsKt.toSet(
            StringsKt.split("my to in on of go up no do me we us it is at by be so or an as if he hi ok",
                    new String[]{" "}, false, 0));
    /**
     * Names for separators as read out inside addresses and codes, where "." is "dot" rather than
     * a sentence end.
     */
    public static final Object SYMBOL_NAMES = MapsKt.mapOf(
            new Pair(".", "dot"),
            new Pair("/", "slash"),
            new Pair("@", "at"),
            new Pair("-", "dash"),
            new Pair("_", "underscore"),
            new Pair(":", "colon"),
            new Pair("=", "equals"),
            new Pair("&", "and"),
            new Pair("+", "plus")
    );
    /**
     * Groups: minus before the symbol, symbol (sign or ISO code not touching letters), inner minus
     * after the symbol, whole (comma-grouped like 1,200 or plain digits), fraction and scale. For
     * "-$1,200.50k" they are "-", "$", none, "1,200", "50" and "k".
     */
    public static final PythonRegex MONEY_PATTERN = new PythonRegex(
            "(?:(?<![\\w.])(?P<minus>-)\\s?)?(?P<symbol>[$£€¥₹]|"
            + "(?<![A-Za-z])(?:USD|EUR|GBP|JPY|INR|CHF|CAD|AUD|CNY)(?![A-Za-z]))"
            + "\\s?(?P<inner>-)?(?P<whole>\\d{1,3}(?:,\\d{3})+|\\d+)"
            + "(?:\\.(?P<fraction>\\d+))?(?:\\s?(?P<scale>thousand|million|billion|trillion|bn|[kKmMbB])(?![A-Za-z]))?",
            false);
    /**
     * Amount before the currency. Besides comma groups it accepts space groups such as "1 200 €",
     * and the lookbehind refuses digits right after a word character, dot, comma or caret.
     */
    public static final PythonRegex MONEY_AFTER_PATTERN = new PythonRegex(
            "(?:(?<![\\w.])(?P<minus>-)\\s?)?(?<![\\w.,^])(?P<whole>\\d{1,3}(?:,\\d{3})+|[1-9]\\d{0,2}(?: \\d{3})+|\\d+)"
            + "(?:\\.(?P<fraction>\\d+))?\\s?(?P<symbol>[$£€¥₹](?![\\w$£€¥₹])|(?:USD|EUR|GBP|JPY|INR|CHF|CAD|AUD|CNY)(?![A-Za-z]))",
            false);
    /**
     * Consumes only the first amount and the hyphen. The lookahead checks that a second amount
     * with a currency follows, so in "10-20$" group 1 is "10" and "20$" stays for the money
     * patterns.
     */
    public static final PythonRegex RANGE_MONEY = new PythonRegex(
            "(?<![\\w.,-])(\\d[\\d,]*(?:\\.\\d+)?)-(?=\\d[\\d,]*(?:\\.\\d+)?"
            + "\\s?(?:[$£€¥₹](?![\\w$£€¥₹])"
            + "|(?:USD|EUR|GBP|JPY|INR|CHF|CAD|AUD|CNY)(?![A-Za-z])))",
            false);
    /**
     * European grouping with dots and a decimal comma: "1.234,56" gives groups "1.234" and "56".
     * The final lookahead refuses longer digit runs such as "1.234,567".
     */
    public static final PythonRegex EURO_THOUSANDS = new PythonRegex(
            "(?<![\\w.,])([1-9]\\d{0,2}(?:\\.\\d{3})+),(\\d{1,2})"
            + "(?!\\d|[.,]\\d)",
            false);
    /**
     * Decimal comma right after a currency sign or code, as in "€12,50" with groups "€12" and
     * "50".
     */
    public static final PythonRegex CURRENCY_DECIMAL = new PythonRegex(
            "((?:[$£€¥₹]|(?<![A-Za-z])(?:USD|EUR|GBP|JPY|INR|CHF|CAD|AUD|CNY))\\s?-?\\d+),(\\d{1,2})"
            + "(?!\\d|[.,]\\d)",
            false);
    /**
     * Decimal comma accepted only when a percent sign or currency follows, as in "12,5%", so list
     * commas like "3,4 apples" are left alone.
     */
    public static final PythonRegex COMMA_DECIMAL = new PythonRegex(
            "(?<![\\w.,])(\\d+),(\\d{1,2})(?=\\s?(?:%|[$£€¥₹]"
            + "(?![\\w$£€¥₹])|(?:USD|EUR|GBP|JPY|INR|CHF|CAD|AUD|CNY)(?![A-Za-z])))",
            false);
    public static final PythonRegex INLINE_MATH = new PythonRegex(
            "(?<![\\w$])(?<!\\d\\s)\\$(?:"
            + "(?=[^\\s\\d$.,;:!?)])[^$\\n]{0,80}|"
            + "(?=\\d)[^$\\n]{0,80}[=^_\\\\{}+*/<>][^$\\n]{0,80}|"
            + "(?=\\s)[^$\\n]{0,80}[=^_\\\\{}+*<>][^$\\n]{0,80})"
            + "\\d\\s?\\$(?![\\w$])",
            false);
    /**
     * Optional whole number before a fraction glyph: "2½" gives groups "2" and "½", and a lone "¾"
     * leaves group 1 empty.
     */
    public static final PythonRegex VULGAR_FRACTION = new PythonRegex(
            "(?<![\\d.,/])(?:(\\d+)\\s?)?([½⅓⅔¼¾⅕⅖⅗⅘⅙⅚⅐⅛⅜⅝⅞⅑⅒])",
            false);
    public static final PythonRegex URL_OR_FILE = new PythonRegex(
            "(?P<url>(?:https?://|www\\.)[^\\s<>\\\"']+)"
            + "|(?P<mail>[\\w.+-]+@[\\w-]+(?:\\.[\\w-]+)+)"
            + "|(?P<file>(?<![\\w@./-])(?P<folder>/?(?:[\\w~-]+/)+)?"
            + "(?P<stem>[\\w-]+(?:\\.[\\w-]+)*)\\.(?P<ending>[A-Za-z][A-Za-z0-9]{0,9})(?![\\w-])"
            + "(?P<path>/[^\\s<>\\\"']*)?)",
            false);
    /**
     * Both ends accept weekday names, their short forms, or any month spelling; each side's
     * optional trailing dot is captured so "Mon.-Fri." can be rebuilt.
     */
    public static final PythonRegex WEEKDAY_RANGE = new PythonRegex(
            "\\b(Monday|Tuesday|Wednesday|Thursday|Friday|Saturday|Sunday|Thurs|Thur|Tues|Mon|Tue|Wed|Thu|Fri|Sat|Sun|" + MONTH_PATTERN
            + ")\\b(\\.?)\\s?[-–]\\s?(Monday|Tuesday|Wednesday|Thursday|Friday|Saturday|Sunday|Thurs|Thur|Tues|Mon|Tue|Wed|Thu|Fri|Sat|Sun|" + MONTH_PATTERN
            + ")\\b(\\.?)",
            false);
    /**
     * Two numbers joined by a colon, such as "3:45" or "16:9". The lookarounds refuse longer colon
     * chains like "1:2:3" and decimals on either side.
     */
    public static final PythonRegex TIME_RATIO = new PythonRegex(
            "(?<![\\d:.,])(\\d{1,3}):(\\d{1,3}(?:,\\d{3})+|\\d+)"
            + "(?![\\d:]|[.,]\\d)",
            false);
    /**
     * Optional leading "#" in group 1 and the hyphen-joined run of letters and digits in group 2,
     * as in "#A-12-B".
     */
    public static final PythonRegex HYPHENATED = new PythonRegex(
            "(?<![\\w.,/-])(#)?([A-Za-z0-9]+(?:-[A-Za-z0-9]+)+)"
            + "(?![\\w-]|[.,]\\d)",
            false);
    /**
     * Needs at least three slash-separated numbers, so "1/2" is not matched but "1/2/3" is.
     */
    public static final PythonRegex SLASH_NUMBER = new PythonRegex(
            "(?<![\\w.,/-])(\\d+(?:/\\d+){2,})(?![\\w/]|[.,]\\d)",
            false);
    /**
     * Upper-case chunks separated by single spaces, each chunk holding a digit. Either there are
     * two-letter lead and optional trail groups, as in "AB 12 34 CD", or only core2. The final
     * lookahead refuses endings followed by "%" or "°".
     */
    public static final PythonRegex ALNUM_CODE = new PythonRegex(
            "(?<![\\w.,:/#+-])(?P<plus>\\+)?(?:(?P<lead>[A-Z]{2}) "
            + "(?P<core>[A-Z0-9]*\\d[A-Z0-9]*(?: [A-Z0-9]*\\d[A-Z0-9]*)+)"
            + "(?: (?P<trail>[A-Z]{2})(?![\\w]))?"
            + "|(?P<core2>[A-Z0-9]*\\d[A-Z0-9]*(?: [A-Z0-9]*\\d[A-Z0-9]*)+))"
            + "(?![\\w]|[.,:/-]\\d|\\s?[%°])",
            false);
    /**
     * The two lookaheads require at least one letter and at least one digit in the same run, so
     * "A12B" matches while "ABC" and "123" do not.
     */
    public static final PythonRegex MIXED_CODE = new PythonRegex(
            "(?<![\\w'.])(?=[A-Za-z0-9]*[A-Za-z])(?=[A-Za-z0-9]*\\d)"
            + "[A-Za-z0-9]+(?![\\w']|\\.\\d)",
            false);
    /**
     * Year first with hyphens, as in "2024-05-01": group 1 is the year, 2 the month and 3 the day
     * (ReplaceByContext rule 0).
     */
    public static final PythonRegex ISO_DATE = new PythonRegex(
            "(?<![\\w.,/-])(\\d{4})-(\\d{1,2})-(\\d{1,2})(?![\\w-]|[.,]\\d)", false);
    /**
     * Year first with slashes or dots, as in "2024/05/01"; same groups as ISO_DATE (rule 1).
     */
    public static final PythonRegex YEAR_FIRST_DATE = new PythonRegex(
            "(?<![\\w.,/-])(\\d{4})[/.](\\d{1,2})[/.](\\d{1,2})(?![\\w/]|[.,]\\d)", false);
    /**
     * Day, month and four-digit year with dots or hyphens, as in "5.3.2024"; read day first unless
     * only the other order gives a month (rule 2).
     */
    public static final PythonRegex DOTTED_DATE = new PythonRegex(
            "(?<![\\w.,/-])(\\d{1,2})[.-](\\d{1,2})[.-](\\d{4})(?![\\w-]|[.,]\\d)", false);
    /**
     * Month, day and year with slashes, as in "3/5/2024" or "3/5/24"; read month first unless the
     * text writes its dates day first (rule 3).
     */
    public static final PythonRegex SLASH_DATE = new PythonRegex(
            "(?<![\\w.,/-])(\\d{1,2})/(\\d{1,2})/(\\d{4}|\\d{2})(?![\\w/]|[.,]\\d)", false);
    /**
     * A numeric date whose first number can only be a day, as in "25/12": it sets
     * TextExpander.dayFirst, the day-first reading of the clause's other dates.
     */
    public static final PythonRegex DAY_FIRST_DATE = new PythonRegex(
            "(?<![\\w.,/-])(?:1[3-9]|2\\d|3[01])[/.-](?:0?[1-9]|1[0-2])(?!\\d)", false);
    /**
     * Month then a day range and an optional year, as in "Mar 3-5, 2024" (rule 4); groups month,
     * from, to, year.
     */
    public static final PythonRegex MONTH_DAY_RANGE = new PythonRegex(
            "\\b(" + MONTH_PATTERN + ")\\b\\.?\\s(\\d{1,2})(?:st|nd|rd|th)?\\s?[-\u2013]\\s?(\\d{1,2})(?:st|nd|rd|th)?\\b"
            + "(?:,?\\s(\\d{4})\\b)?", false);
    /**
     * A day range then the month and an optional year, as in "3-5 March 2024" (rule 5); groups
     * from, to, month, year.
     */
    public static final PythonRegex DAY_MONTH_RANGE = new PythonRegex(
            "(?<![\\w.,/-])(\\d{1,2})(?:st|nd|rd|th)?\\s?[-\u2013]\\s?(\\d{1,2})(?:st|nd|rd|th)?\\s(?:of\\s)?(" + MONTH_PATTERN
            + ")\\b\\.?(?:,?\\s(\\d{4})\\b)?", false);
    /**
     * Month name, day and optional year, as in "May 5, 2024" (rule 6).
     */
    public static final PythonRegex MONTH_DAY = new PythonRegex(
            "\\b(" + MONTH_PATTERN + ")\\b\\.?\\s(\\d{1,2})(?:st|nd|rd|th)?(?![\\w:]|[.,]\\d)(?:,?\\s(\\d{4})\\b)?", false);
    /**
     * Day, month name with its period in group 3, and optional year, as in "5th of May 2024" (rule
     * 7).
     */
    public static final PythonRegex DAY_MONTH = new PythonRegex(
            "(?<![\\w.,/-])(\\d{1,2})(?:st|nd|rd|th)?\\s(?:of\\s)?(" + MONTH_PATTERN + ")\\b(\\.)?(?:,?\\s(\\d{4})\\b)?", false);
    /**
     * A phone number with its area code in brackets, as in "(555) 123-4567" or "+1 (800) 555-1234";
     * every group is read digit by digit (rule 8).
     */
    public static final PythonRegex PHONE_BRACKETED = new PythonRegex(
            "(?<![\\w+(])(?:\\+?(1)[ .-]?)?\\((\\d{3})\\)\\s?(\\d{3})[ .-](\\d{4})(?![\\w-]|[.,]\\d)", false);
    /**
     * A phone number in three groups, as in "555-123-4567" or "1-800-555-1234" (rule 9).
     */
    public static final PythonRegex PHONE_GROUPED = new PythonRegex(
            "(?<![\\w.,+-])(?:\\+?(1)[ .-])?(\\d{3})[.-](\\d{3})[.-](\\d{4})(?![\\w-]|[.,]\\d)", false);
    /**
     * Two clock times with a dot or "h", as in "9.00-17.30" (rule 23); groups hour, minutes,
     * separator, hour, minutes.
     */
    public static final PythonRegex CLOCK_RANGE = new PythonRegex(
            "(?<![\\w.,:])(\\d{1,2})[.h](\\d{2})(\\s?[-\u2013]\\s?)(\\d{1,2})[.h](\\d{2})(?![\\w:]|[.,]\\d)", false);
    /**
     * A clock time or duration with optional seconds and meridiem: group 4 is the letter of "p.m.",
     * group 5 that of "pm" (rule 25).
     */
    public static final PythonRegex CLOCK_TIME = new PythonRegex(
            "(?<![\\w.,:])(\\d{1,3}):(\\d{2})(?::(\\d{2}))?"
            + "(?:\\s?(?:([AaPp])\\.\\s?[Mm]\\.|([AaPp])[Mm](?![A-Za-z])))?(?![\\d:]|[.,]\\d)", false);
    /**
     * An hour with a meridiem, as in "5pm" or "5 a.m." (rule 26).
     */
    public static final PythonRegex HOUR_MERIDIEM = new PythonRegex(
            "(?<![\\w.,:])(\\d{1,2})\\s?(?:([AaPp])\\.\\s?[Mm]\\.|([AaPp])[Mm](?![A-Za-z]))", false);
    /**
     * A whole number with a fraction, as in "2 3/4" (rule 19).
     */
    public static final PythonRegex MIXED_FRACTION = new PythonRegex(
            "(?<![\\w.,/-])(\\d+) (\\d+)/(\\d+)(?![\\w/]|[.,]\\d)", false);
    /**
     * Two numbers joined by a slash, as in "3/4" or "5/27": a fraction, a short date or a card
     * expiry (rule 20).
     */
    public static final PythonRegex SLASH_PAIR = new PythonRegex(
            "(?<![\\w.,/-])(\\d+)/(\\d+)(?![\\w/]|[.,]\\d)", false);
    /**
     * A comparison that Replacer's kind 3 marked with U+E006, read through COMPARISON_WORDS and
     * SYMBOL_WORDS (rule 27).
     */
    public static final PythonRegex MARKED_COMPARISON = new PythonRegex("\ue006[ \\t]?(>=|<=|!=|[≥≤≠])[ \\t]?", false);
    /**
     * A marked angle bracket between spaced operands, read as less or greater than (the default rule).
     */
    public static final PythonRegex MARKED_ANGLE = new PythonRegex("\ue006[ \\t]?[<>][ \\t]?", false);
    /**
     * Any one symbol of SYMBOL_WORDS (Rewriter mode 0).
     */
    public static final PythonRegex SYMBOL_PATTERN = new PythonRegex(
            CollectionsKt.joinToString(SYMBOL_WORDS.keySet(), "|", "", "", -1, "...", key -> StringUtilsKt.escape((String) key)), false);
    /**
     * Inline phonemes, as in "[tomato](/T AH0 M EY1 T OW2/)" or "(/t ə m ˈɑː t oʊ/)": group 1 is the
     * optional label and group 2 the ARPAbet or IPA symbols (Rewriter mode 2).
     */
    public static final PythonRegex PHONEME_MARKUP = new PythonRegex(
            "(?:\\[([^\\[\\]\\n]*)\\])?\\(/([^/()\\n]+)/\\)", false);
    /**
     * Letters joined by dots, as in "U.S.A.", "e.g." or "i.e" (Expander kind 0).
     */
    public static final PythonRegex DOTTED_ACRONYM = new PythonRegex(
            "(?<![\\w.])[A-Za-z](?:\\.[A-Za-z])+\\.?(?![\\w])", false);
    /**
     * A number of three or more dotted parts, as in "192.168.1.1" or "2.0.1-3", with an optional
     * number before it in group 1 and the part after a dash in group 3 (RewriteRule case 8).
     */
    public static final PythonRegex DOTTED_NUMBER = new PythonRegex(
            "(?<![\\w.,-])(?:(\\d+) )?(\\d+(?:\\.\\d+){2,})(?:-(\\d+(?:\\.\\d+)?))?(?![\\w.-]|[.,]\\d)", false);
    /**
     * A number then a decimal, as in "3 2.5": groups digits, whole part, fraction (RewriteRule
     * case 9).
     */
    public static final PythonRegex NUMBER_THEN_DECIMAL = new PythonRegex(
            "(?<![\\w.,])(\\d+) (\\d+)\\.(\\d+)(?![\\w.]|[.,]\\d)", false);
    /**
     * A decimal with its sign and spacing in groups 1 and 2, and an optional second decimal after
     * ", " or " x " in groups 5 to 7, as in "≈ 3.14" or "1.5 x 2.25" (RewriteRule case 10).
     */
    public static final PythonRegex DECIMAL_NUMBER = new PythonRegex(
            "(?<![\\w.,])([≈±+]?)(\\s?)(\\d+)\\.(\\d+)(?:(, | [x×] )(\\d+)\\.(\\d+))?(?![\\w.]|[.,]\\d)", false);
    /**
     * A round number made plural, as in "the 1990s", "the '80s" or "1000's" (RewriteRule case 11).
     */
    public static final PythonRegex DECADE = new PythonRegex("(?<![\\w.,])'?(\\d*0)'?s(?![\\w'])", false);
    /**
     * A number with an ordinal ending, as in "2nd" or "21st" (RewriteRule case 12).
     */
    public static final PythonRegex ORDINAL_NUMBER = new PythonRegex("(?<![\\w.,])(\\d+)(?:st|nd|rd|th)(?![\\w'])", false);
    /**
     * A year and the last two digits of the next, as in "the 2019-20 season" (RewriteRule case 13).
     */
    public static final PythonRegex YEAR_SPAN = new PythonRegex(
            "(?<![\\w.,/-])(1\\d{3}|20\\d{2})[-\u2013/](\\d{2})(?![\\w/-]|[.,]\\d)", false);
    /**
     * A number with a percent sign, as in "12.5%" (RewriteRule case 14).
     */
    public static final PythonRegex PERCENT = new PythonRegex("(?<![\\w.,])(\\d[\\d,]*(?:\\.\\d+)?)\\s?%", false);
    /**
     * A range of whole numbers without leading zeros, as in "5-10" (RewriteRule case 15).
     */
    public static final PythonRegex WHOLE_RANGE = new PythonRegex(
            "(?<![\\w.,-])(0|[1-9]\\d{0,17})\\s?[-\u2013]\\s?(0|[1-9]\\d{0,17})(?![\\w-]|[.,]\\d)", false);
    /**
     * A range that WHOLE_RANGE leaves, its numbers read as digit strings, as in "08-12"
     * (RewriteRule case 20).
     */
    public static final PythonRegex DIGIT_RANGE = new PythonRegex(
            "(?<![\\w.,-])(\\d+)\\s?[-\u2013]\\s?(\\d+)(?![\\w-]|[.,]\\d)", false);
    /**
     * A range with a decimal in it, as in "1.5-2" (RewriteRule case 16).
     */
    public static final PythonRegex DECIMAL_RANGE = new PythonRegex(
            "(?<![\\w.,-])(\\d+(?:\\.\\d+)?)\\s?[-\u2013]\\s?(\\d+(?:\\.\\d+)?)(?![\\w.-]|[.,]\\d)", false);
    /**
     * A number of times, as in "3x faster" or "2.5×" (RewriteRule case 17).
     */
    public static final PythonRegex TIMES = new PythonRegex("(?<![\\w.,])(\\d+(?:\\.\\d+)?)\\s?[x×](?![\\w×]|\\s?\\d)", false);
    /**
     * An amount of cents, as in "50¢" (RewriteRule case 18).
     */
    public static final PythonRegex CENTS = new PythonRegex("(?<![\\w.,])(\\d+(?:\\.\\d+)?)\\s?¢", false);
    /**
     * A label joined to its number by a colon, as in "ID:0042" or "Gate:12" (RewriteRule case 19).
     */
    public static final PythonRegex LABELLED_NUMBER = new PythonRegex("(?<![\\w.:])([A-Za-z]+):(\\d+)(?![\\w:]|[.,]\\d)", false);
    /**
     * A minus sign before a number, which becomes " minus " as the comparison patterns expect.
     */
    public static final PythonRegex MINUS_SIGN = new PythonRegex("(?<![\\w.,)\\]])[-\u2212](?=\\.?\\d)", false);
    /**
     * A word of letters, which RewriteRule case 23 folds to ASCII when it can.
     */
    public static final PythonRegex LETTER_WORD = new PythonRegex("[^\\W\\d_]+", false);
    public static final LinkedHashMap<String, String> ACCENT_PRONUNCIATIONS = MapsKt.linkedMapOf(
            new Pair("résumé", "R EH1 Z AH0 M EY2"),
            new Pair("resumé", "R EH1 Z AH0 M EY2"),
            new Pair("exposé", "EH2 K S P OW0 Z EY1"),
            new Pair("rosé", "R OW0 Z EY1"),
            new Pair("pâté", "P AA0 T EY1"),
            new Pair("maté", "M AA1 T EY2"),
            new Pair("saké", "S AA1 K EY2"),
            new Pair("lamé", "L AA0 M EY1")
    );
    /**
     * Built from the keys of ACCENT_PRONUNCIATIONS, so adding an entry there also extends this
     * pattern; group 2 captures an optional plural "s" and matching ignores case.
     */
    public static final PythonRegex ACCENTED_WORDS = new PythonRegex(StringConcat.concat("\\b(", CollectionsKt.joinToString(ACCENT_PRONUNCIATIONS.keySet(), "|", "", "", -1, "...", null), ")(s?)\\b"), true);

    /**
     * Single characters mapped to plain-letter spellings, some of them two letters long, as with
     * "ß" to "ss".
     */
    public static final Object LIGATURE_MAP = MapsKt.mapOf(
            new Pair("ß", "ss"),
            new Pair("æ", "ae"),
            new Pair("Æ", "Ae"),
            new Pair("œ", "oe"),
            new Pair("Œ", "Oe"),
            new Pair("ø", "o"),
            new Pair("Ø", "O"),
            new Pair("đ", "d"),
            new Pair("ł", "l"),
            new Pair("Ł", "L")
    );
    /**
     * Whole words whose letters have no decomposition to ASCII, mapped to their plain spelling.
     */
    public static final Map<String, String> asciiFolds = MapsKt.mapOf(
            new Pair("straße", "strasse"),
            new Pair("encyclopædia", "encyclopaedia"),
            new Pair("œuvre", "oeuvre"),
            new Pair("smørrebrød", "smorrebrod")
    );
    public static final List<String> PUNCTUATION = CollectionsKt.listOf(new String[]{",", ".", "?", "!", ";", ":", "\"", "'", "(", ")", "—", "…"});
    /**
     * Divisor for splitting numbers into three-digit groups in spellBig.
     */
    public static final BigInteger THOUSAND = BigInteger.valueOf(1000L);
    /**
     * 1000 raised to one more than the number of scale names, here 1000^7. Every value below it
     * has a top group under 1000, and anything at or above it is read digit by digit.
     */
    public static final BigInteger LIMIT = THOUSAND.pow(SCALE_NAMES.size() + 1);

    // Thread-safe cache of compiled patterns, keyed by case flag and pattern
    public static final ConcurrentHashMap<String, PythonRegex> PATTERN_CACHE = new ConcurrentHashMap<>();

    /**
     * A European-style decimal comma glued to digits, like `12,50`.
     *
     * Turns a whole-string match like `12,50` into `12.50`; anything else is returned unchanged.
     */
    public static final String normalizeDecimalComma(String input) {
        // Only a whole-string match is changed: "12,50" becomes "12.50", while "1,234" (three
        // digits after the comma) and "12,50%" come back unchanged.
        return cachedRegex("\\d+,\\d{1,2}", false).fullMatch(input) != null
                ? StringsKt.replace(input, ",", ".", false)
                : input;
    }

    /**
     * A spelled-out length like `two hours and thirty minutes`.
     *
     * Expands hours/minutes/seconds into speakable units, skipping zero units.
     *
     * @param hours elapsed hours
     * @param minutes elapsed minutes
     * @param seconds elapsed seconds
     * @return a natural-language duration phrase
     */
    public static final String durationPhrase(long hours, long minutes, long seconds) {
        // Zero components are dropped first, so (2, 0, 30) reads "two hours and thirty seconds"
        // with no "zero minutes".
        ArrayList<Pair> units = new ArrayList<>();
        for (Object item : CollectionsKt.listOf(new Pair[]{
                new Pair(hours, "hour"),
                new Pair(minutes, "minute"),
                new Pair(seconds, "second")
        })) {
            Pair unit = (Pair) item;
            if (((Number) unit.getFirst()).longValue() != 0L) {
                units.add(unit);
            }
        }

        ArrayList<String> parts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(units, 10));
        for (Pair unit : units) {
            long amount = ((Number) unit.getFirst()).longValue();
            String name = (String) unit.getSecond();
            String spoken = spellLong(amount);
            // Any amount other than one takes the plural, including values that spellLong reads
            // with "minus".
            if (amount != 1L) {
                name = name + "s";
            }

            parts.add(spoken + " " + name);
        }

        // No non-zero unit gives "zero seconds"; a single unit is returned without any joining
        // words.
        if (parts.size() < 2) {
            return parts.isEmpty() ? "zero seconds" : parts.get(0);
        }

        // All but the last part are joined with commas, and " and " precedes the final part.
        return (
                CollectionsKt.joinToString(CollectionsKt.dropLast(parts, 1), ", ", "", "", -1, "...", null)
                        + " and " + CollectionsKt.last(parts)
        );
    }

    /**
     * Classifies a number from the last words of its sentence before it.
     *
     * Returns "phone" after a phone word (or a pronoun/preposition following
     * one), otherwise the group of the last word that is not a linking word:
     * "phone", "pin", "strong" or "weak"; "enter" after the word enter; else null.
     */
    public static final String classifyNumberContext(String text, int start) {
        // At most the last four words of the current sentence, lowercased, so every set lookup
        // below compares lowercase words.
        List<String> words = lastSentenceWords(text, start, 4);
        if (words.isEmpty()) {
            return null;
        }

        Object lastWord = CollectionsKt.last(words);

        if (PHONE_WORDS.contains(lastWord)) {
            return "phone";
        }

        // A pronoun or preposition can sit between a phone word and the number, as in "call me
        // at", so a phone word just before it still yields "phone".
        if (PREP_CONTEXT.contains(CollectionsKt.last(words))) {
            int from = RangesKt.coerceIn(words.size() - 3, 0, words.size());
            int to = RangesKt.coerceIn(words.size() - 1, 0, words.size());
            List before = from < to ? words.subList(from, to) : CollectionsKt.emptyList();
            for (Object word : before) {
                if (PHONE_WORDS.contains(word)) {
                    return "phone";
                }
            }
        }

        // Trailing linking words are stepped over, but never past the first word; if every word is
        // a linking word, the first one is tested.
        int last = words.size() - 1;
        while (last > 0 && BE_WORDS.contains(words.get(last))) {
            last--;
        }

        // The groups are tested in this order and the first whose set holds the chosen word wins,
        // so "phone" outranks "pin", "strong" and "weak".
        for (Object item : CollectionsKt.listOf(new Pair[]{
                new Pair("phone", PHONE_WORDS),
                new Pair("pin", CODE_WORDS),
                new Pair("strong", IDENTIFIER_WORDS),
                new Pair("weak", ORDER_WORDS)
        })) {
            Pair group = (Pair) item;
            String label = (String) group.getFirst();
            Set cues = (Set) group.getSecond();
            if (cues.contains(words.get(last))) {
                return label;
            }
        }

        // Tested on the raw last word, not the stepped-back one, and only after no group matched:
        // "please enter" gives "enter".
        if (lastWord.equals("enter")) {
            return "enter";
        }

        return null;
    }

    /**
     * A digits-only string: digit by digit (zero read as "oh") when it has a
     * leading zero, otherwise as one whole number.
     *
     * @param digits a string of digits
     * @return the spoken form
     */
    public static final String spellDigitString(String digits) {
        // "0042" reads "oh oh four two", while "42" reads "forty two"; spellBig handles any
        // length, reading digit by digit at LIMIT and above.
        return StringsKt.startsWith(digits, "0", false)
                ? spellDigitsWith(digits, "oh")
                : spellBig(StringUtilsKt.toBigInteger(digits));
    }

    /**
     * A year read the way people speak it: groups of hundreds.
     *
     * Years from 100 to 9999 are read in pairs ("nineteen oh five",
     * "nineteen hundred"); exact thousands and values outside that range
     * are spoken as plain quantities like "two thousand".
     *
     * @param year the year
     * @return the spoken year
     */
    public static final String spellYear(long year) {
        // Floor division and modulo keep both parts consistent for any sign, though negative years
        // never pass the range test below and fall through to spellLong.
        long century = Math.floorDiv(year, 100L);
        int remainder = (int) Math.floorMod(year, 100L);

        // Pairs are used when the last two digits are non-zero, or for whole hundreds whose
        // century is not a multiple of ten. So 1905 is "nineteen oh five", 2024 is "twenty twenty
        // four" and 1900 is "nineteen hundred", while 2000, 1000 and 500 fall through to "two
        // thousand", "one thousand" and "five hundred".
        if (100 <= year && year < 10_000
                && (remainder != 0 || century >= 10 && century % 10 != 0)) {
            return remainder == 0
                    ? spellLong(century) + " hundred"
                    : spellLong(century) + (remainder < 10
                    ? " oh " + ONES.get(remainder)
                    : " " + spellInt(remainder));
        }

        return spellLong(year);
    }

    /**
     * Whether a digit string is a round number: no leading zero, and either
     * at most two digits or only zeros after the first digit.
     *
     * @param value a string of digits
     * @return whether the number is round
     */
    public static final boolean isRoundNumber(String value) {
        // "500" and "7" count as round, "505" does not, and "05" fails on its leading zero.
        return !StringsKt.startsWith(value, "0", false)
                && (
                StringUtilsKt.codePointLength(value) <= 2
                        || CollectionsKt.toSet(CollectionsKt.drop(StringUtilsKt.splitCodePoints(value), 1)).equals(SetsKt.setOf("0"))
        );
    }

    /**
     * A fragment rewritten by an earlier pass.
     *
     * @param spelled the spoken form
     * @return the fragment wrapped in the \ue000 and \ue001 markers
     */
    public static final String wrapMarker(String spelled) {
        return StringConcat.concat("\ue000", spelled, "\ue001");
    }

    /**
     * Removes markup-like runs matched by HTML_TAG, repeating until nothing more changes.
     */
    public static final String stripTags(String text) {
        // re.sub matches are non-overlapping, so the tag contents must be re-scanned to remove nested tags
        while (StringsKt.contains(text, "<", false) && StringsKt.contains(text, ">", false)) {
            String next = HTML_TAG.replaceWith(text, match -> "");
            // Without this no-change check, text whose brackets never form a tag, such as "3 < 4 >
            // 2", would keep the loop running.
            if (next.equals(text)) {
                break;
            }

            text = next;
        }

        return text;
    }

    /**
     * The last few words before a cursor, from its own sentence.
     *
     * Looks back at most 80 code points. Sentences are split after
     * . ! ? ; or … followed by whitespace, and at brackets and quotes.
     *
     * @param text full text
     * @param start cursor index
     * @param count how many trailing words to keep
     * @return lowercased words from the current sentence
     */
    public static final List<String> lastSentenceWords(String text, int start, int count) {
        // Cached once by cachedRegex; breaks fall after sentence punctuation followed by
        // whitespace, or at any bracket or double quote.
        PythonRegex splitter = cachedRegex("[.!?;…]\\s|[()\\\"]", false);

        int lookBack = 80;
        int from = start;

        // Steps back by whole code points using charCount, so the window never starts inside a
        // surrogate pair. Counting stops at 80 code points or the start of the text, so the first
        // word of the window may be a fragment.
        while (lookBack > 0 && from > 0) {
            from -= Character.charCount(text.codePointBefore(from));
            lookBack--;
        }

        String window = text.substring(from, start);
        ArrayList<String> sentences = new ArrayList<>();
        int previous = 0;
        // Each separator ends a sentence chunk and the next chunk starts after the separator, so
        // the separators themselves are dropped.
        for (RegexMatch match : (ArrayList<RegexMatch>) splitter.findAllMatches(window)) {
            sentences.add(window.substring(previous, RegexMatch.start(match)));
            previous = match.matchResult.end(0);
        }

        // The text after the last separator is added too, so the list is never empty and its last
        // entry is the sentence that contains the cursor.
        sentences.add(window.substring(previous));
        String lastSentence = CollectionsKt.last(sentences);
        ArrayList<String> found = (ArrayList<String>) cachedRegex("[A-Za-z]+", false).extractGroups(lastSentence);
        ArrayList<String> words = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(found, 10));
        for (String word : found) {
            words.add(word.toLowerCase(Locale.ROOT));
        }

        // The count is validated only after the words are gathered, and a negative value throws
        // IllegalArgumentException.
        if (count < 0) {
            throw new IllegalArgumentException("Requested element count " + count + " is less than zero.");
        }

        List result;
        if (count == 0) {
            result = CollectionsKt.emptyList();
        } else {
            int size = words.size();
            // Asking for more words than exist returns them all; for "Please call me at" with
            // count 4 the result is ["please", "call", "me", "at"].
            if (count >= size) {
                result = CollectionsKt.toList(words);
            } else if (count == 1) {
                result = CollectionsKt.listOf(CollectionsKt.last(words));
            } else {
                ArrayList<String> tail = new ArrayList<>(count);
                for (int index = size - count; index < size; index++) {
                    tail.add(words.get(index));
                }
                result = tail;
            }
        }

        return result;
    }

    /**
     * @return the spoken form of an int
     */
    public static final String spellInt(int number) {
        return spellBig(BigInteger.valueOf(number));
    }

    /**
     * @return the spoken form of a long
     */
    public static final String spellLong(long number) {
        return spellBig(BigInteger.valueOf(number));
    }

    /**
     * @return the natural English spoken form of a BigInteger
     */
    public static final String spellBig(BigInteger number) {
        // Negatives are read as "minus" plus the magnitude, so -5 is "minus five".
        if (number.signum() < 0) {
            return "minus " + spellBig(number.negate());
        }

        // Values 0 to 19 come straight from ONES.
        if (number.compareTo(BigInteger.valueOf(20L)) < 0) {
            return ONES.get(number.intValue());
        }

        // For 47, tens is 4 and units 7, giving "forty seven"; no hyphen is added and exact tens
        // omit the units word.
        if (number.compareTo(BigInteger.valueOf(100L)) < 0) {
            int tens = number.intValue() / 10;
            int units = number.intValue() % 10;
            return TENS.get(tens - 2) + (units != 0 ? " " + ONES.get(units) : "");
        }

        // For 305, hundreds is 3 and rest 5, giving "three hundred five"; no "and" is inserted and
        // the rest is spelled by recursion.
        if (number.compareTo(THOUSAND) < 0) {
            int hundreds = number.intValue() / 100;
            int rest = number.intValue() % 100;
            return ONES.get(hundreds) + " hundred"
                    + (rest != 0 ? " " + spellLong(rest) : "");
        }

        // At or above LIMIT there is no scale word left, so the number is read digit by digit with
        // "zero".
        if (number.compareTo(LIMIT) >= 0) {
            return spellDigitsWith(number.toString(), "zero");
        }

        ArrayList<String> parts = new ArrayList<>();
        // Walks from the largest scale down, peeling off each three-digit group. 1,002,003 gives
        // "one million", then "two thousand", leaving 3; empty groups add nothing.
        for (int power = SCALE_NAMES.size(); power > 0; power--) {
            BigInteger[] divRem = number.divideAndRemainder(THOUSAND.pow(power));
            BigInteger group = divRem[0];
            number = divRem[1];
            if (group.signum() != 0) {
                parts.add(spellBig(group)
                        + " " + SCALE_NAMES.get(power - 1));
            }
        }

        // Whatever is left below one thousand is appended last, and is skipped when zero.
        if (number.signum() != 0) {
            parts.add(spellBig(number));
        }

        return CollectionsKt.joinToString(parts, " ", "", "", -1, "...", null);
    }

    /**
     * An all digits string, each digit spoken on its own.
     *
     * @param digits a string consisting of digits
     * @param zeroWord spoken word for 0
     * @return the spelled digits, separated by spaces
     */
    public static final String spellDigitsWith(String digits, String zeroWord) {
        // Only digit-like code points are kept, so separators such as commas or spaces in the
        // input are dropped from the reading.
        ArrayList<String> digitChars = new ArrayList<>();
        for (Object codePoint : StringUtilsKt.splitCodePoints(digits)) {
            if (StringUtilsKt.isDigitLike((String) codePoint)) {
                digitChars.add((String) codePoint);
            }
        }

        // Zero uses the caller's word, "oh" or "zero"; "405" with "oh" reads "four oh five".
        return (
                CollectionsKt.joinToString(digitChars, " ", "", "", -1, "...", new Replacer(zeroWord, 0))
        );
    }

    /**
     * A count of fractional parts, spoken with its denominator.
     *
     * @param count the numerator
     * @param denominator the denominator
     * @param useArticle whether a count of one takes "a"/"an" instead of "one"
     * @return a phrase such as "three quarters" or "a half"
     */
    public static final String spellCount(int count, int denominator, boolean useArticle) {
        // Denominators missing from FRACTION_WORDS fall back to ordinal words plus "s", so 8 gives
        // "eighth" and "eighths".
        Pair unit = (Pair) ((Map) FRACTION_WORDS).get(denominator);
        if (unit == null) {
            unit = new Pair(ordinal(denominator), ordinal(denominator).concat("s"));
        }

        String singular = (String) unit.getFirst();
        String pluralUnit = (String) unit.getSecond();
        // Any count other than one, zero included, is spelled with the plural: (3, 4) gives "three
        // quarters" and (0, 4) gives "zero quarters".
        if (count != 1) {
            return spellInt(count) + " " + pluralUnit;
        }

        // For a count of one, the article depends on the unit's first letter when useArticle is true,
        // so (1, 8, true) gives "an eighth"; when useArticle is false it is "one quarter".
        String article = useArticle ? StringsKt.contains("aeiou", singular.charAt(0), false) ? "an " : "a " : "one ";
        return article + singular;
    }

    public static final String spellDecimal(String value) {
        // Commas are treated as thousands separators and removed before the split, so "1,234.05"
        // becomes "1234.05".
        value = StringsKt.replace(value, ",", "", false);
        int separator = StringsKt.indexOf(value, ".", 0, false);
        Triple split;
        if (separator < 0) {
            split = new Triple(value, "", "");
        } else {
            split = new Triple(value.substring(0, separator), ".", value.substring(separator + 1));
        }

        String whole = (String) split.getFirst();
        String fraction = (String) split.getThird();

        // With a fraction, "1234.05" reads "one thousand two hundred thirty four point zero five".
        // A bare ".5" has no whole part and yields " point five" with a leading space.
        if (fraction.length() > 0) {
            return
                    (whole.length() > 0
                            ? spellBig(StringUtilsKt.toBigInteger(whole))
                            : ""
                    )
                            + " point " + spellDigitsWith(fraction, "zero");
        }

        // Whole numbers with a leading zero, like "007", or longer than 18 digits are read digit
        // by digit with "zero". A trailing dot with no fraction, as in "12.", falls through to
        // "twelve".
        if (
                StringUtilsKt.codePointLength(whole) > 1 && StringsKt.startsWith(whole, "0", false)
                        || StringUtilsKt.codePointLength(whole) > 18
        ) {

            return spellDigitsWith(whole, "zero");
        }

        return spellBig(StringUtilsKt.toBigInteger(whole));
    }

    public static final String ordinal(int n) {
        return ordinal(BigInteger.valueOf(n));
    }

    /**
     * Spells the cardinal and rewrites only its last word, so 21 becomes "twenty first", 40
     * "fortieth", 100 "one hundredth" and 12 "twelfth".
     */
    public static final String ordinal(BigInteger n) {
        List<String> words = CollectionsKt.toMutableList(StringUtilsKt.splitWhitespace(spellBig(n)));
        String lastWord = CollectionsKt.last(words);
        int lastIndex = words.size() - 1;

        String base = (String) ((Map) ORDINAL_IRREGULARS).get(lastWord);
        if (base == null) {
            String suffix;
            // A last word ending in "y" drops it and takes "ieth" ("twenty" to "twentieth"); any
            // other word not in ORDINAL_IRREGULARS takes "th".
            if (StringsKt.endsWith(lastWord, "y", false)) {
                lastWord = StringsKt.dropLast(lastWord, 1);
                suffix = "ieth";
            } else {
                suffix = "th";
            }
            base = lastWord.concat(suffix);
        }

        words.set(lastIndex, base);
        return CollectionsKt.joinToString(words, " ", "", "", -1, "...", null);
    }

    /**
     * A pattern compiled once and kept in a thread-safe cache,
     * keyed by the case flag and the pattern.
     */
    public static final PythonRegex cachedRegex(String pattern, boolean ignoreCase) {
        // The prefix separates the case-insensitive and case-sensitive compilations of the same
        // pattern text.
        String key = (ignoreCase ? "i:" : "-:") + pattern;
        PythonRegex compiled = PATTERN_CACHE.get(key);
        if (compiled == null) {
            compiled = new PythonRegex(pattern, ignoreCase);
            // Two threads may both compile on a miss; putIfAbsent keeps the first stored instance
            // and the loser adopts it, so every caller ends up sharing one object per key.
            PythonRegex existing = PATTERN_CACHE.putIfAbsent(key, compiled);
            if (existing != null) {
                compiled = existing;
            }
        }

        return compiled;
    }

    /**
     * Case-sensitive shorthand sharing the same cache entries as cachedRegex(pattern, false).
     */
    public static PythonRegex cachedRegex(String pattern) {
        return cachedRegex(pattern, false);
    }

    /**
     * A year from 1000 to 2999 spoken in pairs ("nineteen oh five",
     * "two thousand five"); other values as plain numbers.
     */
    public static final String spellYearValue(long year) {
        // Outside 1000 to 2999 the value is read as a plain cardinal, so 950 is "nine hundred
        // fifty".
        if (!(1_000 <= year && year < 3_000)) {
            return spellLong(year);
        }

        long century = year / 100;
        int remainder = (int) (year % 100);
        // Whole hundreds: 1100 gives "eleven hundred", while 1000 and 2000, whose century is a
        // multiple of ten, read "one thousand" and "two thousand".
        if (remainder == 0) {
            return century % 10 == 0 ? spellLong(year) : spellLong(century) + " hundred";
        }

        // Unlike spellYear, single-digit years in the 2000s read "two thousand five" rather than
        // "twenty oh five"; other years take pairs such as "nineteen oh five" and "twenty twenty
        // four".
        if (century == 20 && remainder < 10) {
            return "two thousand " + ONES.get(remainder);
        }

        return spellLong(century) + (remainder < 10
                ? " oh " + ONES.get(remainder)
                : " " + spellInt(remainder));
    }
}
