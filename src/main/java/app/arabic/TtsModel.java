/*
 * Loads an Arabic speech model: it builds the text front end, opens the generator graph in its own
 * ONNX session, and checks model.json against the front end before recording a token limit. The
 * constructor throws IllegalStateException when the symbol list or the sample rate does not match.
 * scalarTensor appends every tensor it makes to the caller's list, and the caller must close them
 * after the run. SENTENCE_SPLIT and CLAUSE_SPLIT are compiled once, when the class loads.
 */
package app.arabic;

import ai.onnxruntime.OnnxTensor;
import ai.onnxruntime.OrtEnvironment;
import ai.onnxruntime.OrtException;
import ai.onnxruntime.OrtSession;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.speech.PhonemizerAssets;
import app.text.TextUtilsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.text.Regex;
import kotlin.ranges.RangesKt;

/**
 * Arabic speech model: text front end plus an ONNX generator graph for 24 kHz audio.
 */
public final class TtsModel implements AutoCloseable {
    /** Whitespace after sentence-ending punctuation, followed by a non-space character. */
    public static final Regex SENTENCE_SPLIT;
    /** Whitespace after a comma, semicolon or colon. */
    public static final Regex CLAUSE_SPLIT;

    /** Text front end with its own ONNX sessions. */
    public final ArabicFrontEnd frontEnd;

    /** Process-wide ONNX Runtime handle. */
    public final OrtEnvironment env;
    /** Loaded generator graph. */
    public final OrtSession session;
    /** Token limit from model.json, minus a reserve of 12. */
    public final int maxTokens;

    /**
     * @param phonemizerAssets source of model.json.
     * @param modelOnnx generator ONNX graph.
     * @param encoderOnnx first front-end ONNX graph.
     * @param decoderOnnx second front-end ONNX graph.
     * @throws IllegalStateException When the symbols or the sample rate in model.json do not fit.
     */
    public TtsModel(PhonemizerAssets phonemizerAssets, byte[] modelOnnx, byte[] encoderOnnx, byte[] decoderOnnx) throws JSONException, OrtException {
        ArabicFrontEnd frontEnd = new ArabicFrontEnd(encoderOnnx, decoderOnnx, 2);
        this.frontEnd = frontEnd;
        // getEnvironment returns the process-wide environment, the same one the front end uses.
        OrtEnvironment environment = OrtEnvironment.getEnvironment();
        this.env = environment;
        // The generator gets two intra-op threads, one inter-op thread and all graph
        // optimizations.
        OrtSession.SessionOptions options = new OrtSession.SessionOptions();
        options.setIntraOpNumThreads(2);
        options.setInterOpNumThreads(1);
        OrtSession.SessionOptions.OptLevel level = OrtSession.SessionOptions.OptLevel.ALL_OPT;
        options.setOptimizationLevel(level);
        OrtSession session = environment.createSession(modelOnnx, options);
        options.close();
        this.session = session;
        // A model.json that does not fit closes the sessions opened above before the error goes on.
        try {
            JSONObject model = new JSONObject(phonemizerAssets.readPhonemizerAsset("model.json"));
            JSONArray phones = model.getJSONArray("symbols");
            // Copies the symbols array in order, so List.equals below passes only if vocabulary
            // holds the same strings in the same order.
            IntRange indices = RangesKt.until(0, phones.length());
            ArrayList symbols = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
            Iterator iterator = indices.iterator();
            while (iterator.hasNext()) {
                symbols.add(phones.getString(((IntIterator) iterator).nextInt()));
            }
            if (!symbols.equals(ArabicPhonetics.vocabulary)) {
                throw new IllegalStateException("model.json symbols differ from the Arabic front end");
            }
            // getInt throws JSONException if the key is missing.
            if (model.getInt("sample_rate") != 24000) {
                throw new IllegalStateException("model.json sample_rate is not 24000");
            }
            // For example, max_tokens 512 gives 500.
            this.maxTokens = model.getInt("max_tokens") - 12;
        } catch (JSONException | RuntimeException e) {
            session.close();
            frontEnd.close();
            throw e;
        }
    }

    /** Creates a one-element float tensor and adds it to {@code tensors} so it can be closed later. */
    public static final OnnxTensor scalarTensor(TtsModel model, ArrayList tensors, float value) throws OrtException {
        // The shape is [1], so the tensor holds one float in a single dimension.
        OnnxTensor tensor = OnnxTensor.createTensor(model.env, FloatBuffer.wrap(new float[]{value}), new long[]{1L});
        tensors.add(tensor);
        return tensor;
    }

    /** Closes the generator session and the front end. */
    @Override
    public final void close() throws OrtException {
        // The generator session closes before the front end's two sessions.
        this.session.close();
        this.frontEnd.close();
    }

    static {
        // A split point is a whitespace run right after . ! ? ؟ or … that is followed by a
        // non-whitespace character, so whitespace at the very end of the text is never a split
        // point.
        SENTENCE_SPLIT = TextUtils.compileRegex("(?<=[.!?؟…])[\\x{9}-\\x{d}\\x{1c}-\\x{20}\\x{85}\\x{a0}\\x{1680}\\x{2000}-\\x{200a}\\x{2028}\\x{2029}\\x{202f}\\x{205f}\\x{3000}]+(?=[^\\x{9}-\\x{d}\\x{1c}-\\x{20}\\x{85}\\x{a0}\\x{1680}\\x{2000}-\\x{200a}\\x{2028}\\x{2029}\\x{202f}\\x{205f}\\x{3000}])");
        // Unlike SENTENCE_SPLIT this has no lookahead, so whitespace after a trailing comma also
        // matches.
        CLAUSE_SPLIT = TextUtils.compileRegex("(?<=[،,;؛:])[\\x{9}-\\x{d}\\x{1c}-\\x{20}\\x{85}\\x{a0}\\x{1680}\\x{2000}-\\x{200a}\\x{2028}\\x{2029}\\x{202f}\\x{205f}\\x{3000}]+");
    }
}
