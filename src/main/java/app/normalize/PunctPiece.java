/*
 * Value type for a punctuation piece: two pieces are equal exactly when their mark strings match,
 * and hashCode uses the mark so equal pieces hash alike.
 */
package app.normalize;

import kotlin.jvm.internal.Intrinsics;

public final class PunctPiece implements PieceType {

    public final String mark;

    public PunctPiece(String mark) {
        Intrinsics.checkNotNullParameter(mark, "mark");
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
        if (!Intrinsics.areEqual(mark, that.mark)) {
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
