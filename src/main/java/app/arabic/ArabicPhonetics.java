/*
 * Converts Arabic text into units for a phoneme vocabulary. Static tables map letters, short-vowel
 * marks, tanwin and whole irregular words to IPA strings, and every special token, punctuation
 * mark, consonant and vowel is given a fixed integer id in phonemeMap. The static initializer
 * builds all tables once, and later tables depend on earlier ones (consonants feeds vocabulary,
 * which feeds phonemeMap), so their order there matters. tokenize cleans input and splits it into
 * phrase and punctuation pairs, and removeDiacritics strips marks.
 */
package app.arabic;

import kotlin.Pair;
import kotlin.collections.IndexedValue;
import kotlin.text.Regex;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class ArabicPhonetics {
    /**
     * Besides the three short vowels, this holds sukun, shadda, the three tanwin marks and
     * superscript alef; removeDiacritics drops every character in it.
     */
    public static final Set diacritics = SetsKt.setOf(new Character[]{'\u064e', '\u064f', '\u0650', '\u0652', '\u0651', '\u064b', '\u064c', '\u064d', '\u0670'});
    public static final LinkedHashMap<Character, String> shortVowelMap;
    public static final LinkedHashMap<Character, String> tanwinMap;
    public static final Map<Character, String> consonantMap;
    public static final Set emphatics;
    public static final Set velarFricatives;
    public static final List consonants;
    public static final List vowelSymbols;
    public static final Set longVowels;
    public static final Map<String, String> irregularWords;
    public static final Regex phonePattern;
    public static final List punctuation;
    public static final Map<String, String> punctuationMap;
    public static final List vocabulary;
    public static final LinkedHashMap<String, Integer> phonemeMap;
    public static final Set phonemeSet;
    public static final Regex quotePattern;
    public static final Regex hyphenPattern;
    public static final Regex whitespacePattern;
    public static final Regex punctuationPattern;
    public static final Set pronouns;
    public static final Map<String, String> longToShortVowel;

    static {
        shortVowelMap = MapsKt.linkedMapOf(new Pair[]{new Pair('\u064e', "a"), new Pair('\u064f', "u"), new Pair('\u0650', "i")});
        // Tanwin maps to the same bare vowel letters as the short vowels; no nasal is added here.
        tanwinMap = MapsKt.linkedMapOf(new Pair[]{new Pair('\u064b', "a"), new Pair('\u064c', "u"), new Pair('\u064d', "i")});

        // Every hamza form maps to "ʔ", and U+0629 maps to "t" just like U+062A, so several
        // letters share one symbol.
        consonantMap = MapsKt.mapOf(new Pair('\u0621', "ʔ"), new Pair('\u0623', "ʔ"), new Pair('\u0625', "ʔ"), new Pair('\u0624', "ʔ"), new Pair('\u0626', "ʔ"), new Pair('\u0628', "b"), new Pair('\u062a', "t"), new Pair('\u062b', "θ"), new Pair('\u062c', "dʒ"), new Pair('\u062d', "ħ"), new Pair('\u062e', "x"), new Pair('\u062f', "d"), new Pair('\u0630', "ð"), new Pair('\u0631', "r"), new Pair('\u0632', "z"), new Pair('\u0633', "s"), new Pair('\u0634', "ʃ"), new Pair('\u0635', "sˤ"), new Pair('\u0636', "dˤ"), new Pair('\u0637', "tˤ"), new Pair('\u0638', "ðˤ"), new Pair('\u0639', "ʕ"), new Pair('\u063a', "ɣ"), new Pair('\u0641', "f"), new Pair('\u0642', "q"), new Pair('\u0643', "k"), new Pair('\u0644', "l"), new Pair('\u0645', "m"), new Pair('\u0646', "n"), new Pair('\u0647', "h"), new Pair('\u0648', "w"), new Pair('\u064a', "j"), new Pair('\u0629', "t"));
        // "lˤ" has no letter in consonantMap; it enters the consonant inventory only through the
        // explicit add below.
        emphatics = SetsKt.setOf(new String[]{"sˤ", "dˤ", "tˤ", "ðˤ", "q", "lˤ"});
        velarFricatives = SetsKt.setOf(new String[]{"x", "ɣ", "r"});
        Set consonantValues = CollectionsKt.toSet(consonantMap.values());
        // Capacity is the value count plus one to leave room for the extra "lˤ"; the LinkedHashSet
        // collapses the repeated "ʔ" and "t".
        LinkedHashSet symbols = new LinkedHashSet(MapsKt.mapCapacity(consonantValues.size() + 1));
        symbols.addAll(consonantValues);
        symbols.add("lˤ");
        // Sorted list of all consonant symbols
        List sortedSymbols;
        if (symbols.size() <= 1) {
            sortedSymbols = CollectionsKt.toList(symbols);
        } else {
            Comparable[] comparables = (Comparable[]) symbols.toArray(new Comparable[0]);
            if (comparables.length > 1) {
                // Strings sort by UTF-16 code unit, so ASCII letters come before IPA letters such
                // as "ð" or "ʃ", and "d" precedes "dʒ" and "dˤ". Phoneme ids follow this order, so
                // adding a consonant shifts the ids of every later one.
                Arrays.sort(comparables);
            }
            sortedSymbols = ArraysKt.asList(comparables);
        }
        consonants = sortedSymbols;
        vowelSymbols = CollectionsKt.listOf(new String[]{"a", "i", "u", "a\u02d0", "i\u02d0", "u\u02d0", "ɑ", "ɑ\u02d0"});
        // Long vowels carry the length mark U+02D0; the same four pairs appear in
        // longToShortVowel.
        longVowels = SetsKt.setOf(new String[]{"a\u02d0", "i\u02d0", "u\u02d0", "ɑ\u02d0"});
        irregularWords = MapsKt.mapOf(new Pair("هذا", "haːðaː"), new Pair("هذه", "haːðihi"), new Pair("هذان", "haːða\u02d0ni"), new Pair("هذين", "haːðajni"), new Pair("هؤلاء", "haːʔula\u02d0ʔi"), new Pair("ذلك", "ðaːlika"), new Pair("ذلكم", "ðaːlikum"), new Pair("تلك", "tilka"), new Pair("لكن", "laːkin"), new Pair("لكنه", "laːkinnahu"), new Pair("لكنها", "laːkinnaha\u02d0"), new Pair("لكنني", "laːkinnani\u02d0"), new Pair("لكني", "laːkinni\u02d0"), new Pair("أولئك", "ʔula\u02d0ʔika"), new Pair("هكذا", "haːkaðaː"), new Pair("الله", "ʔall\u02e4aːh"), new Pair("والله", "wall\u02e4aːhi"), new Pair("بالله", "billaːhi"), new Pair("لله", "lillaːhi"), new Pair("الرحمن", "ʔarraħmaːn"), new Pair("إله", "ʔilaːh"), new Pair("طه", "t\u02e4aːhaː"), new Pair("داود", "daːwuːd"), new Pair("عمرو", "ʕamr"), new Pair("مئة", "miʔa"), new Pair("مائة", "miʔa"));
        // Multi-character symbols are listed before the single-letter class so they match as one
        // unit; for example, "tˤaː" splits into "tˤ" and "aː" rather than "t" and a stray "ˤ".
        phonePattern = TextUtils.compileRegex("d\u0292|s\u02e4|d\u02e4|t\u02e4|\u00f0\u02e4|l\u02e4|[a-zʔʕħθðʃɣχ]\u02d0?");
        punctuation = CollectionsKt.listOf(new String[]{",", ".", "?", "!", ";", ":", "…"});
        // Arabic comma, question mark and semicolon map to their ASCII forms, and the ASCII marks
        // map to themselves.
        punctuationMap = MapsKt.mapOf(new Pair("\u060c", ","), new Pair(",", ","), new Pair(".", "."), new Pair("\u061f", "?"), new Pair("?", "?"), new Pair("!", "!"), new Pair("\u061b", ";"), new Pair(";", ";"), new Pair(":", ":"), new Pair("…", "…"));
        // Ids follow this order: the five specials take 0–4 ("<pad>" is 0), the seven punctuation
        // marks take 5–11, then the sorted consonants, then the vowels.
        vocabulary = CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.listOf(new String[]{"<pad>", "<bos>", "<eos>", "<sp>", "<unk>"}), punctuation), consonants), vowelSymbols);
        Iterable<IndexedValue> indexedTokens = CollectionsKt.withIndex(vocabulary);
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(indexedTokens, 10));
        // Capacity never drops below 16.
        LinkedHashMap ids = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        Iterator indexingIterator = indexedTokens.iterator();
        // Each token maps to its position; put replaces, so a token listed twice would keep only
        // its later index.
        while (indexingIterator.hasNext()) {
            IndexedValue indexedValue = (IndexedValue) indexingIterator.next();
            ids.put(indexedValue.getValue(), Integer.valueOf(indexedValue.getIndex()));
        }
        phonemeMap = ids;
        // Unlike phonemeMap, this excludes the special tokens and punctuation.
        phonemeSet = CollectionsKt.toSet(CollectionsKt.plus(consonants, vowelSymbols));
        quotePattern = TextUtils.compileRegex("[\"'«»“”()\\[\\]\\{\\}<>*_~`]");
        // The whitespace class covers tab through carriage return, the separator controls, space,
        // NEL, no-break space and the Unicode space separators, so a hyphen with any such padding
        // matches as a whole.
        hyphenPattern = TextUtils.compileRegex("[\\x{9}-\\x{d}\\x{1c}-\\x{20}\\x{85}\\x{a0}\\x{1680}\\x{2000}-\\x{200a}\\x{2028}\\x{2029}\\x{202f}\\x{205f}\\x{3000}]*-[\\x{9}-\\x{d}\\x{1c}-\\x{20}\\x{85}\\x{a0}\\x{1680}\\x{2000}-\\x{200a}\\x{2028}\\x{2029}\\x{202f}\\x{205f}\\x{3000}]*");
        whitespacePattern = TextUtils.compileRegex("[\\x{9}-\\x{d}\\x{1c}-\\x{20}\\x{85}\\x{a0}\\x{1680}\\x{2000}-\\x{200a}\\x{2028}\\x{2029}\\x{202f}\\x{205f}\\x{3000}]+");
        ArrayList escapes = new ArrayList(10);
        // The bound 10 equals the literal's length. Writing each mark as a \x{..} escape lets "."
        // and "?" appear inside the bracket class without special meaning.
        for (int i = 0; i < 10; i++) {
            escapes.add("\\x{" + Integer.toHexString("\u060c,.\u061f?!:;\u061b…".charAt(i)) + "}");
        }
        // The trailing "+" makes a run of adjacent marks such as "?!" one match, and tokenize
        // keeps only the first character of each run.
        punctuationPattern = TextUtils.compileRegex("[" + CollectionsKt.joinToString(escapes, "", "", "", -1, "...", null) + "]+");
        pronouns = SetsKt.setOf(new String[]{"هم", "أنتم", "لكم", "عليهم", "بكم", "منهم"});
        longToShortVowel = MapsKt.mapOf(new Pair("a\u02d0", "a"), new Pair("i\u02d0", "i"), new Pair("u\u02d0", "u"), new Pair("ɑ\u02d0", "ɑ"));
    }

    /**
     * Scans the map keys in insertion order and returns the first one found in the set, or null if
     * none is; key order therefore sets priority. For example, with shortVowelMap and a set
     * holding both U+064F and U+064E, this returns U+064E because it was inserted first.
     */
    public static Character findFirstKeyIn(Set set, LinkedHashMap map) {
        for (Object key : map.keySet()) {
            if (set.contains(key)) {
                return (Character) key;
            }
        }
        return null;
    }

    public static ArrayList<Pair<String, String>> tokenize(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        // NFC composition runs before the patterns, so later steps see composed characters.
        String withoutTatweel = StringsKt.replace(Normalizer.normalize(text, Normalizer.Form.NFC), "ـ", "", false);
        String withoutQuotes = quotePattern.replace(withoutTatweel, " ");
        String withoutHyphens = hyphenPattern.replace(withoutQuotes, " ");
        String cleaned = TextUtils.trimWhitespace(whitespacePattern.replace(withoutHyphens, " "));
        ArrayList pieces = new ArrayList();
        Matcher matcher = punctuationPattern.toPattern().matcher(cleaned);
        // pieceStart marks where the next text piece begins.
        int pieceStart = 0;
        while (matcher.find()) {
            // Pieces alternate: even indexes hold text before a match and odd indexes hold the
            // matched punctuation run.
            String textPiece = cleaned.substring(pieceStart, matcher.start());
            Intrinsics.checkNotNullExpressionValue(textPiece, "substring(...)");
            pieces.add(textPiece);
            String punctuationRun = matcher.group();
            Intrinsics.checkNotNullExpressionValue(punctuationRun, "group(...)");
            pieces.add(punctuationRun);
            pieceStart = matcher.end();
        }
        // The tail after the last match is always added, so the list ends with a text piece; with
        // no match it holds only the whole cleaned string.
        String tail = cleaned.substring(pieceStart);
        Intrinsics.checkNotNullExpressionValue(tail, "substring(...)");
        pieces.add(tail);
        ArrayList pairs = new ArrayList();
        // Visits only the text pieces and pairs each with the first character of the following
        // run, or "" for the final piece. For example, "word!?" yields the single pair ("word",
        // "!").
        for (int pieceIndex = 0; pieceIndex < pieces.size(); pieceIndex += 2) {
            String phrase = TextUtils.trimWhitespace((String) pieces.get(pieceIndex));
            int runIndex = pieceIndex + 1;
            CharSequence mark = runIndex < pieces.size() ? ((String) pieces.get(runIndex)).substring(0, 1) : "";
            if (phrase.length() > 0) {
                pairs.add(new Pair(phrase, mark));
            } else if (mark.length() > 0 && !pairs.isEmpty()) {
                int lastIndex = pairs.size() - 1;
                Object lastPhrase = ((Pair) CollectionsKt.last(pairs)).getFirst();
                CharSequence lastMark = (CharSequence) ((Pair) CollectionsKt.last(pairs)).getSecond();
                if (lastMark.length() != 0) {
                    mark = lastMark;
                }
                pairs.set(lastIndex, new Pair(lastPhrase, mark));
            }
        }
        return pairs;
    }

    /**
     * Keeps every character not in diacritics, in its original order. Checking single chars is
     * enough because all the listed marks are single BMP code units.
     */
    public static String removeDiacritics(String s) {
        Intrinsics.checkNotNullParameter(s, "s");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!diacritics.contains(Character.valueOf(c))) {
                sb.append(c);
            }
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }
}
