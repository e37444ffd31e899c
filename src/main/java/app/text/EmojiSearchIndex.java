/*
 * Builds a lookup from emoji names to the values listed for each emoji. The constructor reads each
 * item that r.l.N yields from bltText and keeps those with at least three tab-separated columns in
 * keywords, mapping the emoji column to its third column. It then derives English names for each
 * key and passes them through addEntry. Names come from EMOJI_NAMES, from getEmojiName, or, for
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

public final class EmojiSearchIndex {
    /**
     * The pattern string matches a colon, optional whitespace, one of five tone words and then "
     * skin tone", as in ": medium-dark skin tone".
     */
    public static final r.j SKIN_TONE_PATTERN = new r.j(":\\s*(light|medium-light|medium|medium-dark|dark) skin tone", 0);
    /**
     * Extra names per code point, read in the constructor as a Map keyed by Integer. A key may
     * list several names, such as spelling variants, and each becomes its own search name for that
     * emoji.
     */
    public static final Object EMOJI_NAMES = f.v.B(new e.b_2[]{
            new e.b_2(0x1F600, TextUtilsKt.listOf("grinning face")),
            new e.b_2(0x1F603, TextUtilsKt.listOf("grinning face with big eyes")),
            new e.b_2(0x1F604, TextUtilsKt.listOf("grinning face with smiling eyes")),
            new e.b_2(0x1F601, TextUtilsKt.listOf("beaming face with smiling eyes")),
            new e.b_2(0x1F606, TextUtilsKt.listOf("grinning squinting face")),
            new e.b_2(0x1F605, TextUtilsKt.listOf("grinning face with sweat")),
            new e.b_2(0x1F602, TextUtilsKt.listOf("face with tears of joy")),
            new e.b_2(0x1F923, TextUtilsKt.listOf("rolling on the floor laughing")),
            new e.b_2(0x1F642, TextUtilsKt.listOf("slightly smiling face")),
            new e.b_2(0x1F60A, TextUtilsKt.listOf("smiling face with smiling eyes")),
            new e.b_2(0x1F607, TextUtilsKt.listOf("smiling face with halo")),
            new e.b_2(0x1F609, TextUtilsKt.listOf("winking face")),
            new e.b_2(0x1F60D, f.j.A(new String[]{"smiling face with heart-eyes", "smiling face with heart eyes"})),
            new e.b_2(0x1F970, TextUtilsKt.listOf("smiling face with hearts")),
            new e.b_2(0x1F618, TextUtilsKt.listOf("face blowing a kiss")),
            new e.b_2(0x1F60B, f.j.A(new String[]{"face savoring food", "face savouring food"})),
            new e.b_2(0x1F61C, TextUtilsKt.listOf("winking face with tongue")),
            new e.b_2(0x1F914, TextUtilsKt.listOf("thinking face")),
            new e.b_2(0x1F917, f.j.A(new String[]{"smiling face with open hands", "hugging face"})),
            new e.b_2(0x1F610, TextUtilsKt.listOf("neutral face")),
            new e.b_2(0x1F60F, TextUtilsKt.listOf("smirking face")),
            new e.b_2(0x1F644, TextUtilsKt.listOf("face with rolling eyes")),
            new e.b_2(0x1F62C, TextUtilsKt.listOf("grimacing face")),
            new e.b_2(0x1F614, TextUtilsKt.listOf("pensive face")),
            new e.b_2(0x1F634, TextUtilsKt.listOf("sleeping face")),
            new e.b_2(0x1F637, TextUtilsKt.listOf("face with medical mask")),
            new e.b_2(0x1F912, TextUtilsKt.listOf("face with thermometer")),
            new e.b_2(0x1F60E, TextUtilsKt.listOf("smiling face with sunglasses")),
            new e.b_2(0x1F615, TextUtilsKt.listOf("confused face")),
            new e.b_2(0x1F61F, TextUtilsKt.listOf("worried face")),
            new e.b_2(0x1F62E, TextUtilsKt.listOf("face with open mouth")),
            new e.b_2(0x1F633, TextUtilsKt.listOf("flushed face")),
            new e.b_2(0x1F97A, TextUtilsKt.listOf("pleading face")),
            new e.b_2(0x1F622, TextUtilsKt.listOf("crying face")),
            new e.b_2(0x1F62D, TextUtilsKt.listOf("loudly crying face")),
            new e.b_2(0x1F631, TextUtilsKt.listOf("face screaming in fear")),
            new e.b_2(0x1F61E, TextUtilsKt.listOf("disappointed face")),
            new e.b_2(0x1F629, TextUtilsKt.listOf("weary face")),
            new e.b_2(0x1F624, TextUtilsKt.listOf("face with steam from nose")),
            new e.b_2(0x1F621, f.j.A(new String[]{"enraged face", "pouting face"})),
            new e.b_2(0x1F620, TextUtilsKt.listOf("angry face")),
            new e.b_2(0x1F92C, TextUtilsKt.listOf("face with symbols on mouth")),
            new e.b_2(0x2764, f.j.A(new String[]{"red heart", "heart"})),
            new e.b_2(0x1F494, TextUtilsKt.listOf("broken heart")),
            new e.b_2(0x1F495, TextUtilsKt.listOf("two hearts")),
            new e.b_2(0x1F496, TextUtilsKt.listOf("sparkling heart")),
            new e.b_2(0x1F44D, TextUtilsKt.listOf("thumbs up")),
            new e.b_2(0x1F44E, TextUtilsKt.listOf("thumbs down")),
            new e.b_2(0x1F44C, TextUtilsKt.listOf("ok hand")),
            new e.b_2(0x1F44F, TextUtilsKt.listOf("clapping hands")),
            new e.b_2(0x1F64F, TextUtilsKt.listOf("folded hands")),
            new e.b_2(0x1F932, TextUtilsKt.listOf("palms up together")),
            new e.b_2(0x1F44B, TextUtilsKt.listOf("waving hand")),
            new e.b_2(0x1F4AA, TextUtilsKt.listOf("flexed biceps")),
            new e.b_2(0x270C, TextUtilsKt.listOf("victory hand")),
            new e.b_2(0x1F91D, TextUtilsKt.listOf("handshake")),
            new e.b_2(0x1F440, TextUtilsKt.listOf("eyes")),
            new e.b_2(0x1F339, TextUtilsKt.listOf("rose")),
            new e.b_2(0x1F490, TextUtilsKt.listOf("bouquet")),
            new e.b_2(0x1F525, TextUtilsKt.listOf("fire")),
            new e.b_2(0x2B50, TextUtilsKt.listOf("star")),
            new e.b_2(0x1F319, TextUtilsKt.listOf("crescent moon")),
            new e.b_2(0x2600, TextUtilsKt.listOf("sun")),
            new e.b_2(0x1F389, TextUtilsKt.listOf("party popper")),
            new e.b_2(0x1F382, TextUtilsKt.listOf("birthday cake")),
            new e.b_2(0x1F381, TextUtilsKt.listOf("wrapped gift")),
            new e.b_2(0x1F4AF, TextUtilsKt.listOf("hundred points")),
            new e.b_2(0x2705, TextUtilsKt.listOf("check mark button")),
            new e.b_2(0x2714, TextUtilsKt.listOf("check mark")),
            new e.b_2(0x274C, TextUtilsKt.listOf("cross mark")),
            new e.b_2(0x26A0, TextUtilsKt.listOf("warning")),
            new e.b_2(0x2615, TextUtilsKt.listOf("hot beverage")),
            new e.b_2(0x1F4DE, TextUtilsKt.listOf("telephone receiver")),
            new e.b_2(0x1F4F7, TextUtilsKt.listOf("camera")),
            new e.b_2(0x1F3B5, TextUtilsKt.listOf("musical note")),
            new e.b_2(0x261D, TextUtilsKt.listOf("index pointing up")),
            new e.b_2(0x1F449, TextUtilsKt.listOf("backhand index pointing right"))
    });
    /**
     * Group 1 captures one of $, € or £, then optional whitespace, and group 2 captures a number
     * that starts with a digit and continues with digits, dots and commas; for "€ 12,50" the
     * groups are "€" and "12,50".
     */
    public static final r.j CURRENCY_PATTERN = new r.j("([$€£])\\s?(\\d[\\d.,]*)");
    public static final Locale ARABIC_LOCALE = new Locale("ar");
    /**
     * Maps the emoji column, after removeEmojiModifiers, to the third column after r.l.V; that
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

    public EmojiSearchIndex(String bltText) {
        this.keywords = new HashMap();
        Iterable lines = r.l.N(bltText);
        for (Object lineObject : lines) {
            String line = (String) lineObject;
            // Lines for which r.l.K is true, and lines for which r.t.C matches "#", add nothing.
            if (r.l.K(line)) continue;
            if (r.t.C(line, "#")) continue;
            List parts = r.l.T(line, new String[]{"\t"});
            // Both the emoji column and the value column are read below, so lines with fewer than
            // three columns are dropped.
            if (parts.size() < 3) continue;
            String emoji = (String) parts.get(1);
            // An empty emoji column or a third column for which r.l.K holds is skipped; a later
            // line with the same stripped key overwrites the earlier value.
            if ((emoji.length() > 0) && !r.l.K((CharSequence) parts.get(2))) {
                this.keywords.put(TextUtilsKt.removeEmojiModifiers((String) parts.get(1)), r.l.V((String) parts.get(2)).toString());
            }
        }

        // Longest key length, starting from the first key; since String.length counts chars,
        // 0x1F600 alone counts 2 while 0x2764 counts 1.
        Iterable<String> keys = this.keywords.keySet();
        Integer id = null;
        Iterator it = keys.iterator();
        if (it.hasNext()) {
            id = Integer.valueOf(((String) it.next()).length());
            while (it.hasNext()) {
                Integer length = Integer.valueOf(((String) it.next()).length());
                if (id.compareTo(length) < 0) id = length;
            }
        }
        // The fallback of 1 applies only when keywords is empty.
        this.maxKeyLength = (id != null ? id.intValue() : 1);
        this.singleWords = new HashMap();

        ArrayList entries = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) this.keywords.entrySet()) {
            String key = (String) entry.getKey();
            String id2 = (String) entry.getValue();
            // Code points rather than chars, so a key made of one emoji above U+FFFF has length 1
            // here and reaches the single-code-point branch.
            int[] cps = key.codePoints().toArray();
            // A key that removeEmojiModifiers emptied gets no names.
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
                        // Any throwable from the lookup is kept as an e.c_2 and turned into null
                        // just below, so a failed lookup adds no flag names.
                        countryResult = new e.c_2(error);
                    }
                    if (countryResult instanceof e.c_2) {
                        countryResult = null;
                    }
                    String countryName = (String) countryResult;
                    // A result equal to the code itself names no country, so the pair is skipped
                    // rather than indexed as "flag of XX".
                    if (countryName != null && !r.l.K(countryName) && !countryName.equals(regionCode)) {
                        // Two phrasings per flag, such as "flag: Germany" and "flag of Germany",
                        // which addEntry then lowercases.
                        addEntry(entries, this, "flag: " + countryName, id2);
                        addEntry(entries, this, "flag of " + countryName, id2);
                    }
                } else if (cps.length == 1) {
                    List extra = (List) ((Map) EMOJI_NAMES).get(Integer.valueOf(cps[0]));
                    if (extra != null) {
                        for (Iterator it2 = extra.iterator(); it2.hasNext(); ) {
                            addEntry(entries, this, (String) it2.next(), id2);
                        }
                    }
                    // The getEmojiName name is added after the EMOJI_NAMES names; both point at
                    // the same id, so duplicates only repeat an entry.
                    String defName = TextUtilsKt.getEmojiName(cps[0]);
                    if (defName != null) {
                        addEntry(entries, this, defName, id2);
                    }
                }
            }
        }
        // All names are gathered first, so the table is built once from the complete list.
        this.index = new ReplacementTable(entries);
    }

    /**
     * Normalises one name and files it under id, either as an e.b_2 pair in entries or in
     * owner.singleWords.
     */
    public static final void addEntry(ArrayList entries, EmojiSearchIndex owner, String name, String id) {
        // Locale.ROOT keeps lowercasing independent of the device locale; under a Turkish locale,
        // for example, "I" would not become "i".
        String lowerName = name.toLowerCase(Locale.ROOT);
        String key = r.l.V(lowerName).toString();
        // An empty result after r.l.V is dropped, so a blank name never becomes a key.
        if (key.length() == 0) return;
        // Names for which r.l.D(' ', key) holds join the entries list; the rest overwrite any
        // earlier id in singleWords.
        if (r.l.D(' ', key)) {
            entries.add(new e.b_2(key, id));
        } else {
            owner.singleWords.put(key, id);
        }
    }
}
