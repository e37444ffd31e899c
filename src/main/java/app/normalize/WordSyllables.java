/*
 * Holds one word's ARPABET phones as parallel per-phone lists (bare symbol, stress, optional
 * spelling run, run start offset) and answers positional questions about them. The constructor
 * strips stress digits and rejects any symbol whose bare form is neither a key of ArpabetToIpa's
 * consonant map nor in its vowel set. When runs are given, it also works out where each run starts
 * in the word. The query methods index these lists by phone position, and the text-based ones
 * (leading and trailing text, silent e, vowels) rely on the runs lining up with the symbols.
 */
package app.normalize;

import ai.onnxruntime.StringConcat;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Arrays;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

// Helper class to know the phones and stress of a word
public final class WordSyllables {
    public final String word;
    public final ArrayList<String> phones;      // phoneme symbols with stress digits stripped
    public final ArrayList<Integer> stresses;   // per-phone stress digit, or null if there is none
    public final List<String> runs;             // per-phone substring of `word`, or "" when no runs were given
    public final int[] runOffsets;              // character offset where each run starts in `word`
    /**
     * True when sourceRuns was given; without it, runs are all empty, the leading and trailing
     * text queries return "" and isSilentE returns false.
     */
    public final boolean hasSource;
    /**
     * The number of phones, which the bounds checks in the queries use rather than runs.size().
     */
    public final int phoneCount;

    public WordSyllables(String word, List<String> symbols, List<String> sourceRuns) {
        Intrinsics.checkNotNullParameter(word, "word");
        this.word = word;
        // Strip stress digits from the phoneme symbols
        ArrayList<String> bareSymbols = new ArrayList<>(symbols.size());
        for (String p : symbols) {
            Intrinsics.checkNotNullParameter(p, "symbol");
            int end = p.length();
            while (end > 0 && StringsKt.contains("012", p.charAt(end - 1), false)) {
                end--;
            }
            String bare = p.substring(0, end);
            Intrinsics.checkNotNullExpressionValue(bare, "substring(...)");
            bareSymbols.add(bare);
        }
        this.phones = bareSymbols;
        // Extract stress — null when the last char is not a stress digit
        ArrayList<Integer> stressList = new ArrayList<>(symbols.size());
        for (String p : symbols) {
            // Subtracting 48, the code of '0', turns the digit character into its value, so a
            // symbol ending in '1' gets stress 1.
            stressList.add(StringsKt.contains("012", StringsKt.last(p), false) ? Integer.valueOf(StringsKt.last(p) - 48) : null);
        }
        this.stresses = stressList;
        this.hasSource = sourceRuns != null;
        if (sourceRuns != null) {
            this.runs = CollectionsKt.toList(sourceRuns);
        } else {
            // One empty string per symbol keeps runs the same length as phones, so index-based
            // queries still line up.
            List<String> emptyRuns = new ArrayList<>(symbols.size());
            for (int i = 0; i < symbols.size(); i++) {
                emptyRuns.add("");
            }
            this.runs = emptyRuns;
        }
        this.runOffsets = new int[runs.size()];
        this.phoneCount = phones.size();

        // pair.first holds the symbol as given and pair.second its stripped form; the stripped form
        // must be known, while the error message quotes the symbol as given.
        for (Pair pair : CollectionsKt.zip(symbols, phones)) {
            String stripped = (String) pair.getSecond();
            String original = (String) pair.getFirst();
            if (!((Map) ArpabetToIpa.CONSONANT_IPA_MAP).containsKey(stripped) && !ArpabetToIpa.VOWELS.contains(stripped)) {
                throw new IllegalArgumentException(StringConcat.concat("'", original, "' is not an ARPABET symbol"));
            }
        }

        // Offsets are running sums of run lengths, so runs ["th", "e"] give offsets [0, 2].
        int pos = 0;
        int offset = 0;
        for (final String run : runs) {
            runOffsets[pos++] = offset;
            offset += run.length();
        }
    }

    public final String getPhone(int index) {
        if (index >= 0 && index < phoneCount) {
            return phones.get(index);
        }
        return null;
    }

    public final boolean hasNoVowelBefore(int index) {
        // The index is clamped to 0..phoneCount, so an index of 0 or below gives an empty
        // prefix and returns true.
        List<String> prefix = phones.subList(0, Math.min(Math.max(index, 0), phoneCount));
        if (prefix == null || prefix.isEmpty()) {
            return true;
        }
        for (String p : prefix) {
            if (ArpabetToIpa.VOWELS.contains(p)) {
                return false;
            }
        }
        return true;
    }

    public final String getLeadingText(int index) {
        if (!hasSource) {
            return "";
        }
        int start = runOffsets[index];
        // Returns the word's text before this phone's run; for example, offset 2 in "the" gives
        // "th", and the start is capped at the word's length.
        int leading = Math.min(start, word.length());
        String leadingText = word.substring(0, leading);
        Intrinsics.checkNotNullExpressionValue(leadingText, "substring(...)");
        return leadingText;
    }

    public final String getTrailingText(int index) {
        if (!hasSource) {
            return "";
        }
        String trailing = null;
        int start = runOffsets[index];
        int end = runs.get(index).length() + start;
        // When the run reaches or passes the end of the word, the result is "" rather than null.
        if (end < word.length()) {
            trailing = word.substring(end);
            Intrinsics.checkNotNullExpressionValue(trailing, "substring(...)");
        }
        return trailing != null ? trailing : "";
    }

    public final Integer getNextStress(int index) {
        // Only later phones are checked, and the stress of the first vowel found is returned; that
        // stress may itself be null if the vowel had no digit, and the result is also null when no
        // vowel follows.
        for (int i = index + 1; i < phoneCount; i++) {
            if (ArpabetToIpa.VOWELS.contains(phones.get(i))) {
                return stresses.get(i);
            }
        }
        return null;
    }

    public final boolean isUnstressedVowel(int index) {
        if (!isVowel(index)) {
            return false;
        }
        Integer stress = stresses.get(index);
        // A vowel with no stress digit counts as stress 0 and so as unstressed.
        return (stress != null ? stress : 0) == 0;
    }

    public final boolean isVowel(int index) {
        return index >= 0 && index < phoneCount && ArpabetToIpa.VOWELS.contains(phones.get(index));
    }

    public final boolean isSilentE(int index) {
        // Every test must hold, and without a source the first one short-circuits to false;
        // otherwise the run's vowels must be exactly "e" and the text before the run one of b, d,
        // r or pr.
        return hasSource && hasNoVowelBefore(index) && getVowels(index).equals("e")
                && ArpabetToIpa.startsWithAny(word, ArpabetToIpa.VERB_PREFIXES)
                && CollectionsKt.listOf(new String[]{"b", "d", "r", "pr"}).contains(getLeadingText(index));
    }

    public final String getVowels(int index) {
        String run = runs.get(index);
        Intrinsics.checkNotNullParameter(run, "run");
        // Keeps only the lowercase letters a, e, i, o, u and y, so "ea" stays "ea" and "Th"
        // becomes "".
        return run.replaceAll(
                "[^aeiouy]", "");
    }

    public final boolean isFollowedBy(int index, String... prefixes) {
        int start = index + 1;
        // The tail is every phone after index; when start is greater than phoneCount, subList
        // would throw, so an empty list is used instead.
        Object tail = start <= phoneCount ? phones.subList(start, phoneCount) : CollectionsKt.emptyList();
        return Intrinsics.areEqual(tail, Arrays.asList(prefixes));
    }
}
