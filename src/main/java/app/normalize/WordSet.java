/*
 * A named set of words, pairing a label with the HashSet of members, both stored as given.
 */
package app.normalize;

import java.util.HashSet;

public final class WordSet {
    public final HashSet words;
    public final String name;

    public WordSet(final String name, final HashSet words) {
        this.name = name;
        this.words = words;
    }
}
