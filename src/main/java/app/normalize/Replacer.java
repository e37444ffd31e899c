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
     * Selects the branch of invoke: 0, 1, 2 or 3, and every other value falls to the template branch.
     */
    public final int kind;
    /**
     * Its role depends on kind: the word handed to NumberSpeller in kinds 0 to 2, the whole source
     * string the match offsets refer to in kind 3, and the replacement template otherwise.
     */
    public final String text;

    public Replacer(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke(Object obj) {
        int groupIndex;
        switch (this.kind) {
            case 0:
                String digit = (String) obj;
                Intrinsics.checkNotNullParameter(digit, "c");
                // When the check against "0" passes, the stored text is returned; otherwise the
                // parsed value indexes NumberSpeller.ONES, so the input must parse to a
                // valid index of that list.
                return Intrinsics.areEqual(digit, "0") ? this.text : NumberSpeller.ONES.get(StringUtilsKt.toBigInteger(digit).intValue());
            case 1:
                String run = (String) obj;
                Intrinsics.checkNotNullParameter(run, "run");
                // A run that passes isDigitLike is spelled one digit at a time with the stored
                // text; any other run is read as a whole number.
                return StringUtilsKt.isDigitLike(run) ? NumberSpeller.spellDigitsWith(run, this.text) : NumberSpeller.spellDigitString(run);
            case 2:
                String digits = (String) obj;
                Intrinsics.checkNotNullParameter(digits, "it");
                return NumberSpeller.spellDigitsWith(digits, this.text);
            case 3:
                RegexMatch match = (RegexMatch) obj;
                Intrinsics.checkNotNullParameter(match, "match");
                MatchResult matchResult = match.matchResult;
                // The text before and after the whole match; both are taken from this.text, so the
                // match offsets must refer to that same string.
                String before = this.text.substring(0, matchResult.start(0));
                Intrinsics.checkNotNullExpressionValue(before, "substring(...)");
                String after = this.text.substring(matchResult.end(0));
                Intrinsics.checkNotNullExpressionValue(after, "substring(...)");
                RegexMatch leftMatch = NumberSpeller.ENDS_WITH_NUMBER.search(before);
                char signChar = this.text.charAt(matchResult.start(((Number) MapsKt.getValue(match.groupIndexes, "sign")).intValue()));
                String sign = match.group("sign");
                Intrinsics.checkNotNull(sign);
                // Any failed condition returns the match unchanged: the sign character check, no
                // ENDS_WITH_NUMBER hit in the preceding text, or no ENDS_WITH_TOKEN hit at the start
                // of the following text.
                if (signChar != sign.charAt(0) || leftMatch == null || NumberSpeller.ENDS_WITH_TOKEN.matchPrefix(after) == null) {
                    String whole = matchResult.group(0);
                    Intrinsics.checkNotNull(whole);
                    return whole;
                }
                MatchResult leftResult = leftMatch.matchResult;
                int start = leftResult.start(0);
                String leftOperand = leftResult.group(0);
                Intrinsics.checkNotNull(leftOperand);
                // Without this branch, start stays at the beginning of the ENDS_WITH_NUMBER hit.
                if (StringsKt.contains(")]", leftOperand, false)) {
                    // walk back to the matching opening bracket
                    int depth = 0;
                    while (true) {
                        if (start < 0) {
                            break;
                        }
                        char ch = before.charAt(start);
                        // The depth counter goes up for characters tested against ")]" and down
                        // for those tested against "(["; the first character examined is the one
                        // at the hit's start, and the loop ends when the depth returns to zero or
                        // start passes below zero.
                        depth += StringsKt.contains(")]", ch, false) ? 1 : 0;
                        int opening = 0;
                        if (StringsKt.contains("([", before.charAt(start), false)) {
                            opening = 1;
                        }
                        depth -= opening;
                        if (depth == 0) {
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
                        String previousChar = StringUtilsKt.codePointStringBefore(before, start);
                        if (!StringUtilsKt.isWordLike(previousChar) && !CollectionsKt.listOf(new String[]{"_", "."}).contains(previousChar)) {
                            break;
                        }
                        start -= previousChar.length();
                    }
                }
                // A negative start from the bracket walk gives an empty prefix here.
                String prefix = before.substring(0, Math.max(start, 0));
                Intrinsics.checkNotNullExpressionValue(prefix, "substring(...)");
                RegexMatch prevMatch = NumberSpeller.cachedRegex("[A-Za-z']+$", false).search(StringUtilsKt.trimEnd(prefix));
                if (prevMatch != null) {
                    String prevWord = prevMatch.matchResult.group(0);
                    Intrinsics.checkNotNull(prevWord);
                    String lowerWord = prevWord.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerWord, "toLowerCase(...)");
                    // A preceding word that is not a stop word keeps the match unchanged; no
                    // preceding word, or a stop word, leads to the marked form below.
                    if (!NumberSpeller.CONNECTIVE_WORDS.contains(lowerWord)) {
                        String whole = matchResult.group(0);
                        Intrinsics.checkNotNull(whole);
                        return whole;
                    }
                }
                String whole = matchResult.group(0);
                Intrinsics.checkNotNull(whole);
                return '\ue006' + whole;
            default:
                RegexMatch templateMatch = (RegexMatch) obj;
                Intrinsics.checkNotNullParameter(templateMatch, "match");
                StringBuilder sb = new StringBuilder();
                int index = 0;
                while (index < this.text.length()) {
                    char ch = this.text.charAt(index);
                    // The first branch handles everything except a backslash followed by a digit.
                    if (ch != '\\' || (groupIndex = index + 1) >= this.text.length() || !Character.isDigit(this.text.charAt(groupIndex))) {
                        if (ch != '\\' || index + 1 >= this.text.length()) {
                            sb.append(ch);
                            index++;
                        } else {
                            // Only \\, \n and \t are translated; any other escaped character keeps
                            // both the backslash and the character, and a backslash at the very
                            // end is copied as is.
                            char escaped = this.text.charAt(index + 1);
                            if (escaped == '\\') {
                                sb.append('\\');
                            } else if (escaped == 'n') {
                                sb.append('\n');
                            } else if (escaped != 't') {
                                sb.append('\\');
                                sb.append(escaped);
                            } else {
                                sb.append('\t');
                            }
                            index += 2;
                        }
                    } else {
                        // A group reference takes one digit, or two when a second digit follows,
                        // so "\12" reads group 12 rather than group 1 followed by "2".
                        int end = groupIndex + 1;
                        if (end < this.text.length() && Character.isDigit(this.text.charAt(end))) {
                            end = index + 3;
                        }
                        String number = this.text.substring(groupIndex, end);
                        Intrinsics.checkNotNullExpressionValue(number, "substring(...)");
                        String value = templateMatch.matchResult.group(Integer.parseInt(number));
                        // A group that did not take part in the match adds nothing, so with group
                        // 1 unset the template "a\1b" gives "ab".
                        if (value == null) {
                            value = "";
                        }
                        sb.append(value);
                        index = end;
                    }
                }
                String result = sb.toString();
                Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
                return result;
        }
    }
}
