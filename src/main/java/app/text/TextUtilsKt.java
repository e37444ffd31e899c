/*
 * Collects static helpers for the speech pipeline. Text is cut into sentence chunks, emoji and
 * flag symbols are dropped or turned into words, and Arabic-Indic digits and numbers are rewritten
 * before speaking. speakText prepares the text and hands each sentence to speakChunksRecursive,
 * which phonemizes pieces and splits any piece that is over the token limit until each one fits.
 * One StopFlag is shared across that whole recursion, so a cancel at any depth ends all remaining
 * work. Other helpers match locale codes and parse voice profile JSON.
 */
package app.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Result;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.text.Regex;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.ranges.RangesKt;
import app.arabic.NumberWords;
import app.arabic.TextUtils;
import app.arabic.Phonemizer;
import app.arabic.AudioChunkTask;
import app.arabic.TtsModel;
import app.arabic.TokenBatch;
import app.arabic.TtsStateException;
import app.arabic.EmptyTextException;
import app.normalize.DeferredValue;

public abstract class TextUtilsKt {
    // Groups sentences into chunks of at most 220 code points; the first sentence always stands alone.
    public static final ArrayList<String> splitIntoChunks(String text) {
        ArrayList chunks = new ArrayList();
        ArrayList sentences = new ArrayList();
        StringBuilder sb = new StringBuilder();
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            sb.append(ch);
            // The terminator is appended before this check, so every sentence keeps its own final
            // punctuation. A newline also ends a sentence.
            if (StringsKt.contains(".!?\u061f\n", ch, false)) {
                String pending = sb.toString();
                Intrinsics.checkNotNullExpressionValue(pending, "toString(...)");
                String sentence = TextNormalizer.trimSpaces(pending);
                // Stretches of terminators or blank lines trim down to empty strings and are not
                // kept as sentences.
                if (sentence.length() > 0) {
                    sentences.add(sentence);
                }
                sb.setLength(0);
            }
        }
        String tail = sb.toString();
        Intrinsics.checkNotNullExpressionValue(tail, "toString(...)");
        // Any trailing text without a terminator becomes the final sentence.
        String lastSentence = TextNormalizer.trimSpaces(tail);
        if (lastSentence.length() > 0) {
            sentences.add(lastSentence);
        }
        Iterator it = sentences.iterator();
        String chunk = "";
        int index = 0;
        while (it.hasNext()) {
            int nextIndex = index + 1;
            String part = (String) it.next();
            // The +1 counts the joining space. When the second sentence arrives (index 1), the
            // first is always flushed. Trace for "A." "B." "C.": chunk becomes "A.", then index 1
            // flushes it, then 2+2+1=5 is at most 220, so the next chunk is "B. C.". A single
            // sentence longer than 220 code points is never cut and becomes an oversized chunk of
            // its own.
            if (chunk.length() > 0 && ((chunk.codePointCount(0, chunk.length()) + part.codePointCount(0, part.length())) + 1 > 220 || index == 1)) {
                chunks.add(chunk);
                index = nextIndex;
                chunk = part;
            } else {
                chunk = TextNormalizer.trimSpaces(chunk + " " + part);
                index = nextIndex;
            }
        }
        if (chunk.length() > 0) {
            chunks.add(chunk);
        }
        return chunks;
    }

    // Drops skin-tone modifiers, variation selectors and zero-width joiners.
    public static final String stripEmojiModifiers(String s) {
        Intrinsics.checkNotNullParameter(s, "s");
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            // The loop walks code points, not chars, so a surrogate pair is tested and kept or
            // dropped as one unit.
            int codePoint = s.codePointAt(i);
            i += Character.charCount(codePoint);
            // The half-open range 127995..127999 is U+1F3FB..U+1F3FF. 65039 and 65038 are U+FE0F
            // and U+FE0E, and 8205 is U+200D.
            if ((127995 > codePoint || codePoint >= 128000) && codePoint != 65039 && codePoint != 65038
                    && codePoint != 8205) {
                sb.appendCodePoint(codePoint);
            }
        }
        String stripped = sb.toString();
        Intrinsics.checkNotNullExpressionValue(stripped, "toString(...)");
        return stripped;
    }

    public static final String emojiName(int codePoint) {
        // U+20E3, the combining enclosing keycap
        if (codePoint == 8419) {
            return null;
        }
        Object result;
        try {
            // Character.getName returns null for unassigned code points and throws for invalid
            // ones. A throw is caught here, so both cases give null.
            result = Character.getName(codePoint);
        } catch (Throwable error) {
            result = new Result.Failure(error);
        }
        String name = (String) (result instanceof Result.Failure ? null : result);
        if (name == null) {
            return null;
        }
        // Names that mark variation selectors or emoji components are not worth speaking, so they
        // give null.
        if (StringsKt.contains(name, "VARIATION", false) || StringsKt.contains(name, "EMOJI COMPONENT", false)) {
            return null;
        }
        String lowerCase = name.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // Example: U+1F600 has the name "GRINNING FACE" and becomes "grinning face". Any hyphens
        // in a name turn into spaces.
        String replaced = lowerCase.replace('-', ' ');
        Intrinsics.checkNotNullExpressionValue(replaced, "replace(...)");
        return replaced;
    }

    // Turns two regional indicator symbols into a spoken flag name.
    public static final String flagName(int first, int second, Locale locale) {
        String country;
        // Subtracting 127397 maps U+1F1E6..U+1F1FF to 'A'..'Z'. Example: 127470 and 127478 give
        // 'I' and 'Q', so the region code is "IQ".
        String regionCode = ("" + ((char) (first - 127397))) + ((char) (second - 127397));
        Object result;
        try {
            result = new Locale("", regionCode).getDisplayCountry(locale);
        } catch (Throwable error) {
            result = new Result.Failure(error);
        }
        String displayName = (String) (result instanceof Result.Failure ? null : result);
        boolean arabic = Intrinsics.areEqual(locale.getLanguage(), "ar");
        if (displayName != null && !StringsKt.isBlank(displayName)) {
            // Locale.getDisplayCountry returns the bare code when it has no name for it, so an
            // unknown region falls back to the generic word.
            if (displayName.equals(regionCode)) {
                country = arabic ? "\u0639\u0644\u0645" : "flag";
            } else {
                country = (arabic ? "\u0639\u0644\u0645 " : "flag of ").concat(displayName);
            }
        } else {
            country = arabic ? "\u0639\u0644\u0645" : "flag";
        }
        return country;
    }

    public static final String replaceFlags(String text, boolean localized) {
        Intrinsics.checkNotNullParameter(text, "text");
        int pos = 0;
        int scan = 0;
        while (true) {
            // Runs a cheap first pass that looks only for surrogates. Regional indicators lie
            // outside the BMP, so text with no surrogate cannot hold a flag and is returned
            // unchanged without copying.
            if (scan >= text.length()) {
                break;
            }
            char ch = text.charAt(scan);
            if ('\ud800' <= ch && ch < '\ue000') {
                StringBuilder sb = new StringBuilder(text.length() + 16);
                while (pos < text.length()) {
                    int codePoint = text.codePointAt(pos);
                    int charCount = Character.charCount(codePoint);
                    // Indicators are paired left to right, so four in a row give two flags. An
                    // indicator with no indicator after it is skipped without output, and the
                    // following code point is handled on the next turn of the loop.
                    if (127462 <= codePoint && codePoint < 127488) {
                        pos += charCount;
                        if (pos < text.length()) {
                            int nextCodePoint = text.codePointAt(pos);
                            if (127462 <= nextCodePoint && nextCodePoint < 127488) {
                                Locale locale = EmojiSearchIndex.ARABIC_LOCALE;
                                if (!localized) {
                                    locale = Locale.ENGLISH;
                                }
                                Intrinsics.checkNotNull(locale);
                                String flag = flagName(codePoint, nextCodePoint, locale);
                                // Padding the name with spaces keeps it from fusing with the words
                                // next to it.
                                sb.append(' ');
                                sb.append(flag);
                                sb.append(' ');
                                pos += Character.charCount(text.codePointAt(pos));
                            }
                        }
                    } else {
                        sb.appendCodePoint(codePoint);
                        pos += charCount;
                    }
                }
                String replaced = sb.toString();
                Intrinsics.checkNotNullExpressionValue(replaced, "toString(...)");
                return replaced;
            }
            scan++;
        }
        return text;
    }

    public static final boolean isEmojiCodePoint(int codePoint) {
        // The ranges cover U+1F000..U+1FAFF, U+2600..U+27BF and U+2B00..U+2BFF, plus the regional
        // indicators, the keycap U+20E3 and U+231A..U+23FF. Every upper bound is exclusive.
        return (126976 <= codePoint && codePoint < 129792) || (9728 <= codePoint && codePoint < 10176) || ((11008 <= codePoint && codePoint < 11264) || ((127462 <= codePoint && codePoint < 127488) || codePoint == 8419 || (8986 <= codePoint && codePoint < 9216)));
    }

    public static final boolean isEnglish(String code) {
        // A null code is treated as empty and so never counts as English. The match ignores case,
        // so "EN" is accepted.
        String lowerCase = (code == null ? "" : code).toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return lowerCase.equals("en") || lowerCase.equals("eng");
    }

    // 1 for US English or Iraqi Kurdish, 0 for another region of those languages, -2 for other languages.
    public static final int regionMatch(String language, String country) {
        // Null inputs are treated as empty. Both two- and three-letter codes are accepted.
        // Example: ("EN", "us") gives 1, ("ckb", "SY") gives 0 and ("ar", "IQ") gives -2.
        if (language == null) {
            language = "";
        }
        String lowerCase = language.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        if (country == null) {
            country = "";
        }
        String upperCase = country.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        if (isEnglish(lowerCase)) {
            return (upperCase.equals("USA") || upperCase.equals("US")) ? 1 : 0;
        }
        if (lowerCase.equals("ku") || lowerCase.equals("kur") || lowerCase.equals("kmr") || lowerCase.equals("ckb")) {
            return (upperCase.equals("IRQ") || upperCase.equals("IQ")) ? 1 : 0;
        }
        return -2;
    }

    /**
     * Each array element becomes one VoiceProfile. name, kind and the six code and pitch arrays
     * are required, and a missing one throws JSONException. description and the six scalar knobs
     * fall back to the defaults shown.
     */
    public static ArrayList<VoiceProfile> parseVoiceProfiles(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        // Yields indices 0 to length-1, one for each array element.
        IntRange range = RangesKt.until(0, array.length());
        ArrayList profiles = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        IntIterator indexIterator = range.iterator();
        while (indexIterator.hasNext()) {
            JSONObject item = array.getJSONObject(indexIterator.nextInt());
            String name = item.getString("name");
            Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
            String kind = item.getString("kind");
            Intrinsics.checkNotNullExpressionValue(kind, "getString(...)");
            String description = item.optString("description", "");
            Intrinsics.checkNotNullExpressionValue(description, "optString(...)");
            JSONArray voiceArray = item.getJSONArray("voice_code");
            Intrinsics.checkNotNullExpressionValue(voiceArray, "getJSONArray(...)");
            float[] voiceCode = toFloatArray(voiceArray);
            JSONArray frameArray = item.getJSONArray("frame_code");
            Intrinsics.checkNotNullExpressionValue(frameArray, "getJSONArray(...)");
            float[] frameCode = toFloatArray(frameArray);
            JSONArray rhythmArray = item.getJSONArray("rhythm_code");
            Intrinsics.checkNotNullExpressionValue(rhythmArray, "getJSONArray(...)");
            float[] rhythmCode = toFloatArray(rhythmArray);
            JSONArray melodyArray = item.getJSONArray("melody_code");
            Intrinsics.checkNotNullExpressionValue(melodyArray, "getJSONArray(...)");
            float[] melodyCode = toFloatArray(melodyArray);
            float badiniMelody = (float) item.optDouble("badini_melody", 1.0d);
            float pitch = (float) item.optDouble("pitch", 0.0d);
            float melody = (float) item.optDouble("melody", 1.0d);
            float speed = (float) item.optDouble("speed", 1.0d);
            float body = (float) item.optDouble("body", 1.0d);
            float breath = (float) item.optDouble("breath", 0.0d);
            JSONArray speedsArray = item.getJSONArray("pitch_level_speeds");
            Intrinsics.checkNotNullExpressionValue(speedsArray, "getJSONArray(...)");
            float[] pitchLevelSpeeds = toFloatArray(speedsArray);
            JSONArray levelsArray = item.getJSONArray("pitch_levels");
            Intrinsics.checkNotNullExpressionValue(levelsArray, "getJSONArray(...)");
            float[] pitchLevels = toFloatArray(levelsArray);
            profiles.add(new VoiceProfile(name, kind, description, voiceCode, frameCode, rhythmCode, melodyCode, badiniMelody, pitch, melody, speed, body, breath, pitchLevelSpeeds, pitchLevels));
        }
        return profiles;
    }

    public static final float[] toFloatArray(JSONArray array) throws JSONException {
        int length = array.length();
        float[] values = new float[length];
        for (int i = 0; i < length; i++) {
            // A non-numeric element throws JSONException. Doubles are narrowed to float, so some
            // precision is lost.
            values[i] = (float) array.getDouble(i);
        }
        return values;
    }

    /**
     * Gets the text ready for speech, then speaks it sentence by sentence through
     * speakChunksRecursive. A false result from the handler, or the deferred cancel value, stops
     * the sentences that remain.
     */
    public static void speakText(String input, int maxTokens, Phonemizer phonemizer, DeferredValue deferredValue, AudioChunkTask audioChunkTask) {
        String text = TextUtils.trimWhitespace(input);
        // Input is capped at 3000 code points. offsetByCodePoints keeps the cut from splitting a
        // surrogate pair.
        if (text.codePointCount(0, text.length()) > 3000) {
            text = text.substring(0, text.offsetByCodePoints(0, 3000));
            Intrinsics.checkNotNullExpressionValue(text, "substring(...)");
        }
        // This return must come before lastChar, because an empty or all-whitespace input has no
        // last character.
        if (text.length() == 0) {
            return;
        }
        // A final period is added when the text lacks end punctuation, so the last sentence is
        // closed like the others.
        if (!StringsKt.contains(".!?\u061f\u2026", StringsKt.last(text), false)) {
            text = text.concat(".");
        }
        Ref.BooleanRef stopFlag = new Ref.BooleanRef();
        Regex splitter = TtsModel.SENTENCE_SPLIT;
        Intrinsics.checkNotNullParameter(text, "text");
        StringBuilder sb = new StringBuilder(text.length());
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // Arabic-Indic and Eastern Arabic-Indic digits become ASCII digits
            char c = (char) (1632 <= ch && ch < 1642 ? ch - 1584 : 1776 <= ch && ch < 1786 ? ch - 1728 : ch);
            sb.append(c);
        }
        String asciiDigits = sb.toString();
        Intrinsics.checkNotNullExpressionValue(asciiDigits, "toString(...)");
        RewriteRule rewriteRule = new RewriteRule(1);
        // Digit runs now in ASCII are rewritten by the RewriteRule. Whitespace is then collapsed
        // to single spaces before the text is split into sentences.
        String withNumbers = NumberWords.NUMBER_REGEX.replace(asciiDigits, rewriteRule);
        for (String queued : (List<String>) splitter.split(TextUtils.trimWhitespace(NumberWords.SPACE_RUN_REGEX.replace(withNumbers, " ")), 0)) {
            speakChunksRecursive(stopFlag, deferredValue, phonemizer, maxTokens, audioChunkTask, queued);
            if (stopFlag.element) {
                return;
            }
        }
    }

    public static final void speakChunksRecursive(Ref.BooleanRef stopFlag, DeferredValue deferredValue, Phonemizer phonemizer, int maxTokens, AudioChunkTask audioChunkTask, String text) {
        // Checked on entry at every depth, so a cancel stops both the pieces not yet reached and
        // the deeper splits.
        if (stopFlag.element || ((Boolean) deferredValue.invoke()).booleanValue()) {
            stopFlag.element = true;
            return;
        }
        TokenBatch batch = null;
        try {
            batch = phonemizer.phonemize(text);
        } catch (EmptyTextException e) {
            return;
        } catch (TtsStateException e) {
            // the text is split further below
        }
        // Only a batch that fits is spoken. A batch over maxTokens falls through to splitting, the
        // same as a TtsStateException.
        if (batch != null && batch.tokens.size() <= maxTokens) {
            // A false result from the handler ends all later speaking through the shared flag.
            if (!((Boolean) audioChunkTask.invoke(batch)).booleanValue()) {
                stopFlag.element = true;
            }
            return;
        }
        Intrinsics.checkNotNullParameter(text, "text");
        // The text is first split at clause boundaries. Blank fragments are dropped so they are
        // never phonemized.
        Iterable parts = TtsModel.CLAUSE_SPLIT.split(text, 0);
        ArrayList nonEmpty = new ArrayList();
        List pieces = nonEmpty;
        for (Object part : parts) {
            if (TextUtils.trimWhitespace((String) part).length() > 0) {
                nonEmpty.add(part);
            }
        }
        // With one clause or none there is nothing to gain from the clause split, so the words are
        // halved instead. Example: five words give halves of 2 and 3 words. Fewer than 2 words
        // cannot be split, so the piece is dropped.
        if (nonEmpty.size() <= 1) {
            ArrayList words = TextUtils.splitWords(text);
            if (words.size() < 2) {
                pieces = CollectionsKt.emptyList();
            } else {
                String[] halves = new String[2];
                int middle = words.size() / 2;
                halves[0] = CollectionsKt.joinToString(words.subList(0, middle), " ", "", "", -1, "...", null);
                halves[1] = CollectionsKt.joinToString(words.subList(middle, words.size()), " ", "", "", -1, "...", null);
                pieces = CollectionsKt.listOf(halves);
            }
        }
        Iterator it = pieces.iterator();
        // Each piece is spoken in order, and the loop stops as soon as a deeper call sets the
        // flag.
        do {
            if (!it.hasNext()) {
                return;
            }
            speakChunksRecursive(stopFlag, deferredValue, phonemizer, maxTokens, audioChunkTask, (String) it.next());
        } while (!stopFlag.element);
    }

    // The spellings Stemmer looks a stem up by, in order: here the stem as it is written. The
    // doubled-letter and e-forms of -ed and -ing stems come from Stemmer.stemCandidates instead.
    public static List<String> wordForms(String stem) {
        Intrinsics.checkNotNullParameter(stem, "stem");
        return Collections.singletonList(stem);
    }
}
