/*
 * Loads a small network over letters from the phonemizer assets and supplies the pieces to run it:
 * weight lookup by name, word cleaning to the model's letter set, and a dense layer. The
 * constructor reads sizes, letters and output symbols from g2p.json, then slices each tensor
 * listed in g2p_index.json out of one little-endian float blob, g2p.bin. All maps and lists are
 * filled in the constructor; linear reads the lazily widened doubles of the weight tensor it is
 * given.
 */
package app.normalize;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ai.onnxruntime.StringConcat;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import app.speech.PhonemizerAssets;
import app.speech.VoiceRepository;
import kotlin.ranges.RangesKt;

public final class G2pModel {
    /**
     * Tensors keyed by the names in g2p_index.json.
     */
    public final HashMap weights;
    /**
     * Maps each letter of config letters to its 1-based position, so no letter gets id 0.
     */
    public final HashMap letterIndex;
    public final int slots;
    public final int convs;
    public final int layers;
    /**
     * Output symbol names in config order, so position i names output i.
     */
    public final ArrayList symbols;
    public final JSONObject config;

    public G2pModel(final PhonemizerAssets assets) throws JSONException {
        this.config = new JSONObject(assets.readPhonemizerAsset("g2p.json"));
        this.weights = new HashMap();
        this.letterIndex = new HashMap();
        // getInt throws JSONException when slots or layers is missing; convs alone is optional and
        // defaults to 0.
        this.slots = this.config.getInt("slots");
        this.convs = this.config.optInt("convs", 0);
        this.layers = this.config.getInt("layers");
        // The blob is read as bytes from en/phonemizer/g2p.bin through the asset manager, while
        // the JSON files go through readPhonemizerAsset.
        byte[] bytes = VoiceRepository.readAssetBytes(assets.assets, "en/phonemizer/g2p.bin");
        // A float view over little-endian bytes, so buffer positions count floats: an offset of 10
        // means byte 40.
        FloatBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
        JSONObject index = new JSONObject(assets.readPhonemizerAsset("g2p_index.json"));
        Iterator keys = index.keys();
        Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
        while (keys.hasNext()) {
            String name = (String) keys.next();
            JSONObject entry = index.getJSONObject(name);
            JSONArray shapeJson = entry.getJSONArray("shape");
            int rank = shapeJson.length();
            int[] shape = new int[rank];
            int i = 0;
            while (i < rank) {
                shape[i] = shapeJson.getInt(i);
                i++;
            }
            // Element count is the product of the shape, e.g. [64, 32] gives 2048 floats; an empty
            // shape gives 1.
            int count = 1;
            int dim = 0;
            while (dim < shape.length) {
                count *= shape[dim];
                dim++;
            }
            float[] values = new float[count];
            ((Buffer) buffer).position(entry.getInt("offset"));
            buffer.get(values);
            this.weights.put(name, new WeightTensor(values, shape));
        }
        String letters = this.config.getString("letters");
        Intrinsics.checkNotNull(letters);
        // letter ids start at 1
        for (int pos = 0; pos < letters.length(); pos++) {
            // A letter listed twice keeps its last position.
            this.letterIndex.put(Character.valueOf(letters.charAt(pos)), Integer.valueOf(pos + 1));
        }
        JSONArray symbolsJson = this.config.getJSONArray("symbols");
        // Copies the symbols into an ArrayList indexed like the JSON array.
        IntRange range = RangesKt.until(0, symbolsJson.length());
        ArrayList symbolList = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator it = range.iterator();
        while (it.hasNext()) {
            symbolList.add(symbolsJson.getString(((IntIterator) it).nextInt()));
        }
        this.symbols = symbolList;
    }

    public final WeightTensor weight(final String name) {
        WeightTensor tensor = (WeightTensor) this.weights.get(name);
        if (tensor == null) {
            // A missing tensor fails only when asked for, with its name in the message.
            throw new IllegalStateException(StringConcat.concat("g2p weight ", name, " missing"));
        }
        return tensor;
    }

