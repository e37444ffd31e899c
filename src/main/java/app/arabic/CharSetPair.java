/*
 * Pairs one character with an insertion-ordered set of variants; both are fixed once constructed.
 */
package app.arabic;

import java.util.LinkedHashSet;

public final class CharSetPair {
    public final char symbol;
    public final LinkedHashSet<Character> variants;

    public CharSetPair(char symbol, LinkedHashSet<Character> variants) {
        this.symbol = symbol;
        this.variants = variants;
    }
}
