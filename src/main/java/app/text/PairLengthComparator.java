/*
 * Sorts kotlin Pairs by the length of their first component, descending, so longer strings come
 * first.
 */
package app.text;

import kotlin.Pair;

import java.util.Comparator;

/** Orders pairs by the length of their first string, longest first. */
public final class PairLengthComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Comparing the second length to the first reverses the order; equal lengths give 0.
        Integer secondLength = ((String) ((Pair) obj2).getFirst()).length();
        Integer firstLength = ((String) ((Pair) obj).getFirst()).length();
        return secondLength == firstLength ? 0 : secondLength.compareTo(firstLength);
    }
}
