/*
 * Turns regex matches into spoken replacement text for a TextExpander, picking one of four
 * rewrites by mode. Mode 0 speaks matched symbols, mode 1 reads a two-ended range as "A to B", and
 * mode 2 converts a phoneme span into a stored IPA entry plus a marker. Any other mode spells out
 * a URL, e-mail or file name token by token. Each call takes one RegexMatch and returns the
 * replacement string. The shared TextExpander supplies abbreviations, known endings and the
 * dictionary check, and in mode 2 it collects the IPA entries that the markers point to, so marker
 * numbering follows call order.
 */
package app.normalize;

import ai.onnxruntime.StringConcat;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.MatchResult;

/** Rewrites comparison symbols, ranges, phoneme markers and URLs or file names, depending on the mode. */
public final class Rewriter implements Function1 {

    /**
     * Selects the branch in apply: 0, 1 and 2 have their own cases, and every other value falls to
     * the URL and file-name case.
     */
    public final int mode;
    public final TextExpander t;
    public Rewriter(TextExpander t, int mode) { this.mode = mode; this.t = t; }

    @Override
    public final Object invoke(Object o) {
        TextExpander t = this.t;
        switch (mode) {
            case 0: {
                RegexMatch m = (RegexMatch) o;
                Intrinsics.checkNotNullParameter(m, "m");
                String ch = m.matchResult.group(0);
                Intrinsics.checkNotNull(ch);
                // Only ≥, ≤ and ≠ go through TextExpander.copula with their spoken name. Any other
                // matched symbol gets its name from NumberSpeller.SYMBOL_WORDS, padded with a
                // space on each side so it does not fuse with neighbouring words.
                if (StringsKt.contains("≥≤≠", ch, false)) {
                    Object orDefault = MapsKt.getValue(NumberSpeller.SYMBOL_WORDS, ch);
                    // t.getClass() only forces a null check on the expander before the static
                    // copula is used.
                    t.getClass();
                    return TextExpander.copula(m, (String) orDefault);
                }
                return " " + MapsKt.getValue(NumberSpeller.SYMBOL_WORDS, ch) + " ";
            }
            case 1: {
                RegexMatch m = (RegexMatch) o;
                Intrinsics.checkNotNullParameter(m, "it");
                t.getClass();
                ArrayList spoken = new ArrayList<String>();
                MatchResult mr = m.matchResult;

                // Groups 1 and 3 hold the two ends of the range and both must be present. Group 2
                // is not used here.
                String group = mr.group(1);
                Intrinsics.checkNotNull(group);
                String s = group;
                String group2 = mr.group(3);
                Intrinsics.checkNotNull(group2);
                String str = group2;
                // Each end is looked up lowercased. An abbreviations entry with a non-null second
                // element wins, then NumberSpeller.WEEKDAYS_MAP, else the end keeps its
                // original case. Example: if the entry for "km" has second element "kilometres",
                // the end "KM" becomes "kilometres".
                for (String str2 : (List<String>) CollectionsKt.listOf(new String[]{s, str})) {
                    String lowerCase = str2.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                    Pair pair = (Pair) t.abbreviations.get(lowerCase);
                    String second;
                    if (pair != null && (second = (String) pair.getSecond()) != null) {
                        str2 = second;
                    } else {
                        String str3 = (String) ((Map) NumberSpeller.WEEKDAYS_MAP).get(lowerCase);
                        if (str3 != null) {
                            str2 = str3;
                        }
                    }
                    spoken.add(str2);
                }
                HashSet hashSet = StringUtilsKt.superscriptDigits;
                // The text after the match, with leading whitespace removed, decides whether a
                // period is appended to the range.
                int end = mr.end(0);
                String substring = m.input.substring(end);
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                String trimStart = StringUtilsKt.trimStart(substring);

                RegexMatch nw = NumberSpeller.cachedRegex("[A-Za-z']+", false).search(trimStart);
                String group4 = mr.group(4);
                boolean z = false;
                // z is true only when group 4 is non-empty and either nothing follows the match,
                // or the following text starts with an uppercase letter and its first word,
                // lowercased, is in NumberSpeller.FUNCTION_WORDS. Example: a non-empty group 4
                // at the end of input gives "A to B .".
                if (group4 == null || group4.length() == 0 || (trimStart.length() != 0 && (!StringUtilsKt.isUpperCase(StringUtilsKt.firstCodePoint(trimStart)) || nw == null || !NumberSpeller.FUNCTION_WORDS.contains(nw.matchResult.group(0).toLowerCase(Locale.ROOT))))) {

                } else {
                    z = true;
                }
                // spoken always holds exactly two entries, one per end, in input order.
                Object obj = spoken.get(0);
                Object obj2 = spoken.get(1);
                String str4 = (!z ? "" : " .");
                StringBuilder sb = new StringBuilder();
                sb.append(obj);
                sb.append(" to ");
                sb.append(obj2);
                sb.append(str4);
                return sb.toString();
            }
            case 2: {
                RegexMatch m = (RegexMatch) o;
                Intrinsics.checkNotNullParameter(m, "it");
                t.getClass();
                HashSet hashSet = StringUtilsKt.superscriptDigits;
                MatchResult matchResult = m.matchResult;

                // Group 2 holds the whitespace-separated phoneme symbols. Group 1, when present,
                // becomes the stored entry's label, else an empty label is used.
                String group5 = matchResult.group(2);
                Intrinsics.checkNotNull(group5);
                ArrayList arrayList = StringUtilsKt.splitWhitespace(group5);
                if (!arrayList.isEmpty() && !arrayList.isEmpty()) {
                    // Conversion happens only if some token is longer than one code point or is
                    // not ASCII. A span made solely of single ASCII characters, or with no tokens,
                    // is returned unchanged. The first such token triggers conversion of the whole
                    // token list, not just that token.
                    for (String str5 : (ArrayList<String>) arrayList) {
                        if (StringUtilsKt.codePointLength(str5) != 1 || !StringUtilsKt.isAscii(str5)) {
                            ArrayList ipa;
                            try {
                                // A list of only stressed vowels goes through arpabetToIpa.
                                // Anything else is joined with single spaces and parsed as IPA
                                // text. If either converter throws IllegalArgumentException, the
                                // original match stays and nothing is stored.
                                if (ArpabetToIpa.isAllStressedVowels(arrayList)) {
                                    ipa = ArpabetToIpa.arpabetToIpa("", arrayList, null);
                                } else {
                                    String joinToString = CollectionsKt.joinToString(arrayList, " ", "", "", -1, "...", null);
                                    ipa = ArpabetToIpa.parseIpa(joinToString);
                                }
                            } catch (IllegalArgumentException unused) {
                                String group6 = matchResult.group(0);
                                Intrinsics.checkNotNull(group6);
                                return group6;
                            }
                            String label = matchResult.group(1);
                            // The entry is appended before the marker is built, so the marker code
                            // point is 57599 plus the new list size: the first entry gets 57600,
                            // the second 57601, and so on. Clearing or reordering t.inlinePhonemes
                            // between calls would break this link between marker and entry.
                            t.inlinePhonemes.add(new Pair(label != null ? label : "", ipa));
                            // The match is replaced by a private-use marker that refers to the stored entry.
                            char[] chars = Character.toChars(t.inlinePhonemes.size() + 57599);
                            Intrinsics.checkNotNullExpressionValue(chars, "toChars(...)");
                            return StringConcat.concat(" \ue003", new String(chars), "\ue003 ");
                        }
                    }
                }
                String group7 = matchResult.group(0);
                Intrinsics.checkNotNull(group7);
                return group7;
            }
            default: {
                RegexMatch m = (RegexMatch) o;
                Intrinsics.checkNotNullParameter(m, "it");
                t.getClass();
                String group8 = m.matchResult.group(0);
                Intrinsics.checkNotNull(group8);
                // trimEndChars drops trailing characters from ".,;:!?)" so punctuation after a
                // link is not read out. substring2 keeps exactly the dropped characters, which are
                // appended after the spoken form. Example: "site.com)." gives "site.com" and ").".
                String trimEndChars = StringUtilsKt.trimEndChars(group8, ".,;:!?)");
                String substring2 = group8.substring(trimEndChars.length());
                Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
                String group10 = m.group("file");
                LinkedHashMap jvmThreadSafeMap = t.endings;
                DeferredValue deferredValue = t.dictionary;
                // With no file part the match goes straight to spelling. With one, the ending
                // decides whether it is spelled at all, and an ending listed in t.endings always
                // proceeds.
                if (group10 == null || group10.length() == 0) {
                } else {
                    String group11 = m.group("ending");
                    Intrinsics.checkNotNull(group11);

                    String lowerCase2 = group11.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                    boolean containsKey = jvmThreadSafeMap.containsKey(lowerCase2);
                    String group12 = m.group("folder");
                    boolean located;
                    // located is true when a folder or path was captured, or when the stem alone
                    // contains an underscore.
                    if (group12 == null || group12.length() == 0) {
                        String group13 = m.group("path");
                        if (group13 == null || group13.length() == 0) {
                            String group14 = m.group("stem");
                            Intrinsics.checkNotNull(group14);
                            located = StringsKt.contains(group14, "_", false);
                        } else {
                            located = true;
                        }
                    } else {
                        located = true;
                    }
                    // An unknown ending is left as plain text unless the name is located, the
                    // ending is at most five code points and all lowercase or all uppercase, and
                    // t.dictionary does not resolve it to true. Example: "notes.txt" with "txt"
                    // absent from t.endings is returned unchanged, since it has no folder, path or
                    // underscore.
                    if (!containsKey) {
                        if (!located || StringUtilsKt.codePointLength(group11) > 5 || (!StringUtilsKt.isLowerCase(group11) && !StringUtilsKt.isUpperCase(group11))) {
                            return group8;
                        }
                        String lowerCase3 = group11.toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(lowerCase3, "toLowerCase(...)");
                        if (((Boolean) deferredValue.invoke(lowerCase3)).booleanValue()) {
                            return group8;
                        }
                    }
                }

                String replaceAll = NumberSpeller.cachedRegex("^(?:https?://)?(?:www\\.)?", false).replaceTemplate(trimEndChars, "");
                String trimEndChars2 = StringUtilsKt.trimEndChars(replaceAll, "/");
                // Tokens are letter runs, digit runs or single other characters. Example:
                // "my-site.com/page2" gives my, -, site, ., com, /, page, 2.
                ArrayList<String> findAll = NumberSpeller.cachedRegex("[A-Za-z]+|\\d+|.", false).extractGroups(trimEndChars2);
                // contains records whether the whole text has an @, and z2 turns true once the
                // loop has passed one. Together they let dot-words count as endings only after the
                // @ of an e-mail address, or anywhere in text that has no @.
                boolean contains = StringsKt.contains(trimEndChars2, "@", false);
                ArrayList arrayList2 = new ArrayList();
                Iterator it = findAll.iterator();
                boolean z2 = false;
                int i = 0;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    // i is the current token's index and i2 the next one's. nextTok is empty at
                    // the last token.
                    int i2 = i + 1;
                    String str6 = (String) it.next();
                    String nextTok = i2 < findAll.size() ? findAll.get(i2) : "";
                    if (Intrinsics.areEqual(str6, "@")) {
                        z2 = true;
                    }
                    if (StringUtilsKt.isDigitLike(str6)) {
                        int codePointLength = StringUtilsKt.codePointLength(str6);
                        // One digit, or two digits without a leading zero, are spoken as a number.
                        // Four-digit runs from 1900 to 2099 are read as years. Everything else,
                        // such as "07" or "12345", goes to numberToWords with "zero" as its second
                        // argument.
                        if (codePointLength <= 2 && (codePointLength != 2 || !StringsKt.startsWith(str6, "0", false))) {
                            arrayList2.add((Object)NumberSpeller.spellBig(StringUtilsKt.toBigInteger(str6)));
                        } else if (codePointLength == 4) {
                            long longValue = StringUtilsKt.toBigInteger(str6).longValue();
                            if (1900 <= longValue && longValue < 2100) {
                                arrayList2.add(NumberSpeller.spellYearValue(StringUtilsKt.toBigInteger(str6).longValue()));
                            } else {
                                arrayList2.add((Object)NumberSpeller.spellDigitsWith(str6, "zero"));
                            }
                        } else {
                            arrayList2.add((Object)NumberSpeller.spellDigitsWith(str6, "zero"));
                        }
                        i = i2;
                    } else if (!StringUtilsKt.isAllLetters(str6)) {
                        // Other single characters are named from NumberSpeller.SYMBOL_NAMES.
                        // Unnamed ones add an empty string that is filtered out before joining, so
                        // they vanish from the output.
                        String symbolName = (String) ((Map) NumberSpeller.SYMBOL_NAMES).get(str6);
                        arrayList2.add((Object)(symbolName != null ? symbolName : ""));
                        i = i2;
                    } else {
                        // After a dot, a word may be read as a domain or file ending.
                        if (i != 0) {
                            int i3 = i - 1;
                            if (Intrinsics.areEqual(findAll.get(i3), ".") && (z2 || !contains)) {
                                boolean isEnding = true;
                                // A dot-word right before the end or before "/", ":", "?" or "#"
                                // is always an ending. Elsewhere it must be at most three code
                                // points and either listed in t.endings or not resolved to true by
                                // t.dictionary. Example: in "example.com/x", "com" precedes "/"
                                // and is taken as an ending.
                                if (!CollectionsKt.listOf(new String[]{"", "/", ":", "?", "#"}).contains(nextTok)) {
                                    String lowerCase4 = str6.toLowerCase(Locale.ROOT);
                                    Intrinsics.checkNotNullExpressionValue(lowerCase4, "toLowerCase(...)");
                                    isEnding = StringUtilsKt.codePointLength(str6) <= 3 && (jvmThreadSafeMap.containsKey(lowerCase4) || !((Boolean) deferredValue.invoke(lowerCase4)).booleanValue());
                                }
                                if (isEnding) {
                                    String lowerCase5 = str6.toLowerCase(Locale.ROOT);

                                    // Endings mapped to "word" in t.endings are lowercased. All
                                    // others go through capitalizeWord.
                                    if (!Intrinsics.areEqual(jvmThreadSafeMap.get(lowerCase5), "word")) {
                                        str6 = NumberSpeller.wrapMarker(str6.toUpperCase(Locale.ROOT));
                                    } else {
                                        str6 = str6.toLowerCase(Locale.ROOT);
                                        Intrinsics.checkNotNullExpressionValue(str6, "toLowerCase(...)");
                                    }
                                    arrayList2.add((Object)str6);
                                    i = i2;
                                    // continue skips the case split below. i is advanced first so
                                    // the previous-token check stays aligned.
                                    continue;
                                }
                            }
                        }

                        String str7 = "";
                        // The word is split at case changes, e.g. "HTMLParser" into "HTML" and
                        // "Parser", and "myPage" into "my" and "Page".
                        for (String str8 : (ArrayList<String>) NumberSpeller.cachedRegex("[A-Z]?[a-z]+|[A-Z]+(?![a-z])", false).extractGroups(str6)) {
                            String lowerCase6 = str8.toLowerCase(Locale.ROOT);
                            String word = str8;
                            // A piece goes through capitalizeWord only when it is at most three
                            // code points and is one code point, not resolved to true by
                            // t.dictionary, or two code points and not in
                            // NumberSpeller.CASUAL_WORDS. Longer pieces stay as they are.
                            if ((StringUtilsKt.codePointLength(str8) <= 1 || !((Boolean) deferredValue.invoke(lowerCase6)).booleanValue() || (StringUtilsKt.codePointLength(str8) <= 2 && !NumberSpeller.CASUAL_WORDS.contains(lowerCase6))) && StringUtilsKt.codePointLength(str8) <= 3) {
                                word = NumberSpeller.wrapMarker(str8.toUpperCase(Locale.ROOT));
                            }
                            if (StringsKt.startsWith(word, "\ue000", false)) {
                                str7 = str7 + str8;
                            } else {
                                if (str7.length() > 0) {
                                    arrayList2.add((Object)NumberSpeller.wrapMarker(str7.toUpperCase(Locale.ROOT)));
                                    str7 = "";
                                }
                                arrayList2.add((Object)word);
                            }
                        }
                        // The run still open after the last piece is flushed here, or it would be
                        // lost.
                        if (str7.length() > 0) {
                            arrayList2.add((Object)NumberSpeller.wrapMarker(str7.toUpperCase(Locale.ROOT)));
                        }
                        i = i2;
                    }
                }
                // Empty items from unnamed symbols are dropped so the join does not produce double
                // spaces.
                ArrayList arrayList3 = new ArrayList();
                for (Object obj4 : arrayList2) {
                    if (((String) obj4).length() > 0) {
                        arrayList3.add(obj4);
                    }
                }
                // The spoken form is padded with spaces to keep it apart from surrounding text,
                // and the stripped trailing punctuation follows the closing space.
                StringBuilder sb2 = new StringBuilder();
                sb2.append(" ");
                sb2.append(CollectionsKt.joinToString(arrayList3, " ", "", "", -1, "...", null));
                sb2.append(" ");
                sb2.append(substring2);
                return sb2.toString();
            }
        }
    }
}
