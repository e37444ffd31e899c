package app.normalize;

import java.util.Locale;
import java.util.regex.MatchResult;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;

public final class Replacer implements Function1 {
    /**
     * Selects the branch of b: 0, 1, 2 or 3, and every other value falls to the template branch.
     */
    public final int kind;
    /**
     * Its role depends on kind: the word handed to NumberSpeller in kinds 0 to 2, the whole source
     * string the match offsets refer to in kind 3, and the replacement template otherwise.
     */
    public final String text;

    public Replacer(String text, int i) {
        this.kind = i;
        this.text = text;
    }

    @Override // m.l
    public final Object invoke(Object obj) {
        int groupIndex;
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "c");
                // When the check against "0" passes, the stored text is returned; otherwise the
                // parsed value indexes NumberSpeller.ONES, so the input must parse to a
                // valid index of that list.
                return Intrinsics.areEqual(str, "0") ? this.text : (CharSequence) NumberSpeller.ONES.get(StringUtilsKt.toBigInteger(str).intValue());
            case 1:
                String str2 = (String) obj;
                Intrinsics.checkNotNullParameter(str2, "run");
                // A run that passes isAllDigits is spelled one digit at a time with the stored
                // text; any other run is read as a whole number.
                return StringUtilsKt.isDigitLike(str2) ? NumberSpeller.spellDigitsWith(str2, this.text) : NumberSpeller.spellDigitString(str2);
            case 2:
                String str3 = (String) obj;
                Intrinsics.checkNotNullParameter(str3, "it");
                return NumberSpeller.spellDigitsWith(str3, this.text);
            case 3:
                RegexMatch regexMatch = (RegexMatch) obj;
                Intrinsics.checkNotNullParameter(regexMatch, "match");
                MatchResult matchResult = regexMatch.matchResult;
                // The text before and after the whole match; both are taken from this.text, so the
                // match offsets must refer to that same string.
                String substring = this.text.substring(0, matchResult.start(0));
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                String substring2 = this.text.substring(matchResult.end(0));
                Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
                RegexMatch bracketMatch = NumberSpeller.ENDS_WITH_NUMBER.search(substring);
                char charAt = this.text.charAt(matchResult.start(((Number) MapsKt.getValue(regexMatch.groupIndexes, "sign")).intValue()));
                String sign = regexMatch.group("sign");
                Intrinsics.checkNotNull(sign);
                // Any failed condition returns the match unchanged: the sign character check, no
                // bracketPattern hit in the preceding text, or no prefixPattern hit at the start
                // of the following text.
                if (charAt != sign.charAt(0) || bracketMatch == null || NumberSpeller.ENDS_WITH_TOKEN.matchPrefix(substring2) == null) {
                    String group = matchResult.group(0);
                    Intrinsics.checkNotNull(group);
                    return group;
                }
                MatchResult matchResult2 = bracketMatch.matchResult;
                int start = matchResult2.start(0);
                String group2 = matchResult2.group(0);
                Intrinsics.checkNotNull(group2);
                // Without this branch, start stays at the beginning of the bracketPattern hit.
                if (StringsKt.contains(")]", group2, false)) {
                    // walk back to the matching opening bracket
                    int i = 0;
                    while (true) {
                        if (start < 0) {
                            break;
                        }
                        char charAt2 = substring.charAt(start);
                        String str4 = ")]";
                        // The depth counter goes up for characters tested against ")]" and down
                        // for those tested against "(["; the first character examined is the one
                        // at the hit's start, and the loop ends when the depth returns to zero or
                        // start passes below zero.
                        i += StringsKt.contains(str4, charAt2, false) ? 1 : 0;
                        int i2 = 0;
                        if (StringsKt.contains("([", substring.charAt(start), false)) {
                            i2 = 1;
                        }
                        i -= i2;
                        if (i == 0) {
                            break;
                        } else {
                            start--;
                        }
                    }
                    // then over the identifier in front of it
                    while (start > 0) {
                        // Each step moves start back by the length of the preceding piece, so it
                        // never lands inside that piece; for "obj.items(x)" it ends at the start
                        // of "obj".
                        String wc = StringUtilsKt.codePointStringBefore(substring, start);
                        if (!StringUtilsKt.isWordLike(wc) && !CollectionsKt.listOf(new String[]{"_", "."}).contains(wc)) {
                            break;
                        }
                        start -= wc.length();
                    }
                }
                // A negative start from the bracket walk gives an empty prefix here.
                String substring3 = substring.substring(0, Math.max(start, 0));
                Intrinsics.checkNotNullExpressionValue(substring3, "substring(...)");
                RegexMatch prevMatch = NumberSpeller.cachedRegex("[A-Za-z']+$", false).search(StringUtilsKt.trimEnd(substring3));
                if (prevMatch != null) {
                    String prevWord = prevMatch.matchResult.group(0);
                    Intrinsics.checkNotNull(prevWord);
                    String lowerCase = prevWord.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                    // A preceding word that is not a stop word keeps the match unchanged; no
                    // preceding word, or a stop word, leads to the marked form below.
                    if (!NumberSpeller.CONNECTIVE_WORDS.contains(lowerCase)) {
                        String group3 = matchResult.group(0);
                        Intrinsics.checkNotNull(group3);
                        return group3;
                    }
                }
                String group4 = matchResult.group(0);
                Intrinsics.checkNotNull(group4);
                return '\ue006' + group4;
            default:
                RegexMatch regexMatch2 = (RegexMatch) obj;
                Intrinsics.checkNotNullParameter(regexMatch2, "match");
                StringBuilder sb = new StringBuilder();
                int i3 = 0;
                while (i3 < this.text.length()) {
                    char charAt3 = this.text.charAt(i3);
                    // The first branch handles everything except a backslash followed by a digit.
                    if (charAt3 != '\\' || (groupIndex = i3 + 1) >= this.text.length() || !Character.isDigit(this.text.charAt(groupIndex))) {
                        if (charAt3 != '\\' || i3 + 1 >= this.text.length()) {
                            sb.append(charAt3);
                            i3++;
                        } else {
                            // Only \\, \n and \t are translated; any other escaped character keeps
                            // both the backslash and the character, and a backslash at the very
                            // end is copied as is.
                            char charAt4 = this.text.charAt(i3 + 1);
                            if (charAt4 == '\\') {
                                sb.append('\\');
                            } else if (charAt4 == 'n') {
                                sb.append('\n');
                            } else if (charAt4 != 't') {
                                sb.append('\\');
                                sb.append(charAt4);
                            } else {
                                sb.append('\t');
                            }
                            i3 += 2;
                        }
                    } else {
                        // A group reference takes one digit, or two when a second digit follows,
                        // so "\12" reads group 12 rather than group 1 followed by "2".
                        int i4 = groupIndex + 1;
                        if (i4 < this.text.length() && Character.isDigit(this.text.charAt(i4))) {
                            i4 = i3 + 3;
                        }
                        String substring4 = this.text.substring(groupIndex, i4);
                        Intrinsics.checkNotNullExpressionValue(substring4, "substring(...)");
                        String group6 = regexMatch2.matchResult.group(Integer.parseInt(substring4));
                        // A group that did not take part in the match adds nothing, so with group
                        // 1 unset the template "a\1b" gives "ab".
                        if (group6 == null) {
                            group6 = "";
                        }
                        sb.append(group6);
                        i3 = i4;
                    }
                }
                String sb2 = sb.toString();
                Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
                return sb2;
        }
    }
}
