/*
 * Owns one ONNX Runtime session built from the model bytes and drives synthesis with it. generate
 * resolves the voice and speed, splits the text into phrases and hands each phrase to
 * synthesizeClause. synthesizeClause normalizes a phrase into token ids and stress values and
 * recursively splits phrases that are too long. It then runs the session with six named inputs and
 * converts the "audio" output to 16-bit PCM for the sink. Two BooleanRefs are shared by the whole
 * call chain: one records that the sink accepted audio, and the other stops all remaining phrases
 * and sub-phrases.
 */
package app.normalize

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtSession
import app.speech.PhonemizerAssets
import java.nio.FloatBuffer
import java.nio.LongBuffer
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Speech synthesis over the ONNX model: the text is split into phrases,
 * each phrase is encoded and synthesized, and the PCM is streamed to a sink.
 */
class TtsEngine(
    assets: PhonemizerAssets,
    onnxModel: ByteArray
) : AutoCloseable {

    val normalizer = SpeechNormalizer(assets)
    /**
     * A voice's position in this list is the id sent in the "voice" input.
     */
    val VOICES = listOf("F2", "M2")

    // Token limit of the model; longer phrases are split before synthesis.
    val MAX_TOKENS = 512
    val environment: OrtEnvironment = OrtEnvironment.getEnvironment()
    /**
     * The session is created once per engine and reused by every call, and close releases it.
     */
    val session: OrtSession = OrtSession.SessionOptions().use { options ->
        environment.createSession(
            onnxModel,
            options.apply {
                setIntraOpNumThreads(2)
                setInterOpNumThreads(1)
                setOptimizationLevel(OrtSession.SessionOptions.OptLevel.ALL_OPT)
            }
        )
    }

    // Wraps a single float as a tensor of shape [1] and records it in [tensors] for closing.
    fun createFloatTensor(tensors: ArrayList<OnnxTensor>, value: Float): OnnxTensor {
        val tensor = OnnxTensor.createTensor(
            environment, FloatBuffer.wrap(floatArrayOf(value)), longArrayOf(1)
        )
        tensors.add(tensor)
        return tensor
    }

    /**
     * Synthesizes [text] phrase by phrase and streams PCM to [sink] until the
     * sink refuses a chunk or [cancelFlag] is set. Unknown voices fall back to
     * the first one. Returns `true` if the sink accepted at least one chunk.
     */
    @Synchronized
    fun generate(
        text: String,
        selectedVoice: String?,
        speed: Float,
        pitchShift: Float,
        cancelFlag: () -> Boolean,
        sink: (ShortArray) -> Boolean
    ): Boolean {
        // generate is synchronized on the engine, so calls on one instance run one after another.
        // A null or unlisted name makes indexOf return -1, which selects voice 0.
        val voiceIndex = VOICES.indexOf(selectedVoice)
        val voiceId = (if (voiceIndex < 0) 0 else voiceIndex).toLong()
        // Speed is limited to 0.5 to 3.0, so 5 becomes 3.0. The pitch is passed on unclamped.
        val clampedSpeed = speed.coerceIn(0.5f, 3.0f)
        // spoken becomes true on the first accepted chunk. stopped ends the phrase loop after the
        // first refusal or cancellation.
        val spoken = Ref.BooleanRef()
        val stopped = Ref.BooleanRef()
        for (phrase in LexiconParser.splitPhrases(LexiconParser.addPeriod(text))) {
            synthesizeClause(
                stopped, cancelFlag, this, voiceId, clampedSpeed,
                pitchShift, sink, spoken, phrase, 0
            )
            if (stopped.element) break
        }
        return spoken.element
    }

    /**
     * Only the session is closed, because the environment is the process-wide instance returned by
     * getEnvironment.
     */
    override fun close() {
        session.close()
    }

    companion object {
        /**
         * Matches runs of whitespace, including U+FEFF.
         */
        @JvmField val WHITESPACE = "[\\s\\x{FEFF}]+".toRegex()
        // Whitespace after a sentence end that is followed by a capital or a digit.
        @JvmField val SENTENCE_BREAK =
            Regex("(?:(?<=[.!?…])|(?<=[.!?…][\"')\\]]))\\s+(?=[\"'(\\[]?[A-Z0-9])")
        // A text ending in a common abbreviation or an initial.
        @JvmField val ABBREVIATION = Regex(
            "(?:\\b(?:mr|mrs|ms|dr|prof|sr|jr|st|vs|etc|no|inc|ltd|co|e\\.g|i\\.e|a\\.m|p\\.m)|\\b[A-Z])\\.$",
            RegexOption.IGNORE_CASE
        )
        // Whitespace after a comma, semicolon, colon or dash.
        val CLAUSE_BREAK = Regex("(?<=[,;:—])\\s+")
        // Whitespace at the end of the text.
        @JvmField val TRAILING_SPACE = Regex("[\\s\\x{FEFF}]+$")

        /**
         * Synthesizes one phrase. A phrase over the token limit is split at
         * clause breaks, or else in half at spaces, with a bounded depth.
         * Sets [spoken] when the sink accepts a chunk and [stopped] when it
         * refuses one or synthesis is cancelled.
         */
        fun synthesizeClause(
            stopped: Ref.BooleanRef,
            cancelFlag: () -> Boolean,
            engine: TtsEngine,
            voiceId: Long,
            speed: Float,
            pitch: Float,
            sink: (ShortArray) -> Boolean,
            spoken: Ref.BooleanRef,
            clause: String,
            depth: Int
        ) {
            // This is checked first so that, once anything stops, every remaining sibling and
            // recursive call returns at once and keeps stopped set.
            if (stopped.element || cancelFlag()) { stopped.element = true; return }
            val environment = engine.environment
            // A clause the normalizer rejects is skipped without setting stopped, so later phrases
            // are still spoken.
            val encoded = try { engine.normalizer.normalize(clause) } catch (e: IllegalArgumentException) { return }
            val ids = encoded.ids
            // The limit is 512 - 12 = 500 ids, so a clause of 501 ids or more is split.
            if (ids.size > engine.MAX_TOKENS - 12) {
                // Depths 0 to 8 may split, and at depth 9 the clause is dropped without producing
                // audio.
                if (depth > 8) return
                // The lookbehind leaves the punctuation mark on the left part, so "a, b" splits
                // into "a," and "b".
                val parts = CLAUSE_BREAK.split(clause).takeIf { it.size > 1 } ?: run {
                    // No clause break: split the words in half.
                    val words = clause.split(" ")
                    // A single word over the limit cannot be split and is dropped.
                    if (words.size < 2) return
                    // The first half takes the extra word, so 5 words give parts of 3 and 2.
                    val mid = (words.size + 1) / 2
                    listOf(words.subList(0, mid).joinToString(" "),
                        words.subList(mid, words.size).joinToString(" "))
                }
                // Parts are synthesized in order, so the audio follows the order of the text.
                for (part in parts) {
                    synthesizeClause(stopped, cancelFlag, engine, voiceId, speed, pitch, sink, spoken, part, depth + 1)
                }
                return
            }
            val stress = encoded.stress
            // The pitch is scaled by a fixed factor, so 2 gives about 0.1155.
            val pitchShift = 0.0577623f * pitch
            val count = ids.size.toLong()
            val inputTensors = ArrayList<OnnxTensor>()
            val audio: FloatArray
            try {
                audio = with(environment) {
                    engine.session.run(mapOf(
                        "tokens" to (OnnxTensor.createTensor(this,
                            LongBuffer.wrap(LongArray(ids.size) { ids[it].toLong() }), longArrayOf(1, count)).also { inputTensors += it }),
                        "stress" to (OnnxTensor.createTensor(this,
                            LongBuffer.wrap(LongArray(stress.size) { stress[it].toLong() }), longArrayOf(1, count)).also { inputTensors += it }),
                        "voice" to (OnnxTensor.createTensor(this, LongBuffer.wrap(longArrayOf(voiceId)), longArrayOf(1)).also { inputTensors += it }),
                        "speed" to engine.createFloatTensor(inputTensors, speed),
                        "pitch_shift" to engine.createFloatTensor(inputTensors, pitchShift),
                        "pitch_range" to engine.createFloatTensor(inputTensors, 1f)
                    ), setOf("audio")).use { (it[0].value as Array<FloatArray>)[0] }
                }
            } finally {
                // Every input tensor is closed even if run throws. The result itself is closed by
                // use once its first row has been read.
                inputTensors.forEach(OnnxTensor::close)
            }
            if (cancelFlag()) { stopped.element = true; return }
            var peak = 0f
            for (v in audio) peak = maxOf(peak, abs(v))
            // Peaks are normalized toward 0.95 with at most a 4x boost. A peak of 0.1 would need
            // 9.5, so it gets 4 and ends at 0.4. A peak of 2 gets 0.475, and silence keeps a gain
            // of 1.
            val gain = if (peak > 0f) minOf(0.95f / peak, 4f) else 1f
            // Clamping to the range -1 to 1 before scaling keeps every product within the Short
            // range.
            val chunk = ShortArray(audio.size) { i ->
                (audio[i] * gain).coerceIn(-1f, 1f).let { (it * Short.MAX_VALUE).toInt().toShort() }
            }
            // An accepted chunk sets spoken and leaves stopped unchanged, while a refused chunk
            // stops all later clauses.
            if (sink(chunk)) { spoken.element = true; return }
            stopped.element = true
        }
    }
}
