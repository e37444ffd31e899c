/*
 * Groups a list of items with one weighted form; the constructor stores both as given, without
 * checks.
 */
package app.normalize;

import java.util.ArrayList;

public final class Entries {
    public final ArrayList items;
    public final WeightedForm weighted;

    public Entries(final ArrayList items, final WeightedForm weighted) {
        this.items = items;
        this.weighted = weighted;
    }
}
