/*
 * Ties a sense label, which must be non-null, to its list of conditions, storing both as given.
 */
package app.normalize;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SenseEntry {
    public final ArrayList conditions;
    public final String sense;

    public SenseEntry(final String sense, final ArrayList conditions) {
        Intrinsics.checkNotNullParameter(sense, "sense");
        this.sense = sense;
        this.conditions = conditions;
    }
}
