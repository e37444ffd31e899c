/*
 * Pairs one character with an insertion-ordered set of marks; both are fixed once constructed.
 */
package app.arabic;

import java.util.LinkedHashSet;

public final class CharSetPair {
    public final char symbol;
    public final LinkedHashSet<Character> marks;

    public CharSetPair(char symbol, LinkedHashSet<Character> marks) {
        this.symbol = symbol;
        this.marks = marks;
    }
}
