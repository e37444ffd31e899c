/*
 * Pairs an ARPAbet symbol list with a phone list for one pronunciation; either list may be null,
 * and equality and hashing handle that.
 */
package app.normalize;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class Pronunciation {
    public final ArrayList arpabet;
    public final ArrayList phones;

    public Pronunciation(final ArrayList arpabet, final ArrayList phones) {
        this.arpabet = arpabet;
        this.phones = phones;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Pronunciation)) {
            return false;
        }
        Pronunciation other = (Pronunciation)o;
        // Null-tolerant comparison, so two entries with both lists null are equal.
        return Intrinsics.areEqual(this.arpabet, other.arpabet) && Intrinsics.areEqual(this.phones, other.phones);
    }

    @Override
    public final int hashCode() {
        ArrayList arpabet = this.arpabet;
        // A null arpabet counts as 0, so a pronunciation with only phones hashes to
        // phones.hashCode().
        int result = (arpabet == null ? 0 : arpabet.hashCode()) * 31;
        ArrayList phones = this.phones;
        return result + (phones != null ? phones.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The printed label is Pron.
        return "Pron(arpabet=" + this.arpabet + ", phones=" + this.phones + ")";
    }
}
