/*
 * Holds fixed phonetic lookup tables and two helpers for turning Latin-script text into phoneme
 * symbols. The static block fills letterToIpa, digraphMap and letterNames once, at class load,
 * from Pair arrays passed to MapsKt.mapOf, and every caller then shares them. markLastVowel depends
 * on vowelSymbols holding every vowel symbol these tables produce. isAlphabeticChar judges a
 * single character by its first code point.
 */
package app.text;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public abstract class SandhiRules {
    /**
     * Holds exactly the eight vowel values that letterToIpa emits; 'y' maps to "j", which is not
     * in this set. A vowel symbol added to any table but not here will never be stressed by
     * markLastVowel.
     */
    public static final Set vowelSymbols = SetsKt.setOf(new String[]{"a\u02d0", "ɛ", "e\u02d0", "i\u02d0", "ɨ", "o\u02d0", "ʊ", "u\u02d0"});
    public static final Map<Character, String> letterToIpa;
    /**
     * Keys are two-letter strings and values are one-element lists, unlike the plain strings in
     * letterToIpa, so callers must unwrap the list. For example, "rr" gives "r" while a lone 'r'
     * gives "ɾ".
     */
    public static final Map<String, List<String>> digraphMap;
    /**
     * Values are space-separated symbols, so splitting the name of 'w' on spaces yields seven
     * symbols: d, a:, b, ɨ, l, j, u:.
     */
    public static final Map<Character, String> letterNames;

    static {
        // Keys are boxed chars, so a lookup needs a Character key, not a one-letter String. Every
        // slot from 0 to 55 is filled, so adding an entry means enlarging the array. Several keys
        // share one value; seven of them map to "a:".
        Pair[] letterPairs = new Pair[56];
        letterPairs[0] = new Pair('a', "a\u02d0");
        letterPairs[1] = new Pair((char) 224, "a\u02d0");
        letterPairs[2] = new Pair((char) 225, "a\u02d0");
        letterPairs[3] = new Pair((char) 226, "a\u02d0");
        letterPairs[4] = new Pair((char) 228, "a\u02d0");
        letterPairs[5] = new Pair((char) 227, "a\u02d0");
        letterPairs[6] = new Pair((char) 229, "a\u02d0");
        letterPairs[7] = new Pair('b', "b");
        letterPairs[8] = new Pair('c', "dʒ");
        letterPairs[9] = new Pair((char) 231, "tʃ");
        letterPairs[10] = new Pair('d', "d");
        letterPairs[11] = new Pair('e', "ɛ");
        letterPairs[12] = new Pair((char) 232, "ɛ");
        letterPairs[13] = new Pair((char) 235, "ɛ");
        letterPairs[14] = new Pair((char) 234, "e\u02d0");
        letterPairs[15] = new Pair((char) 233, "e\u02d0");
        letterPairs[16] = new Pair('f', "f");
        letterPairs[17] = new Pair('g', "ɡ");
        letterPairs[18] = new Pair((char) 287, "ɣ");
        letterPairs[19] = new Pair('h', "h");
        letterPairs[20] = new Pair('i', "ɨ");
        letterPairs[21] = new Pair((char) 305, "ɨ");
        letterPairs[22] = new Pair((char) 236, "i\u02d0");
        letterPairs[23] = new Pair((char) 238, "i\u02d0");
        letterPairs[24] = new Pair((char) 237, "i\u02d0");
        letterPairs[25] = new Pair((char) 239, "i\u02d0");
        letterPairs[26] = new Pair('j', "ʒ");
        letterPairs[27] = new Pair('k', "k");
        letterPairs[28] = new Pair('l', "l");
        letterPairs[29] = new Pair('m', "m");
        letterPairs[30] = new Pair('n', "n");
        letterPairs[31] = new Pair((char) 241, "n");
        letterPairs[32] = new Pair('o', "o\u02d0");
        letterPairs[33] = new Pair((char) 242, "o\u02d0");
        letterPairs[34] = new Pair((char) 243, "o\u02d0");
        letterPairs[35] = new Pair((char) 244, "o\u02d0");
        letterPairs[36] = new Pair((char) 246, "o\u02d0");
        letterPairs[37] = new Pair((char) 245, "o\u02d0");
        letterPairs[38] = new Pair('p', "p");
        letterPairs[39] = new Pair('q', "q");
        letterPairs[40] = new Pair('r', "ɾ");
        letterPairs[41] = new Pair('s', "s");
        letterPairs[42] = new Pair((char) 351, "ʃ");
        letterPairs[43] = new Pair((char) 223, "s");
        letterPairs[44] = new Pair('t', "t");
        letterPairs[45] = new Pair('u', "ʊ");
        letterPairs[46] = new Pair((char) 249, "u\u02d0");
        letterPairs[47] = new Pair((char) 250, "u\u02d0");
        letterPairs[48] = new Pair((char) 251, "u\u02d0");
        letterPairs[49] = new Pair((char) 252, "u\u02d0");
        letterPairs[50] = new Pair('v', "v");
        letterPairs[51] = new Pair('w', "w");
        letterPairs[52] = new Pair('x', "x");
        letterPairs[53] = new Pair('y', "j");
        letterPairs[54] = new Pair((char) 253, "i\u02d0");
        letterPairs[55] = new Pair('z', "z");
        letterToIpa = MapsKt.mapOf(letterPairs);
        Pair[] digraphPairs = new Pair[8];
        digraphPairs[0] = new Pair("rr", CollectionsKt.listOf("r"));
        digraphPairs[1] = new Pair("sh", CollectionsKt.listOf("ʃ"));
        digraphPairs[2] = new Pair("ch", CollectionsKt.listOf("tʃ"));
        digraphPairs[3] = new Pair("ph", CollectionsKt.listOf("f"));
        digraphPairs[4] = new Pair("ck", CollectionsKt.listOf("k"));
        digraphPairs[5] = new Pair("th", CollectionsKt.listOf("t"));
        digraphPairs[6] = new Pair("ee", CollectionsKt.listOf("i\u02d0"));
        digraphPairs[7] = new Pair("oo", CollectionsKt.listOf("u\u02d0"));
        digraphMap = MapsKt.mapOf(digraphPairs);
        // Covers the 26 letters 'a' to 'z' plus five of the coded characters from letterPairs, 31
        // slots in all.
        Pair[] nameEntries = new Pair[31];
        nameEntries[0] = new Pair('a', "ɛ j");
        nameEntries[1] = new Pair('b', "b i\u02d0");
        nameEntries[2] = new Pair('c', "s i\u02d0");
        nameEntries[3] = new Pair('d', "d i\u02d0");
        nameEntries[4] = new Pair('e', "i\u02d0");
        nameEntries[5] = new Pair('f', "ɛ f");
        nameEntries[6] = new Pair('g', "dʒ i\u02d0");
        nameEntries[7] = new Pair('h', "e\u02d0 tʃ");
        nameEntries[8] = new Pair('i', "a\u02d0 j");
        nameEntries[9] = new Pair('j', "dʒ e\u02d0");
        nameEntries[10] = new Pair('k', "k e\u02d0");
        nameEntries[11] = new Pair('l', "ɛ l");
        nameEntries[12] = new Pair('m', "ɛ m");
        nameEntries[13] = new Pair('n', "ɛ n");
        nameEntries[14] = new Pair('o', "o\u02d0");
        nameEntries[15] = new Pair('p', "p i\u02d0");
        nameEntries[16] = new Pair('q', "k j u\u02d0");
        nameEntries[17] = new Pair('r', "a\u02d0 r");
        nameEntries[18] = new Pair('s', "ɛ s");
        nameEntries[19] = new Pair('t', "t i\u02d0");
        nameEntries[20] = new Pair('u', "j u\u02d0");
        nameEntries[21] = new Pair('v', "v i\u02d0");
        nameEntries[22] = new Pair('w', "d a\u02d0 b ɨ l j u\u02d0");
        nameEntries[23] = new Pair('x', "ɛ k s");
        nameEntries[24] = new Pair('y', "w a\u02d0 j");
        nameEntries[25] = new Pair('z', "z e\u02d0 d");
        nameEntries[26] = new Pair((char) 231, "tʃ e\u02d0");
        nameEntries[27] = new Pair((char) 351, "ʃ e\u02d0");
        nameEntries[28] = new Pair((char) 234, "e\u02d0");
        nameEntries[29] = new Pair((char) 238, "i\u02d0");
        nameEntries[30] = new Pair((char) 251, "u\u02d0");
        letterNames = MapsKt.mapOf(nameEntries);
    }

    public static boolean isAlphabeticChar(String ch) {
        Intrinsics.checkNotNullParameter(ch, "ch");
        // Only the first code point is examined, so "ab" is judged by 'a' alone. Empty input
        // returns false here instead of reaching codePointAt.
        if (ch.length() == 0) {
            return false;
        }
        int cp = ch.codePointAt(0);
        // 215 and 247 are the multiplication and division signs
        return TextNormalizer.isLatinLetter(cp) && cp != 215 && cp != 247;
    }

    // Marks the last vowel phoneme of the list as stressed.
    public static void markLastVowel(ArrayList list) {
        // Starting the iterator at size() makes the loop walk backward, so the first match it
        // finds is the last vowel in the list.
        ListIterator iterator = list.listIterator(list.size());
        int i = -1;
        while (true) {
            if (iterator.hasPrevious()) {
                Phoneme phone = (Phoneme) iterator.previous();
                if (vowelSymbols.contains(phone.p)) {
                    // After previous(), nextIndex() is the index of the element just returned. For
                    // [b, a:, d] the walk skips d, matches a: and records 1.
                    i = iterator.nextIndex();
                    break;
                }
            } else {
                break;
            }
        }
        // i stays -1 when the list is empty or holds no vowel, and then nothing is changed; at
        // most one phoneme is ever marked.
        if (i >= 0) {
            ((Phoneme) list.get(i)).stress = 1;
        }
    }
}
