/*
 * Value type wrapping a list of words; equals and hashCode both delegate to the list, so two
 * pieces holding equal lists in the same order are equal.
 */
package app.normalize;

import java.util.ArrayList;

/**
 * A piece holding a list of words.
 */
public final class WordsPiece implements PieceType {

    public final ArrayList words;

    /**
     * The list is stored as passed, without a copy here, so later changes to it also change
     * equality and hash.
     */
    public WordsPiece(ArrayList words) {
        this.words = words;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WordsPiece)) {
            return false;
        }
        WordsPiece that = (WordsPiece) obj;
        if (!words.equals(that.words)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return words.hashCode();
    }

    @Override
    public final String toString() {
        return "WordsPiece(words=" + words + ")";
    }
}
