/*
 * Phoneme symbol p with a stress level; equals and hashCode use both fields. Unlike p, stress is
 * mutable. Changing it while the object is in a HashSet or used as a HashMap key leaves it filed
 * under its old hash, so lookups miss it.
 */
package app.text;

import java.util.Objects;

public final class Phoneme {
    public final String p;
    public int stress;

    public Phoneme(String p, int stress) {
        this.p = p;
        this.stress = stress;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Phoneme)) {
            return false;
        }
        Phoneme phoneme = (Phoneme) other;
        if (!Objects.equals(this.p, phoneme.p)) {
            return false;
        }
        return this.stress == phoneme.stress;
    }

    @Override
    public final int hashCode() {
        // p must be non-null here. Phonemes with the same p but different stress hash differently,
        // matching equals.
        return Integer.hashCode(this.stress) + (this.p.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Ph(p=");
        sb.append(this.p);
        sb.append(", stress=");
        sb.append(this.stress);
        sb.append(')');
        return sb.toString();
    }
}
