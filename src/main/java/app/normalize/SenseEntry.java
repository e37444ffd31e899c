/*
 * Ties a sense label, which must be non-null, to its list of items, storing both as given.
 */
package app.normalize;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SenseEntry {
    public final ArrayList items;
    public final String sense;

    public SenseEntry(final String sense, final ArrayList items) {
        Intrinsics.checkNotNullParameter(sense, "sense");
        this.sense = sense;
        this.items = items;
    }
}
