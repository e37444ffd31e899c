/*
 * Value type for a function-word entry: a required kind, a form list and an optional finals list,
 * compared and hashed field by field.
 */
package app.normalize;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class FunctionWord {
    public final String kind;
    public final ArrayList form;
    public final ArrayList finals;

    /**
     * Only kind is null-checked, yet form must be non-null too, because equals and hashCode
     * dereference it; finals alone may be null.
     */
    public FunctionWord(final String kind, final ArrayList form, final ArrayList finals) {
        Intrinsics.checkNotNullParameter(kind, "kind");
        this.kind = kind;
        this.form = form;
        this.finals = finals;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FunctionWord)) {
            return false;
        }
        FunctionWord other = (FunctionWord)o;
        return Intrinsics.areEqual(this.kind, other.kind) && this.form.equals(other.form) && Intrinsics.areEqual(this.finals, other.finals);
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier combine in field order; a null finals adds 0, matching equals,
        // which treats two null finals as equal.
        int result = this.kind.hashCode() * 31;
        result = (result + this.form.hashCode()) * 31;
        ArrayList finals = this.finals;
        return result + (finals == null ? 0 : finals.hashCode());
    }

    @Override
    public final String toString() {
        // The finals field prints under the label final.
        return "FunctionWord(kind=" + this.kind + ", form=" + this.form + ", final=" + this.finals + ")";
    }
}
