/*
 * Orders pairs by their first element, compared case-insensitively by lowercasing with Locale.ROOT
 * so the order does not change with the device language. Second elements are ignored, so pairs
 * with equal keys compare as 0. A null or non-String first element throws.
 */
package app.speech;

import java.util.Comparator;
import java.util.Locale;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class LocaleComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Pair firstPair = (Pair) first;
        Pair secondPair = (Pair) second;
        String firstKey = (String) firstPair.getFirst();
        String firstLower = firstKey.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(firstLower, "toLowerCase(...)");
        String secondKey = (String) secondPair.getFirst();
        String secondLower = secondKey.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(secondLower, "toLowerCase(...)");
        return firstLower.compareTo(secondLower);
    }
}
