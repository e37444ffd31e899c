/*
 * A kind label with a weights array and an item list, stored as given; only kind must be non-null,
 * and nothing checks the two sizes against each other.
 */
package app.normalize;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WeightedForm {
    public final List items;
    public final String kind;
    public final double[] weights;

    public WeightedForm(final String kind, final double[] weights, final List items) {
        Intrinsics.checkNotNullParameter(kind, "kind");
        this.kind = kind;
        this.weights = weights;
        this.items = items;
    }
}
