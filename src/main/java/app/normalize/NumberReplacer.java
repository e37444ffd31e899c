/*
 * Picks the variant of a matched run by its position: group 1 is repeated twice when the
 * applicable flag is set and once otherwise. useFirst applies to a match ending
 * exactly at the end of text, and useSecond to every other match.
 */
package app.normalize;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.regex.MatchResult;

public final class NumberReplacer implements Function1 {
    public final String text;
    public final boolean useFirst;
    public final boolean useSecond;

    public NumberReplacer(String s, boolean bl, boolean z2) {
        this.text = s;
        this.useFirst = bl;
        this.useSecond = z2;
    }

    @Override
    public final Object invoke(Object obj) {
        RegexMatch match = (RegexMatch)obj;
        Intrinsics.checkNotNullParameter(match, "match");
        MatchResult matchResult = match.matchResult;
        int end = matchResult.end(0);
        String text = this.text;
        // text must be the string the pattern ran on, or the end-of-text test compares unrelated
        // positions.
        int input = end == text.length() ? 1 : 0;
        String group = matchResult.group(1);
        Intrinsics.checkNotNull(group);
        boolean bl = input != 0 ? this.useFirst : this.useSecond;
        return StringsKt.repeat(group, bl ? 2 : 1);
    }

}
