/*
 * A kind label with a biases array and a weightMaps list, stored as given; only kind must be
 * non-null, and nothing checks the two sizes against each other.
 */
package app.normalize;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WeightedForm {
    public final List weightMaps;
    public final String kind;
    public final double[] biases;

    public WeightedForm(final String kind, final double[] biases, final List weightMaps) {
        Intrinsics.checkNotNullParameter(kind, "kind");
        this.kind = kind;
        this.biases = biases;
        this.weightMaps = weightMaps;
    }
}
