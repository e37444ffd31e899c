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
    public final int compare(Object obj2, Object obj3) {
        Pair pair = (Pair) obj2;
        Pair pair2 = (Pair) obj3;
        String str = (String) pair.getFirst();
        Locale locale = Locale.ROOT;
        String lowerCase = str.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String str2 = (String) pair2.getFirst();
        Locale locale2 = Locale.ROOT;
        String lowerCase2 = str2.toLowerCase(locale2);
        Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
        return lowerCase.compareTo(lowerCase2);
    }
}
