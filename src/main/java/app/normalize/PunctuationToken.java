/*
 * A speech token holding one punctuation mark, with value equality on the mark so equal marks
 * compare and hash alike.
 */
package app.normalize;

import kotlin.jvm.internal.Intrinsics;

public final class PunctuationToken implements SpeechToken {
    public final String mark;

    public PunctuationToken(final String mark) {
        this.mark = mark;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PunctuationToken)) {
            return false;
        }
        PunctuationToken other = (PunctuationToken)o;
        return Intrinsics.areEqual(this.mark, other.mark);
    }

    @Override
    public final int hashCode() {
        // Assumes a non-null mark, since it is dereferenced directly; equals alone would accept
        // null marks.
        return this.mark.hashCode();
    }

    @Override
    public final String toString() {
        // The printed label is EnPunct, not the class name.
        return "EnPunct(mark=" + this.mark + ")";
    }
}
