package app.normalize;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class LexiconParser {

    public static final CodePointComparator CODEPOINT_ORDER = new CodePointComparator();

    public static ArrayList parseEntries(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        ArrayList out = new ArrayList();
        int lineNumber = 0;
        for (String line : splitLines(text)) {
            lineNumber++;
            String trimmed = trimSpaces(line);
            if (trimmed.length() > 0 && !StringsKt.startsWith(trimmed, "#", false)) {
                ArrayList fields = new ArrayList();
                for (String field : TableLoader.COLUMN_SEPARATOR.split(trimmed, 0)) {
                    fields.add(trimSpaces(field));
                }
                out.add(new Pair(lineNumber, fields));
            }
        }
        return out;
    }

    public static ArrayList<Pair> toEntries(List parsed, Map overrides) {
        if (overrides != null) {
            ArrayList<Pair> result = new ArrayList<>(overrides.size());
            for (final Map.Entry entry : (Set<Map.Entry>) overrides.entrySet()) {
                String key = (String) entry.getKey();
                String phoneme = (String) entry.getValue();
                result.add(new Pair(key, CollectionsKt.listOf(new String[]{key, phoneme})));
            }
            return result;
        }
        Intrinsics.checkNotNull(parsed);
        ArrayList<Pair> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parsed, 10));
        for (Pair pair : (List<Pair>) parsed) {
            int lineNo = ((Number) pair.getFirst()).intValue();
            List words = (List) pair.getSecond();
            result.add(new Pair(Integer.toString(lineNo), words));
        }
        return result;
    }

    /**
     * Appends a period to the stripped `text` unless its selected word already ends with a
     * terminator ([.!?…,;:] once trailing close brackets/quotes )]"'”’» are dropped), or,
     * when that word has no letter or digit, unless it contains [.!?…] or is a bare [,;:].
     * Returns `text` unchanged in those cases and for blank input.
     */
    public static String addPeriod(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        String stripped = TtsEngine.TRAILING_SPACE.replace(text, "");
        if (stripped.length() == 0) {
            return text;
        }
        String lastWord = CollectionsKt.last(TtsEngine.WHITESPACE.split(stripped, 0));
        int i = 0;
        while (true) {
            if (i >= lastWord.length()) {
                break;
            }
            char ch = lastWord.charAt(i);
            if (Character.isLetterOrDigit(ch)) {
                break;
            } else {
                i++;
            }
        }
        if (i >= lastWord.length()) {
            // No letter or digit: the word is bare punctuation.
            for (int k = 0; k < lastWord.length(); k++) {
                if (StringsKt.contains(".!?\u2026", lastWord.charAt(k), false)) {
                    return text;
                }
            }
            if (lastWord.equals(",") || lastWord.equals(";") || lastWord.equals(":")) {
                return text;
            }
            return stripped + '.';
        }
        CharSequence core = "";
        int j = lastWord.length() - 1;
        while (true) {
            if (j < 0) {
                break;
            }
            char ch = lastWord.charAt(j);
            if (StringsKt.contains("\"'\u201d\u2019)]\u00bb", ch, false)) {
                j--;
            } else {
                core = lastWord.subSequence(0, j + 1);
                break;
            }
        }
        String coreText = core.toString();
        if (coreText.length() > 0 && StringsKt.contains(".!?\u2026,;:", StringsKt.last(coreText), false)) {
            return text;
        }
        return stripped + '.';
    }

    public static ArrayList<String> splitWords(String s) {
        Intrinsics.checkNotNullParameter(s, "s");
        ArrayList<String> words = new ArrayList<>();
        int i = 0;
        int length = s.length();
        while (i < length) {
            while (i < length && isSpace(s.charAt(i))) {
                i++;
            }
            if (i >= length) {
                break;
            }
            int end = i;
            while (end < length && !isSpace(s.charAt(end))) {
                end++;
            }
            String word = s.substring(i, end);
            Intrinsics.checkNotNullExpressionValue(word, "substring(...)");
            words.add(word);
            i = end;
        }
        return words;
    }

    /**
     * Splits text into its lines, keeping empty lines. Terminators are LF, CR, CRLF, VT,
     * FF, U+001C to U+001E, NEL, LS and PS. A trailing terminator does not add a final
     * empty line.
     */
    public static ArrayList<String> splitLines(String s) {
        Intrinsics.checkNotNullParameter(s, "s");
        ArrayList<String> lines = new ArrayList<>();
        int length = s.length();
        int start = 0;
        int index = 0;
        while (index < length) {
            char c = s.charAt(index);
            if (c == '\n' || c == '\r' || c == '\u000b' || c == '\f' || ('\u001c' <= c && c < '\u001f') || c == '\u0085' || c == '\u2028' || c == '\u2029') {
                String line = s.substring(start, index);
                Intrinsics.checkNotNullExpressionValue(line, "substring(...)");
                lines.add(line);
                // A CR immediately followed by LF is one terminator (CRLF).
                if (c == '\r') {
                    int peek = index + 1;
                    if (peek < length && s.charAt(peek) == '\n') {
                        index = peek;
                    }
                }
                start = index + 1;
            }
            index++;
        }
        if (start < length) {
            String rest = s.substring(start);
            Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
            lines.add(rest);
        }
        return lines;
    }

    public static boolean isSpace(char c) {
        return c == ' '
                || c == '\n'
                || c == '\r'
                || c == '\t'
                || c == '\u000b'
                || c == '\f'
                || ('\u001c' <= c && c <= '\u001f')
                || c == '\u0085'
                || c == '\u00a0'
                || c == '\u1680'
                || c == '\u2028'
                || c == '\u2029'
                || c == '\u202f'
                || c == '\u205f'
                || c == '\u3000'
                || ('\u2000' <= c && c < '\u200b');
    }

    public static String trimSpaces(String s) {
        int start, end;
        Intrinsics.checkNotNullParameter(s, "s");
        int length = s.length();
        start = 0;
        while (start < length && isSpace(s.charAt(start))) {
            start++;
        }
        end = length;
        while (end > start && isSpace(s.charAt(end - 1))) {
            end--;
        }
        String trimmed = s.substring(start, end);
        Intrinsics.checkNotNullExpressionValue(trimmed, "substring(...)");
        return trimmed;
    }

    public static ArrayList<String> splitPhrases(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        ArrayList<String> phrases = new ArrayList<>();
        String normalized = StringsKt.trim(TtsEngine.WHITESPACE.replace(text, " ")).toString();
        Iterator<String> iterator = TtsEngine.SENTENCE_BREAK.split(normalized, 0).iterator();
        String phrase = "";
        while (iterator.hasNext()) {
            String phrasePart = iterator.next();
            if (phrase.length() > 0) {
                phrase += " " + phrasePart;
            } else {
                phrase = phrasePart;
            }

            if (!TtsEngine.ABBREVIATION.toPattern().matcher(phrase).find()) {
                phrases.add(phrase);
                phrase = "";
            }
        }
        if (phrase.length() > 0) {
            phrases.add(phrase);
        }
        ArrayList<String> result = new ArrayList<>();
        for (final String element : phrases) {
            boolean hasLetterOrDigit = false;
            int i = 0;
            while (true) {
                if (i >= element.length()) {
                    break;
                }
                if (Character.isLetterOrDigit(element.charAt(i))) {
                    hasLetterOrDigit = true;
                    break;
                }
                i++;
            }
            if (hasLetterOrDigit) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Builds a multi-word lexicon map from parsed entries (see {@link #parseEntries}), or
     * from the `overrides` map when it is given (see {@link #toEntries}). Each key of two
     * or more words (lowercased) maps to one pronunciation per word, split on '|'. Entries
     * that are not a word and a pronunciation, or whose key is a single word, are skipped.
     */
    public static LinkedHashMap buildDictionary(List parsed, Map overrides) {
        LinkedHashMap<ArrayList, Object> dict = new LinkedHashMap<>();
        for (final Pair entry : toEntries(parsed, overrides)) {
            String line = (String) entry.getFirst();
            List<String> parts = (List<String>) entry.getSecond();
            String key = parts.get(0).toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(key, "toLowerCase(...)");
            ArrayList<String> words = splitWords(key);
            if (parts.size() != 2) {
                continue;
            }
            if (words.size() < 2) {
                continue;
            }
            Iterable pieceTexts = StringsKt.split(parts.get(1), new String[]{"|"}, false, 0);
            ArrayList<String> pieces = new ArrayList(CollectionsKt.collectionSizeOrDefault(pieceTexts, 10));
            for (String piece : (Iterable<String>) pieceTexts) {
                pieces.add(trimSpaces(piece));
            }
            if (pieces.size() != words.size()) {
                throw new IllegalArgumentException(line + ": '" + parts.get(0) + "' has " + words.size() + " words and " + pieces.size() + " pronunciations");
            }
            ArrayList pronunciations = new ArrayList(CollectionsKt.collectionSizeOrDefault(pieces, 10));
            for (String s : pieces) {
                pronunciations.add(parsePronunciation(s));
            }

            dict.put(words, pronunciations);
        }
        return dict;
    }

    /**
     * Builds a single-word lexicon map from parsed entries, or from the `overrides` map
     * when it is given. Each entry must be a word and its pronunciation; keys that are not
     * exactly one word are skipped. Keys are lowercased.
     */
    public static LinkedHashMap buildSingleDictionary(List parsed, Map overrides) {
        LinkedHashMap<String, Object> dict = new LinkedHashMap<>();
        for (Pair entry : toEntries(parsed, overrides)) {
            final String line = (String) entry.getFirst();
            List<String> parts = (List<String>) entry.getSecond();
            if (parts.size() != 2) {
                throw new IllegalArgumentException(line + ": expected a word and its pronunciation, separated by a tab or two spaces");
            }
            if (splitWords(parts.get(0)).size() != 1) {
                continue;
            }
            Pronunciation pronunciation = parsePronunciation(parts.get(1));
            String word = parts.get(0).toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(word, "toLowerCase(...)");
            dict.put(word, pronunciation);
        }
        return dict;
    }

    public static Pronunciation parsePronunciation(String s) {
        ArrayList<String> symbols = splitWords(s);
        if (ArpabetToIpa.isArpabet(symbols)) {
            return new Pronunciation(symbols, null);
        } else {
            return new Pronunciation(null, ArpabetToIpa.parseIpa(s));
        }
    }
}
