/*
 * Works out a phoneme sequence for a word by removing an inflection, a suffix, a prefix or a
 * spelling variant, looking up what is left, and adding the affix's phonemes back. Each sequence
 * is a list of pairs: an IPA symbol and an integer mark. stemWord tries its rules in a fixed order
 * and returns the first one that yields a usable result, or null. Stems are found through
 * lookupStem, which calls the supplied WordLookup and, if that finds nothing, runs stemWord again
 * one level deeper, up to level 2. appendEnding is the shared join step; it adjusts the stem's
 * final symbol (r-linking, flapping, i/ɪ, n before velars) to fit what follows.
 */
package app.normalize;

import kotlin.Pair;
import kotlin.Triple;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import app.text.RewriteRule;
import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;
import app.text.TextUtilsKt;
import java.util.Arrays;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

/** Rule-based English stemmer that builds a word's phonemes from a known stem and its affixes. */
public final class Stemmer {

    /**
     * Shared instance; lookupStem needs it to call back into stemWord, which is the only
     * non-static method.
     */
    public static final Stemmer INSTANCE = new Stemmer();

    /**
     * Matches a word ending in one vowel letter, preceded by the start or a non-vowel, then one
     * listed consonant or th, as in hop or bath but not heat; stemCandidates uses it to put the
     * e-form first.
     */
    public static final Regex consonantEndPattern =
            new Regex("(?:^|[^aeiou])[aeiou](?:[bcdfgklmnprstvz]|th)$");

    /**
     * Final symbols that take the ᵻz ending; pluralEnding checks this set before voicelessStops.
     */
    public static final Set<String> sibilants =
            SetsKt.setOf(new String[] { "s", "z", "ʃ", "ʒ", "tʃ", "dʒ" });

    /**
     * Final symbols that take a voiceless ending: s for plurals, t for the past, where pastEnding
     * also adds s, ʃ and tʃ to this set.
     */
    public static final Set<String> voicelessStops =
            SetsKt.setOf(new String[] { "p", "t", "k", "f", "θ", "ʔ" });

    /**
     * Before a vowel-initial ending, appendEnding splits a stem-final symbol found here into its
     * plain vowel, which keeps the original mark, and a separate ɹ with mark 0; ɑːɹ becomes ɑː
     * then ɹ.
     */
    public static final Map<String, String> vowelReplacements = MapsKt.mapOf(
            new Pair<>("ɑːɹ", "ɑː"), new Pair<>("ɔːɹ", "ɔː"),
            new Pair<>("oːɹ", "oː"), new Pair<>("ɪɹ", "ɪ"), new Pair<>("ɛɹ", "ɛ"));

    /**
     * Stem-final symbols that stay as they are but gain a following ɹ with mark 0 when a
     * vowel-initial ending is attached.
     */
    public static final Set<String> rhoticVowels =
            SetsKt.setOf(new String[] { "ɚ", "ɜː", "aɪɚ", "ʊɹ" });

    /**
     * Builds one pair per symbol, in argument order, with every mark 0; no arguments give an empty
     * list.
     */
    public static ArrayList<Pair<String, Integer>> toStemList(String... parts) {
        ArrayList<Pair<String, Integer>> list = new ArrayList<Pair<String, Integer>>(parts.length);
        for (String p : parts) list.add(new Pair<String, Integer>(p, 0));
        return list;
    }

    /**
     * Adds the adverb ending: only i when the stem's last symbol is əl or l, so the l is not
     * doubled, and otherwise l then i. Callers only pass stems that passed hasEntries.
     */
    public static ArrayList<Pair<String, Integer>> ilyEnding(List<Pair<String, Integer>> stem) {
        String last = CollectionsKt.last(stem).getFirst();
        java.util.List<Pair<String, Integer>> ending = (!Intrinsics.areEqual(last, "əl") && !Intrinsics.areEqual(last, "l"))
                ? toStemList("l", "i")
                : toStemList("i");
        return appendEnding(stem, ending);
    }

    /**
     * Chooses the past ending from the stem's last symbol: d, ɾ or t take ᵻd, voiceless symbols
     * take t, and anything else takes d. A stem ending in p gets t and one ending in n gets d.
     */
    public static ArrayList<Pair<String, Integer>> pastEnding(List<Pair<String, Integer>> stem) {
        String last = CollectionsKt.last(stem).getFirst();
        java.util.List<Pair<String, Integer>> ending;
        switch (last) {
            case "d":
            case "ɾ":
                ending = toStemList("ᵻ", "d");
                break;
            case "t":
                ending = toStemList("ᵻ", "d");
                break;
            default:
                ending = (voicelessStops.contains(last) || last.equals("s") || last.equals("ʃ") || last.equals("tʃ"))
                        ? toStemList("t") : toStemList("d");
                break;
        }
        return appendEnding(stem, ending);
    }

