/*
 * Immutable pair of a char kind and a String value, compared by both fields, so it works as a map
 * key or set element. toString prints it as Item(kind=…, value=…). hashCode reads value directly,
 * so value must be non-null for hashing.
 */
package app.text;

import java.util.Objects;

public final class KindValue {
    public final char kind;
    public final String value;

    public KindValue(char kind, String value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof KindValue)) return false;
        KindValue kindValue = (KindValue) other;
        if (this.kind != kindValue.kind) return false;
        return Objects.equals(this.value, kindValue.value);
    }

    @Override
    public final int hashCode() {
        return Character.hashCode(this.kind) * 31 + this.value.hashCode();
    }

    @Override
    public final String toString() {
        return "Item(kind=" + this.kind + ", value=" + this.value + ")";
    }
}
