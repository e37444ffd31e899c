/*
 * Picks the variant of a matched run by its position: group 1 is repeated twice when the
 * applicable flag is set and once otherwise. doubleAtEnd applies to a match ending
 * exactly at the end of text, and doubleInside to every other match.
 */
package app.normalize;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.regex.MatchResult;

public final class RepeatCollapser implements Function1 {
    public final String text;
    public final boolean doubleAtEnd;
    public final boolean doubleInside;

    public RepeatCollapser(String word, boolean doubleAtEnd, boolean doubleInside) {
        this.text = word;
        this.doubleAtEnd = doubleAtEnd;
        this.doubleInside = doubleInside;
    }

    @Override
    public final Object invoke(Object obj) {
        RegexMatch match = (RegexMatch)obj;
        Intrinsics.checkNotNullParameter(match, "match");
        MatchResult matchResult = match.matchResult;
        int end = matchResult.end(0);
        // text must be the string the pattern ran on, or the end-of-text test compares unrelated
        // positions.
        boolean atEnd = end == text.length();
        String group = matchResult.group(1);
        Intrinsics.checkNotNull(group);
        boolean doubled = atEnd ? this.doubleAtEnd : this.doubleInside;
        return StringsKt.repeat(group, doubled ? 2 : 1);
    }

}