    /**
     * Sibilants take ᵻz, voiceless stops take s, and everything else, vowels included, takes z; a
     * stem ending in k gets s, and one ending in ʃ gets ᵻz.
     */
    public static ArrayList<Pair<String, Integer>> pluralEnding(List<Pair<String, Integer>> stem) {
        String last = CollectionsKt.last(stem).getFirst();
        java.util.List<Pair<String, Integer>> ending;
        if (sibilants.contains(last)) {
            ending = toStemList("ᵻ", "z");
        } else if (voicelessStops.contains(last)) {
            ending = toStemList("s");
        } else {
            ending = toStemList("z");
        }
        return appendEnding(stem, ending);
    }

    /**
     * Joins two compound halves through appendEnding, so the join adjustments apply. Every mark 1
     * in the second half becomes 2 and other marks are kept, so ("aɪ", 1) becomes ("aɪ", 2).
     */
    public static ArrayList<Pair<String, Integer>> combineStems(
            List<Pair<String, Integer>> first, List<Pair<String, Integer>> second) {
        ArrayList<Pair<String, Integer>> extra = new ArrayList<Pair<String, Integer>>(
                CollectionsKt.collectionSizeOrDefault(second, 10));
        for (Pair<String, Integer> pair : second) {
            int t = pair.getSecond();
            if (t == 1) t = 2;
            extra.add(new Pair<String, Integer>(pair.getFirst(), t));
        }
        return appendEnding(first, extra);
    }

    /**
     * True only for a non-null, non-empty list; every lookup result in this class goes through
     * this test before use.
     */
    public static boolean hasEntries(List<Pair<String, Integer>> stem) {
        return stem != null && !stem.isEmpty();
    }

    /**
     * Adjusts the stem's last entry to suit the ending's first symbol, then combines the two. The
     * branches exclude each other and are checked in order. If either list is empty, no adjustment
     * is made. Prefix handling passes the prefix as stemIn and the found stem as ending, so the
     * same rules act on the prefix's last symbol.
     */
    public static ArrayList<Pair<String, Integer>> appendEnding(
            List<Pair<String, Integer>> stemIn, List<Pair<String, Integer>> ending) {
        ArrayList<Pair<String, Integer>> stem = new ArrayList<>(stemIn);
        if (stem.isEmpty() || ending.isEmpty()) {
            return (ArrayList<Pair<String, Integer>>) CollectionsKt.plus(stem, ending);
        }
        Pair<String, Integer> last = CollectionsKt.last(stem);
        String endingSym = ending.get(0).getFirst();
        int lastStress = last.getSecond();
        // Most branches depend on this flag, which comes from PhonemeVocab.VOWEL_SET; a symbol
        // missing from that set never triggers the vowel cases.
        boolean endIsVowel = PhonemeVocab.VOWEL_SET.contains(endingSym);

        // The last entry is replaced rather than edited, then ɹ is added after it, so the stem
        // grows by one entry.
        if (endIsVowel && vowelReplacements.containsKey(last.getFirst())) {
            stem.remove(stem.size() - 1);
            stem.add(new Pair<String, Integer>(MapsKt.getValue(vowelReplacements, last.getFirst()), lastStress));
            stem.add(new Pair<String, Integer>("ɹ", 0));
        } else if (endIsVowel && rhoticVowels.contains(last.getFirst())) {
            // The rhotic symbol is kept and only a linking ɹ with mark 0 is added.
            stem.add(new Pair<String, Integer>("ɹ", 0));
        } else if (endIsVowel && Intrinsics.areEqual(last.getFirst(), "t") && stem.size() > 1
                && (PhonemeVocab.VOWEL_SET.contains(stem.get(stem.size() - 2).getFirst())
                    || Intrinsics.areEqual(stem.get(stem.size() - 2).getFirst(), "ɹ"))
                && ending.get(0).getSecond() == 0
                && !(Intrinsics.areEqual(endingSym, "ə") && ending.size() > 1
                    && Intrinsics.areEqual(ending.get(1).getFirst(), "n"))) {
            // A t between a vowel or ɹ and an ending that starts with a vowel marked 0 becomes ɾ
            // with mark 0, except before ə followed by n. If ɪ is in the vowel set, a stem ending
            // ɛ t plus ɪ ŋ gives ɛ ɾ ɪ ŋ.
            stem.set(stem.size() - 1, new Pair<String, Integer>("ɾ", 0));
        } else if (endIsVowel && Intrinsics.areEqual(last.getFirst(), "i")) {
            stem.set(stem.size() - 1,
                    Intrinsics.areEqual(endingSym, "ɪ")
                        ? new Pair<String, Integer>("i", lastStress)
                        : new Pair<String, Integer>("ɪ", lastStress));
        } else if (!endIsVowel && Intrinsics.areEqual(last.getFirst(), "i")) {
            // Before a consonant, a final i becomes ɪ only when the ending starts with n, l, f or
            // m; other consonants leave it as it is.
            java.util.List<String> shifts = CollectionsKt.listOf(new String[] { "n", "l", "f", "m" });
            if (shifts.contains(endingSym)) {
                stem.set(stem.size() - 1, new Pair<String, Integer>("ɪ", lastStress));
            }
        } else if (!endIsVowel && Intrinsics.areEqual(last.getFirst(), "n")
                && (Intrinsics.areEqual(endingSym, "k") || Intrinsics.areEqual(endingSym, "ɡ"))) {
            // A final n before k or ɡ becomes ŋ with mark 0; a prefix ending in n joined to a stem
            // that starts with k takes this path.
            stem.set(stem.size() - 1, new Pair<String, Integer>("ŋ", 0));
        }
        return (ArrayList<Pair<String, Integer>>) CollectionsKt.plus(stem, ending);
    }

