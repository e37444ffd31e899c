/*
 * Groups a list of senses with one weighted form; the constructor stores both as given, without
 * checks.
 */
package app.normalize;

import java.util.ArrayList;

public final class Entries {
    public final ArrayList senses;
    public final WeightedForm model;

    public Entries(final ArrayList senses, final WeightedForm model) {
        this.senses = senses;
        this.model = model;
    }
}
