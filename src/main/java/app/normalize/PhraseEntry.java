/*
 * Value type for a phrase entry: a required kind, a list of forms and an optional finals list,
 * with field-wise equality and hashing.
 */
package app.normalize;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class PhraseEntry {
    public final String kind;
    public final ArrayList forms;
    public final ArrayList finals;

    public PhraseEntry(final String kind, final ArrayList forms, final ArrayList finals) {
        // Only kind is checked here; forms is also dereferenced by equals and hashCode, so it must
        // not be null, while finals may be.
        Intrinsics.checkNotNullParameter(kind, "kind");
        this.kind = kind;
        this.forms = forms;
        this.finals = finals;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhraseEntry)) {
            return false;
        }
        PhraseEntry other = (PhraseEntry)o;
        return Intrinsics.areEqual(this.kind, other.kind) && this.forms.equals(other.forms) && Intrinsics.areEqual(this.finals, other.finals);
    }

    @Override
    public final int hashCode() {
        // Combines kind, forms and finals with multiplier 31; a null finals contributes 0,
        // consistent with equals.
        int result = this.kind.hashCode() * 31;
        result = (result + this.forms.hashCode()) * 31;
        ArrayList finals = this.finals;
        return result + (finals == null ? 0 : finals.hashCode());
    }

    @Override
    public final String toString() {
        // As with FunctionWord, finals appears under the label final.
        return "PhraseEntry(kind=" + this.kind + ", forms=" + this.forms + ", final=" + this.finals + ")";
    }
}
