/*
 * Loads a lexicon JSON text and a dictionary JSON text into public final tables and strings, and
 * offers read-only helpers built on them. Only the constructor writes state; every method
 * afterwards just looks values up. numberToWords spells 0–999 from the number lists.
 * toConsonantVowelSequence maps a word's code points to consonant or vowel units, with context
 * rules for hamza, waw and yeh, and isAllowedCoda checks a consonant pair against the coda sets.
 */
package app.text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

public final class Lexicon {
    /** Characters interchangeable with a separating comma. */
    public static final Set<String> commaSymbols = SetsKt.setOf(new String[]{",", "\u066c"});

    /**
     * Letter-to-value tables; toConsonantVowelSequence emits the mapped value, not the letter
     * itself, as each unit's text.
     */
    public final HashMap vowelLetters;
    public final HashMap consonantLetters;
    public final String hamza;
    public final String waw;
    public final String yeh;
    public final String bizroke;
    public final String glottalStop;
    public final String wPhoneme;
    public final String shortU;
    public final String longU;
    public final String jPhoneme;
    public final String longI;
    public final Set removeChars;
    public final Set spaceChars;
    public final HashMap<String, String> charMap;
    public final HashMap<String, String> punctuation;
    public final ArrayList<Pair<String, String>> initialClusters;
    public final Set onsetGlides;
    public final Set bareWords;
    public final Set unstressedWords;
    public final Set codaSecondStops;
    public final Set codaSonorantFirst;
    public final Set codaSecondAfterSonorant;
    public final String zeroWord;
    /**
     * numberToWords indexes these lists directly by value: ones by a digit 1–9, teens by n−10 for
     * 10–19, and tens by the tens digit 2–9. The JSON arrays must keep those positions.
     */
    public final ArrayList<String> ones;
    public final ArrayList teens;
    public final ArrayList tens;
    public final String hundredWord;
    public final String thousandWord;
    public final String millionWord;
    public final String andWord;
    public final String billionWord;
    public final HashMap<String, String> entries;

    /**
     * If a required key is missing or has the wrong type, org.json throws JSONException, so a
     * partial Lexicon is never built. billion is the only optional number word and falls back to a
     * built-in string. Only the dictionary's entries object is read.
     */
    public Lexicon(String lexicon, String dictionary) throws JSONException {
        JSONObject root = new JSONObject(lexicon);

        this.vowelLetters = TokenUtils.toStringMap(root.getJSONObject("vowel_letters"));
        this.consonantLetters = TokenUtils.toStringMap(root.getJSONObject("consonant_letters"));
        this.hamza = root.getString("hamza");
        this.waw = root.getString("waw");
        this.yeh = root.getString("yeh");
        this.bizroke = root.getString("ph_bizroke");
        this.glottalStop = root.getString("glottal_stop");
        this.wPhoneme = root.getString("ph_w");
        this.shortU = root.getString("ph_u_short");
        this.longU = root.getString("ph_u_long");
        this.jPhoneme = root.getString("ph_j");
        this.longI = root.getString("ph_i_long");
        this.removeChars = CollectionsKt.toSet(TokenUtils.splitCodePoints(root.getString("remove_chars")));
        this.spaceChars = CollectionsKt.toSet(TokenUtils.splitCodePoints(root.getString("space_chars")));
        this.charMap = TokenUtils.toStringMap(root.getJSONObject("char_map"));
        this.punctuation = TokenUtils.toStringMap(root.getJSONObject("punctuation"));

        JSONArray clusters = root.getJSONArray("initial_clusters_ok");
        IntRange indices = RangesKt.until(0, clusters.length());
        ArrayList initial = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
        IntIterator iterator = indices.iterator();
        while (iterator.hasNext()) {
            int i = iterator.nextInt();
            // Each inner array must hold at least two strings, or getString(1) throws
            // JSONException.
            initial.add(new Pair<>(clusters.getJSONArray(i).getString(0), clusters.getJSONArray(i).getString(1)));
        }
        this.initialClusters = initial;
        this.onsetGlides = CollectionsKt.toSet(TokenUtils.toStringList(root.getJSONArray("onset_glides")));

        this.bareWords = CollectionsKt.toSet(TokenUtils.toStringList(root.getJSONArray("bare_words")));
        this.unstressedWords = CollectionsKt.toSet(TokenUtils.toStringList(root.getJSONArray("unstressed_words")));
        this.codaSecondStops = CollectionsKt.toSet(TokenUtils.toStringList(root.getJSONArray("coda_second_stops")));
        this.codaSonorantFirst = CollectionsKt.toSet(TokenUtils.toStringList(root.getJSONArray("coda_sonorant_first")));
        this.codaSecondAfterSonorant = CollectionsKt.toSet(TokenUtils.toStringList(root.getJSONArray("coda_second_after_sonorant")));
        JSONObject num = root.getJSONObject("numbers");
        this.zeroWord = num.getString("zero");
        this.ones = TokenUtils.toStringList(num.getJSONArray("ones"));
        this.teens = TokenUtils.toStringList(num.getJSONArray("teens"));
        this.tens = TokenUtils.toStringList(num.getJSONArray("tens"));
        this.hundredWord = num.getString("hundred");
        this.thousandWord = num.getString("thousand");
        this.millionWord = num.getString("million");
        this.andWord = num.getString("and");
        this.billionWord = num.optString("billion", "\u0645\u0644\u06cc\u0627\u0631");
        this.entries = TokenUtils.toStringMap(new JSONObject(dictionary).getJSONObject("entries"));
    }

