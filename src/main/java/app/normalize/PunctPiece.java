/*
 * Value type for a punctuation piece: two pieces are equal exactly when their mark strings match,
 * and hashCode uses the mark so equal pieces hash alike.
 */
package app.normalize;

public final class PunctPiece implements PieceType {

    public final String mark;

    public PunctPiece(String mark) {
        n.e_2.e(mark, "mark");
        this.mark = mark;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test also returns false for null.
        if (!(obj instanceof PunctPiece)) {
            return false;
        }
        PunctPiece that = (PunctPiece) obj;
        if (!n.e_2.a(mark, that.mark)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return mark.hashCode();
    }

    @Override
    public final String toString() {
        return "PunctPiece(mark=" + mark + ")";
    }
}
