/*
 * Carries one word with its phones, a kind label, its finals and an attach flag; phones is the only
 * non-final field, so it can be replaced after construction.
 */
package app.normalize;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class WordToken {

    public final String word;

    public List phones;

    public final String kind;

    public final List finals;

    public final boolean attach;

    // `source` is checked for null but not stored.
    public WordToken(String word, List phones, String kind, List finals, boolean attach, String source) {
        Intrinsics.checkNotNullParameter(word, "word");
        Intrinsics.checkNotNullParameter(phones, "phones");
        Intrinsics.checkNotNullParameter(kind, "kind");
        Intrinsics.checkNotNullParameter(source, "source");
        this.word = word;
        this.phones = phones;
        this.kind = kind;
        // Unlike word, phones and kind, finals is stored without a null check.
        this.finals = finals;
        this.attach = attach;
    }
}
