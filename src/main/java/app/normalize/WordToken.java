/*
 * Carries one word with its phones, a kind label, an item list and a flag; phones is the only
 * non-final field, so it can be replaced after construction.
 */
package app.normalize;

import java.util.List;

public final class WordToken {

    public final String word;

    public List phones;

    public final String kind;

    public final List items;

    public final boolean flagged;

    // `source` is checked for null but not stored.
    public WordToken(String word, List phones, String kind, List items, boolean flagged, String source) {
        n.e_2.e(word, "word");
        n.e_2.e(phones, "phones");
        n.e_2.e(kind, "kind");
        n.e_2.e(source, "source");
        this.word = word;
        this.phones = phones;
        this.kind = kind;
        // Unlike word, phones and kind, items is stored without going through n.e_2.e.
        this.items = items;
        this.flagged = flagged;
    }
}