    /**
     * Lists the spellings to try once a suffix has been removed, starting with the word itself. A
     * form without the last character is added when the last two characters are equal and the word passes
     * the consonant test. An e-form is added for a consonant or u ending. A y-form is added for a
     * word longer than two characters that matches the i test.
     */
    public static ArrayList<String> stemCandidates(String word) {
        ArrayList<String> out = CollectionsKt.arrayListOf(new String[] { word });
        boolean consonantEnding = word.length() > 0 && StringsKt.contains("bcdfghjklmnpqrstvwxz", StringsKt.last(word), false);
        if (word.length() > 2
                && word.charAt(word.length() - 1) == word.charAt(word.length() - 2)
                && consonantEnding) {
            out.add(StringsKt.dropLast(word, 1));
        }
        if (word.length() > 0 && (consonantEnding || StringsKt.last(word) == 'u')) {
            // A vowel + consonant ending tries the silent-e form first
            int insertAt = consonantEndPattern.toPattern().matcher(word).find() ? 0 : out.size();
            out.add(insertAt, word + "e");
        }
        // The y-form comes last, after any e-form.
        if (StringsKt.endsWith(word, "i", false) && word.length() > 2) {
            out.add(StringsKt.dropLast(word, 1) + "y");
        }
        return out;
    }

    /**
     * Looks up words of at least two characters directly. Only when that fails and attempt is
     * below 2 does it rerun the whole rule set one level deeper. stemWord passes its own level as
     * attempt, so a chain goes at most from level 0 through 1 to 2. Shorter words give null
     * without any lookup.
     */
    public static final java.util.List<Pair<String, Integer>> lookupStem(
            int attempt, WordLookup stemLookup, String word, Function1 halfLookup) {
        java.util.List<Pair<String, Integer>> result = null;
        if (word.length() >= 2) {
            java.util.List<Pair<String, Integer>> direct =
                    (java.util.List<Pair<String, Integer>>) stemLookup.invoke(word);
            if (hasEntries(direct)) {
                result = direct;
            } else if (attempt < 2) {
                // The deeper stemWord call may remove a second affix, but it never splits
                // compounds, because that needs level 0.
                result = INSTANCE.stemWord(attempt + 1, stemLookup, word, halfLookup);
            }
        }
        return result;
    }

