/*
 * Holds a piece of text together with a flag marking whether it is English. It is an immutable
 * value with equality based on both fields.
 */
package app.text;

import kotlin.jvm.internal.Intrinsics;

public final class Segment {
    public final boolean english;
    public final String text;

    public Segment(String text, boolean english) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        this.english = english;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Segment)) {
            return false;
        }
        Segment segment = (Segment) other;
        return Intrinsics.areEqual(this.text, segment.text) && this.english == segment.english;
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals, so equal segments always have equal hash codes.
        return Boolean.hashCode(this.english) + (this.text.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Seg(text=" + this.text + ", english=" + this.english + ")";
    }
}
