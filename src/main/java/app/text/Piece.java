/*
 * Value type pairing a Language with a text.
 */
package app.text;

import kotlin.jvm.internal.Intrinsics;

public final class Piece {
    public final Language language;
    public final String text;

    public Piece(Language lang, String text) {
        this.language = lang;
        this.text = text;
    }

    @Override
    public final String toString() {
        return "Piece(lang=" + this.language + ", text=" + this.text + ")";
    }

    @Override
    public final int hashCode() {
        // The enum hash is identity-based, so this hash can differ between runs; a null text
        // throws here.
        int result = this.language.hashCode();
        return result * 31 + this.text.hashCode();
    }

    @Override
    public final boolean equals(Object that) {
        if (this == that) return true;
        if (!(that instanceof Piece)) return false;
        Piece other = (Piece) that;
        if (this.language != other.language) return false;
        // Both fields must match for equality, in line with hashCode.
        if (!Intrinsics.areEqual(this.text, other.text)) return false;
        return true;
    }
}
