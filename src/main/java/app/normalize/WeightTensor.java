/*
 * Stores a flat float array and its dimensions for the model's layers, with a double copy of the
 * values built on demand for the matrix products.
 */
package app.normalize;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * One named weight tensor with its shape; {@code widened} lazily holds the values widened
 * to double.
 */
public final class WeightTensor {
    public final float[] weights;
    public final Lazy widened;
    public final int[] shape;

    public WeightTensor(float[] weights, int[] shape) {
        this.weights = weights;
        this.shape = shape;
        // Mode 2 makes DeferredValue copy this tensor's weights into a new double array.
        this.widened = LazyKt.lazy(new DeferredValue(2, this));
    }
}
