/*
 * Runs one token batch through the ONNX session of [model] and turns the "audio" output into
 * 16-bit PCM for [sink]. The cancel flag is checked before and after inference, and either check
 * returns false without calling the sink. The shared [state] ref carries over between invocations
 * and becomes true only once a sink accepts a chunk. The result is true only when this chunk was
 * accepted.
 */
package app.arabic

import ai.onnxruntime.OnnxTensor
import java.nio.LongBuffer
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max

/**
 * Synthesizes one token batch and hands the PCM to [sink]. Once a chunk has
 * been accepted, every following chunk starts with 2880 samples of silence.
 * Loud output is scaled down to a peak of 0.99.
 */
class AudioChunkTask(
    val cancelFlag: () -> Boolean,
    val model: TtsModel,
    val speed: Float,
    val pitchSemitones: Float,
    val state: Ref.BooleanRef,
    val sink: (ShortArray) -> Boolean
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val batch = value as TokenBatch
        if (cancelFlag()) return false
        val env = model.env
        val tokens = batch.tokens
        val stress = batch.stress
        // Both the token and the stress tensors take shape [1, count] from the token list, so the
        // stress list must have the same length as the tokens.
        val count = tokens.size.toLong()
        val inputTensors = ArrayList<OnnxTensor>()
        val audio: FloatArray
        try {
            audio = model.session.run(mapOf(
                "tokens" to (OnnxTensor.createTensor(env, LongBuffer.wrap(LongArray(tokens.size) { i -> tokens[i].toLong() }), longArrayOf(1, count)).also { inputTensors.add(it)}),
                "stress" to (OnnxTensor.createTensor(env, LongBuffer.wrap(LongArray(stress.size) { i -> stress[i].toLong() }), longArrayOf(1, count)).also { inputTensors.add(it)}),
                "voice" to (OnnxTensor.createTensor(env, LongBuffer.wrap(longArrayOf(0)), longArrayOf(1)).also { inputTensors.add(it) }),
                "speed" to TtsModel.scalarTensor(model, inputTensors, speed),
                "pitch_shift" to TtsModel.scalarTensor(model, inputTensors, pitchSemitones),
                "pitch_range" to TtsModel.scalarTensor(model, inputTensors, 1f)
            ), setOf("audio")).use { (it.get(0).value as Array<FloatArray>)[0] }
        } finally {
            // The input tensors are closed in finally, so they are released even when run throws.
            inputTensors.forEach(OnnxTensor::close)
        }
        if (cancelFlag()) return false
        val pad = if (state.element) 2880 else 0
        var absMax = 0f
        audio.forEach { absMax = max(absMax, abs(it)) }
        // Example: a peak of 1.98 gives a gain of 0.5, while a peak of 0.8 keeps a gain of 1, so
        // quiet output is never boosted.
        val levelGain = if (absMax > 0.99f) 0.99f / absMax else 1f
        val samples = ShortArray(audio.size + pad) { index ->
            val source = index - pad
            // Negative source indices fill the padding, and toInt truncates toward zero, so 0.99
            // becomes 32439.
            if (source < 0) 0 else (audio[source] * levelGain * 32767f).toInt().toShort()
        }
        if (sink(samples)) {
            state.element = true
            return true
        }
        return false
    }
}
