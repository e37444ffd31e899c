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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.MatchResult;

/** Rewrites comparison symbols, ranges, phoneme markers and URLs or file names, depending on the mode. */
public final class Rewriter implements Function1 {

    /**
     * Selects the branch in invoke: 0, 1 and 2 have their own cases, and every other value falls to
     * the URL and file-name case.
     */
    public final int mode;
    public final TextExpander expander;
    public Rewriter(TextExpander expander, int mode) { this.mode = mode; this.expander = expander; }

    @Override
    public final Object invoke(Object o) {
        switch (mode) {
            case 0: {
                RegexMatch match = (RegexMatch) o;
                Intrinsics.checkNotNullParameter(match, "m");
                String symbol = match.matchResult.group(0);
                Intrinsics.checkNotNull(symbol);
                // Only ≥, ≤ and ≠ go through TextExpander.copula with their spoken name. Any other
                // matched symbol gets its name from NumberSpeller.SYMBOL_WORDS, padded with a
                // space on each side so it does not fuse with neighbouring words.
                if (StringsKt.contains("≥≤≠", symbol, false)) {
                    Object name = MapsKt.getValue(NumberSpeller.SYMBOL_WORDS, symbol);
                    // expander.getClass() only forces a null check on the expander before the static
                    // copula is used.
                    expander.getClass();
                    return TextExpander.copula(match, (String) name);
                }
                return " " + MapsKt.getValue(NumberSpeller.SYMBOL_WORDS, symbol) + " ";
            }
            case 1: {
                RegexMatch match = (RegexMatch) o;
                Intrinsics.checkNotNullParameter(match, "it");
                expander.getClass();
                ArrayList spoken = new ArrayList<String>();
                MatchResult mr = match.matchResult;

                // Groups 1 and 3 hold the two ends of the range and both must be present. Group 2
                // is not used here.
                String from = mr.group(1);
                Intrinsics.checkNotNull(from);
                String to = mr.group(3);
                Intrinsics.checkNotNull(to);
                // Each end is looked up lowercased. An abbreviations entry with a non-null second
                // element wins, then NumberSpeller.WEEKDAYS_MAP, else the end keeps its
                // original case. Example: if the entry for "km" has second element "kilometres",
                // the end "KM" becomes "kilometres".
                for (String rangeEnd : CollectionsKt.listOf(new String[]{from, to})) {
                    String lowerRangeEnd = rangeEnd.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerRangeEnd, "toLowerCase(...)");
                    Pair pair = (Pair) expander.abbreviations.get(lowerRangeEnd);
                    String second;
                    if (pair != null && (second = (String) pair.getSecond()) != null) {
                        rangeEnd = second;
                    } else {
                        String weekday = (String) ((Map) NumberSpeller.WEEKDAYS_MAP).get(lowerRangeEnd);
                        if (weekday != null) {
                            rangeEnd = weekday;
                        }
                    }
                    spoken.add(rangeEnd);
                }
                // The text after the match, with leading whitespace removed, decides whether a
                // period is appended to the range.
                int end = mr.end(0);
                String rest = match.input.substring(end);
                Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
                String following = StringUtilsKt.trimStart(rest);

                RegexMatch nextWord = NumberSpeller.cachedRegex("[A-Za-z']+", false).search(following);
                String period = mr.group(4);
                boolean endsSentence = false;
                // endsSentence is true only when group 4 is non-empty and either nothing follows the match,
                // or the following text starts with an uppercase letter and its first word,
                // lowercased, is in NumberSpeller.FUNCTION_WORDS. Example: a non-empty group 4
                // at the end of input gives "A to B .".
                if (period == null || period.length() == 0 || (following.length() != 0 && (!StringUtilsKt.isUpperCase(StringUtilsKt.firstCodePoint(following)) || nextWord == null || !NumberSpeller.FUNCTION_WORDS.contains(nextWord.matchResult.group(0).toLowerCase(Locale.ROOT))))) {

                } else {
                    endsSentence = true;
                }
                // spoken always holds exactly two entries, one per end, in input order.
                Object fromWord = spoken.get(0);
                Object toWord = spoken.get(1);
                String ending = (!endsSentence ? "" : " .");
                StringBuilder sb = new StringBuilder();
                sb.append(fromWord);
                sb.append(" to ");
                sb.append(toWord);
                sb.append(ending);
                return sb.toString();
            }
            case 2: {
                RegexMatch match = (RegexMatch) o;
                Intrinsics.checkNotNullParameter(match, "it");
                expander.getClass();
                MatchResult matchResult = match.matchResult;

                // Group 2 holds the whitespace-separated phoneme symbols. Group 1, when present,
                // becomes the stored entry's label, else an empty label is used.
                String symbols = matchResult.group(2);
                Intrinsics.checkNotNull(symbols);
                ArrayList tokens = StringUtilsKt.splitWhitespace(symbols);
                if (!tokens.isEmpty()) {
                    // Conversion happens only if some token is longer than one code point or is
                    // not ASCII. A span made solely of single ASCII characters, or with no tokens,
                    // is returned unchanged. The first such token triggers conversion of the whole
                    // token list, not just that token.
                    for (String token : (ArrayList<String>) tokens) {
                        if (StringUtilsKt.codePointLength(token) != 1 || !StringUtilsKt.isAscii(token)) {
                            ArrayList ipa;
                            try {
                                // A list of only stressed vowels goes through arpabetToIpa.
                                // Anything else is joined with single spaces and parsed as IPA
                                // text. If either converter throws IllegalArgumentException, the
                                // original match stays and nothing is stored.
                                if (ArpabetToIpa.isArpabet(tokens)) {
                                    ipa = ArpabetToIpa.arpabetToIpa("", tokens, null);
                                } else {
                                    String joined = CollectionsKt.joinToString(tokens, " ", "", "", -1, "...", null);
                                    ipa = ArpabetToIpa.parseIpa(joined);
                                }
                            } catch (IllegalArgumentException unused) {
                                String whole = matchResult.group(0);
                                Intrinsics.checkNotNull(whole);
                                return whole;
                            }
                            String label = matchResult.group(1);
                            // The entry is appended before the marker is built, so the marker code
                            // point is 57599 plus the new list size: the first entry gets 57600,
                            // the second 57601, and so on. Clearing or reordering expander.inlinePhonemes
                            // between calls would break this link between marker and entry.
                            expander.inlinePhonemes.add(new Pair(label != null ? label : "", ipa));
                            // The match is replaced by a private-use marker that refers to the stored entry.
                            char[] chars = Character.toChars(expander.inlinePhonemes.size() + 57599);
                            Intrinsics.checkNotNullExpressionValue(chars, "toChars(...)");
                            return StringConcat.concat(" \ue003", new String(chars), "\ue003 ");
                        }
                    }
                }
                String whole = matchResult.group(0);
                Intrinsics.checkNotNull(whole);
                return whole;
            }
            default: {
                RegexMatch match = (RegexMatch) o;
                Intrinsics.checkNotNullParameter(match, "it");
                expander.getClass();
                String whole = match.matchResult.group(0);
                Intrinsics.checkNotNull(whole);
                // trimEndChars drops trailing characters from ".,;:!?)" so punctuation after a
                // link is not read out. trailing keeps exactly the dropped characters, which are
                // appended after the spoken form. Example: "site.com)." gives "site.com" and ").".
                String link = StringUtilsKt.trimEndChars(whole, ".,;:!?)");
                String trailing = whole.substring(link.length());
                Intrinsics.checkNotNullExpressionValue(trailing, "substring(...)");
                String file = match.group("file");
                LinkedHashMap endings = expander.endings;
                DeferredValue dictionary = expander.dictionary;
                // With no file part the match goes straight to spelling. With one, the ending
                // decides whether it is spelled at all, and an ending listed in expander.endings always
                // proceeds.
                if (file == null || file.length() == 0) {
                } else {
                    String ending = match.group("ending");
                    Intrinsics.checkNotNull(ending);

                    String lowerEnding = ending.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerEnding, "toLowerCase(...)");
                    boolean knownEnding = endings.containsKey(lowerEnding);
                    String folder = match.group("folder");
                    boolean located;
                    // located is true when a folder or path was captured, or when the stem alone
                    // contains an underscore.
                    if (folder == null || folder.length() == 0) {
                        String path = match.group("path");
                        if (path == null || path.length() == 0) {
                            String stem = match.group("stem");
                            Intrinsics.checkNotNull(stem);
                            located = StringsKt.contains(stem, "_", false);
                        } else {
                            located = true;
                        }
                    } else {
                        located = true;
                    }
                    // An unknown ending is left as plain text unless the name is located, the
                    // ending is at most five code points and all lowercase or all uppercase, and
                    // expander.dictionary does not resolve it to true. Example: "notes.txt" with "txt"
                    // absent from expander.endings is returned unchanged, since it has no folder, path or
                    // underscore.
                    if (!knownEnding) {
                        if (!located || StringUtilsKt.codePointLength(ending) > 5 || (!StringUtilsKt.isLowerCase(ending) && !StringUtilsKt.isUpperCase(ending))) {
                            return whole;
                        }
                        String endingKey = ending.toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(endingKey, "toLowerCase(...)");
                        if (((Boolean) dictionary.invoke(endingKey)).booleanValue()) {
                            return whole;
                        }
                    }
                }

                String withoutScheme = NumberSpeller.cachedRegex("^(?:https?://)?(?:www\\.)?", false).replaceTemplate(link, "");
                String address = StringUtilsKt.trimEndChars(withoutScheme, "/");
                // Tokens are letter runs, digit runs or single other characters. Example:
                // "my-site.com/page2" gives my, -, site, ., com, /, page, 2.
                ArrayList<String> tokens = NumberSpeller.cachedRegex("[A-Za-z]+|\\d+|.", false).extractGroups(address);
                // hasAt records whether the whole text has an @, and afterAt turns true once the
                // loop has passed one. Together they let dot-words count as endings only after the
                // @ of an e-mail address, or anywhere in text that has no @.
                boolean hasAt = StringsKt.contains(address, "@", false);
                ArrayList words = new ArrayList();
                Iterator iterator = tokens.iterator();
                boolean afterAt = false;
                int index = 0;
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    // index is the current token's index and nextIndex the next one's. nextToken is empty at
                    // the last token.
                    int nextIndex = index + 1;
                    String token = (String) iterator.next();
                    String nextToken = nextIndex < tokens.size() ? tokens.get(nextIndex) : "";
                    if (Intrinsics.areEqual(token, "@")) {
                        afterAt = true;
                    }
                    if (StringUtilsKt.isDigitLike(token)) {
                        int length = StringUtilsKt.codePointLength(token);
                        // One digit, or two digits without a leading zero, are spoken as a number.
                        // Four-digit runs from 1900 to 2099 are read as years. Everything else,
                        // such as "07" or "12345", goes to spellDigitsWith with "zero" as its second
                        // argument.
                        if (length <= 2 && (length != 2 || !StringsKt.startsWith(token, "0", false))) {
                            words.add(NumberSpeller.spellBig(StringUtilsKt.toBigInteger(token)));
                        } else if (length == 4) {
                            long value = StringUtilsKt.toBigInteger(token).longValue();
                            if (1900 <= value && value < 2100) {
                                words.add(NumberSpeller.spellYearValue(StringUtilsKt.toBigInteger(token).longValue()));
                            } else {
                                words.add(NumberSpeller.spellDigitsWith(token, "zero"));
                            }
                        } else {
                            words.add(NumberSpeller.spellDigitsWith(token, "zero"));
                        }
                        index = nextIndex;
                    } else if (!StringUtilsKt.isAllLetters(token)) {
                        // Other single characters are named from NumberSpeller.SYMBOL_NAMES.
                        // Unnamed ones add an empty string that is filtered out before joining, so
                        // they vanish from the output.
                        String symbolName = (String) ((Map) NumberSpeller.SYMBOL_NAMES).get(token);
                        words.add(symbolName != null ? symbolName : "");
                        index = nextIndex;
                    } else {
                        // After a dot, a word may be read as a domain or file ending.
                        if (index != 0) {
                            int previousIndex = index - 1;
                            if (Intrinsics.areEqual(tokens.get(previousIndex), ".") && (afterAt || !hasAt)) {
                                boolean isEnding = true;
                                // A dot-word right before the end or before "/", ":", "?" or "#"
                                // is always an ending. Elsewhere it must be at most three code
                                // points and either listed in expander.endings or not resolved to true by
                                // expander.dictionary. Example: in "example.com/x", "com" precedes "/"
                                // and is taken as an ending.
                                if (!CollectionsKt.listOf(new String[]{"", "/", ":", "?", "#"}).contains(nextToken)) {
                                    String lowerToken = token.toLowerCase(Locale.ROOT);
                                    Intrinsics.checkNotNullExpressionValue(lowerToken, "toLowerCase(...)");
                                    isEnding = StringUtilsKt.codePointLength(token) <= 3 && (endings.containsKey(lowerToken) || !((Boolean) dictionary.invoke(lowerToken)).booleanValue());
                                }
                                if (isEnding) {
                                    String lowerToken = token.toLowerCase(Locale.ROOT);

                                    // Endings mapped to "word" in expander.endings are lowercased. All
                                    // others go through wrapMarker.
                                    if (!Intrinsics.areEqual(endings.get(lowerToken), "word")) {
                                        token = NumberSpeller.wrapMarker(token.toUpperCase(Locale.ROOT));
                                    } else {
                                        token = token.toLowerCase(Locale.ROOT);
                                        Intrinsics.checkNotNullExpressionValue(token, "toLowerCase(...)");
                                    }
                                    words.add(token);
                                    index = nextIndex;
                                    // continue skips the case split below. index is advanced first so
                                    // the previous-token check stays aligned.
                                    continue;
                                }
                            }
                        }

                        String run = "";
                        // The word is split at case changes, e.g. "HTMLParser" into "HTML" and
                        // "Parser", and "myPage" into "my" and "Page".
                        for (String piece : (ArrayList<String>) NumberSpeller.cachedRegex("[A-Z]?[a-z]+|[A-Z]+(?![a-z])", false).extractGroups(token)) {
                            String lowerPiece = piece.toLowerCase(Locale.ROOT);
                            String word = piece;
                            // A piece goes through wrapMarker only when it is at most three
                            // code points and is one code point, not resolved to true by
                            // expander.dictionary, or two code points and not in
                            // NumberSpeller.CASUAL_WORDS. Longer pieces stay as they are.
                            if ((StringUtilsKt.codePointLength(piece) <= 1 || !((Boolean) dictionary.invoke(lowerPiece)).booleanValue() || (StringUtilsKt.codePointLength(piece) <= 2 && !NumberSpeller.CASUAL_WORDS.contains(lowerPiece))) && StringUtilsKt.codePointLength(piece) <= 3) {
                                word = NumberSpeller.wrapMarker(piece.toUpperCase(Locale.ROOT));
                            }
                            if (StringsKt.startsWith(word, "\ue000", false)) {
                                run = run + piece;
                            } else {
                                if (run.length() > 0) {
                                    words.add(NumberSpeller.wrapMarker(run.toUpperCase(Locale.ROOT)));
                                    run = "";
                                }
                                words.add(word);
                            }
                        }
                        // The run still open after the last piece is flushed here, or it would be
                        // lost.
                        if (run.length() > 0) {
                            words.add(NumberSpeller.wrapMarker(run.toUpperCase(Locale.ROOT)));
                        }
                        index = nextIndex;
                    }
                }
                // Empty items from unnamed symbols are dropped so the join does not produce double
                // spaces.
                ArrayList spokenWords = new ArrayList();
                for (Object item : words) {
                    if (((String) item).length() > 0) {
                        spokenWords.add(item);
                    }
                }
                // The spoken form is padded with spaces to keep it apart from surrounding text,
                // and the stripped trailing punctuation follows the closing space.
                StringBuilder sb = new StringBuilder();
                sb.append(" ");
                sb.append(CollectionsKt.joinToString(spokenWords, " ", "", "", -1, "...", null));
                sb.append(" ");
                sb.append(trailing);
                return sb.toString();
            }
        }
    }
}
