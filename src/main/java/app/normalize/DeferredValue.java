/*
 * Packs a few small deferred computations and one word predicate into one class, choosing the
 * behavior from mode and casting source to the type that mode expects. invoke() serves callers as
 * a Function0, as WeightTensor does with mode 2 for its Lazy, and invoke(word) serves as a
 * Function1 over single words.
 */
package app.normalize;

import com.cydero.voice.BadiniTtsService;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Deferred computation selected by {@code mode}: the letter table, a tensor's values widened
 * to double, or the service's state. As a one-argument function it tells whether a word is a
 * known English entry.
 */
public final class DeferredValue implements Function0, Function1 {
    public final int mode;
    public final Object source;

    public DeferredValue(int mode, Object source) {
        this.mode = mode;
        this.source = source;
    }

    /**
     * source must match mode: an EnglishPhonemizer for 0, a WeightTensor for 2, and a
     * BadiniTtsService for any other value; a mismatch fails with ClassCastException.
     */
    @Override public Object invoke() {
        switch (this.mode) { case 0: {
            LinkedHashMap table = ((EnglishPhonemizer) this.source).resources.loadTable("letters.txt");
            // Presized from the table so the copy does not rehash; LinkedHashMap keeps the table's
            // row order.
            Map letters = new LinkedHashMap<>(MapsKt.mapCapacity(table.size()));
            for (Map.Entry entry : (Set<Map.Entry>) table.entrySet()) {
                Object key = entry.getKey();
                // Each row's second column, a phone string, is parsed into phones under the
                // unchanged letter key.
                letters.put(key, ArpabetToIpa.parseIpa((String) entry.getValue()));
            }
            return letters;
        }
        case 2: {
            WeightTensor tensor = (WeightTensor) this.source;
            int length = tensor.weights.length;
            // A new array on every run, filled element by element from the float weights.
            double[] widened = new double[length];
            for (int i = 0; i < length; i++) {
                widened[i] = tensor.weights[i];
            }
            return widened;
        }
        default:
            // Every mode other than 0 and 2, including 1, lands here and reads stopped at call
            // time.
            return ((BadiniTtsService) this.source).stopped;
        } }

    /**
     * Here source is a SpeechNormalizer whose phonemizer must be an EnglishPhonemizer.
     */
    @Override public Object invoke(Object it) {
        String word = (String) it;
        Intrinsics.checkNotNullParameter(word, "it");
        SpeechNormalizer normalizer = (SpeechNormalizer) this.source;
        EnglishPhonemizer phonemizer = normalizer.phonemizer;
        // Exact key match against the four maps, with no case folding here, so the word must
        // already be in the form the maps hold.
        return Boolean.valueOf(phonemizer.lexicon.containsKey(word) || phonemizer.functionWords.containsKey(word)
            || phonemizer.exceptionEntries.containsKey(word) || phonemizer.overrides.containsKey(word));
    }
}
