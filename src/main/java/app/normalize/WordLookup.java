/*
 * Wraps EnglishPhonemizer.lookupDictionary as a bound function reference whose receiver is the
 * phonemizer. Mode 0 looks the word up directly; any other mode first checks that the word looks
 * like the stem of a lexicon entry.
 */
package app.normalize;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function reference to the phonemizer's word lookup: either a direct lookup, or a lookup
 * only for words of at least three letters whose inflected form is in the lexicon.
 */
public final class WordLookup extends FunctionReference implements Function1 {
    public final int mode;

    public WordLookup(final Object receiver, final Class owner, final String name, final String signature, final int mode) {
        super(1, receiver, owner, name, signature, 0);
        this.mode = mode;
    }

    @Override public final Object invoke(final Object value) {
        switch (this.mode) {
        case 0: {
            String word = (String) value;
            Intrinsics.checkNotNullParameter(word, "p0");
            return ((EnglishPhonemizer) this.receiver).lookupDictionary(word);
        }
        default: {
            String word = (String) value;
            Intrinsics.checkNotNullParameter(word, "p0");
            EnglishPhonemizer phonemizer = (EnglishPhonemizer) this.receiver;
            // Words shorter than three letters skip the check and give null.
            if (word.length() >= 3) {
                List suffixes = CollectionsKt.listOf(new String[] { "s", "es", "ed", "ing" });
                if (!suffixes.isEmpty()) {
                    Iterator it = suffixes.iterator();
                    // Stops at the first suffix that makes a lexicon key, e.g. "walk" passes if
                    // "walks" is present; the result is still what lookup gives for the bare word,
                    // not for the inflected one.
                    while (it.hasNext()) { if (phonemizer.lexicon.containsKey(word + it.next()))
                            return phonemizer.lookupDictionary(word);
                    }
                    return null;
                }
            }
            // Both null returns mean either the word was too short or no suffix matched.
            return null;
        }
        } }
}
