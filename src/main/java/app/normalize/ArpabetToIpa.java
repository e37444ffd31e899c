/*
 * Converts a word's ARPAbet symbols into IPA phones, each with a stress level of 0, 1 or 2, and
 * uses the word's spelling to choose among vowel qualities. arpabetToIpa wraps its inputs in a
 * WordSyllables view and walks the symbols from left to right, appending PhoneStress entries. It
 * then runs three passes over that list: t becomes a flap, n before k or ɡ becomes ŋ, and
 * adjustStress rewrites the stresses. parseIpa reads stress-marked IPA text against PhonemeVocab,
 * and applyStressRules runs adjustStress on plain pairs. The static tables are filled once at
 * class load, and the methods here only read them.
 */
package app.normalize;

import ai.onnxruntime.StringConcat;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.collections.IntIterator;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members; nothing in this code creates an instance.
 */
public abstract class ArpabetToIpa {

    // ── Constants ────────────────────────────────────────────────────────

    public static final Object CONSONANT_IPA_MAP;
    /**
     * Both maps are declared as Object and filled in the static block below, so every read casts
     * them to Map; each maps an ARPAbet symbol without a stress digit to its IPA string.
     */
    public static final Object VOWEL_IPA_MAP;

    /**
     * Lists the 15 vowel symbols without stress digits; the main loop tests membership here to
     * choose the vowel path. As a field initializer placed above the static block, it is filled
     * before that block reads it, and moving the block above this line would leave it null at that
     * point.
     */
    public static final HashSet<String> VOWELS = CollectionsKt.toHashSet(StringsKt.split(
            "AA AE AH AO AW AY EH ER EY IH IY OW OY UH UW", new String[]{" "}, false, 0));

    /**
     * Assigned in the static block: each of the 24 consonant keys plus each vowel with a 0, 1 or 2
     * suffix, giving 24 + 45 = 69 tokens with no overlap, since consonant keys carry no digit.
     */
    public static final HashSet<String> ARPABET_TOKENS;
    /**
     * Used in the unstressed AH/IH reduction: a Z that comes after one of these symbols selects ᵻ.
     */
    public static final Set<String> SIBILANTS = SetsKt.setOf(new String[]{"S", "Z", "SH", "ZH", "CH", "JH"});

    /**
     * Spelling fragments checked when AO before R is spelled with a single o and no vowel follows
     * the R; a word that contains any of them gets oː.
     */
    public static final List<String> OR_SPELLINGS = CollectionsKt.listOf(new String[]{
            "forc", "ford", "sword", "worn", "torn",
            "sworn", "borne", "shorn", "pork", "divorc"});

    /**
     * Compared with the text leading up to an unstressed AH that is spelled a; a match, together
     * with a run that starts with a, keeps ɐ.
     */
    public static final List<String> PREFIXES = CollectionsKt.listOf(new String[]{"dis", "mis", "un", "in", "re", "non", "over", "pre"});
    public static final List<String> VERB_PREFIXES = CollectionsKt.listOf(new String[]{"be", "de", "re", "pre"});
    /**
     * Compared with the text after the R in an AY + R sequence when hasSource is true; a match
     * gives aɪɚ instead of aɪ, which matters only when a vowel follows the R.
     */
    public static final List<String> SUFFIXES = CollectionsKt.listOf(new String[]{"ing", "ings", "ingly", "able", "y", "er", "ers", "est"});

    static {
        // Consonant IPA mappings
        CONSONANT_IPA_MAP = MapsKt.mapOf(new Pair[]{
                new Pair<>("B", "b"),
                new Pair<>("CH", "tʃ"),
                new Pair<>("D", "d"),
                new Pair<>("DH", "ð"),
                new Pair<>("F", "f"),
                new Pair<>("G", "ɡ"),
                new Pair<>("HH", "h"),
                new Pair<>("JH", "dʒ"),
                new Pair<>("K", "k"),
                new Pair<>("L", "l"),
                new Pair<>("M", "m"),
                new Pair<>("N", "n"),
                new Pair<>("NG", "ŋ"),
                new Pair<>("P", "p"),
                new Pair<>("R", "ɹ"),
                new Pair<>("S", "s"),
                new Pair<>("SH", "ʃ"),
                new Pair<>("T", "t"),
                new Pair<>("TH", "θ"),
                new Pair<>("V", "v"),
                new Pair<>("W", "w"),
                new Pair<>("Y", "j"),
                new Pair<>("Z", "z"),
                new Pair<>("ZH", "ʒ")});

        // Vowel IPA mappings
        VOWEL_IPA_MAP = MapsKt.mapOf(new Pair[]{
                new Pair<>("AA", "ɑː"),
                new Pair<>("AE", "æ"),
                new Pair<>("AH", "ʌ"),
                new Pair<>("AO", "ɔː"),
                new Pair<>("AW", "aʊ"),
                new Pair<>("AY", "aɪ"),
                new Pair<>("EH", "ɛ"),
                new Pair<>("ER", "ɜː"),
                new Pair<>("EY", "eɪ"),
                new Pair<>("IH", "ɪ"),
                new Pair<>("IY", "iː"),
                new Pair<>("OW", "oʊ"),
                new Pair<>("OY", "ɔɪ"),
                new Pair<>("UH", "ʊ"),
                new Pair<>("UW", "uː")});

        // Build the set of all tokens valid in the intermediate representation.
        // Bare vowels (AA, AE, …) are NOT included — every vowel token is stress-suffixed.
        HashSet<String> tokens = new HashSet<>();
        // CONSONANT_IPA_MAP is declared as Object, so it is cast to reach its keys.
        tokens.addAll(((Map<String, String>) CONSONANT_IPA_MAP).keySet());
        for (String vowel : VOWELS) {
            for (int i = 0; i < 3; i++) {
                // Appends '0', '1' and '2' in turn, so AA yields AA0, AA1 and AA2.
                tokens.add(vowel + "012".charAt(i));
            }
        }
        ARPABET_TOKENS = tokens;
    }

