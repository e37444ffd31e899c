/*
 * Builds a lookup from emoji names to the values listed for each emoji. The constructor reads each
 * line that StringsKt.lines yields from tsvText and keeps those with at least three tab-separated columns in
 * keywords, mapping the emoji column to its third column. It then derives English names for each
 * key and passes them through addEntry. Names come from EMOJI_NAMES, from emojiName, or, for
 * regional-indicator pairs, from the English country name. addEntry sends each name either into
 * the list that becomes index or into singleWords, so singleWords must exist before that loop
 * runs.
 */
package app.text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Result;
import kotlin.text.Regex;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class EmojiSearchIndex {
    /**
     * The pattern string matches a colon, optional whitespace, one of five tone words and then "
     * skin tone", as in ": medium-dark skin tone".
     */
    public static final Regex SKIN_TONE_PATTERN = new Regex(":\\s*(light|medium-light|medium|medium-dark|dark) skin tone");
    /**
     * Extra names per code point, read in the constructor as a Map keyed by Integer. A key may
     * list several names, such as spelling variants, and each becomes its own search name for that
     * emoji.
     */
    public static final Object EMOJI_NAMES = MapsKt.mapOf(new Pair[]{
            new Pair(0x1F600, CollectionsKt.listOf("grinning face")),
            new Pair(0x1F603, CollectionsKt.listOf("grinning face with big eyes")),
            new Pair(0x1F604, CollectionsKt.listOf("grinning face with smiling eyes")),
            new Pair(0x1F601, CollectionsKt.listOf("beaming face with smiling eyes")),
            new Pair(0x1F606, CollectionsKt.listOf("grinning squinting face")),
            new Pair(0x1F605, CollectionsKt.listOf("grinning face with sweat")),
            new Pair(0x1F602, CollectionsKt.listOf("face with tears of joy")),
            new Pair(0x1F923, CollectionsKt.listOf("rolling on the floor laughing")),
            new Pair(0x1F642, CollectionsKt.listOf("slightly smiling face")),
            new Pair(0x1F60A, CollectionsKt.listOf("smiling face with smiling eyes")),
            new Pair(0x1F607, CollectionsKt.listOf("smiling face with halo")),
            new Pair(0x1F609, CollectionsKt.listOf("winking face")),
            new Pair(0x1F60D, CollectionsKt.listOf(new String[]{"smiling face with heart-eyes", "smiling face with heart eyes"})),
            new Pair(0x1F970, CollectionsKt.listOf("smiling face with hearts")),
            new Pair(0x1F618, CollectionsKt.listOf("face blowing a kiss")),
            new Pair(0x1F60B, CollectionsKt.listOf(new String[]{"face savoring food", "face savouring food"})),
            new Pair(0x1F61C, CollectionsKt.listOf("winking face with tongue")),
            new Pair(0x1F914, CollectionsKt.listOf("thinking face")),
            new Pair(0x1F917, CollectionsKt.listOf(new String[]{"smiling face with open hands", "hugging face"})),
            new Pair(0x1F610, CollectionsKt.listOf("neutral face")),
            new Pair(0x1F60F, CollectionsKt.listOf("smirking face")),
            new Pair(0x1F644, CollectionsKt.listOf("face with rolling eyes")),
            new Pair(0x1F62C, CollectionsKt.listOf("grimacing face")),
            new Pair(0x1F614, CollectionsKt.listOf("pensive face")),
            new Pair(0x1F634, CollectionsKt.listOf("sleeping face")),
            new Pair(0x1F637, CollectionsKt.listOf("face with medical mask")),
            new Pair(0x1F912, CollectionsKt.listOf("face with thermometer")),
            new Pair(0x1F60E, CollectionsKt.listOf("smiling face with sunglasses")),
            new Pair(0x1F615, CollectionsKt.listOf("confused face")),
            new Pair(0x1F61F, CollectionsKt.listOf("worried face")),
            new Pair(0x1F62E, CollectionsKt.listOf("face with open mouth")),
            new Pair(0x1F633, CollectionsKt.listOf("flushed face")),
            new Pair(0x1F97A, CollectionsKt.listOf("pleading face")),
            new Pair(0x1F622, CollectionsKt.listOf("crying face")),
            new Pair(0x1F62D, CollectionsKt.listOf("loudly crying face")),
            new Pair(0x1F631, CollectionsKt.listOf("face screaming in fear")),
            new Pair(0x1F61E, CollectionsKt.listOf("disappointed face")),
            new Pair(0x1F629, CollectionsKt.listOf("weary face")),
            new Pair(0x1F624, CollectionsKt.listOf("face with steam from nose")),
            new Pair(0x1F621, CollectionsKt.listOf(new String[]{"enraged face", "pouting face"})),
            new Pair(0x1F620, CollectionsKt.listOf("angry face")),
            new Pair(0x1F92C, CollectionsKt.listOf("face with symbols on mouth")),
            new Pair(0x2764, CollectionsKt.listOf(new String[]{"red heart", "heart"})),
            new Pair(0x1F494, CollectionsKt.listOf("broken heart")),
            new Pair(0x1F495, CollectionsKt.listOf("two hearts")),
            new Pair(0x1F496, CollectionsKt.listOf("sparkling heart")),
            new Pair(0x1F44D, CollectionsKt.listOf("thumbs up")),
            new Pair(0x1F44E, CollectionsKt.listOf("thumbs down")),
            new Pair(0x1F44C, CollectionsKt.listOf("ok hand")),
            new Pair(0x1F44F, CollectionsKt.listOf("clapping hands")),
            new Pair(0x1F64F, CollectionsKt.listOf("folded hands")),
            new Pair(0x1F932, CollectionsKt.listOf("palms up together")),
            new Pair(0x1F44B, CollectionsKt.listOf("waving hand")),
            new Pair(0x1F4AA, CollectionsKt.listOf("flexed biceps")),
            new Pair(0x270C, CollectionsKt.listOf("victory hand")),
            new Pair(0x1F91D, CollectionsKt.listOf("handshake")),
            new Pair(0x1F440, CollectionsKt.listOf("eyes")),
            new Pair(0x1F339, CollectionsKt.listOf("rose")),
            new Pair(0x1F490, CollectionsKt.listOf("bouquet")),
            new Pair(0x1F525, CollectionsKt.listOf("fire")),
            new Pair(0x2B50, CollectionsKt.listOf("star")),
            new Pair(0x1F319, CollectionsKt.listOf("crescent moon")),
            new Pair(0x2600, CollectionsKt.listOf("sun")),
            new Pair(0x1F389, CollectionsKt.listOf("party popper")),
            new Pair(0x1F382, CollectionsKt.listOf("birthday cake")),
            new Pair(0x1F381, CollectionsKt.listOf("wrapped gift")),
            new Pair(0x1F4AF, CollectionsKt.listOf("hundred points")),
            new Pair(0x2705, CollectionsKt.listOf("check mark button")),
            new Pair(0x2714, CollectionsKt.listOf("check mark")),
            new Pair(0x274C, CollectionsKt.listOf("cross mark")),
            new Pair(0x26A0, CollectionsKt.listOf("warning")),
            new Pair(0x2615, CollectionsKt.listOf("hot beverage")),
            new Pair(0x1F4DE, CollectionsKt.listOf("telephone receiver")),
            new Pair(0x1F4F7, CollectionsKt.listOf("camera")),
            new Pair(0x1F3B5, CollectionsKt.listOf("musical note")),
            new Pair(0x261D, CollectionsKt.listOf("index pointing up")),
            new Pair(0x1F449, CollectionsKt.listOf("backhand index pointing right"))
    });
    /**
     * Group 1 captures one of $, € or £, then optional whitespace, and group 2 captures a number
     * that starts with a digit and continues with digits, dots and commas; for "€ 12,50" the
     * groups are "€" and "12,50".
     */
    public static final Regex CURRENCY_PATTERN = new Regex("([$€£])\\s?(\\d[\\d.,]*)");
    public static final Locale ARABIC_LOCALE = new Locale("ar");
    /**
     * Maps the emoji column, after stripEmojiModifiers, to the third column after StringsKt.trim; that
     * third-column text is the id attached to every derived name.
     */
    public final HashMap keywords;
    /**
     * Length in UTF-16 chars of the longest keywords key, or 1 when no line produced a key.
     */
    public final int maxKeyLength;
    /**
     * Names that addEntry did not route into index, keyed by lowercased name; a name shared by two
     * emoji keeps whichever id was put last.
     */
    public final HashMap singleWords;
    /**
     * Built once from the names that addEntry routed to the entries list, each paired with its
     * emoji's id.
     */
    public final ReplacementTable index;

    public EmojiSearchIndex(String tsvText) {
        this.keywords = new HashMap();
        for (String line : StringsKt.lines(tsvText)) {
            // Blank lines, and lines that start with "#", add nothing.
            if (StringsKt.isBlank(line)) continue;
            if (StringsKt.startsWith(line, "#", false)) continue;
            List parts = StringsKt.split(line, new String[]{"\t"}, false, 0);
            // Both the emoji column and the value column are read below, so lines with fewer than
            // three columns are dropped.
            if (parts.size() < 3) continue;
            String emoji = (String) parts.get(1);
            // An empty emoji column or a blank third column is skipped; a later
            // line with the same stripped key overwrites the earlier value.
            if ((emoji.length() > 0) && !StringsKt.isBlank((CharSequence) parts.get(2))) {
                this.keywords.put(TextUtilsKt.stripEmojiModifiers((String) parts.get(1)), StringsKt.trim((String) parts.get(2)).toString());
            }
        }

        // Longest key length, starting from the first key; since String.length counts chars,
        // 0x1F600 alone counts 2 while 0x2764 counts 1.
        Iterable<String> keys = this.keywords.keySet();
        Integer longest = null;
        Iterator it = keys.iterator();
        if (it.hasNext()) {
            longest = Integer.valueOf(((String) it.next()).length());
            while (it.hasNext()) {
                Integer length = Integer.valueOf(((String) it.next()).length());
                if (longest.compareTo(length) < 0) longest = length;
            }
        }
        // The fallback of 1 applies only when keywords is empty.
        this.maxKeyLength = (longest != null ? longest.intValue() : 1);
        this.singleWords = new HashMap();

        ArrayList entries = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) this.keywords.entrySet()) {
            String key = (String) entry.getKey();
            String id = (String) entry.getValue();
            // Code points rather than chars, so a key made of one emoji above U+FFFF has length 1
            // here and reaches the single-code-point branch.
            int[] cps = key.codePoints().toArray();
            // A key that stripEmojiModifiers emptied gets no names.
            if (cps.length == 0) continue;
            // Keys whose first code point fails isEmojiCodePoint stay in keywords but get no
            // search names.
            if (TextUtilsKt.isEmojiCodePoint(cps[0])) {
                // Two regional indicator symbols form a country flag
                boolean isFlag = false;
                if (cps.length == 2) {
                    boolean allRegional = true;
                    int count = cps.length;
                    int i = 0;
                    while (true) {
                        if (i >= count) {
                            break;
                        }
                        int cp = cps[i];
                        // Every code point must lie in the 26 values from 0x1F1E6 up to but not
                        // including 0x1F200.
                        if (!(0x1F1E6 <= cp && cp < 0x1F200)) {
                            allRegional = false;
                            break;
                        }
                        i++;
                    }
                    isFlag = allRegional;
                }
                if (isFlag) {
                    StringBuilder sb = new StringBuilder();
                    // Each indicator becomes a letter, where 65 is 'A': {0x1F1E9, 0x1F1EA} gives
                    // 3+65 = 'D' and 4+65 = 'E', so regionCode is "DE" and the English name is
                    // "Germany".
                    sb.append((char) (cps[0] - 0x1F1E6 + 65));
                    sb.append((char) (cps[1] - 0x1F1E6 + 65));
                    String regionCode = sb.toString();
                    Object countryResult;
                    try {
                        countryResult = new Locale("", regionCode).getDisplayCountry(Locale.ENGLISH);
                    } catch (Throwable error) {
                        // Any throwable from the lookup is kept as a Result.Failure and turned into null
                        // just below, so a failed lookup adds no flag names.
                        countryResult = new Result.Failure(error);
                    }
                    if (countryResult instanceof Result.Failure) {
                        countryResult = null;
                    }
                    String countryName = (String) countryResult;
                    // A result equal to the code itself names no country, so the pair is skipped
                    // rather than indexed as "flag of XX".
                    if (countryName != null && !StringsKt.isBlank(countryName) && !countryName.equals(regionCode)) {
                        // Two phrasings per flag, such as "flag: Germany" and "flag of Germany",
                        // which addEntry then lowercases.
                        addEntry(entries, this, "flag: " + countryName, id);
                        addEntry(entries, this, "flag of " + countryName, id);
                    }
                } else if (cps.length == 1) {
                    List extra = (List) ((Map) EMOJI_NAMES).get(Integer.valueOf(cps[0]));
                    if (extra != null) {
                        for (Iterator names = extra.iterator(); names.hasNext(); ) {
                            addEntry(entries, this, (String) names.next(), id);
                        }
                    }
                    // The emojiName name is added after the EMOJI_NAMES names; both point at
                    // the same id, so duplicates only repeat an entry.
                    String defName = TextUtilsKt.emojiName(cps[0]);
                    if (defName != null) {
                        addEntry(entries, this, defName, id);
                    }
                }
            }
        }
        // All names are gathered first, so the table is built once from the complete list.
        this.index = new ReplacementTable(entries);
    }

    /**
     * Normalises one name and files it under id, either as a Pair in entries or in
     * owner.singleWords.
     */
    public static final void addEntry(ArrayList entries, EmojiSearchIndex owner, String name, String id) {
        // Locale.ROOT keeps lowercasing independent of the device locale; under a Turkish locale,
        // for example, "I" would not become "i".
        String lowerName = name.toLowerCase(Locale.ROOT);
        String key = StringsKt.trim(lowerName).toString();
        // An empty result after trimming is dropped, so a blank name never becomes a key.
        if (key.length() == 0) return;
        // Names that contain a space join the entries list; the rest overwrite any
        // earlier id in singleWords.
        if (StringsKt.contains(key, ' ', false)) {
            entries.add(new Pair(key, id));
        } else {
            owner.singleWords.put(key, id);
        }
    }
}
