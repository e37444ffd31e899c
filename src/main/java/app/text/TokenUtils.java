/*
 * Static helpers for token lists and JSON config. splitCodePoints serves TextNormalizer.
 * toCoarseTag maps a token to a coarse class using HomographResolver.WORD_TAGS first and spelling
 * rules after; findPreviousToken uses it to skip tokens whose class is in the caller's set.
 * tokenAt and contextAround give bounded access, using "<s>"/"</s>" markers or sentence-end
 * punctuation. The JSON helpers turn arrays and objects into Java collections or a
 * ReplacementTable.
 */
package app.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.normalize.HomographResolver;
import kotlin.Pair;

public final class TokenUtils {
    /** True for letters, digits and non-spacing marks. */
    public static final boolean isWordChar(int cp) {
        return Character.isLetterOrDigit(cp) || Character.getType(cp) == Character.NON_SPACING_MARK;
    }

    /** Nearest of the up to five tokens before i whose coarse tag is not in the set, lowercased; "<s>" if none. */
    public static final String findPreviousToken(List<String> tokens, int i, Set<String> contentCoarse) {
        int j = i - 1;
        // The limit is exclusive, so j visits i-1 down to i-5 and never goes below 0. For i=2 only
        // tokens 1 and 0 are checked; for i=0 the loop is skipped and "<s>" is returned.
        int lowerLimit = Math.max(i - 6, -1);

        while (j > lowerLimit) {
            String token = tokens.get(j);
            j--;
            if (!contentCoarse.contains(toCoarseTag(token))) {
                String lower = lowercase(token);
                // Only the suffix is tested, so "we'll" becomes "will" and "i've" becomes "have",
                // dropping the subject.
                if (lower.endsWith("'ll")) lower = "will";
                else if (lower.endsWith("'ve")) lower = "have";
                return lower;
            }
        }

        return "<s>";
    }

    public static final ArrayList<String> toStringList(JSONArray arr) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0, n = arr.length(); i < n; i++) {
            list.add(arr.getString(i));
        }
        return list;
    }

    public static final HashMap<String, String> toStringMap(JSONObject json) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        // Object keys are unique, so each put adds a new entry and none is overwritten.
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String k = it.next();
            map.put(k, json.getString(k));
        }
        return map;
    }

    public static ArrayList<String> splitCodePoints(String s) {
        // Capacity is the UTF-16 length, which is an upper bound on the number of code points.
        ArrayList<String> out = new ArrayList<>(s.length());
        int i = 0;
        while (i < s.length()) {
            int cp = s.codePointAt(i);
            int next = i + Character.charCount(cp);
            // A surrogate pair yields a two-char string; an unpaired surrogate yields a one-char
            // string.
            out.add(s.substring(i, next));
            i = next;
        }
        return out;
    }

    public static final String tokenAt(int i, List<String> tokens, int offset) {
        int idx = i + offset;
        // The marker depends on the sign of offset, not on which end was crossed. tokenAt(0, toks,
        // -1) gives "<s>"; an index past the end with offset 0 gives "</s>".
        if (idx < 0 || idx >= tokens.size()) {
            return offset < 0 ? "<s>" : "</s>";
        }
        return tokens.get(idx);
    }

    public static ReplacementTable parseReplacements(String raw) {
        ReplacementTable result;
        List<Pair<String, String>> defaults = Collections.emptyList();
        // Null or blank input yields an empty table without any parsing.
        if (raw == null || raw.trim().isEmpty()) {
            return new ReplacementTable(defaults);
        }
        try {
            JSONArray arr = new JSONArray(raw);
            ArrayList<Pair<String, String>> pairs = new ArrayList<>();
            for (int i = 0, n = arr.length(); i < n; i++) {
                JSONObject entry = arr.getJSONObject(i);
                // optString returns "" for a missing key, so an entry without "to" maps its "from"
                // to the empty string.
                String from = entry.optString("from");
                String to = entry.optString("to");
                pairs.add(new Pair<>(from, to));
            }
            result = new ReplacementTable(pairs);
        } catch (Throwable th) {
            result = null;
        }
        return result != null ? result : new ReplacementTable(defaults);
    }

    public static String lowercase(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    public static Pair<List<String>, Integer> contextAround(ArrayList<String> toks, int i) {
        int l = i;
        while (l > 0 && !HomographResolver.SENTENCE_END.contains(toks.get(l - 1))) l--;
        int r = i;
        while (r < toks.size() && !HomographResolver.SENTENCE_END.contains(toks.get(r))) r++;
        // subList returns a view, so a later structural change to toks invalidates the returned
        // list.
        return new Pair<>(toks.subList(l, Math.min(r + 1, toks.size())), i - l);
    }

    public static String toCoarseTag(String token) {
        // Apart from the two markers, the token must be non-empty, since codePointAt(0) is read.
        if (token.equals("<s>") || token.equals("</s>")) return token;
        int cp = token.codePointAt(0);
        if (Character.isLetter(cp)) {
            String lower = lowercase(token);
            String knownTag = (String) HomographResolver.WORD_TAGS.get(lower);
            // A WORD_TAGS entry overrides all the spelling rules below.
            if (knownTag != null) return knownTag;
            for (Pair<String, String> pair : Arrays.asList(
                    new Pair<>("'s", "POS"), new Pair<>("ly", "LY"), new Pair<>("ing", "ING"), new Pair<>("ed", "ED"))) {
                String suffix = pair.getFirst();
                String tag = pair.getSecond();
                // The word must be at least two code points longer than the suffix, so "used"
                // gives ED but "bed" does not. "'s" is tried first, so "john's" gives POS, not S.
                if (lower.endsWith(suffix) && lower.codePointCount(0, lower.length()) > suffix.length() + 1) {
                    return tag;
                }
            }
            // "cats" gives S. "bus" (too short) and "glass" (ends in ss) fall through to CAP or W.
            if (lower.endsWith("s") && !lower.endsWith("ss") && lower.codePointCount(0, lower.length()) > 3) {
                return "S";
            }
            // Only the first code point decides, so "Hello" is CAP and "hELLO" is W.
            return Character.isUpperCase(cp) ? "CAP" : "W";
        }
        // isDigit accepts decimal digits of any script, not only ASCII 0–9.
        if (Character.isDigit(cp)) return "NUM";
        // Other number forms, such as superscript two, count as NUM only with a value of 0–9 and a
        // Unicode name without FRACTION or VULGAR. Everything else, including symbols and spaces,
        // becomes PUNCT.
        if (Character.getType(cp) == Character.OTHER_NUMBER) {
            int numericVal = Character.getNumericValue(cp);
            if (numericVal >= 0) {
                if (numericVal < 10) {
                    String name = Character.getName(cp);
                    if (name != null) {
                        if (!name.contains("FRACTION") && !name.contains("VULGAR")) {
                            return "NUM";
                        }
                    }
                }
            }
        }
        return "PUNCT";
    }
}