    // ── Public conversion functions ──────────────────────────────────────

    // Converts the ARPAbet symbols of a word into IPA phones paired with their stress level.
    public static ArrayList<Pair<String, Integer>> arpabetToIpa(String word, ArrayList<String> arpabet, List<String> runs) {
        // word and arpabet must be non-null; runs is passed to WordSyllables without a null check.
        Intrinsics.checkNotNullParameter(word, "word");
        Intrinsics.checkNotNullParameter(arpabet, "arpabet");

        WordSyllables syllables = new WordSyllables(word, CollectionsKt.toList(arpabet), runs);
        ArrayList<PhoneStress> result = new ArrayList<PhoneStress>();

        // i indexes syllables.phones. A branch that also consumes the following symbol sets i =
        // next before the shared i++ at the end of the loop, so one iteration can cover two
        // symbols. The consonant and Y + AH branches set i themselves and use continue to skip
        // that increment.
        int i = 0;
        while (i < syllables.phoneCount) {
            String current = syllables.phones.get(i);
            // A missing stored stress reads as 0, so a symbol without a stress behaves as
            // unstressed.
            Integer storedStress = syllables.stresses.get(i);
            int currentStress;
            if (storedStress != null) {
                currentStress = storedStress;
            } else {
                currentStress = 0;
            }
            int next = i + 1;
            // Later code compares this result with null to mean that no symbol follows.
            String nextSymbol = syllables.getPhone(next);

            // Consonant path: one symbol goes in and one IPA phone comes out at stress 0, except
            // for the Y + AH merge below.
            if (!VOWELS.contains(current)) {
                // Y + unstressed AH after N or L is read as a single "iə"
                if (Intrinsics.areEqual(current, "Y") && Intrinsics.areEqual(nextSymbol, "AH") && syllables.isUnstressedVowel(next)) {
                    int previous = i - 1;
                    if (Intrinsics.areEqual(syllables.getPhone(previous), "N") || Intrinsics.areEqual(syllables.getPhone(previous), "L")) {
                        int afterNext = i + 2;
                        if (!Intrinsics.areEqual(syllables.getPhone(afterNext), "L")) {
                            // When hasSource is false the merge happens without further checks.
                            // When it is true, the letters of the Y and AH runs must contain an
                            // 'i'. Either way Y and AH become a single iə at stress 0, and i jumps
                            // past both. Example: N Y AH0 gives n then iə, while N Y AH0 L fails
                            // the L check and keeps j and a separate vowel.
                            if (!syllables.hasSource) {
                                addPhone("iə", result);
                                i = afterNext;
                                continue;
                            }
                            Object firstRun = syllables.runs.get(i);
                            Object secondRun = syllables.runs.get(next);
                            if (StringsKt.contains("" + firstRun + secondRun, 'i', false)) {
                                addPhone("iə", result);
                                i = afterNext;
                                continue;
                            }
                        }
                    }
                }
                // Every other consonant maps one-to-one through CONSONANT_IPA_MAP at stress 0.
                addPhone((String) MapsKt.getValue((Map) CONSONANT_IPA_MAP, current), result);
                i = next;
                continue;
            }

            // vowelFollows is fixed here from i + 2, the symbol after the next one, before any
            // branch moves i; for an R that follows, it tells whether a vowel comes after that R.
            int afterNext = i + 2;
            boolean vowelFollows = syllables.isVowel(afterNext);

            // ER keeps its own stress: ɜː when stressed, ɚ when not. A following R is absorbed by
            // moving i onto it, and a linking ɹ is added only when a vowel comes after. Example:
            // ER1 R IY0 gives ɜː(1) and ɹ, and IY0 is handled on the next iteration.
            if (Intrinsics.areEqual(current, "ER")) {
                String ipa;
                if (currentStress != 0) {
                    ipa = "ɜː";
                } else {
                    ipa = "ɚ";
                }

                result.add(new PhoneStress(ipa, currentStress));
                if (Intrinsics.areEqual(nextSymbol, "R")) {
                    i = next;
                }

                if (syllables.isVowel(i + 1)) {
                    addPhone("ɹ", result);
                }
            } else if (Intrinsics.areEqual(nextSymbol, "R") && Intrinsics.areEqual(current, "AW")) {
                result.add(new PhoneStress("aʊ", currentStress));
                addPhone("ɚ", result);

                if (vowelFollows) {
                    addPhone("ɹ", result);
                }

                i = next;
            } else {
                boolean nextIsR = Intrinsics.areEqual(nextSymbol, "R");
                String spelledWord = syllables.word;
                // When an R follows, the eight symbols listed here go to the R-coloured switch at
                // the end. Any other vowel, or one of these eight with no R after it, goes through
                // the chain of special cases below.
                if (!nextIsR || !CollectionsKt.listOf(new String[]{"AA", "AO", "IH", "IY", "EH", "UH", "UW", "AY"}).contains(current)) {
                    // AY followed by an unstressed ER spelled 'er', where the AY run is not just
                    // 'i': only aɪ is emitted here, and the ER is left for the next iteration,
                    // where it becomes a separate ɚ.
                    if (Intrinsics.areEqual(current, "AY") && Intrinsics.areEqual(nextSymbol, "ER") && syllables.isUnstressedVowel(next) && Intrinsics.areEqual(syllables.runs.get(next), "er") && !Intrinsics.areEqual(syllables.runs.get(i), "i")) {
                        result.add(new PhoneStress("aɪ", currentStress));
                    } else if (Intrinsics.areEqual(current, "AY") && Intrinsics.areEqual(nextSymbol, "ER") && syllables.isUnstressedVowel(next)) {
                        result.add(new PhoneStress("aɪɚ", currentStress));
                        if (syllables.isVowel(afterNext)) {
                            addPhone("ɹ", result);
                        }

                        i = next;
                    } else if (Intrinsics.areEqual(current, "AY") && Intrinsics.areEqual(nextSymbol, "AH") && syllables.isUnstressedVowel(next)) {
                        result.add(new PhoneStress("aɪə", currentStress));
                        i = next;
                    } else if (Intrinsics.areEqual(current, "IY") && Intrinsics.areEqual(nextSymbol, "AH") && syllables.isUnstressedVowel(next) && !syllables.isSilentE(i)) {
                        String afterNextSymbol = syllables.getPhone(afterNext);
                        if (currentStress != 1 && (Intrinsics.areEqual(afterNextSymbol, "L") || Intrinsics.areEqual(afterNextSymbol, "D") || Intrinsics.areEqual(afterNextSymbol, "T") || Intrinsics.areEqual(afterNextSymbol, "N") && Intrinsics.areEqual(syllables.getPhone(i + 3), "S"))) {
                            addPhone("ɪ", result);
                        } else {
                            result.add(new PhoneStress("iə", currentStress));
                            i = next;
                        }
                    } else if (currentStress != 0 || !Intrinsics.areEqual(current, "AH") || !Intrinsics.areEqual(nextSymbol, "N") || !Intrinsics.areEqual(syllables.getPhone(i - 1), "T")
                            || Intrinsics.areEqual(syllables.getPhone(afterNext), "T") || result.size() < 2
                            || !Intrinsics.areEqual(result.get(result.size() - 1).phone, "t")
                            || !PhonemeVocab.VOWEL_SET.contains(result.get(result.size() - 2).phone)
                            || result.get(result.size() - 2).stress == 0) {
                        Integer stressAfterNext;
                        // Unstressed AH, then W, then unstressed AH, with a 'u' in the first two
                        // runs: the first AH becomes uː and the W is consumed, so the second AH is
                        // handled on the next iteration.
                        if (currentStress == 0 && Intrinsics.areEqual(current, "AH") && Intrinsics.areEqual(nextSymbol, "W") && Intrinsics.areEqual(syllables.getPhone(afterNext), "AH") && syllables.isUnstressedVowel(afterNext)
                                && StringsKt.contains("" + syllables.runs.get(i) + syllables.runs.get(next), 'u', false)) {
                            addPhone("uː", result);
                            i = next;
                        } else if (currentStress == 0 && Intrinsics.areEqual(current, "AH") && Intrinsics.areEqual(nextSymbol, "L") && i > 0 && (!syllables.isVowel(afterNext)
                                || (stressAfterNext = syllables.stresses.get(afterNext)) == null || stressAfterNext.intValue() == 0)) {
                            // A run spelled 'i' with a vowel after the L gives ɪ and leaves the L
                            // as a consonant. Otherwise, a preceding Y whose runs with this one
                            // contain 'u' gives ʊ. In the remaining case AH and L merge into one
                            // syllabic əl and the L is consumed; the flap pass later refuses əl as
                            // a left neighbour.
                            if (!syllables.getVowels(i).equals("i") || !syllables.isVowel(afterNext)) {
                                int previous = i - 1;
                                if (Intrinsics.areEqual(syllables.getPhone(previous), "Y") && StringsKt.contains("" + syllables.runs.get(previous) + syllables.runs.get(i), 'u', false)) {
                                    addPhone("ʊ", result);
                                } else {
                                    addPhone("əl", result);
                                    i = next;
                                }
                            } else {
                                addPhone("ɪ", result);
                            }
                        } else if (currentStress == 0 && (Intrinsics.areEqual(current, "AH") || Intrinsics.areEqual(current, "IH"))) {
                            // Reduced quality of an unstressed AH or IH
                            String symbol = syllables.phones.get(i);
                            String spelledVowels = syllables.getVowels(i);
                            String currentNextSymbol = syllables.getPhone(next);
                            int previous = i - 1;
                            String previousSymbol = syllables.getPhone(previous);
                            String fallback = "ɪ";
                            String vowelString;
                            // Labelled blocks choose the reduced vowel. A break out of reduction
                            // keeps vowelString as it was set. A break out of useFallback, or
                            // reaching the end of the outer if, assigns fallback instead, which is
                            // ɪ unless changed. An IH before NG skips every check and gets ɪ.
                            reduction:
                            {
                                if (!Intrinsics.areEqual(symbol, "IH") || !Intrinsics.areEqual(currentNextSymbol, "NG")) {
                                    // When hasSource is false this test passes for any following
                                    // symbol; when it is true, an 'e' must appear in this run or
                                    // the next.
                                    if (next < syllables.phoneCount && (!syllables.hasSource || StringsKt.contains("" + syllables.runs.get(i) + syllables.runs.get(next), 'e', false))) {
                                        String afterSymbol = syllables.getPhone(next);
                                        String beforeSymbol = syllables.getPhone(previous);
                                        // Gives ᵻ for a D after T or D, or a Z after a sibilant,
                                        // when isFollowedBy confirms the listed symbols after the
                                        // vowel.
                                        if (Intrinsics.areEqual(afterSymbol, "D") && (Intrinsics.areEqual(beforeSymbol, "T") || Intrinsics.areEqual(beforeSymbol, "D"))
                                                && (syllables.isFollowedBy(i, "D") || syllables.isFollowedBy(i, "D", "L", "IY"))
                                                || Intrinsics.areEqual(afterSymbol, "Z") && CollectionsKt.contains(SIBILANTS, beforeSymbol) && syllables.isFollowedBy(i, "Z")) {
                                            vowelString = "ᵻ";
                                            break reduction;
                                        }
                                    }

                                    useFallback:
                                    {
                                        // Choices specific to AH; each early exit keeps the value
                                        // just assigned.
                                        if (Intrinsics.areEqual(symbol, "AH")) {
                                            if (Intrinsics.areEqual(previousSymbol, "Y") && StringsKt.contains("" + syllables.runs.get(previous) + syllables.runs.get(i), 'u', false)) {
                                                fallback = "ʊ";
                                                break useFallback;
                                            }
                                            // ɐ is the default for an AH at the start of a word
                                            // spelled with 'a', and for an 'a' run after a listed
                                            // prefix; an initial 'un' before N keeps the full ʌ.
                                            vowelString = "ɐ";
                                            if (i == 0 && StringsKt.startsWith(spelledWord, "a", false)) {
                                                break reduction;
                                            }
                                            if (i == 0 && Intrinsics.areEqual(currentNextSymbol, "N") && StringsKt.startsWith(spelledWord, "un", false)) {
                                                vowelString = "ʌ";
                                                break reduction;
                                            }
                                            if (spelledVowels.equals("a") && PREFIXES.contains(syllables.getLeadingText(i)) && StringsKt.startsWith(syllables.runs.get(i), "a", false)) {
                                                break reduction;
                                            }
                                        }

                                        Integer nextStress;
                                        String override;
                                        // For a vowel with no vowel before it and a stressed vowel
                                        // after it, an override may replace ɛ depending on the
                                        // spelling.
                                        if (syllables.hasSource && syllables.hasNoVowelBefore(i) && (nextStress = syllables.getNextStress(i)) != null && nextStress.intValue() != 0) {
                                            vowelString = "ɛ";
                                            // For a word-initial e, 'ex' gives ɛ. Otherwise the
                                            // result is ɛ only for en, em or es followed by a
                                            // third letter that is a consonant and differs from
                                            // the second; every other case gives ɪ. Example:
                                            // 'embark' has m then b, so ɛ; 'ennoble' repeats the
                                            // n, so ɪ.
                                            if (i == 0 && StringsKt.startsWith(spelledWord, "e", false)) {
                                                if (!StringsKt.startsWith(spelledWord, "ex", false)) {
                                                    String secondLetter;
                                                    if (spelledWord.length() > 1) {
                                                        secondLetter = spelledWord.substring(1, 2);
                                                        Intrinsics.checkNotNullExpressionValue(secondLetter, "substring(...)");
                                                    } else {
                                                        secondLetter = "";
                                                    }
                                                    if (!CollectionsKt.listOf(new String[]{"n", "m", "s"}).contains(secondLetter) || spelledWord.length() <= 2
                                                            || StringsKt.contains("aeiouy", spelledWord.charAt(2), false)
                                                            || spelledWord.charAt(2) == spelledWord.charAt(1)) {
                                                        override = "ɪ";
                                                    } else {
                                                        override = "ɛ";
                                                    }
                                                } else {
                                                    override = "ɛ";
                                                }
                                            } else if (!syllables.isSilentE(i)) {
                                                if (syllables.getVowels(i).equals("i") && StringsKt.startsWith(spelledWord, "di", false) && spelledWord.length() > 3
                                                        && !StringsKt.contains("aeiouy", spelledWord.charAt(2), false) && spelledWord.charAt(2) != 's'
                                                        && StringsKt.contains("aeiouy", spelledWord.charAt(3), false)) {
                                                    override = "ᵻ";
                                                } else {
                                                    override = null;
                                                }
                                            } else if (!StringsKt.startsWith(spelledWord, "pre", false) && (!StringsKt.startsWith(spelledWord, "be", false) || spelledWord.length() <= 2
                                                    || spelledWord.charAt(2) != 'c' && spelledWord.charAt(2) != 'g')) {
                                                override = "ᵻ";
                                            } else {
                                                override = "ɪ";
                                            }
                                        } else {
                                            // vowelString is ɛ on both sides of this if, so it is
                                            // ɛ whenever the code below keeps it.
                                            vowelString = "ɛ";
                                            override = null;
                                        }

                                        // A null or empty override falls through to the spelling
                                        // rules below.
                                        if (override != null && override.length() != 0) {
                                            vowelString = override;
                                        } else {
                                            Integer stressAfter;
                                            // The value stays ɛ only for an 'e' run before K or G
                                            // whose next run starts with 'x' and whose next vowel
                                            // is stressed, such as the e of 'ex' before a stressed
                                            // syllable.
                                            if (!spelledVowels.equals("e")
                                                    || !Intrinsics.areEqual(currentNextSymbol, "K") && !Intrinsics.areEqual(currentNextSymbol, "G")
                                                    || !StringsKt.startsWith(syllables.runs.get(next), "x", false)
                                                    || (stressAfter = syllables.getNextStress(i)) == null || stressAfter.intValue() == 0) {
                                                // Runs other than i, ai, ui and y are decided by the
                                                // e, a and other tests; the i-like runs skip to the
                                                // consonant checks after this block.
                                                if (!CollectionsKt.listOf(new String[]{"i", "ai", "ui", "y"}).contains(spelledVowels)) {
                                                    // For an 'e' run before T, as confirmed by
                                                    // isFollowedBy, R before gives ᵻ, L before falls
                                                    // through to ə, and anything else gives ɪ. Otherwise
                                                    // S T (optionally followed by L IY) or JH gives ɪ, K
                                                    // then T gives ɛ, a D confirmed after gives ɪ, and
                                                    // every other e run ends as ə.
                                                    if (spelledVowels.equals("e")) {
                                                        String afterSymbol = syllables.getPhone(next);
                                                        String beforeSymbol = syllables.getPhone(previous);
                                                        if (Intrinsics.areEqual(afterSymbol, "T") && (syllables.isFollowedBy(i, "T") || syllables.isFollowedBy(i, "T", "S"))) {
                                                            if (!Intrinsics.areEqual(beforeSymbol, "L")) {
                                                                if (Intrinsics.areEqual(beforeSymbol, "R")) {
                                                                    fallback = "ᵻ";
                                                                }
                                                                break useFallback;
                                                            }
                                                        } else {
                                                            if (Intrinsics.areEqual(afterSymbol, "S") && (syllables.isFollowedBy(i, "S", "T") || syllables.isFollowedBy(i, "S", "T", "L", "IY"))
                                                                    || Intrinsics.areEqual(afterSymbol, "JH")) {
                                                                break useFallback;
                                                            }
                                                            if (Intrinsics.areEqual(afterSymbol, "K") && Intrinsics.areEqual(syllables.getPhone(afterNext), "T")) {
                                                                fallback = "ɛ";
                                                                break useFallback;
                                                            }
                                                            if (Intrinsics.areEqual(afterSymbol, "D") && syllables.isFollowedBy(i, "D")) {
                                                                break useFallback;
                                                            }
                                                        }
                                                    } else {
                                                        // An 'a' run gives ə unless JH follows (directly or
                                                        // after N), or S follows in a word ending in 'ace',
                                                        // or the symbol is IH and not before a confirmed T;
                                                        // those cases take ɪ.
                                                        if (spelledVowels.equals("a")) {
                                                            if (!Intrinsics.areEqual(currentNextSymbol, "JH")
                                                                    && (!Intrinsics.areEqual(currentNextSymbol, "N") || !Intrinsics.areEqual(syllables.getPhone(afterNext), "JH"))
                                                                    && (!Intrinsics.areEqual(currentNextSymbol, "S") || !syllables.isFollowedBy(i, "S") || !StringsKt.endsWith(spelledWord, "ace", false))
                                                                    && (!Intrinsics.areEqual(symbol, "IH") || Intrinsics.areEqual(currentNextSymbol, "T") && syllables.isFollowedBy(i, "T"))) {
                                                                vowelString = "ə";
                                                                break reduction;
                                                            }
                                                            break useFallback;
                                                        }
                                                        // AH before M in a word ending in 'ome' keeps the
                                                        // full ʌ.
                                                        if (Intrinsics.areEqual(symbol, "AH") && Intrinsics.areEqual(currentNextSymbol, "M")
                                                                && syllables.isFollowedBy(i, "M") && StringsKt.endsWith(spelledWord, "ome", false)) {
                                                            vowelString = "ʌ";
                                                            break reduction;
                                                        }
                                                        // IH with a run other than o, u or ou takes ɪ;
                                                        // everything else that reaches this point takes ə.
                                                        if (Intrinsics.areEqual(symbol, "IH")
                                                                && !CollectionsKt.listOf(new String[]{"o", "u", "ou"}).contains(spelledVowels)) {
                                                            break useFallback;
                                                        }
                                                    }
                                                    fallback = "ə";
                                                    break useFallback;
                                                }

                                                // For i-like runs, F AH L after gives a plain i. T
                                                // IY, B AH, B L, F AY, or a T after R or ER in a
                                                // word ending in 'ite' gives ᵻ. Anything else gives
                                                // ɪ.
                                                String afterSymbol = syllables.getPhone(next);
                                                String secondAfterSymbol = syllables.getPhone(afterNext);
                                                if (Intrinsics.areEqual(afterSymbol, "F") && Intrinsics.areEqual(secondAfterSymbol, "AH")
                                                        && Intrinsics.areEqual(syllables.getPhone(i + 3), "L")) {
                                                    vowelString = "i";
                                                } else if ((!Intrinsics.areEqual(afterSymbol, "T") || !Intrinsics.areEqual(secondAfterSymbol, "IY"))
                                                        && (!Intrinsics.areEqual(afterSymbol, "B") || !Intrinsics.areEqual(secondAfterSymbol, "AH") && !Intrinsics.areEqual(secondAfterSymbol, "L"))
                                                        && (!Intrinsics.areEqual(afterSymbol, "F") || !Intrinsics.areEqual(secondAfterSymbol, "AY"))
                                                        && (!Intrinsics.areEqual(afterSymbol, "T") || !syllables.isFollowedBy(i, "T")
                                                        || (!Intrinsics.areEqual(syllables.getPhone(previous), "R") && !Intrinsics.areEqual(syllables.getPhone(previous), "ER")
                                                        || !StringsKt.endsWith(spelledWord, "ite", false)))) {
                                                    vowelString = "ɪ";
                                                } else {
                                                    vowelString = "ᵻ";
                                                }
                                            }
                                        }
                                        break reduction;
                                    }
                                }
                                vowelString = fallback;
                            }

                            addPhone(vowelString, result);
                        } else {
                            // Covers full or stressed vowels: mostly a direct VOWEL_IPA_MAP lookup
                            // with the symbol's stress, after a few spelling-based substitutions.
                            String plainI = "i";

                            // For an unstressed IY, or a secondary IY at the end of the word, both
                            // the phone and its stress come from the pair built below, not from
                            // currentStress.
                            if (Intrinsics.areEqual(current, "IY") && (currentStress == 0 || currentStress == 2 && nextSymbol == null)) {
                                Pair iyVowel;
                                String iAfterSymbol = syllables.getPhone(next);
                                // Nothing after, or a Z or D after, gives a plain i at stress 0. A
                                // vowel next gives ɪ, except i before IH NG. A silent-E case gives
                                // ᵻ before a primary stress and iː with stress 2 otherwise, and
                                // any other consonant gives ɪ.
                                if (iAfterSymbol == null || syllables.isFollowedBy(i, "Z") || syllables.isFollowedBy(i, "D")) {
                                    iyVowel = new Pair<>(plainI, 0);
                                } else if (syllables.isVowel(next)) {
                                    String iyString;
                                    if (!iAfterSymbol.equals("IH") || !Intrinsics.areEqual(syllables.getPhone(afterNext), "NG")) {
                                        iyString = "ɪ";
                                    } else {
                                        iyString = plainI;
                                    }

                                    iyVowel = new Pair<>(iyString, 0);
                                } else if (syllables.isSilentE(i)) {
                                    Integer followingStress = syllables.getNextStress(i);
                                    if (followingStress != null && followingStress.intValue() == 1) {
                                        iyVowel = new Pair<>("ᵻ", 0);
                                    } else {
                                        iyVowel = new Pair<>("iː", 2);
                                    }
                                } else {
                                    iyVowel = new Pair<>("ɪ", 0);
                                }

                                String iyString = (String) iyVowel.getFirst();
                                int iyStress = ((Number) iyVowel.getSecond()).intValue();
                                result.add(new PhoneStress(iyString, iyStress));
                            } else if (currentStress == 0 && Intrinsics.areEqual(current, "AE") && i == 0 && ((StringsKt.startsWith(spelledWord, "ad", false)
                                    || StringsKt.startsWith(spelledWord, "acc", false)) && (Intrinsics.areEqual(nextSymbol, "D") || Intrinsics.areEqual(nextSymbol, "K")))) {
                                addPhone("ɐ", result);
                            } else if (currentStress == 0 && Intrinsics.areEqual(current, "ER")) {
                                addPhone("ɚ", result);
                            } else if ((Intrinsics.areEqual(current, "AA") || Intrinsics.areEqual(current, "AO")) && syllables.getVowels(i).equals("a") && (StringsKt.endsWith(syllables.getLeadingText(i), "w", false) || StringsKt.endsWith(syllables.getLeadingText(i), "qu", false)) && Intrinsics.areEqual(nextSymbol, "N")) {
                                result.add(new PhoneStress("ɔ", currentStress));
                            } else if (!Intrinsics.areEqual(current, "AO") || !syllables.getVowels(i).equals("o")) {
                                String vowelIpa = (String) MapsKt.getValue((Map) VOWEL_IPA_MAP, current);
                                result.add(new PhoneStress(vowelIpa, currentStress));
                            } else {
                                result.add(new PhoneStress("ɔ", currentStress));
                            }
                        }
                    } else {
                        // "t" before an unstressed "ən": glottal stop followed by a syllabic n
                        PhoneStress consonant = result.get(result.size() - 1);
                        // Overwrites the t already emitted, which the condition required to be the
                        // last phone. The AH itself emits nothing, and the N is consumed. Example:
                        // a stressed vowel, t, then AH0 N ends as vowel, ʔ, n̩.
                        consonant.phone = "ʔ";
                        addPhone("n\u0329", result);
                        i = next;
                    }
                } else {
                    // R-coloured vowel: the first form is used when a vowel follows the R, the second otherwise
                    String ipa;
                    String finalIpa;
                    // current is one of the eight symbols checked above, so the default case is
                    // reached only for AY.
                    switch (current) {
                        case "AA":
                            ipa = "ɑː";
                            finalIpa = "ɑːɹ";
                            break;
                        case "AO":
                            ipa = "ɔː";
                            // When hasSource is true, AO before R becomes oː for runs oa, oo or
                            // ou, and for some single-o spellings decided below; otherwise it
                            // stays ɔː.
                            if (syllables.hasSource) {
                                String aoSpelling = syllables.getVowels(i);
                                if (CollectionsKt.listOf(new String[]{"oa", "oo", "ou"}).contains(aoSpelling)) {
                                    ipa = "oː";
                                } else if (aoSpelling.equals("o")) {
                                    String vowelText = syllables.runs.get(i);
                                    // textEnding is the run's tail after its first o, plus the
                                    // trailing text, with the first character removed. Example:
                                    // run 'o', trailing text 'rt' and leading text ending in 'p'
                                    // give remainder 'rt' and textEnding 't', so the result is oː.
                                    String afterO = vowelText.substring(StringsKt.indexOf(vowelText, 'o', 0, false) + 1);
                                    Intrinsics.checkNotNullExpressionValue(afterO, "substring(...)");
                                    String remainder = afterO.concat(syllables.getTrailingText(i));
                                    String textEnding;
                                    if (1 >= remainder.length()) {
                                        textEnding = "";
                                    } else {
                                        textEnding = remainder.substring(1);
                                        Intrinsics.checkNotNullExpressionValue(textEnding, "substring(...)");
                                    }
                                    // With no vowel after the R, an ending that starts with e, a p
                                    // before plus a t after, or any OR_SPELLINGS fragment in the
                                    // word gives oː. With a vowel after, oː needs an ending that
                                    // does not start with r and is either in the short list or
                                    // starts with ia, io, iu, ing or age.
                                    if (!vowelFollows) {
                                        if (StringsKt.startsWith(textEnding, "e", false) || StringsKt.endsWith(syllables.getLeadingText(i), "p", false) && StringsKt.startsWith(textEnding, "t", false)) {
                                            ipa = "oː";
                                        } else {
                                            for (String spelling : OR_SPELLINGS) {
                                                if (StringsKt.contains(spelledWord, spelling, false)) {
                                                    ipa = "oː";
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (!StringsKt.startsWith(textEnding, "r", false) && (CollectionsKt.listOf(new String[]{"y", "ies", "ied", "a", "as", "ah", "er", "ers"}).contains(textEnding)
                                            || startsWithAny(textEnding, CollectionsKt.listOf(new String[]{"ia", "io", "iu", "ing", "age"})))) {
                                        ipa = "oː";
                                    }
                                }
                            }

                            // The R-final form is the vowel plus ɹ, so choosing oː affects both
                            // forms.
                            finalIpa = ipa.concat("ɹ");
                            break;
                        case "EH": {
                            // Double r means the next run plus its trailing text starts with 'rr',
                            // or this run ends in r and the next starts with r. Only an 'a' run
                            // turns that into æ, and only the vowel-follows form uses it, because
                            // finalIpa stays ɛɹ.
                            boolean doubleRR = StringsKt.startsWith(syllables.runs.get(next) + syllables.getTrailingText(next), "rr", false) || StringsKt.endsWith(syllables.runs.get(i), "r", false) && StringsKt.startsWith(syllables.runs.get(next), "r", false);
                            if (syllables.getVowels(i).equals("a") && doubleRR) {
                                ipa = "æ";
                            } else {
                                ipa = "ɛ";
                            }

                            finalIpa = "ɛɹ";
                            break;
                        }
                        case "IH":
                        case "IY":
                            // A stressed IH or IY spelled e or eo gives iə before a vowel; the
                            // R-final form is always ɪɹ.
                            if (currentStress != 0 && CollectionsKt.listOf(new String[]{"e", "eo"}).contains(syllables.getVowels(i))) {
                                ipa = "iə";
                            } else {
                                ipa = "ɪ";
                            }

                            finalIpa = "ɪɹ";
                            break;
                        case "UH":
                        case "UW":
                            // UH and UW give ʊɹ in both forms, so a following vowel yields ʊɹ
                            // followed by a linking ɹ.
                            ipa = "ʊɹ";
                            finalIpa = "ʊɹ";
                            break;
                        default:
                            // For AY before R, when hasSource is true the result is aɪ unless the
                            // text after the R is in SUFFIXES; otherwise it is aɪɚ. This matters
                            // only when a vowel follows, since finalIpa is aɪɚ either way.
                            if (syllables.hasSource) {
                                String trailingText = syllables.getTrailingText(next);
                                if (!SUFFIXES.contains(trailingText)) {
                                    ipa = "aɪ";
                                } else {
                                    ipa = "aɪɚ";
                                }
                            } else {
                                ipa = "aɪɚ";
                            }

                            finalIpa = "aɪɚ";
                            break;
                    }

                    // A vowel after the R splits the R off as a linking ɹ at stress 0; otherwise
                    // the R-coloured final form carries the vowel's stress. Either way the R is
                    // consumed.
                    if (vowelFollows) {
                        result.add(new PhoneStress(ipa, currentStress));
                        addPhone("ɹ", result);
                    } else {
                        result.add(new PhoneStress(finalIpa, currentStress));
                    }

                    i = next;
                }
            }

            // Moves past the current symbol, or past the consumed one when a branch set i = next.
            i++;
        }

        // lastIndex is fixed before the loop. The loop only rewrites phones and never adds or
        // removes them, so the bound stays valid and both neighbours of tIndex always exist.
        int lastIndex = result.size() - 1;

        for (int tIndex = 1; tIndex < lastIndex; tIndex++) {
            if (Intrinsics.areEqual(result.get(tIndex).phone, "t")) {
                String leftPhone = result.get(tIndex - 1).phone;
                String rightPhone = result.get(tIndex + 1).phone;
                int rightStress = result.get(tIndex + 1).stress;
                // Flap rule: a t between a vowel (or ɹ) and a vowel becomes ɾ. The exceptions are
                // n̩ or əl on the left, n̩ on the right, a stressed right vowel, or an unstressed
                // ə or ɚ followed by n. Example: vowel(1), t, vowel(0) gives ɾ, while vowel(0), t,
                // vowel(1) keeps t.
                if ((PhonemeVocab.VOWEL_SET.contains(leftPhone) || Intrinsics.areEqual(leftPhone, "ɹ")) && !Intrinsics.areEqual(leftPhone, "n\u0329") && !Intrinsics.areEqual(leftPhone, "əl") && PhonemeVocab.VOWEL_SET.contains(rightPhone) && !Intrinsics.areEqual(rightPhone, "n\u0329")) {
                    boolean flapAllowed = false;
                    // An oʊ that is the last phone, or is followed only by a final z, allows the
                    // flap even when it is stressed.
                    if (Intrinsics.areEqual(rightPhone, "oʊ")) {
                        int afterRight = tIndex + 2;
                        int secondAfterRight = tIndex + 3;
                        if (afterRight == result.size() || secondAfterRight == result.size() && Intrinsics.areEqual(result.get(afterRight).phone, "z")) {
                            flapAllowed = true;
                        }
                    }

                    if (rightStress != 0 && !flapAllowed) {
                        continue;
                    }

                    if (!Intrinsics.areEqual(rightPhone, "ə") && !Intrinsics.areEqual(rightPhone, "ɚ") || tIndex + 2 >= result.size() || !Intrinsics.areEqual(result.get(tIndex + 2).phone, "n")) {
                        result.get(tIndex).phone = "ɾ";
                    }
                }
            }
        }

        // The bound is size - 1 so that kIndex + 1 always exists. An n before k or ɡ becomes ŋ;
        // the ɡ tested is the IPA letter that the consonant map produces, not an ASCII g.
        int nBound = result.size() - 1;

        for (int kIndex = 0; kIndex < nBound; kIndex++) {
            if (Intrinsics.areEqual(result.get(kIndex).phone, "n") && (Intrinsics.areEqual(result.get(kIndex + 1).phone, "k") || Intrinsics.areEqual(result.get(kIndex + 1).phone, "ɡ"))) {
                result.get(kIndex).phone = "ŋ";
            }
        }

        // Stress adjustment runs last, after every phone is fixed, and rewrites stresses in place
        // before the list is copied into plain pairs.
        adjustStress(result);
        ArrayList<Pair<String, Integer>> pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(result, 10));

        for (PhoneStress phone : result) {
            pairs.add(new Pair<>(phone.phone, Integer.valueOf(phone.stress)));
        }

        return pairs;
    }


    /**
     * Every phone added through here gets stress 0, so stressed vowels are added directly as
     * PhoneStress objects with their own stress.
     */
    public static void addPhone(String phone, ArrayList<PhoneStress> phones) {
        phones.add(new PhoneStress(phone, 0));
    }

    // Splits IPA text into phones; a leading ˈ gives primary stress (1), a leading ˌ secondary stress (2).
    public static ArrayList<Pair<String, Integer>> parseIpa(String text) {
        // Each word returned by LexiconParser.splitWords is treated as one phone with an optional
        // leading stress mark.
        Intrinsics.checkNotNullParameter(text, "text");

        ArrayList<Pair<String, Integer>> result = new ArrayList<>();

        for (Object s : LexiconParser.splitWords(text)) {
            String phone = (String) s;
            int stress;

            // Only the first character is tested for a mark, so a mark anywhere else stays part of
            // the phone and must then match the inventory as it stands.
            if (phone.charAt(0) == 712) {
                stress = 1;
            } else if (phone.charAt(0) == 716) {
                stress = 2;
            } else {
                stress = 0;
            }

            if (stress != 0) {
                String unmarked = phone.substring(1);
                Intrinsics.checkNotNullExpressionValue(unmarked, "substring(...)");
                phone = unmarked;
            }

            // An unknown phone throws IllegalArgumentException, so one bad token rejects the whole
            // text and no partial result is returned.
            if (!PhonemeVocab.PHONEME_SET.contains(phone)) {
                throw new IllegalArgumentException(StringConcat.concat("'", phone, "' is not a phone of the inventory"));
            }

            // assert that, if a stress mark exists, the phone is a vowel
            if (stress != 0 && !PhonemeVocab.VOWEL_SET.contains(phone)) {
                throw new IllegalArgumentException(StringConcat.concat("stress mark on the consonant '", phone, "'"));
            }

            // Unmarked phones, vowels included, get stress 0.
            result.add(new Pair<>(phone, stress));
        }

        return result;
    }

    /**
     * Returns true when the token list is non-empty and every token is a consonant symbol
     * or a vowel symbol carrying a stress digit (e.g. "DH", "AH0", "IY1").
     */
    public static boolean isArpabet(ArrayList<String> arpabet) {
        // An empty list returns false, so an empty pronunciation never passes. Example: [DH, AH0]
        // passes, while [DH, AH] fails on the bare AH.
        if (!arpabet.isEmpty()) {
            for (String token : arpabet) {
                if (!ARPABET_TOKENS.contains(token)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    // Applies adjustStress to a copy of the given (phone, stress) pairs and returns the adjusted pairs.
    public static ArrayList applyStressRules(List phones)
    {
        // Copies the pairs into new PhoneStress objects, so the in-place writes of adjustStress
        // never reach the caller's pairs; the caller's list is only read.
        ArrayList<PhoneStress> copies = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(phones, 10));

        for (Pair pair : (List<Pair>) phones) {
            copies.add(new PhoneStress((String) pair.getFirst(), ((Number) pair.getSecond()).intValue()));
        }

        adjustStress(copies);
        ArrayList<Pair<String, Integer>> pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(copies, 10));

        for (PhoneStress phone : copies) {
            pairs.add(new Pair<>(phone.phone, Integer.valueOf(phone.stress)));
        }

        return pairs;
    }

    // Rewrites vowel stresses in place: the primary stresses after the first become secondary,
    // and a secondary stress on a vowel whose neighbouring vowel carries primary stress is cleared.
    public static void adjustStress(ArrayList<PhoneStress> phones) {
        // The first pass collects, in order, the indices whose phone is in PhonemeVocab.VOWEL_SET;
        // consonant entries are never changed.
        IntRange indices = CollectionsKt.getIndices(phones);
        ArrayList vowelIndices = new ArrayList<>();
        Iterator iterator = indices.iterator();

        while (true) {
            IntIterator indexIterator = (IntIterator) iterator;
            if (!indexIterator.hasNext()) {
                break;
            }
            Object rawIndex = indexIterator.next();
            if (PhonemeVocab.VOWEL_SET.contains(phones.get(((Number) rawIndex).intValue()).phone)) {
                vowelIndices.add(rawIndex);
            }
        }

        // Collects the indices of vowels with primary stress, in phone order.
        ArrayList primaryIndices = new ArrayList<>();
        for (Object rawIndex : vowelIndices) {
            if (phones.get(((Number) rawIndex).intValue()).stress == 1) {
                primaryIndices.add(rawIndex);
            }
        }

        // Every primary index after the first is set to 2 before the clearing pass, so a vowel
        // lowered here is then cleared if a neighbouring vowel still has stress 1.
        Iterator demoted = CollectionsKt.drop(primaryIndices, 1).iterator();
        while (demoted.hasNext()) {
            phones.get(((Number) demoted.next()).intValue()).stress = 2;
        }

        // position counts vowels, not phones: the neighbours are the previous and next vowel in
        // vowelIndices, however many consonants lie between. Example: stresses 1, 2, 0 on three
        // vowels clear the middle one to 0. Neighbours are tested only for stress 1, which this
        // pass never assigns, so clearing one vowel cannot change the result for the next.
        Iterator vowelIterator = vowelIndices.iterator();
        int position = 0;
        while (vowelIterator.hasNext()) {
            int nextPosition = position + 1;
            int vowelIndex = ((Number) vowelIterator.next()).intValue();
            if (phones.get(vowelIndex).stress == 2) {
                Iterable neighbours = CollectionsKt.listOf(new Integer[]{position - 1, nextPosition});
                ArrayList inRange = new ArrayList<>();
                for (Object neighbour : neighbours) {
                    int neighbourPosition = ((Number) neighbour).intValue();
                    // Drops neighbours past either end, so the first and last vowels check only
                    // one side.
                    if (neighbourPosition >= 0 && neighbourPosition < vowelIndices.size()) {
                        inRange.add(neighbour);
                    }
                }

                ArrayList neighbourIndices = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(inRange, 10));
                for (Object neighbour : inRange) {
                    neighbourIndices.add(Integer.valueOf(((Number) vowelIndices.get(((Number) neighbour).intValue())).intValue()));
                }

                for (Object neighbourIndex : neighbourIndices) {
                    if (phones.get(((Number) neighbourIndex).intValue()).stress == 1) {
                        phones.get(vowelIndex).stress = 0;
                        break;
                    }
                }
            }
            position = nextPosition;
        }
    }

    // ── Utilities ────────────────────────────────────────────────────────

    public static boolean startsWithAny(String text, List<String> list) {
        // Returns true at the first prefix the text starts with; an empty list gives false.
        boolean result = false;

        if (list == null || !list.isEmpty()) {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                String prefix = (String) iterator.next();
                if (StringsKt.startsWith(text, prefix, false)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
}