    /**
     * Suffixes with their phoneme endings, tried in list order. A suffix that matches but finds no
     * stem does not stop the scan. The ship, hood and like endings carry mark 2 on their vowel;
     * all other entries are marked 0.
     */
    public static final java.util.List<Pair<String, java.util.List<Pair<String, Integer>>>> suffixRules =
            CollectionsKt.listOf(
                    new Pair<String, java.util.List<Pair<String, Integer>>>("fully",  toStemList("f", "əl", "i")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("lessly", toStemList("l", "ə", "s", "l", "i")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("ness",   toStemList("n", "ə", "s")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("less",   toStemList("l", "ə", "s")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("ments",  toStemList("m", "ə", "n", "t", "s")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("ment",   toStemList("m", "ə", "n", "t")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("ful",    toStemList("f", "əl")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("ship",   Arrays.asList(new Pair<String, Integer>("ʃ", 0), new Pair<String, Integer>("ɪ", 2), new Pair<String, Integer>("p", 0))),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("hood",   Arrays.asList(new Pair<String, Integer>("h", 0), new Pair<String, Integer>("ʊ", 2), new Pair<String, Integer>("d", 0))),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("like",   Arrays.asList(new Pair<String, Integer>("l", 0), new Pair<String, Integer>("aɪ", 2), new Pair<String, Integer>("k", 0))),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("dom",    toStemList("d", "ə", "m")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("ish",    toStemList("ɪ", "ʃ")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("able",   toStemList("ə", "b", "əl")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("ism",    toStemList("ɪ", "z", "ə", "m")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("ist",    toStemList("ɪ", "s", "t")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("wards",  toStemList("w", "ɚ", "d", "z")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("ward",   toStemList("w", "ɚ", "d")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("age",    toStemList("ɪ", "dʒ")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("ers",    toStemList("ɚ", "z")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("er",     toStemList("ɚ")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("est",    toStemList("ɪ", "s", "t")),
                    new Pair<String, java.util.List<Pair<String, Integer>>>("y",      toStemList("i")));

    /**
     * Each entry holds a prefix and two forms: the first is used when the stem's first vowel has
     * mark 1, the second otherwise. For most prefixes the two forms are identical. dis, mis, un,
     * in and re switch between a form marked 0 and one with mark 2 on the vowel, and re also
     * changes ᵻ to iː. under is tried before un, and if its stem lookup fails, un is tried next.
     */
    public static final java.util.List<Triple> prefixRules = CollectionsKt.listOf(
            new Triple("under", Arrays.asList(new Pair<String, Integer>("ʌ", 2), new Pair<String, Integer>("n", 0), new Pair<String, Integer>("d", 0), new Pair<String, Integer>("ɚ", 0)), Arrays.asList(new Pair<String, Integer>("ʌ", 2), new Pair<String, Integer>("n", 0), new Pair<String, Integer>("d", 0), new Pair<String, Integer>("ɚ", 0))),
            new Triple("over", Arrays.asList(new Pair<String, Integer>("oʊ", 2), new Pair<String, Integer>("v", 0), new Pair<String, Integer>("ɚ", 0)), Arrays.asList(new Pair<String, Integer>("oʊ", 2), new Pair<String, Integer>("v", 0), new Pair<String, Integer>("ɚ", 0))),
            new Triple("anti",  Arrays.asList(new Pair<String, Integer>("æ", 2), new Pair<String, Integer>("n", 0), new Pair<String, Integer>("t", 0), new Pair<String, Integer>("i", 0)), Arrays.asList(new Pair<String, Integer>("æ", 2), new Pair<String, Integer>("n", 0), new Pair<String, Integer>("t", 0), new Pair<String, Integer>("i", 0))),
            new Triple("semi",  Arrays.asList(new Pair<String, Integer>("s", 0), new Pair<String, Integer>("ɛ", 2), new Pair<String, Integer>("m", 0), new Pair<String, Integer>("i", 0)), Arrays.asList(new Pair<String, Integer>("s", 0), new Pair<String, Integer>("ɛ", 2), new Pair<String, Integer>("m", 0), new Pair<String, Integer>("i", 0))),
            new Triple("non",   Arrays.asList(new Pair<String, Integer>("n", 0), new Pair<String, Integer>("ɑː", 2), new Pair<String, Integer>("n", 0)), Arrays.asList(new Pair<String, Integer>("n", 0), new Pair<String, Integer>("ɑː", 2), new Pair<String, Integer>("n", 0))),
            new Triple("out",   Arrays.asList(new Pair<String, Integer>("aʊ", 2), new Pair<String, Integer>("t", 0)), Arrays.asList(new Pair<String, Integer>("aʊ", 2), new Pair<String, Integer>("t", 0))),
            new Triple("dis",   toStemList("d", "ɪ", "s"), Arrays.asList(new Pair<String, Integer>("d", 0), new Pair<String, Integer>("ɪ", 2), new Pair<String, Integer>("s", 0))),
            new Triple("mis",   toStemList("m", "ɪ", "s"), Arrays.asList(new Pair<String, Integer>("m", 0), new Pair<String, Integer>("ɪ", 2), new Pair<String, Integer>("s", 0))),
            new Triple("un",    toStemList("ʌ", "n"), Arrays.asList(new Pair<String, Integer>("ʌ", 2), new Pair<String, Integer>("n", 0))),
            new Triple("in",    toStemList("ɪ", "n"), Arrays.asList(new Pair<String, Integer>("ɪ", 2), new Pair<String, Integer>("n", 0))),
            new Triple("re",    toStemList("ɹ", "ᵻ"), Arrays.asList(new Pair<String, Integer>("ɹ", 0), new Pair<String, Integer>("iː", 2))),
            new Triple("pre",   Arrays.asList(new Pair<String, Integer>("p", 0), new Pair<String, Integer>("ɹ", 0), new Pair<String, Integer>("iː", 2)), Arrays.asList(new Pair<String, Integer>("p", 0), new Pair<String, Integer>("ɹ", 0), new Pair<String, Integer>("iː", 2))));

    /**
     * Pairs of a spelling fragment and its replacement, tried in list order. The first rewritten
     * spelling whose lookup succeeds is returned as found, with no ending added.
     */
    public static final java.util.List<Pair<String, String>> spellingVariants =
            CollectionsKt.listOf(
                    new Pair<String, String>("isation", "ization"),
                    new Pair<String, String>("ising",   "izing"),
                    new Pair<String, String>("ised",    "ized"),
                    new Pair<String, String>("ises",    "izes"),
                    new Pair<String, String>("ise",     "ize"),
                    new Pair<String, String>("yse",     "yze"),
                    new Pair<String, String>("our",     "or"),
                    new Pair<String, String>("ourable", "orable"),
                    new Pair<String, String>("ours",    "ors"),
                    new Pair<String, String>("oured",   "ored"),
                    new Pair<String, String>("ouring",  "oring"),
                    new Pair<String, String>("tre",     "ter"),
                    new Pair<String, String>("tres",    "ters"),
                    new Pair<String, String>("bre",     "ber"),
                    new Pair<String, String>("ence",    "ense"),
                    new Pair<String, String>("ogue",    "og"),
                    new Pair<String, String>("mme",     "m"),
                    new Pair<String, String>("lled",    "led"),
                    new Pair<String, String>("lling",   "ling"),
                    new Pair<String, String>("ller",    "ler"),
                    new Pair<String, String>("oul",     "ol"),
                    new Pair<String, String>("ae",      "e"),
                    new Pair<String, String>("enqui",   "inqui"));

    // -----------------------------------------------------------------------
    // Main stemWord
    // -----------------------------------------------------------------------

    public final java.util.List<Pair<String, Integer>> stemWord(int levels, WordLookup stemLookup,
            String word, Function1 halfLookup) {
        // Without a separate combiner, compound halves are looked up with stemLookup itself; this
        // assignment needs WordLookup to be a Function1.
        if (halfLookup == null) halfLookup = stemLookup;
        // Rules run in this order: apostrophe forms, ies, ves, es, s, ied, ed, ing, ily, ly, the
        // suffix table, prefixes, spelling variants, then compounds. The first rule that yields a
        // non-empty sequence returns it.
        int len = word.length();

        // Both apostrophe rules return at once, null included, so no later rule ever sees such a
        // word. 's adds the plural ending.
        if (StringsKt.endsWith(word, "'s", false)) {
            java.util.List<String> candidates = TextUtilsKt.wordForms(StringsKt.dropLast(word, 2));
            for (String s : candidates) {
                java.util.List<Pair<String, Integer>> stem = lookupStem(levels, stemLookup, s, halfLookup);
                if (hasEntries(stem)) return pluralEnding(stem);
            }
            return null;
        }
        // s' returns the found stem with no ending added.
        if (StringsKt.endsWith(word, "s'", false)) {
            java.util.List<String> candidates = TextUtilsKt.wordForms(StringsKt.dropLast(word, 1));
            for (String s : candidates) {
                java.util.List<Pair<String, Integer>> stem = lookupStem(levels, stemLookup, s, halfLookup);
                if (hasEntries(stem)) return stem;
            }
            return null;
        }

        // From here on, each block stops after the first stem it finds. If the result is empty,
        // control falls through to the next block instead of returning null.
        if (StringsKt.endsWith(word, "ies", false) && len > 4) {
            java.util.List<String> candidates = TextUtilsKt.wordForms(StringsKt.dropLast(word, 3) + "y");
            for (String s : candidates) {
                java.util.List<Pair<String, Integer>> stem = lookupStem(levels, stemLookup, s, halfLookup);
                if (hasEntries(stem)) {
                    java.util.List<Pair<String, Integer>> result = pluralEnding(stem);
                    if (hasEntries(result)) return result;
                    break;
                }
            }
        }
        // Candidates are the f and fe forms, and the first stem found goes through RewriteRule(3)
        // instead of pluralEnding.
        if (StringsKt.endsWith(word, "ves", false) && len > 4) {
            java.util.List<String> candidates = CollectionsKt.listOf(new String[] {
                    StringsKt.dropLast(word, 3) + "f",
                    StringsKt.dropLast(word, 3) + "fe" });
            Function1 vesRule = new RewriteRule(3);
            for (String s : candidates) {
                java.util.List<Pair<String, Integer>> stem = lookupStem(levels, stemLookup, s, halfLookup);
                if (hasEntries(stem)) {
                    java.util.List<Pair<String, Integer>> result =
                            (java.util.List<Pair<String, Integer>>) vesRule.invoke(stem);
                    if (hasEntries(result)) return result;
                    break;
                }
            }
        }
        // Candidates are built only when the third-from-last character passes the sxzh test;
        // otherwise this block tries nothing and control reaches the plain s rule.
        if (StringsKt.endsWith(word, "es", false) && len > 3) {
            java.util.List<String> candidates = StringsKt.contains("sxzh", word.charAt(len - 3), false)
                    ? TextUtilsKt.wordForms(StringsKt.dropLast(word, 2))
                    : CollectionsKt.emptyList();
            for (String s : candidates) {
                java.util.List<Pair<String, Integer>> stem = lookupStem(levels, stemLookup, s, halfLookup);
                if (hasEntries(stem)) {
                    java.util.List<Pair<String, Integer>> result = pluralEnding(stem);
                    if (hasEntries(result)) return result;
                    break;
                }
            }
        }
        // Words ending in ss, us or is are excluded, and the length limit keeps three-letter words
        // out.
        if (StringsKt.endsWith(word, "s", false)
                && !StringsKt.endsWith(word, "ss", false)
                && !StringsKt.endsWith(word, "us", false)
                && !StringsKt.endsWith(word, "is", false)
                && len > 3) {
            java.util.List<String> candidates = TextUtilsKt.wordForms(StringsKt.dropLast(word, 1));
            for (String s : candidates) {
                java.util.List<Pair<String, Integer>> stem = lookupStem(levels, stemLookup, s, halfLookup);
                if (hasEntries(stem)) {
                    java.util.List<Pair<String, Integer>> result = pluralEnding(stem);
                    if (hasEntries(result)) return result;
                    break;
                }
            }
        }
        // Comes before the ed rule so the y-form is tried first; a word that fails here still
        // reaches the ed rule.
        if (StringsKt.endsWith(word, "ied", false) && len > 4) {
            java.util.List<String> candidates = TextUtilsKt.wordForms(StringsKt.dropLast(word, 3) + "y");
            for (String s : candidates) {
                java.util.List<Pair<String, Integer>> stem = lookupStem(levels, stemLookup, s, halfLookup);
                if (hasEntries(stem)) {
                    java.util.List<Pair<String, Integer>> result = pastEnding(stem);
                    if (hasEntries(result)) return result;
                    break;
                }
            }
        }
        // ed and ing stems go through stemCandidates, so shortened doubled forms and added e-forms
        // are tried as well.
        if (StringsKt.endsWith(word, "ed", false) && len > 3) {
            java.util.List<String> candidates = stemCandidates(StringsKt.dropLast(word, 2));
            for (String s : candidates) {
                java.util.List<Pair<String, Integer>> stem = lookupStem(levels, stemLookup, s, halfLookup);
                if (hasEntries(stem)) {
                    java.util.List<Pair<String, Integer>> result = pastEnding(stem);
                    if (hasEntries(result)) return result;
                    break;
                }
            }
        }
        if (StringsKt.endsWith(word, "ing", false) && len > 4) {
            java.util.List<String> candidates = stemCandidates(StringsKt.dropLast(word, 3));
            for (String s : candidates) {
                java.util.List<Pair<String, Integer>> stem = lookupStem(levels, stemLookup, s, halfLookup);
                if (hasEntries(stem)) {
                    // ɪ ŋ is joined through appendEnding, so flapping and r-linking can change the
                    // stem's last symbol.
                    java.util.List<Pair<String, Integer>> result = appendEnding(stem, toStemList("ɪ", "ŋ"));
                    if (hasEntries(result)) return result;
                    break;
                }
            }
        }
        // Comes before the plain ly rule so the y-form is tried first.
        if (StringsKt.endsWith(word, "ily", false) && len > 4) {
            java.util.List<String> candidates = TextUtilsKt.wordForms(StringsKt.dropLast(word, 3) + "y");
            for (String s : candidates) {
                java.util.List<Pair<String, Integer>> stem = lookupStem(levels, stemLookup, s, halfLookup);
                if (hasEntries(stem)) {
                    java.util.List<Pair<String, Integer>> result = ilyEnding(stem);
                    if (hasEntries(result)) return result;
                    break;
                }
            }
        }
        if (StringsKt.endsWith(word, "ly", false) && len > 3) {
            // For bly and ply words the candidates are built here, including le and e forms,
            // instead of through wordForms.
            boolean blyOrPly = StringsKt.endsWith(word, "bly", false)
                    || StringsKt.endsWith(word, "ply", false);
            java.util.List<String> candidates = blyOrPly
                    ? CollectionsKt.listOf(new String[] {
                            StringsKt.dropLast(word, 2),
                            StringsKt.dropLast(word, 2) + "le",
                            StringsKt.dropLast(word, 1) + "e" })
                    : TextUtilsKt.wordForms(StringsKt.dropLast(word, 2));
            for (String s : candidates) {
                java.util.List<Pair<String, Integer>> stem = lookupStem(levels, stemLookup, s, halfLookup);
                if (hasEntries(stem)) {
                    java.util.List<Pair<String, Integer>> result = ilyEnding(stem);
                    if (hasEntries(result)) return result;
                    break;
                }
            }
        }

        // Unlike the prefix loop, this loop continues after a suffix matches but finds no stem, so
        // later entries can still apply to the same word.
        for (Pair<String, java.util.List<Pair<String, Integer>>> rule : suffixRules) {
            String suffix = rule.getFirst();
            java.util.List<Pair<String, Integer>> ending = rule.getSecond();
            if (!StringsKt.endsWith(word, suffix, false)) continue;
            // Stems of two characters or fewer are skipped; with y, for example, the word needs at
            // least four characters.
            if (len - suffix.length() <= 2) continue;
            String stemWord = StringsKt.dropLast(word, suffix.length());
            // A y suffix counts only when the stem passes the same consonant test that
            // stemCandidates uses.
            if (suffix.equals("y") && !StringsKt.contains("bcdfghjklmnpqrstvwxz", StringsKt.last(stemWord), false)) continue;
            java.util.List<String> candidates;
            // The ending's first symbol picks the candidates. Vowel-initial endings use
            // stemCandidates. Stems matching the i test try the y-form before the stem itself. The
            // rest use wordForms.
            if (PhonemeVocab.VOWEL_SET.contains(ending.get(0).getFirst())) {
                candidates = stemCandidates(stemWord);
            } else if (StringsKt.endsWith(stemWord, "i", false)) {
                candidates = CollectionsKt.listOf(new String[] { StringsKt.dropLast(stemWord, 1) + "y", stemWord });
            } else {
                candidates = TextUtilsKt.wordForms(stemWord);
            }
            for (String s : candidates) {
                java.util.List<Pair<String, Integer>> rawStem = lookupStem(levels, stemLookup, s, halfLookup);
                if (hasEntries(rawStem)) {
                    java.util.List<Pair<String, Integer>> result = appendEnding(rawStem, ending);
                    if (hasEntries(result)) return result;
                    break;
                }
            }
        }

        // Returns on the first prefix whose stem lookup succeeds; later prefixes are not tried.
        for (Triple entry : prefixRules) {
            String prefix = (String) entry.getFirst();
            java.util.List<Pair<String, Integer>> beforeStressed = (java.util.List<Pair<String, Integer>>) entry.getSecond();
            java.util.List<Pair<String, Integer>> beforeUnstressed = (java.util.List<Pair<String, Integer>>) entry.getThird();
            if (!StringsKt.startsWith(word, prefix, false)) continue;
            if (len - prefix.length() <= 2) continue;
            String stemWord = word.substring(prefix.length());
            java.util.List<Pair<String, Integer>> rawStem = lookupStem(levels, stemLookup, stemWord, halfLookup);
            if (hasEntries(rawStem)) {
                // Only vowel entries are collected, and the first one's mark decides: 1 selects
                // the entry's first form, while any other mark, or a stem with no vowel, selects
                // the second.
                ArrayList<Pair<String, Integer>> vowelEntries = new ArrayList<Pair<String, Integer>>();
                for (Pair<String, Integer> p : rawStem) {
                    if (PhonemeVocab.VOWEL_SET.contains(p.getFirst())) vowelEntries.add(p);
                }
                ArrayList<Integer> stresses = new ArrayList<Integer>(
                        CollectionsKt.collectionSizeOrDefault(vowelEntries, 10));
                for (Pair<String, Integer> p : vowelEntries) stresses.add(p.getSecond());
                java.util.List<Pair<String, Integer>> prefixForm = (!stresses.isEmpty() && stresses.get(0) == 1)
                        ? beforeStressed : beforeUnstressed;
                // The prefix goes in as the stem and the found stem as the ending, so appendEnding
                // adjusts the prefix's last symbol, such as un's n becoming ŋ before a stem
                // starting with k.
                return appendEnding(prefixForm, rawStem);
            }
        }

        // Each entry whose fragment the word contains gives one rewritten spelling, and the loop
        // moves on when that lookup fails.
        for (Pair<String, String> entry : spellingVariants) {
            String find = entry.getFirst();
            String replace = entry.getSecond();
            if (StringsKt.contains(word, find, false)) {
                String variant = word;
                int index = StringsKt.indexOf(variant, find, 0, false);
                String replaced;
                if (index < 0) {
                    replaced = variant;
                } else {
                    // end is the index just past the fragment; the check fires only if the
                    // addition wraps past the int range. For colour and the pair our/or, an index
                    // of 3 gives end 6, so the result is col plus or, that is color.
                    int end = find.length() + index;
                    if (end < index) {
                        throw new IndexOutOfBoundsException("End index (" + end + ") is less than start index ("
                                + index + ").");
                    }
                    replaced = variant.substring(0, index) + replace + variant.substring(end);
                }
                java.util.List<Pair<String, Integer>> stem = lookupStem(levels, stemLookup, replaced, halfLookup);
                if (hasEntries(stem)) return stem;
            }
        }

        // Split compounds into two known words, preferring the most balanced split
        if (levels == 0) {
            // Only the top-level call splits words. Halves are looked up with halfLookup
            // directly, not through lookupStem, so no further rules or recursion apply to them.
            int bestScore = -1;
            java.util.List<Pair<String, Integer>> bestPrefix = null;
            java.util.List<Pair<String, Integer>> bestSuffix = null;
            // Splits run from 4 to len - 4, so each half has at least four characters and words of
            // seven or fewer characters are never split. For a ten-letter word, splits 4, 5 and 6
            // score 4, 5 and 4, and split 5 wins.
            int split = 4;
            int maxSplit = len - 3;
            while (split < maxSplit) {
                String left = word.substring(0, split);
                String right = word.substring(split);
                java.util.List<Pair<String, Integer>> leftStem =
                        (java.util.List<Pair<String, Integer>>) halfLookup.invoke(left);
                java.util.List<Pair<String, Integer>> rightStem =
                        (java.util.List<Pair<String, Integer>>) halfLookup.invoke(right);
                if (hasEntries(leftStem) && hasEntries(rightStem)) {
                    int score = Math.min(split, len - split);
                    // Because the test is strictly greater, among equally balanced splits the one
                    // with the shorter left half is kept.
                    if (bestPrefix == null || score > bestScore) {
                        bestPrefix = leftStem;
                        bestSuffix = rightStem;
                        bestScore = score;
                    }
                }
                split++;
            }
            if (bestPrefix != null) {
                // The halves are joined through combineStems, which also changes the marks of the
                // right half.
                return combineStems(bestPrefix, bestSuffix);
            }
        }

        // null means no rule produced a sequence; lookupStem and the rule blocks treat it like an
        // empty list through hasEntries.
        return null;
    }
}
