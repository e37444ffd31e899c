/*
 * Static helpers of kotlin.jvm.internal.Intrinsics, under the name the callers use.
 */
package app.core;

public final class Intrinsics {
    public static void d(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
