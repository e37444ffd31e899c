/*
 * Turns text into 16-bit PCM speech with an ONNX model and streams it to a caller-supplied sink
 * chunk by chunk. The constructor builds the phoneme and token tables from JSON, parses the voice
 * list and opens one inference session from in-memory model bytes. streamSpeech derives a
 * ProsodyFrame from the voice and the caller's speed and pitch adjustments, then passes each text
 * chunk to synthesize, peak-normalises the audio and writes it out with silence between chunks.
 * synthesize maps characters to words, numbers, punctuation and spelled letters, turns them into
 * stressed phonemes and parallel token and stress arrays, and splits over-long input recursively
 * before running the model.
 */
package app.text

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtSession
import java.nio.FloatBuffer
import java.nio.LongBuffer
import java.text.Normalizer
import app.text.TextUtilsKt.parseVoiceProfiles
import app.text.TextUtilsKt.splitIntoChunks
import kotlin.math.abs
import kotlin.math.max

/**
 * Owns one OrtSession for its whole lifetime; close releases it, and the engine cannot synthesize
 * after that.
 */
class TtsEngine(
    dictionaryJson: String,
    pronunciationJson: String,
    tokenizerJson: String,
    voicesJson: String,
    modelBytes: ByteArray,
) : AutoCloseable {
    /**
     * ModelConfig wrapping the Lexicon tables; it supplies token ids, maxTokens,
     * sampleRate and the phonemizer that synthesize reads its character, lexicon and number tables
     * from.
     */
    private val tokenizer: ModelConfig
    @JvmField val voices: ArrayList<VoiceProfile>
    @JvmField val sampleRate: Int
    private val environment: OrtEnvironment
    private val session: OrtSession

    init {
        // Intra-op threads are capped at 4 and never fall below 1, e.g. 8 cores give 4 and 2 cores
        // give 2.
        val cores = minOf(4, Runtime.getRuntime().availableProcessors()).coerceAtLeast(1)
        tokenizer = ModelConfig(
            Lexicon(dictionaryJson, pronunciationJson),
            tokenizerJson,
        )
        voices = parseVoiceProfiles(voicesJson)
        sampleRate = tokenizer.sampleRate

        environment = OrtEnvironment.getEnvironment()
        val options = OrtSession.SessionOptions()
        options.setIntraOpNumThreads(cores)
        // A single inter-op thread, so parallelism comes only from the intra-op threads inside
        // each operator.
        options.setInterOpNumThreads(1)
        options.setOptimizationLevel(OrtSession.SessionOptions.OptLevel.ALL_OPT)
        // Any failure to load the model throws out of init, so no half-built engine is returned.
        session = environment.createSession(modelBytes, options)
        options.close()
    }

    override fun close() {
        session.close()
    }

    /**
     * Synchronized so only one synthesis uses the shared session at a time. Returns true when at
     * least one chunk was accepted by the sink. cancelToken is checked before and after each
     * chunk's synthesis, and a false from sink stops the stream at once.
     */
    @Synchronized
    fun streamSpeech(
        text: String,
        voice: VoiceProfile,
        speedFactor: Float,
        pitchDelta: Float,
        spelledFallback: Boolean,
        cancelToken: () -> Boolean,
        sink: (ShortArray) -> Boolean,
    ): Boolean {
        val normalizedText = TextNormalizer.normalize(text).text
        // Clamped to 0.5..3.0, e.g. a voice speed of 1.2 with a speedFactor of 3 gives 3.6, which
        // becomes 3.0.
        val outputSpeed = (voice.speed * speedFactor).coerceIn(0.5f, 3.0f)
        val pitch = (voice.pitchOffset + pitchDelta).coerceIn(-12.0f, 12.0f)
        val breakpoints = voice.breakpoints
        // The voice must have at least one breakpoint and as many values as breakpoints; first()
        // throws on an empty list.
        val firstBreakpoint = breakpoints.first()
        val levels = voice.values
        // Piecewise-linear interpolation of the voice's level over its speed breakpoints
        val pitchLevel = when {
            outputSpeed <= firstBreakpoint -> levels.first()
            outputSpeed >= breakpoints.last() -> levels.last()
            else -> {
                var interpolated: Float? = null
                for (i in 1 until breakpoints.size) {
                    if (outputSpeed <= breakpoints[i]) {
                        val previousSpeed = breakpoints[i - 1]
                        val previousValue = levels[i - 1]
                        // Example: breakpoints [1.0, 2.0], values [0.0, 4.0] and a speed of 1.5
                        // give ratio 0.5 and a level of 2.0.
                        val ratio = (outputSpeed - previousSpeed) / (breakpoints[i] - previousSpeed)
                        interpolated = previousValue + (levels[i] - previousValue) * ratio
                        break
                    }
                }
                // If the loop never finds a breakpoint at or above the speed, the last value is
                // used.
                interpolated ?: levels.last()
            }
        }
        val frame = ProsodyFrame(voice, outputSpeed, pitch, pitchLevel)
        // The pause is 0.35 s, shortened only when speedFactor exceeds 1; e.g. with a sampleRate
        // of 24000 and a speedFactor of 2 it is 0.175 × 24000 = 4200 samples, and a speedFactor of
        // 0.5 still gives 8400.
        val pauseSamples = (0.35f / maxOf(1f, speedFactor) * sampleRate).toInt()
        var wroteAudio = false

        for (chunk in splitIntoChunks(normalizedText)) {
            if (cancelToken()) break
            // A chunk that yields no audio (null) is skipped, and no pause is written for it.
            val chunkAudio = synthesize(
                text = chunk,
                frame = frame,
                spelledFallback = spelledFallback,
            ) ?: continue
            if (cancelToken()) break
            // Silence goes only between chunks that produced audio, never before the first one.
            if (wroteAudio && !sink(ShortArray(pauseSamples))) break

            var maxAmplitude = 0f
            for (sample in chunkAudio) {
                maxAmplitude = max(maxAmplitude, abs(sample))
            }
            // Peak-normalises each chunk to 0.95 with the gain capped at 4: a peak of 0.5 gives a
            // gain of 1.9, while a peak of 0.1 would need 9.5 and gets 4, leaving a peak of 0.4.
            // An all-zero chunk keeps a gain of 1.
            val gain = if (maxAmplitude > 0f) minOf(0.95f / maxAmplitude, 4.0f) else 1.0f
            val pcm = ShortArray(chunkAudio.size)
            for (i in chunkAudio.indices) {
                val value = (chunkAudio[i] * gain).coerceIn(-1.0f, 1.0f)
                // Clamping first keeps the product within ±32767, so the Short conversion never
                // wraps.
                pcm[i] = (value * 32767f).toInt().toShort()
            }
            if (!sink(pcm)) break
            wroteAudio = true
        }
        // Stays false if cancellation or a sink refusal came before any chunk was accepted.
        return wroteAudio
    }

    /**
     * Matching trims the name and ignores case, and checks both name and alternateName. A null or
     * unmatched name returns the first voice, and an empty voice list throws.
     */
    fun findVoice(name: String?): VoiceProfile {
        val query = name?.trim()?.lowercase() ?: ""
        return voices.firstOrNull { voice ->
            voice.name.lowercase() == query || voice.alternateName().lowercase() == query
        } ?: voices.first()
    }

    /**
     * Returns null when the text yields nothing but <bos> and <eos>, or when it is still longer
     * than maxTokens after splitting. depth counts the recursive splits and stops them at 8.
     */
    private fun synthesize(
        text: String,
        frame: ProsodyFrame,
        spelledFallback: Boolean,
        depth: Int = 0,
    ): FloatArray? {
        val vocab = tokenizer.vocab
        // Token ids and stress values are built in lockstep, so both lists always have the same
        // length, starting with <bos>/0.
        val tokenIds = arrayListOf(tokenizer.tokenId("<bos>"))
        val stressValues = arrayListOf(0)
        val phonemes = ArrayList<Phoneme>()

        // NFC composition comes before the table lookups. removeChars are dropped, spaceChars
        // become a single space, and a charMap result can expand to several entries.
        val normalized = Normalizer.normalize(text, Normalizer.Form.NFC)
        val codePoints = ArrayList<String>(normalized.length)
        for (ch in TokenUtils.splitCodePoints(normalized)) {
            if (ch in vocab.removeChars) continue
            if (ch in vocab.spaceChars) {
                codePoints.add(" ")
                continue
            }
            val mapped = vocab.charMap[ch] ?: ch
            codePoints.addAll(TokenUtils.splitCodePoints(mapped))
        }

        // Kinds: 'w' for letter runs and number words, 'p' for punctuation, 'L' for alphabetic
        // runs spelled by SandhiRules. Characters matching none of the cases are skipped by the
        // else branch.
        val chunks = ArrayList<KindValue>()
        var index = 0
        while (index < codePoints.size) {
            val ch = codePoints[index]
            when {
                vocab.isLetter(ch) -> {
                    val start = index
                    while (index < codePoints.size && vocab.isLetter(codePoints[index])) {
                        index++
                    }
                    chunks.add(KindValue('w', codePoints.subList(start, index).joinToString("")))
                }
                // Only ASCII digits 0–9 start a number.
                ch.length == 1 && ch[0] in '0'..'9' -> {
                    val start = index
                    while (index < codePoints.size && codePoints[index].length == 1 && codePoints[index][0] in '0'..'9') {
                        index++
                    }
                    var numericText = StringBuilder(codePoints.subList(start, index).joinToString(""))

                    // Join digit groups written with thousands separators, e.g. 1,000,000
                    if (index - start <= 3) {
                        while (index + 3 < codePoints.size &&
                            codePoints[index] in Lexicon.commaSymbols
                        ) {
                            var shouldContinue = false
                            for (offset in 1..3) {
                                val part = codePoints[index + offset]
                                shouldContinue = part.length == 1 && part[0] in '0'..'9'
                                if (!shouldContinue) break
                            }
                            if (shouldContinue) {
                                if (index + 4 < codePoints.size) {
                                    val next = codePoints[index + 4]
                                    val startsNewGroup = next.length == 1 && next[0] in '0'..'9'
                                    if (startsNewGroup) break
                                }
                                numericText.append(codePoints[index + 1])
                                numericText.append(codePoints[index + 2])
                                numericText.append(codePoints[index + 3])
                                index += 4
                            } else {
                                break
                            }
                        }
                    }

                    val token = numericText.toString()
                    // Long numbers and numbers with a leading zero are read digit by digit
                    val words = if (token.length > 12 || (token.length > 1 && token[0] == '0')) {
                        token.map { digit -> if (digit == '0') vocab.zeroWord else vocab.ones[digit - '0'] }
                            .joinToString(" ")
                    } else {
                        val number = token.toLong()
                        if (number == 0L) {
                            vocab.zeroWord
                        } else {
                            val parts = ArrayList<String>()
                            // Splits into groups of three: 2005001 gives million 2, thousand 5 and
                            // rest 1, which become "words(2) millionWord and words(5) thousandWord
                            // and words(1)". Zero groups are left out, and a thousand group of
                            // exactly 1 uses thousandWord alone.
                            val billion = (number / 1_000_000_000L).toInt()
                            val million = ((number / 1_000_000L) % 1_000L).toInt()
                            val thousand = ((number / 1_000L) % 1_000L).toInt()
                            val rest = (number % 1_000L).toInt()
                            if (billion > 0) parts.add(vocab.numberToWords(billion) + " " + vocab.billionWord)
                            if (million > 0) parts.add(vocab.numberToWords(million) + " " + vocab.millionWord)
                            if (thousand > 0) {
                                parts.add(
                                    if (thousand == 1) vocab.thousandWord
                                    else vocab.numberToWords(thousand) + " " + vocab.thousandWord,
                                )
                            }
                            if (rest > 0) parts.add(vocab.numberToWords(rest))
                            parts.joinToString(" " + vocab.andWord + " ")
                        }
                    }
                    // Each number word becomes its own 'w' chunk, so each one is looked up in the
                    // lexicon separately.
                    for (word in words.split(" ")) {
                        chunks.add(KindValue('w', word))
                    }
                }
                ch in vocab.punctuation -> {
                    chunks.add(KindValue('p', vocab.punctuation.getValue(ch)))
                    index++
                }
                // Without spelledFallback these characters reach the else branch and are dropped.
                spelledFallback && SandhiRules.isAlphabeticChar(ch) -> {
                    val start = index
                    while (index < codePoints.size && SandhiRules.isAlphabeticChar(codePoints[index])) {
                        index++
                    }
                    chunks.add(KindValue('L', codePoints.subList(start, index).joinToString("")))
                }
                else -> index++
            }
        }

        for (chunk in chunks) {
            val kind = chunk.kind
            val value = chunk.value
            if (kind == 'p') {
                // A space before punctuation is replaced and one is put after it, so "word ."
                // becomes "word. ". Two punctuation marks in a row therefore end up next to each
                // other.
                if (phonemes.isNotEmpty() && phonemes.last().p == " ") {
                    phonemes.removeAt(phonemes.size - 1)
                }
                phonemes.add(Phoneme(value, 0))
                phonemes.add(Phoneme(" ", 0))
                continue
            }

            var unitPhonemes: ArrayList<Phoneme>
            if (kind == 'w') {
                // Lexicon entries are space-separated phonemes; empty tokens from repeated spaces
                // are dropped. A leading '*' is stripped and gives stress 1, so "k *a t" becomes
                // k/0, a/1, t/0.
                val lexiconPhonemes = vocab.entries[value]
                unitPhonemes = if (lexiconPhonemes != null) {
                    val lexiconTokens = ArrayList<String>()
                    for (token in lexiconPhonemes.split(" ")) {
                        if (token.isNotEmpty()) lexiconTokens.add(token)
                    }
                    // A leading '*' marks the stressed phoneme
                    ArrayList<Phoneme>(lexiconTokens.size).also { converted ->
                        for (token in lexiconTokens) {
                            converted.add(
                                if (token.startsWith("*")) Phoneme(token.drop(1), 1)
                                else Phoneme(token, 0),
                            )
                        }
                    }
                } else {
                    // bareWords keep the sequence exactly as returned, with no vowel insertion.
                    // Other words work on a copy, so inserting vowels never changes cvUnits.
                    val noVowelWord = value in vocab.bareWords
                    val cvUnits = vocab.toConsonantVowelSequence(value)
                    val letters = if (noVowelWord) cvUnits else ArrayList(cvUnits)
                    if (!noVowelWord && letters.isNotEmpty()) {
                        val n = letters.size
                        // A word-initial consonant pair that is not a listed initial cluster, and
                        // whose second consonant is not an onset glide, gets bizroke
                        // between the two: C C … becomes C V C ….
                        if (n >= 2 && letters[0].kind == 'C' && letters[1].kind == 'C') {
                            val pair = Pair(letters[0].p, letters[1].p)
                            if (pair !in vocab.initialClusters && letters[1].p !in vocab.onsetGlides) {
                                letters.add(1, LetterUnit('V', vocab.bizroke))
                            }
                        }
                        // A word that is a single consonant gets bizroke after it.
                        if (letters.size == 1 && letters[0].kind == 'C') {
                            letters.add(LetterUnit('V', vocab.bizroke))
                        }
                        // Insert the epenthetic vowel into consonant clusters until none needs one, at most 50 passes
                        var changed = true
                        var safety = 0
                        // Each pass inserts at most one vowel and then rescans from the start.
                        // Passes repeat until one changes nothing, up to 50 passes.
                        while (changed && safety < 50) {
                            changed = false
                            safety++
                            var i = 0
                            while (i < letters.size) {
                                if (letters[i].kind != 'C') {
                                    i++
                                    continue
                                }
                                val start = i
                                while (i < letters.size && letters[i].kind == 'C') {
                                    i++
                                }
                                val clusterSize = i - start
                                // A cluster at the start of the word is left to the onset rule
                                // above.
                                if (start == 0) {
                                    continue
                                }
                                // For a word-final pair that is not an allowed coda, the vowel
                                // goes between the two consonants. For three or more final
                                // consonants, it goes before the last two if they form an allowed
                                // coda, otherwise before the last one: C C C with an allowed last
                                // pair becomes C V C C.
                                if (i == letters.size) {
                                    if (clusterSize == 2 && !vocab.isAllowedCoda(letters[start].p, letters[start + 1].p)) {
                                        letters.add(start + 1, LetterUnit('V', vocab.bizroke))
                                        changed = true
                                        break
                                    }
                                    if (clusterSize < 3) {
                                        continue
                                    }
                                    if (vocab.isAllowedCoda(letters[i - 2].p, letters[i - 1].p)) {
                                        letters.add(i - 2, LetterUnit('V', vocab.bizroke))
                                    } else {
                                        letters.add(i - 1, LetterUnit('V', vocab.bizroke))
                                    }
                                    changed = true
                                    break
                                }
                                // In mid-word, clusters of one or two consonants stay as they are,
                                // and so does a cluster of three whose first two form an allowed
                                // coda. Any other cluster gets the vowel after its first
                                // consonant, and later passes handle the rest.
                                if (clusterSize < 3) {
                                    continue
                                }
                                if (clusterSize == 3 && vocab.isAllowedCoda(letters[start].p, letters[start + 1].p)) {
                                    continue
                                }
                                letters.add(start + 1, LetterUnit('V', vocab.bizroke))
                                changed = true
                                break
                            }
                        }
                    }

                    ArrayList<Phoneme>(letters.size).also { converted ->
                        for (unit in letters) {
                            converted.add(Phoneme(unit.p, 0))
                        }
                    }.also { converted ->
                        // Stress falls on the last vowel
                        if (value !in vocab.unstressedWords) {
                            // Stress goes on the last 'V' unit. unstressedWords and words without
                            // any vowel unit get none.
                            var stressIndex = letters.size - 1
                            while (stressIndex >= 0 && letters[stressIndex].kind != 'V') {
                                stressIndex--
                            }
                            if (stressIndex >= 0) {
                                converted[stressIndex].stress = 1
                            }
                        }
                    }
                }
            } else {
                val lowered = value.lowercase()
                val hasVowel = lowered.any { SandhiRules.letterToIpa[it] in SandhiRules.vowelSymbols }
                // Short all-caps words are treated as acronyms and spelled out
                val isAcronym = value.length in 2..5 &&
                    value.all { !it.isLetter() || it.isUpperCase() }
                unitPhonemes = if (hasVowel && !isAcronym) {
                    val converted = ArrayList<Phoneme>()
                    var i = 0
                    while (i < lowered.length) {
                        // A two-letter digraph found in digraphMap is checked first and consumes
                        // both letters. Otherwise a single letter is mapped, and a consonant phone
                        // equal to the previous one is skipped, so "ll" gives one phone; vowels
                        // may repeat.
                        val digraph = if (i + 1 < lowered.length) lowered.substring(i, i + 2) else ""
                        val digraphPhones = SandhiRules.digraphMap[digraph]
                        if (digraphPhones != null) {
                            for (phone in digraphPhones) {
                                converted.add(Phoneme(phone, 0))
                            }
                            i += 2
                            continue
                        }
                        val phone = SandhiRules.letterToIpa[lowered[i]]
                        if (phone != null &&
                            (converted.isEmpty() || converted.last().p != phone ||
                                phone in SandhiRules.vowelSymbols)
                        ) {
                            converted.add(Phoneme(phone, 0))
                        }
                        i++
                    }
                    SandhiRules.markLastVowel(converted)
                    converted
                } else {
                    val segmented = ArrayList<Phoneme>()
                    for (ch in lowered) {
                        // Letter names are preferred over plain IPA, and letters with neither are
                        // skipped. Spelled letters are separated by space phonemes, and each
                        // name's space-separated parts become separate phonemes.
                        val sound = SandhiRules.letterNames[ch] ?: SandhiRules.letterToIpa[ch]
                        if (sound != null) {
                            if (segmented.isNotEmpty()) {
                                segmented.add(Phoneme(" ", 0))
                            }
                            val parts = sound.split(" ")
                            val partPhonemes = ArrayList<Phoneme>(parts.size)
                            for (part in parts) {
                                partPhonemes.add(Phoneme(part, 0))
                            }
                            SandhiRules.markLastVowel(partPhonemes)
                            segmented.addAll(partPhonemes)
                        }
                    }
                    segmented
                }
            }

            // An 'L' chunk that produced nothing is dropped, so it adds no stray space.
            if (unitPhonemes.isEmpty() && kind == 'L') {
                continue
            }
            // Units are separated by exactly one space; none is added after the space that
            // punctuation already left.
            if (phonemes.isNotEmpty() && phonemes.last().p != " ") {
                phonemes.add(Phoneme(" ", 0))
            }
            phonemes.addAll(unitPhonemes)
        }

        while (phonemes.isNotEmpty() && phonemes.last().p == " ") {
            phonemes.removeAt(phonemes.size - 1)
        }

        var lastToken = "<bos>"
        var insertWordBreak = false
        // A space only raises a flag. <sp> is emitted before the next phoneme unless the previous
        // token was punctuation or <bos>. Repeated identical punctuation collapses to one token.
        // Example: phonemes a, " ", b, ",", " ", c give <bos> a <sp> b , c <eos>.
        for (phoneme in phonemes) {
            val symbol = phoneme.p
            if (symbol == " ") {
                insertWordBreak = true
                continue
            }
            if (symbol in ModelConfig.punctuationTokens) {
                if (lastToken != symbol) {
                    tokenIds.add(tokenizer.tokenId(symbol))
                    stressValues.add(0)
                    lastToken = symbol
                }
            } else {
                if (insertWordBreak && lastToken !in ModelConfig.punctuationTokens &&
                    lastToken != "<bos>" && lastToken != "<sp>"
                ) {
                    tokenIds.add(tokenizer.tokenId("<sp>"))
                    stressValues.add(0)
                }
                tokenIds.add(tokenizer.tokenId(symbol))
                stressValues.add(phoneme.stress)
                lastToken = symbol
            }
            insertWordBreak = false
        }
        tokenIds.add(tokenizer.tokenId("<eos>"))
        stressValues.add(0)

        val inputIds = LongArray(tokenIds.size) { tokenIds[it].toLong() }
        val stress = LongArray(stressValues.size) { stressValues[it].toLong() }
        // Only <bos> and <eos> means there is nothing to say.
        if (inputIds.size <= 2) return null
        // Too long for the model: split at commas, or else into two halves of words, and join the audio
        if (inputIds.size > tokenizer.maxTokens - 4 && depth < 8) {
            val parts = text.replace("،", ",").split(",").filter { TextNormalizer.trimSpaces(it).isNotEmpty() }.toMutableList()
            if (parts.size < 2) {
                val words = ArrayList<String>()
                val currentWord = StringBuilder()
                for (ch in text) {
                    if (TextNormalizer.isWordSeparator(ch)) {
                        if (currentWord.isNotEmpty()) {
                            words.add(currentWord.toString())
                            currentWord.setLength(0)
                        }
                    } else {
                        currentWord.append(ch)
                    }
                }
                if (currentWord.isNotEmpty()) words.add(currentWord.toString())
                parts.clear()
                parts.add(words.subList(0, words.size / 2).joinToString(" "))
                parts.add(words.subList(words.size / 2, words.size).joinToString(" "))
            }
            val stitched = ArrayList<FloatArray>()
            for (part in parts) {
                val partAudio = synthesize(part, frame, spelledFallback, depth + 1)
                if (partAudio != null) stitched.add(partAudio)
            }
            if (stitched.isEmpty()) return null
            var totalSamples = 0
            for (part in stitched) totalSamples += part.size
            val combined = FloatArray(totalSamples)
            var offset = 0
            for (part in stitched) {
                System.arraycopy(part, 0, combined, offset, part.size)
                offset += part.size
            }
            return combined
        }
        // This is reached after splitting is exhausted at depth 8. Input between maxTokens − 4 and
        // maxTokens still runs.
        if (inputIds.size > tokenizer.maxTokens) return null

        val voice = frame.voice
        // A batch of one: shape [1, n] for both tokens and stress.
        val shape = longArrayOf(1, inputIds.size.toLong())
        // Every tensor created is recorded here so that the finally block closes all of them, even
        // when a later creation or the run throws.
        val created = ArrayList<OnnxTensor>()
        return try {
            val tokens = OnnxTensor.createTensor(environment, LongBuffer.wrap(inputIds), shape)
            created.add(tokens)
            val stressTensor = OnnxTensor.createTensor(environment, LongBuffer.wrap(stress), shape)
            created.add(stressTensor)

            // Keys must match the model's input names. Code arrays are [1, size] tensors and
            // scalars are one-element tensors.
            val inputs = mapOf(
                Pair("tokens", tokens),
                Pair("stress", stressTensor),
                Pair("voice_code", floatTensor(created, voice.voiceCode)),
                Pair("frame_code", floatTensor(created, voice.frameCode)),
                Pair("rhythm_code", floatTensor(created, voice.rhythmCode)),
                Pair("melody_code", floatTensor(created, voice.melodyCode)),
                Pair("melody_mix", scalarTensor(created, voice.melodyMix)),
                Pair("speed", scalarTensor(created, frame.speed)),
                Pair("pitch_shift", scalarTensor(created, frame.pitch * 0.0577623f)),
                Pair("pitch_range", scalarTensor(created, voice.pitchRange)),
                Pair("body", scalarTensor(created, voice.body)),
                Pair("breath", scalarTensor(created, voice.breath)),
                Pair("pitch_level", scalarTensor(created, frame.pitchLevel)),
                Pair("pitch_anchor", scalarTensor(created, 1.0f)),
            )
            // Only the "audio" output is requested, and the result is closed by use. The cast
            // expects a [1, samples] float output, and the first row is returned.
            session.run(inputs, setOf("audio")).use { result ->
                @Suppress("UNCHECKED_CAST")
                (result[0].value as Array<FloatArray>)[0]
            }
        } finally {
            for (tensor in created) {
                tensor.close()
            }
        }
    }

    /**
     * Wraps values as a [1, size] float tensor and registers it in created, so the caller's
     * finally block closes it.
     */
    private fun floatTensor(
        created: ArrayList<OnnxTensor>,
        values: FloatArray,
    ): OnnxTensor {
        val tensor = OnnxTensor.createTensor(
            environment,
            FloatBuffer.wrap(values),
            longArrayOf(1, values.size.toLong()),
        )
        created.add(tensor)
        return tensor
    }

    /**
     * Wraps a single value as a one-element tensor of shape [1] and registers it in created for
     * closing.
     */
    private fun scalarTensor(
        created: ArrayList<OnnxTensor>,
        value: Float,
    ): OnnxTensor {
        val tensor = OnnxTensor.createTensor(
            environment,
            FloatBuffer.wrap(floatArrayOf(value)),
            longArrayOf(1),
        )
        created.add(tensor)
        return tensor
    }
}