    /** Spells a number below 1000 with the lexicon's number words. */
    public final String numberToWords(int n) {
        ArrayList parts = new ArrayList();
        // Splits n into hundreds and a remainder. For 345 this gives hundreds 3 and rest 45,
        // producing ones[3] with the hundred word, then tens[4], then ones[5]. For 100 only the
        // bare hundred word is added. For 0 or any negative n no part is added, and zeroWord is
        // not consulted.
        int hundreds = n / 100;
        int rest = n % 100;
        if (hundreds > 0) parts.add(hundreds == 1 ? this.hundredWord : this.ones.get(hundreds) + " " + this.hundredWord);
        // From 20 up, the remainder gives a tens entry plus a ones entry only when the unit digit
        // is non-zero, so 40 gives just tens[4]. Below 20 it gives a single teen or ones entry.
        if (rest >= 20) {
            parts.add(this.tens.get(rest / 10));
            int units = rest % 10;
            if (units > 0) parts.add(this.ones.get(units));
        } else if (rest >= 10) parts.add(this.teens.get(rest - 10));
        else if (rest > 0) parts.add(this.ones.get(rest));
        // The separator argument is the and-word with a space on each side.
        return CollectionsKt.joinToString(parts, " " + this.andWord + " ", "", "", -1, "...", null);
    }

    /** Whether the character is a known letter. */
    public final boolean isLetter(String c) {
        // The whole string is compared, so a multi-character input is a letter only if it is a key
        // in one of the tables.
        return this.vowelLetters.containsKey(c) || this.consonantLetters.containsKey(c)
                || Intrinsics.areEqual(c, this.hamza) || Intrinsics.areEqual(c, this.waw) || Intrinsics.areEqual(c, this.yeh);
    }

    /** Splits a word into consonant and vowel units. */
    public final ArrayList<LetterUnit> toConsonantVowelSequence(String word) {
        // Works per code point. Characters found in no table produce no unit, so the output length
        // can differ from the input length.
        ArrayList chars = TokenUtils.splitCodePoints(word);
        int n = chars.size();
        ArrayList units = new ArrayList();
        for (int i = 0; i < n; i++) {
            String ch = (String) chars.get(i);
            String nxt = (i + 1) < n ? (String) chars.get(i + 1) : "";
            // Stays empty until a unit has been emitted; after that it holds the kind char of the
            // last unit in units. Leading skipped characters leave it empty.
            String prevKind = !units.isEmpty() ? String.valueOf(((LetterUnit) CollectionsKt.last(units)).kind) : "";
            if (Intrinsics.areEqual(ch, this.hamza)) {
                // Tests units rather than i, so a hamza preceded only by skipped characters also
                // yields nothing.
                if (!units.isEmpty()) units.add(new LetterUnit('C', this.glottalStop));
                continue;
            }
            if (Intrinsics.areEqual(ch, this.waw)) {
                if (Intrinsics.areEqual(nxt, this.waw)) {
                    units.add(new LetterUnit('V', this.longU)); // doubled waw -> long u
                    // Together with the loop's increment this consumes both waws. A tripled waw
                    // gives long u, and the third waw is then judged on its own.
                    i += 1;
                } else if (n == 1) {
                    units.add(new LetterUnit('V', this.shortU)); // waw alone -> short u
                } else if (Intrinsics.areEqual(prevKind, "V")) {
                    units.add(new LetterUnit('C', this.wPhoneme)); // after a vowel -> /w/
                } else if (this.vowelLetters.containsKey(nxt) || Intrinsics.areEqual(nxt, this.yeh)) {
                    units.add(new LetterUnit('C', this.wPhoneme)); // before a vowel or yeh -> /w/
                } else {
                    // Reached when waw starts the word or follows a consonant, and the next
                    // character is a consonant letter, a skipped character or the end. For
                    // example, consonant, waw, consonant gives a short u vowel.
                    units.add(new LetterUnit('V', this.shortU));
                }
                continue;
            }
            if (Intrinsics.areEqual(ch, this.yeh)) {
                if (Intrinsics.areEqual(prevKind, "")) {
                    if (this.vowelLetters.containsKey(nxt) || Intrinsics.areEqual(nxt, this.waw))
                        units.add(new LetterUnit('C', this.jPhoneme));
                    else
                        units.add(new LetterUnit('V', this.longI));
                } else if (Intrinsics.areEqual(prevKind, "V")) {
                    units.add(new LetterUnit('C', this.jPhoneme));
                } else if (this.vowelLetters.containsKey(nxt)) {
                    // After a consonant and before a vowel letter, yeh emits two units: long i,
                    // then the j consonant.
                    units.add(new LetterUnit('V', this.longI));
                    units.add(new LetterUnit('C', this.jPhoneme));
                } else {
                    units.add(new LetterUnit('V', this.longI));
                }
                continue;
            }
            if (this.vowelLetters.containsKey(ch)) {
                units.add(new LetterUnit('V', (String) MapsKt.getValue(this.vowelLetters, ch)));
                continue;
            }
            if (this.consonantLetters.containsKey(ch)) {
                units.add(new LetterUnit('C', (String) MapsKt.getValue(this.consonantLetters, ch)));
            }
        }
        return units;
    }

    /** Whether consonants p and q may form a coda. */
    public final boolean isAllowedCoda(String p, String q) {
        // Any q in codaSecondStops is allowed whatever p is. Otherwise p must be in
        // codaSonorantFirst and q in codaSecondAfterSonorant.
        return this.codaSecondStops.contains(q)
                || ((this.codaSonorantFirst.contains(p) && this.codaSecondAfterSonorant.contains(q)));
    }
}