    /**
     * Lower-cases and decomposes the word, keeps only known letters and strips apostrophes
     * from both ends.
     */
    public final String cleanWord(String word) throws IOException {
        Intrinsics.checkNotNullParameter(word, "word");
        // The root locale keeps lower-casing independent of the device language.
        String lower = word.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
        // NFKD splits an accented letter into base letter plus combining mark, so é becomes e plus
        // a mark, and the mark is then dropped unless it is a known letter.
        CharSequence decomposed = Normalizer.normalize(lower, Normalizer.Form.NFKD);
        Intrinsics.checkNotNull(decomposed);
        StringBuilder out = new StringBuilder();
        int length = decomposed.length();
        for (int i = 0; i < length; i++) {
            char ch = decomposed.charAt(i);
            if (this.letterIndex.containsKey(Character.valueOf(ch))) {
                out.append(ch);
            }
        }
        String kept = out.toString();
        Intrinsics.checkNotNullExpressionValue(kept, "toString(...)");
        // Apostrophes can only survive the filter when the apostrophe is itself a known letter;
        // this trim then removes them from both ends.
        char[] marks = new char[] { '\'' };
        int start = 0;
        int end = kept.length() - 1;
        boolean startFound = false;
        // Moves start past leading apostrophes, then moves end back over trailing ones; e.g.
        // 'rock'n' becomes rock'n, keeping the inner mark.
        while (start <= end) {
            char ch = kept.charAt(startFound ? end : start);
            boolean isMark = false;
            for (int m = 0; m < marks.length; m++) {
                if (ch == marks[m]) {
                    isMark = true;
                    break;
                }
            }
            if (!startFound) {
                if (!isMark) {
                    startFound = true;
                } else {
                    start++;
                }
            } else {
                if (!isMark) {
                    break;
                }
                end--;
            }
        }
        // end + 1 is the exclusive bound; an empty or all-apostrophe word gives the empty string.
        return kept.subSequence(start, end + 1).toString();
    }

    /**
     * Multiplies each of {@code rows} input rows of length {@code inDim} by the weight matrix
     * (one row per output) and adds the bias.
     */
    public static float[] linear(final float[] input, final int rows, final int inDim, WeightTensor weight, WeightTensor bias) {
        // Weight is outDim rows of inDim values, so shape[0] is the output size and element (o, k)
        // sits at o * inDim + k; input must hold at least rows * inDim values and bias at least
        // outDim.
        int outDim = weight.shape[0];
        // Uses the double copy so sums build up in double and round to float once per output.
        double[] w = (double[]) weight.widened.getValue();
        float[] out = new float[rows * outDim];
        // Reused buffer for the current input row widened to double.
        double[] row = new double[inDim];
        int r = 0;
        while (r < rows) {
            int rowStart = r * inDim;
            for (int k = 0; k < inDim; k++) {
                row[k] = input[rowStart + k];
            }
            for (int o = 0; o < outDim; o++) {
                int base = o * inDim;
                // eight partial sums over blocks of eight, remainder into the first
                double s0 = 0.0;
                double s1 = 0.0;
                double s2 = 0.0;
                double s3 = 0.0;
                double s4 = 0.0;
                double s5 = 0.0;
                double s6 = 0.0;
                double s7 = 0.0;
                int k = 0;
                // Example: inDim 20 runs two blocks covering k 0 to 15, and the tail loop adds k
                // 16 to 19 into s0.
                while (k + 7 < inDim) {
                    int at = base + k;
                    s0 = w[at] * row[k] + s0;
                    s1 = w[at + 1] * row[k + 1] + s1;
                    s2 = w[at + 2] * row[k + 2] + s2;
                    s3 = w[at + 3] * row[k + 3] + s3;
                    s4 = w[at + 4] * row[k + 4] + s4;
                    s5 = w[at + 5] * row[k + 5] + s5;
                    s6 = w[at + 6] * row[k + 6] + s6;
                    s7 = w[at + 7] * row[k + 7] + s7;
                    k += 8;
                }
                for (; k < inDim; k++) {
                    s0 = w[base + k] * row[k] + s0;
                }
                // Partials are added in pairs before the float bias, so the total can differ in
                // its last bits from a plain left-to-right sum.
                out[r * outDim + o] = (float) (s6 + s7 + (s4 + s5) + (s2 + s3 + (s0 + s1))) + bias.weights[o];
            }
            r++;
        }
        return out;
    }
}
