/*
 * Holds the Buckwalter-based tables of the Arabic text front end and the two ONNX sessions it
 * runs. The static block builds the tables once per class load: an input alphabet whose
 * single-character entries become charToId, a diacritic symbol list, shadda replacements, and a
 * Buckwalter-to-Arabic map together with its inverse. The constructor opens both sessions on the
 * shared environment with the same thread settings, and close releases them.
 */
package app.arabic;

import ai.onnxruntime.OrtEnvironment;
import ai.onnxruntime.OrtException;
import ai.onnxruntime.OrtSession;

import kotlin.collections.IndexedValue;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Arabic text front end: Buckwalter transliteration tables, diacritic symbols
 * and two ONNX sessions.
 */
public final class ArabicFrontEnd implements AutoCloseable {
    /** Single-character Buckwalter symbols mapped to their index in the input alphabet. */
    public static final LinkedHashMap<Character, Integer> charToId;
    /** Diacritic symbols, including the combined shadda tokens. */
    public static final List<String> symbols;
    /** Combined shadda tokens mapped to their Buckwalter spelling. */
    public static final Map<String, String> specialReplacements;
    /** Buckwalter characters mapped to Arabic characters. */
    public static final Map<Character, Character> buckwalterToArabic;
    /** Arabic characters mapped back to Buckwalter characters. */
    public static final LinkedHashMap<Character, Character> arabicToBuckwalter;

    /** Process-wide ONNX Runtime handle. */
    public final OrtEnvironment env;
    /** Session built from the first graph. */
    public final OrtSession encoderSession;
    /** Session built from the second graph. */
    public final OrtSession decoderSession;

