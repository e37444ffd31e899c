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
    public final int compare(Object first, Object second) {
        // Comparing the second length to the first reverses the order; equal lengths give 0.
        Integer secondLength = ((String) ((Pair) second).getFirst()).length();
        Integer firstLength = ((String) ((Pair) first).getFirst()).length();
        return secondLength == firstLength ? 0 : secondLength.compareTo(firstLength);
    }
}
