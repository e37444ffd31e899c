/*
 * Holds static lookup tables of phone pairs and word sets, plus two helpers that take a list of
 * phone pairs (symbol in the first field, numeric stress in the second) and return a list of the
 * same length. applyStress gives the list a primary stress where it can, and clearStress zeroes
 * every stress. Both helpers build new pairs rather than changing the input pairs.
 */
package app.normalize;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

// Stress helpers for phone lists, plus small phonetic lookup tables.
public abstract class PhoneticRules {

    public static final Object RHOTIC_VOWELS = MapsKt.mapOf(
            new Pair("\u0251\u02d0\u0279", "\u0251\u02d0"), // A r -> A
            new Pair("\u0254\u02d0\u0279", "\u0254\u02d0"), // O r -> O
            new Pair("o\u02d0\u0279", "o\u02d0"), // o r -> o
            new Pair("\u026a\u0279", "\u026a"), // I r -> I
            new Pair("\u025b\u0279", "\u025b"), // E r -> E
            new Pair("\u028a\u0279", "\u028a")  // U r -> U
    );
    public static final Set RHOTIC_SET = SetsKt.setOf(new String[]{"\u025a", "\u025c\u02d0", "a\u026a\u025a"}); // @r b~rd fire

    public static final Set<String> CONJUNCTIONS = SetsKt.setOf(new String[]{"and", "or", "if"});
    public static final Set<String> FUNCTION_WORDS = SetsKt.setOf(new String[]{"it", "at"});

    /**
     * Makes sure the phones carry a primary stress. If no phone has stress 1, the last
     * phone with stress 2 is promoted to 1, or, if there is none, the first vowel.
     */
    public static List applyStress(List<Pair> phones) {
        Intrinsics.checkNotNullParameter(phones, "phones");
         // Stress is read through Number, so any boxed numeric type in the second field works.
         List<Integer> stresses = new ArrayList<>(phones.size());
        for (Pair phone : phones) {
            stresses.add(((Number) phone.getSecond()).intValue());
        }

        // When a 1 is already present, the input list itself is returned, not a rebuilt one, and
        // any further 1s are left as they are.
        if (stresses.contains(1)) {
            return phones;
        }

        int primaryMarkerPosition;
        // With no 2 present, the first phone whose symbol is in PhonemeVocab.VOWEL_SET is chosen;
        // if there is none, the position stays -1 and the loop below changes nothing.
        if (!stresses.contains(2)) {
            int vowelIndex = -1;
            for (int i = 0; i < phones.size(); i++) {
                if (PhonemeVocab.VOWEL_SET.contains(phones.get(i).getFirst())) {
                    vowelIndex = i;
                    break;
                }
            }
            primaryMarkerPosition = vowelIndex;
        } else {
            // Example: stresses [0,2,0,2] give position 3, so the output stresses are [0,2,0,1].
            primaryMarkerPosition = stresses.lastIndexOf(2);
        }

        int idx = 0;
        List<Pair> out = new ArrayList<>(phones.size());
        for (Pair phone : phones) {
            int i = idx++;
            String symbol = (String) phone.getFirst();
            int stress = ((Number) phone.getSecond()).intValue();

            // Only the chosen index becomes 1; any other 2s remain secondary.
            out.add(new Pair(symbol, i == primaryMarkerPosition ? 1 : stress));
        }
        return out;
    }

    /**
     * Strip all stress (set every phone's stress to 0).
     */
    public static ArrayList<Pair> clearStress(List<Pair> phones) {
        Intrinsics.checkNotNullParameter(phones, "phones");
        ArrayList<Pair> out = new ArrayList<>(phones.size());
        for (Pair phone : phones) {
            // The symbol is kept and the stress is set to 0 for every phone, so an empty input
            // gives an empty list.
            out.add(new Pair(phone.getFirst(), 0));
        }
        return out;
    }
}
