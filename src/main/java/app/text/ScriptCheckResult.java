/*
 * Holds a string together with two flags named for Latin and Badini. All three are fixed at
 * construction, and equality, hashing and the printed form all cover all three.
 */
package app.text;

import kotlin.jvm.internal.Intrinsics;

public final class ScriptCheckResult {
    public final boolean hasBadini;
    public final boolean hasLatin;
    public final String text;

    /**
     * The arguments are text, hasLatin, hasBadini, which is not the order the fields are declared
     * in, so positional callers must follow this signature.
     */
    public ScriptCheckResult(String text, boolean hasLatin, boolean hasBadini) {
        this.text = text;
        this.hasLatin = hasLatin;
        this.hasBadini = hasBadini;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ScriptCheckResult)) {
            return false;
        }
        ScriptCheckResult result = (ScriptCheckResult) other;
        return Intrinsics.areEqual(this.text, result.text) && this.hasLatin == result.hasLatin && this.hasBadini == result.hasBadini;
    }

    @Override
    public final int hashCode() {
        // Combines the text hash and the two flags with multiplier 31, in the same order equals
        // compares them, so equal results hash alike.
        return (((this.text.hashCode() * 31) + Boolean.hashCode(this.hasLatin)) * 31) + Boolean.hashCode(this.hasBadini);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Result(text=" + this.text + ", hasLatin=" + this.hasLatin + ", hasBadini=" + this.hasBadini + ")";
    }
}
