/*
 * Immutable pair of a string p and a char kind, equal only when both fields match. The constructor
 * takes kind first, while the fields and toString list p first. hashCode calls p.hashCode, so p
 * must be non-null for hashing.
 */
package app.text;

import java.util.Objects;

public final class LetterUnit {
    public final String p;
    public final char kind;

    public LetterUnit(char kind, String p) {
        this.p = p;
        this.kind = kind;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LetterUnit)) {
            return false;
        }
        LetterUnit unit = (LetterUnit) other;
        if (!Objects.equals(this.p, unit.p)) {
            return false;
        }
        return this.kind == unit.kind;
    }

    @Override
    public final int hashCode() {
        return Character.hashCode(this.kind) + (this.p.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "LUnit(p=" + this.p + ", kind=" + this.kind + ")";
    }
}
