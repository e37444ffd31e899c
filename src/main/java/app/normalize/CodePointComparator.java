/*
 * Orders strings by Unicode code point rather than by UTF-16 char value, so a supplementary
 * character sorts after every BMP character, even those whose char value is above its leading
 * surrogate. A string that is a prefix of another sorts first.
 */
package app.normalize;

import java.util.Comparator;

/**
 * Comparator that compares Strings by code points.
 */
public final class CodePointComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        String left = (String) first;
        String right = (String) second;
        int leftIndex = 0;
        int rightIndex = 0;

        while (leftIndex < left.length() && rightIndex < right.length()) {
            int leftPoint = left.codePointAt(leftIndex);
            int rightPoint = right.codePointAt(rightIndex);
            if (leftPoint != rightPoint) {
                if (leftPoint < rightPoint) return -1;
                else if (leftPoint > rightPoint) return 1;
                else return 0;
            }
            // Stepping forward by 1 or 2 chars consumes a surrogate pair as a single code point.
            leftIndex += Character.charCount(leftPoint);
            rightIndex += Character.charCount(rightPoint);
        }

        // Example: "ab" against "abc" ends with the left string exhausted and gives -1.
        if ((leftIndex >= left.length()) && (rightIndex >= right.length())) return 0;
        else if (leftIndex >= left.length()) return -1;
        else return 1;
    }
}