    static {
        // Position in this list is the id. charToId keeps each single-character entry's original
        // index, so ' ' maps to 3, 'b' to 18 and '|' to 38, while <PAD>, <BOS>, <EOS> and <MASK>
        // get no entry.
        Iterable<IndexedValue<String>> indexedSymbols = CollectionsKt.withIndex(CollectionsKt.listOf(new String[]{"<PAD>", "<BOS>", "<EOS>", " ", "$", "&", "'", "*", "<", ">", "A", "D", "E", "H", "S", "T", "Y", "Z", "b", "d", "f", "g", "h", "j", "k", "l", "m", "n", "p", "q", "r", "s", "t", "v", "w", "x", "y", "z", "|", "}", "<MASK>"}));
        ArrayList singleChars = new ArrayList();
        Iterator iterator = indexedSymbols.iterator();
        while (true) {
            // The loop ends when the wrapped source iterator is exhausted.
            if (!iterator.hasNext()) {
                break;
            }
            Object item = iterator.next();
            if (((String) ((IndexedValue) item).getValue()).length() == 1) {
                singleChars.add(item);
            }
        }
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(singleChars, 10));
        // Capacity comes from the entry count, with a floor of 16.
        LinkedHashMap charMap = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        for (IndexedValue item : (ArrayList<IndexedValue>) singleChars) {
            // Keys are boxed Character values, so lookups must use a char, not a one-letter
            // String.
            charMap.put(((String) item.getValue()).charAt(0), item.getIndex());
        }
        charToId = charMap;
        // The order fixes each symbol's index: <PAD> is 0 and '~' is 17.
        symbols = CollectionsKt.listOf(new String[]{"<PAD>", "<BOS>", "<EOS>", "<NT>", "<SD>", "<SDD>", "<SF>", "<SFF>", "<SK>", "<SKK>", "F", "K", "N", "a", "i", "o", "u", "~"});
        // Each combined token expands to '~' followed by one of a, u, i, F, N or K; for example,
        // <SDD> becomes "~N".
        specialReplacements = MapsKt.mapOf(new Pair[]{new Pair("<SF>", "~a"), new Pair("<SD>", "~u"), new Pair("<SK>", "~i"), new Pair("<SFF>", "~F"), new Pair("<SDD>", "~N"), new Pair("<SKK>", "~K")});
        // Keys are single ASCII Buckwalter characters and values are Arabic code points from
        // U+0621 to U+0671, each occurring once.
        buckwalterToArabic = MapsKt.mapOf(new Pair[]{
            new Pair('\'', '\u0621'), new Pair('|', '\u0622'), new Pair('>', '\u0623'), new Pair('&', '\u0624'),
            new Pair('<', '\u0625'), new Pair('}', '\u0626'), new Pair('A', '\u0627'), new Pair('b', '\u0628'),
            new Pair('p', '\u0629'), new Pair('t', '\u062a'), new Pair('v', '\u062b'), new Pair('j', '\u062c'),
            new Pair('H', '\u062d'), new Pair('x', '\u062e'), new Pair('d', '\u062f'), new Pair('*', '\u0630'),
            new Pair('r', '\u0631'), new Pair('z', '\u0632'), new Pair('s', '\u0633'), new Pair('$', '\u0634'),
            new Pair('S', '\u0635'), new Pair('D', '\u0636'), new Pair('T', '\u0637'), new Pair('Z', '\u0638'),
            new Pair('E', '\u0639'), new Pair('g', '\u063a'), new Pair('_', '\u0640'), new Pair('f', '\u0641'),
            new Pair('q', '\u0642'), new Pair('k', '\u0643'), new Pair('l', '\u0644'), new Pair('m', '\u0645'),
            new Pair('n', '\u0646'), new Pair('h', '\u0647'), new Pair('w', '\u0648'), new Pair('Y', '\u0649'),
            new Pair('y', '\u064a'), new Pair('F', '\u064b'), new Pair('N', '\u064c'), new Pair('K', '\u064d'),
            new Pair('a', '\u064e'), new Pair('u', '\u064f'), new Pair('i', '\u0650'), new Pair('~', '\u0651'),
            new Pair('o', '\u0652'), new Pair('`', '\u0670'), new Pair('{', '\u0671')});
        // Swaps each key and value; since no Arabic value repeats, the inverse keeps all 47
        // entries, so U+0628 maps back to 'b'.
        Iterable entries = buckwalterToArabic.entrySet();
        int inverseCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10));
        LinkedHashMap inverse = new LinkedHashMap(inverseCapacity < 16 ? 16 : inverseCapacity);
        for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
            inverse.put(entry.getValue(), entry.getKey());
        }
        arabicToBuckwalter = inverse;
    }

    /**
     * @param encoderOnnx first ONNX graph.
     * @param decoderOnnx second ONNX graph.
     * @param threads CPU threads per session.
     */
    public ArabicFrontEnd(byte[] encoderOnnx, byte[] decoderOnnx, int threads) throws OrtException {
        // Both sessions share the process-wide environment returned by getEnvironment.
        OrtEnvironment environment = OrtEnvironment.getEnvironment();
        this.env = environment;
        // Each session gets its own options object with the given intra-op thread count, one
        // inter-op thread and full optimization, so threads applies per session: 2 means up to two
        // intra-op threads in each.
        OrtSession.SessionOptions options = new OrtSession.SessionOptions();
        options.setIntraOpNumThreads(threads);
        options.setInterOpNumThreads(1);
        OrtSession.SessionOptions.OptLevel level = OrtSession.SessionOptions.OptLevel.ALL_OPT;
        options.setOptimizationLevel(level);
        OrtSession session = environment.createSession(encoderOnnx, options);
        options.close();
        this.encoderSession = session;
        OrtSession.SessionOptions sessionOptions = new OrtSession.SessionOptions();
        sessionOptions.setIntraOpNumThreads(threads);
        sessionOptions.setInterOpNumThreads(1);
        sessionOptions.setOptimizationLevel(level);
        OrtSession decoder = environment.createSession(decoderOnnx, sessionOptions);
        sessionOptions.close();
        this.decoderSession = decoder;
    }

    /** Close the front-end sessions. */
    @Override
    public final void close() throws OrtException {
        // The shared environment is left open; only the two sessions are closed.
        this.encoderSession.close();
        this.decoderSession.close();
    }
}
