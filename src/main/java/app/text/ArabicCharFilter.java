/*
 * Code point predicate whose test depends on kind. Kind 0 checks membership in
 * ArabicChars.specialLetters; any other value accepts an Arabic letter or harakat.
 */
package app.text;

import java.util.function.IntPredicate;

public final class ArabicCharFilter implements IntPredicate {
    public final int kind;

    public ArabicCharFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(int value) {
        switch (kind) {
            case 0:
                return ArabicChars.specialLetters.contains(value);
            default:
                return ArabicChars.isArabicLetter(value) || ArabicChars.isHarakat(value);
        }
    }
}
