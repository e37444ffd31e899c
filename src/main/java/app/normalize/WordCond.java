/*
 * One condition of a homograph rule line: its kind (aux, before, next, near, first or joined) in
 * text and the words it accepts. HomographResolver.pickSense tests it against the tokens around
 * the word.
 */
package app.normalize;

import java.util.HashSet;

/**
 * A rule condition: a kind and its word set (empty for "first").
 */
public final class WordCond {
    public final String text;
    public final HashSet words;

    public WordCond(String text, HashSet words) {
        this.text = text;
        this.words = words;
    }
}
