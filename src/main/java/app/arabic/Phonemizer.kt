/*
 * Turns Arabic text into phoneme tokens, vocabulary ids and per-token stress flags, and also wraps
 * a PCM chunk writer so that a rejected chunk is recorded. phonemize splits the text into words
 * and gets a diacritized form of each from process, which runs a two-session ONNX model and keeps
 * the result in a per-instance cache. It then converts each diacritized subword to phones letter
 * by letter and adjusts the phones where subwords meet. Next it backs the a vowels and marks one
 * stressed vowel by syllable weight. Last it flattens everything into spans with separators and
 * maps them to ids. Model runs are serialized by locking the diacritizer object, and the cache
 * lives as long as the instance.
 */
package app.arabic

import ai.onnxruntime.OnnxTensor
import java.nio.LongBuffer
import kotlin.jvm.internal.Ref

/**
 * One instance owns one cache, so reusing the same instance across calls avoids running the model
 * again for words it has already seen.
 */
class Phonemizer(model: TtsModel, private val cache: HashMap<String, String> = HashMap()) {

    // the diacritizer of the loaded model; the cache holds every word it has diacritized so far
    private val frontEnd = model.frontEnd

    /**
     * Returns the tokens, their ids, a parallel list of stress flags (0 or 1) and the diacritized
     * words. It throws EmptyTextException when tokenizing yields no words or when no output token
     * is a phoneme.
     */
    fun phonemize(piece: String): TokenBatch {
        // require throws IllegalArgumentException when the normalized text is empty, before any
        // model work is done.
        require(TextUtils.trimWhitespace(piece).isNotEmpty()) { "text must not be empty" }

        // This first tokenize only supplies the word texts that are sent to process. The trailing
        // parts of each pair are ignored here.
        val pieces = ArabicPhonetics.tokenize(piece)
        if (pieces.isEmpty()) throw EmptyTextException()
        // The entries of diacritized line up by index with pieces, one diacritized string per word.
        val diacritized = process(pieces.map { it.first })

        val tokensOutput = mutableListOf<String>()
        val stressFlags = mutableListOf<Int>()

        // The text is tokenized a second time to get the (word, trailing) pairs. The trailing part
        // later becomes the separator span after each word.
        val words = ArabicPhonetics.tokenize(piece)
        // Every span carries text, a word index and a stress flag. A word index of -1 marks spans
        // that are not phones: "^", spaces, separators and "$".
        val expanded = mutableListOf(TextSpan("^", -1, 0))

        // Taking the minimum guards the indexing into both lists in case their lengths differ.
        val numWords = minOf(words.size, diacritized.size)
        // index of the next word that yields phones; every phone is tagged with it
        var wordIndex = 0

        for (wordIdx in 0 until numWords) {
            val (_, trailing) = words[wordIdx]
            val diacritizedWord = diacritized[wordIdx]

            // One diacritized word can hold several subwords. Each subword is phonemized on its
            // own and joined to the others with spaces.
            val originalSubwords = TextUtils.splitWords(diacritizedWord)

            // For each subword this holds its tokens and a flag. The flag is true when the subword
            // starts with the article or with an elidable alef, and it makes the loop below rework
            // how the previous subword ends.
            val mapped = mutableListOf<Pair<MutableList<Token>, Boolean>>()

            for ((subIdx, subword) in originalSubwords.withIndex()) {
                val isFirst = subIdx == 0
                val isLast = subIdx == originalSubwords.size - 1
                val cleanSubword = ArabicPhonetics.removeDiacritics(subword)

                // Irregular words are looked up by their form without diacritics, and their phones
                // come straight from the table instead of from the letter rules.
                val irregular = ArabicPhonetics.irregularWords[cleanSubword]
                val entry: Pair<MutableList<Token>, Boolean> = if (irregular != null) {
                    // Inside a word the article does not start the utterance, so the first two
                    // phones of irregularPhones are dropped.
                    var irregularPhones = ArabicPhonetics.phonePattern.findAll(irregular).map { it.value }.toList()
                    if (cleanSubword.startsWith("\u0627\u0644") && !isFirst) irregularPhones = irregularPhones.drop(2)
                    when {
                        // When a vowel-final irregular subword is followed by another subword,
                        // only its last token is flagged.
                        !isLast && irregular.last() in "aiu" && irregularPhones.size > 1 ->
                            irregularPhones.mapIndexed { i, ph -> Token(ph, i == irregularPhones.size - 1) }.toMutableList() to cleanSubword.startsWith("\u0627\u0644")
                        else ->
                            irregularPhones.map { Token(it, false) }.toMutableList() to cleanSubword.startsWith("\u0627\u0644")
                    }
                } else {
                    // Each letter collects the marks that follow it. A mark that comes before any
                    // letter is lost, and characters outside the letter range are skipped.
                    val letters = mutableListOf<CharSetPair>()
                    for (ch in subword) {
                        when {
                            ch in ArabicPhonetics.diacritics && letters.isNotEmpty() -> letters.last().marks.add(ch)
                            ch in '\u0621'..'\u064a' || ch == '\u0671' -> letters.add(CharSetPair(ch, LinkedHashSet()))
                        }
                    }
                    // A subword with no letters yields no tokens and no flag, so later passes skip
                    // it.
                    if (letters.isEmpty()) mutableListOf<Token>() to false
                    else {
                        val result = mutableListOf<Token>()
                        // conjunction or preposition letters standing before the article
                        val prefixes = mutableListOf<CharSetPair>()
                        var i = 0
                        val elidableStart: Boolean

                        // The check needs at least three letters: one of four prefix letters
                        // followed by alef and lam. The prefix is sounded first, and i=1 lets the
                        // article test below start at the alef.
                        if (letters.size - 2 > 0 && letters[0].symbol in "\u0648\u0641\u0628\u0643" && letters[1].symbol == '\u0627' && letters[2].symbol == '\u0644') {
                            prefixes.add(letters[0])
                            i = 1
                        }

                        var lamPrefix = false

                        // Two leading lam letters, the first without that mark, become "l i". Then
                        // i=1 points at the second lam, which the lamPrefix branch handles.
                        if (i == 0 && letters.size > 2 && letters[0].symbol == '\u0644' && letters[1].symbol == '\u0644' && letters[0].marks.contains('\u0652').not()) {
                            result.add(Token("l", false))
                            result.add(Token("i", false))
                            lamPrefix = true
                            i = 1
                        }

                        // A prefix takes its vowel from its own short-vowel mark. With no mark it
                        // falls back to a, or to i for one particular prefix letter.
                        for (prefix in prefixes) {
                            val prefixSymbol = prefix.symbol
                            // The !! throws if a prefix letter has no entry in consonantMap.
                            result.add(Token(ArabicPhonetics.consonantMap[prefixSymbol]!!, false))
                            var vowelMark = '\u064e'
                            val marked = ArabicPhonetics.findFirstKeyIn(prefix.marks, ArabicPhonetics.shortVowelMap)
                            if (marked != null) {
                                vowelMark = marked
                            } else if (prefixSymbol == '\u0628') {
                                vowelMark = '\u0650'
                            }
                            result.add(Token(ArabicPhonetics.shortVowelMap[vowelMark] ?: "a", false))
                        }

                        // Article: i skips past alef and lam. The onset before the article is
                        // sounded only for a subword without a prefix that comes first in the
                        // word.
                        if (!lamPrefix && (i < (letters.size - 1)) && letters[i].symbol in "\u0627\u0671" && letters[i + 1].symbol == '\u0644') {
                            i += 2
                            val hasNextLetter = i < letters.size

                            val nextLetter = if (hasNextLetter) letters[i].symbol else null

                            if (prefixes.isEmpty()) {
                                if (isFirst) {
                                    result.add(Token("\u0294", false))
                                    result.add(Token("a", false))
                                }
                                // elidableStart is set only for the article without a prefix, so only
                                // then does the previous subword's ending get adjusted.
                                elidableStart = true
                            } else {
                                elidableStart = false
                            }

                            // sun letters absorb the article's l by doubling
                            if (nextLetter != null && nextLetter in "\u062a\u062b\u062f\u0630\u0631\u0632\u0633\u0634\u0635\u0636\u0637\u0638\u0644\u0646") {
                                // When the letter after the article is itself lam, nothing is
                                // added here. The article's l is dropped, and that lam is sounded
                                // from its own marks.
                                if (letters[i].symbol != '\u0644' && letters[i].marks.contains('\u0651').not()) {
                                    letters[i].marks.add('\u0651')
                                }
                            } else {
                                // A letter outside the list, or no letter at all after the
                                // article, keeps the l as its own token.
                                result.add(Token("l", false))
                            }
                        } else if (lamPrefix) {

                            // letters[2] always exists here because lamPrefix needs at least three
                            // letters. A lam or a non-sun letter keeps the "l". A sun letter gets
                            // the doubling mark instead.
                            val nextLetter = if (letters.size > 2) letters[2].symbol else null
                            if (nextLetter == null || nextLetter !in "\u062a\u062b\u062f\u0630\u0631\u0632\u0633\u0634\u0635\u0636\u0637\u0638\u0644\u0646" || nextLetter == '\u0644') {
                                elidableStart = false
                                result.add(Token("l", false))
                                i = 2
                            } else {
                                if (letters[2].marks.contains('\u0651').not()) {
                                    letters[2].marks.add('\u0651')
                                }
                                i = 2
                                elidableStart = false
                            }
                        } else if (i == 0 && letters[0].symbol in "\u0627\u0671") {
                            // A bare initial alef takes the vowel of its mark, or i by default. It
                            // is sounded only in the first subword, and it still sets the flag so
                            // the previous subword can link into it.
                            val ch = ArabicPhonetics.findFirstKeyIn(letters[0].marks, ArabicPhonetics.shortVowelMap)
                            val vowel = ArabicPhonetics.shortVowelMap[ch ?: '\u0650'] ?: "i"
                            if (isFirst) {
                                result.add(Token("\u0294", false))
                                result.add(Token(vowel, false))
                            }
                            i = 1
                            elidableStart = true
                        } else {
                            elidableStart = false
                        }

                        // i now points at the first letter that no branch above has consumed. Each
                        // letter adds phones to result, and some of them rewrite the last phone
                        // instead of adding one.
                        while (i < letters.size) {
                            val symbol = letters[i].symbol
                            var marks: Set<Char> = letters[i].marks
                            val isFinal = i == (letters.size - 1)
                            val nextLetter = if ((i + 1) < letters.size) letters[i + 1] else null
                            val prevText = if (result.isNotEmpty()) result.last().text else ""

                            when (symbol) {
                                '\u0627' -> if (prevText == "a" || prevText == "\u0251") {
                                    // After a plain or backed short a, the alef lengthens that
                                    // vowel instead of adding its own.
                                    result[result.size - 1] = Token("a\u02d0", false)
                                } else if ((!isFinal || letters.size <= 1 || letters[i - 1].symbol != '\u0648') &&
                                    (i == 0 || !letters[i - 1].marks.contains('\u064b'))) {
                                    // In other cases the alef adds a long a, except when it is the
                                    // word-final alef after waw or comes after a letter with that
                                    // tanwin mark. In those two cases it is silent.
                                    result.add(Token("a\u02d0", false))
                                }
                                '\u0622' -> {
                                    // This letter always yields two phones, a glottal stop and
                                    // then a long a.
                                    result.add(Token("\u0294", false))
                                    result.add(Token("a\u02d0", false))
                                }
                                '\u0649' -> if (prevText != "a" && prevText != "\u0251" && prevText.isNotEmpty()) {
                                    // This letter turns a preceding i into a long i. After any
                                    // other consonant it adds a long a.
                                    if (prevText == "i") {
                                        result[result.size - 1] = Token("i\u02d0", false)
                                    } else {
                                        result.add(Token("a\u02d0", false))
                                    }
                                } else if (result.isNotEmpty()) {
                                    // After a short a this letter replaces it with a long a, and
                                    // at the start of the subword it adds one.
                                    result[result.size - 1] = Token("a\u02d0", false)
                                } else {
                                    result.add(Token("a\u02d0", false))
                                }
                                else -> {
                                    // an unmarked waw or ya may lengthen the vowel before it
                                    var asConsonant = true
                                    // This applies only to waw or ya with no short vowel, no
                                    // tanwin and no doubling mark. Example: "u" followed by a bare
                                    // waw becomes one long u and emits no consonant.
                                    if ((symbol == '\u0648' || symbol == '\u064a') &&
                                        marks.none { ch -> ArabicPhonetics.shortVowelMap.containsKey(ch) || ArabicPhonetics.tanwinMap.containsKey(ch) || ch == '\u0651' }) {
                                        val expected = if (symbol == '\u0648') "u" else "i"
                                        val longVariant = if (symbol == '\u0648') "u\u02d0" else "i\u02d0"
                                        if (prevText == expected) {
                                            result[result.size - 1] = Token(longVariant, false)
                                            asConsonant = false
                                        } else if ((prevText == "a" || prevText == "\u0251") && marks.contains('\u0652')) {
                                            // After a and with that mark, the letter stays a
                                            // consonant with no vowel, and the checks below are
                                            // skipped.
                                            result.add(Token(ArabicPhonetics.consonantMap[symbol]!!, false))
                                            asConsonant = false
                                        } else if ((prevText.isEmpty() || prevText in ArabicPhonetics.vowelSymbols) &&
                                            !marks.contains('\u0652') && marks.isEmpty() && prevText !in ArabicPhonetics.vowelSymbols) {
                                            // This holds only when prevText is empty and the
                                            // letter carries no marks at all, so the letter
                                            // becomes a long vowel.
                                            result.add(Token(longVariant, false))
                                            asConsonant = false
                                        }
                                    }
                                    // a word-final ta marbuta is silent
                                    if (asConsonant && !(symbol == '\u0629' && isLast)) {
                                        // When a letter has no consonantMap entry, it emits
                                        // nothing and its marks are ignored.
                                        val consonant = if (symbol == '\u0629') "t" else ArabicPhonetics.consonantMap[symbol]
                                        if (consonant != null) {
                                            result.add(Token(consonant, false))
                                            // A hamza letter with no vowel mark that comes before
                                            // a consonant gets a default vowel, i for one form and
                                            // a for the other. Only the local copy of the marks
                                            // changes, not the stored letter.
                                            if ((symbol == '\u0623' || symbol == '\u0625') &&
                                                marks.none { ch -> ArabicPhonetics.shortVowelMap.containsKey(ch) || ArabicPhonetics.tanwinMap.containsKey(ch) || ch == '\u0652' } &&
                                                nextLetter != null && nextLetter.symbol !in "\u0627\u0648\u064a") {
                                                val defaultVowel = if (symbol == '\u0625') '\u0650' else '\u064e'
                                                marks = marks + defaultVowel
                                            }
                                            // The doubling mark repeats the consonant. For
                                            // example, a t with that mark yields "t t" before its
                                            // vowel.
                                            if ('\u0651' in marks) {
                                                result.add(Token(consonant, false))
                                            }
                                            if ('\u0670' in marks) {
                                                result.add(Token("a\u02d0", false))
                                            }
                                            // When a letter has both tanwin and a short vowel,
                                            // tanwin wins and the short vowel is ignored.
                                            val tanwinMark = ArabicPhonetics.findFirstKeyIn(marks, ArabicPhonetics.tanwinMap)
                                            val shortVowelMark = ArabicPhonetics.findFirstKeyIn(marks, ArabicPhonetics.shortVowelMap)
                                            when {
                                                tanwinMark != null -> {
                                                    val vowel = ArabicPhonetics.tanwinMap[tanwinMark]!!
                                                    // In the last subword, tanwin is cut in the pause.
                                                    // Only an a-tanwin on a letter other than ta marbuta
                                                    // leaves a long a. Elsewhere the vowel and the n are
                                                    // both added and flagged.
                                                    if (isLast) {
                                                        if (vowel == "a" && symbol != '\u0629') {
                                                            result.add(Token("a\u02d0", false))
                                                        }
                                                    } else {
                                                        result.add(Token(vowel, true))
                                                        result.add(Token("n", true))
                                                    }
                                                }
                                                shortVowelMark != null -> {
                                                    val vowel = ArabicPhonetics.shortVowelMap[shortVowelMark]!!
                                                    // The last letter of the last subword drops its
                                                    // short vowel. Any other vowel is kept and flagged
                                                    // when it ends its subword.
                                                    if (!isFinal || !isLast) {
                                                        result.add(Token(vowel, isFinal))
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            i++
                        }
                        // The pair is the subword's tokens and elidableStart.
                        result to elidableStart
                    }
                }
                mapped.add(entry)

            }


            // When a subword starts with the article or an elidable alef, the previous subword's
            // end is adjusted. A long vowel is shortened, and a consonant gets a linking vowel: u
            // after a pronoun, a after one particular word, i otherwise.
            for (idx in 1 until mapped.size) {
                if (mapped[idx].second) {
                    val prevIdx = idx - 1
                    if (mapped[prevIdx].first.isNotEmpty()) {
                        val tokens = mapped[prevIdx].first
                        val lastToken = tokens.last().text

                        when {
                            ArabicPhonetics.longVowels.contains(lastToken) -> {
                                // The !! throws if a long vowel has no entry in longToShortVowel.
                                tokens[tokens.size - 1] = Token(ArabicPhonetics.longToShortVowel[lastToken]!!, false)
                            }
                            !ArabicPhonetics.vowelSymbols.contains(lastToken) -> {
                                val wordText = ArabicPhonetics.removeDiacritics(originalSubwords[prevIdx])
                                val vowel = when {
                                    ArabicPhonetics.pronouns.contains(wordText) -> "u"
                                    wordText == "\u0645\u0646" -> "a"
                                    else -> "i"
                                }
                                tokens.add(Token(vowel, false))
                            }
                            // A flagged vowel ending is kept with the same text, and only its flag
                            // is cleared.
                            tokens.last().flag -> {
                                tokens[tokens.size - 1] = Token(lastToken, false)
                            }
                        }
                    }
                }
            }


            // This runs after the linking pass, so an i added there also triggers the plain l.
            for (idx in 1 until mapped.size) {
                val word = ArabicPhonetics.removeDiacritics(originalSubwords[idx])

                // after an i the l of Allah is not emphatic
                if (word == "\u0627\u0644\u0644\u0647") {
                    val prevIdx = idx - 1
                    if (mapped[prevIdx].first.isNotEmpty()) {
                        val prevTokens = mapped[prevIdx].first
                        val prevLastPhoneme = prevTokens.last().text
                        if (prevLastPhoneme == "i") {
                            val currTokens = mapped[idx].first
                            val newTokens = mutableListOf<Token>()
                            for (t in currTokens) {
                                // Only the emphatic l changes. All other tokens and their flags
                                // are copied as they are.
                                val txt = if (t.text == "l\u02e4") "l" else t.text
                                newTokens.add(Token(txt, t.flag))
                            }

                            mapped[idx] = newTokens to (mapped[idx].second)
                        }
                    }
                }
            }

            // The index idx counts every subword, so a space is added before each non-empty
            // subword after the first, even when earlier subwords were empty.
            for ((idx, entry) in mapped.withIndex()) {
                val (tokenList, _) = entry
                if (tokenList.isNotEmpty()) {
                    val phones = tokenList.map { it.text }.toMutableList()

                    for (i in phones.indices) {
                        // A short or long a becomes its backed form when the phone before it is
                        // emphatic or backing, or when the phone after it is emphatic. The check
                        // runs within one subword only.
                        if (phones[i] == "a" || phones[i] == "a\u02d0") {
                            val prev = if (i != 0) phones[i - 1] else ""
                            val next = if ((i + 1) < phones.size) phones[i + 1] else ""
                            if (prev in ArabicPhonetics.emphatics || prev in ArabicPhonetics.velarFricatives || next in ArabicPhonetics.emphatics) {
                                phones[i] = if (phones[i] == "a") "\u0251" else "\u0251\u02d0"
                            }
                        }
                    }

                    // A backed vowel counts for stress only if it is listed in vowelSymbols.
                    val vowelInds = mutableListOf<Int>()
                    for (i in phones.indices) {
                        if (phones[i] in ArabicPhonetics.vowelSymbols) {
                            vowelInds.add(i)
                        }
                    }

                    // stress goes by syllable weight: 1 light, 2 heavy, 3 superheavy
                    val stressInd: Int? = when {
                        vowelInds.isEmpty() -> null
                        else -> {
                            // Example: for "k i t aː b" the vowels are at positions 1 and 3.
                            val wVowels = mutableListOf<Pair<Int, Int>>()
                            var vIdx = 0
                            while (vIdx < vowelInds.size) {
                                val vi = vowelInds[vIdx]

                                // The coda counts the consonants after a vowel, leaving one as the
                                // onset of the next syllable. A final vowel keeps all the phones
                                // after it. In the example the first coda is 3-1-2=0, and the
                                // final coda is 5-3-1=1.
                                val coda = maxOf(
                                    when {
                                        vIdx + 1 < vowelInds.size -> vowelInds[vIdx + 1] - vi - 2
                                        else -> phones.size - vi - 1
                                    },
                                    0
                                )

                                val vlong = if (ArabicPhonetics.longVowels.contains(phones[vi])) 1 else 0
                                // Long plus coda of 0 gives weight 1, a total of 1 gives 2, and 2
                                // or more gives 3. In the example the weights are 1 and 3 (long
                                // vowel plus one coda consonant).
                                val weight = if (vlong + coda <= 1) {
                                    if (vlong + coda == 1) 2 else 1
                                } else {
                                    3
                                }
                                wVowels.add(vi to weight)
                                vIdx++
                            }

                            when {
                                // One vowel is stressed by itself. A superheavy final syllable
                                // takes stress, as in the example. Otherwise a light penult in a
                                // word of three or more vowels passes stress to the antepenult,
                                // and in any other case the penult is stressed.
                                wVowels.size == 1 -> wVowels[0].first
                                wVowels.last().second == 3 -> wVowels.last().first
                                wVowels[wVowels.size - 2].second < 2 && wVowels.size != 2 ->
                                    wVowels[wVowels.size - 3].first
                                else -> wVowels[wVowels.size - 2].first
                            }
                        }
                    }

                    if (idx != 0) {
                        expanded.add(TextSpan(" ", -1, 0))
                    }

                    for (i in phones.indices) {
                        val current = phones[i]
                        // At most one phone per subword gets a stress flag of 1.
                        val isStressed = if (stressInd != null && i == stressInd) 1 else 0

                        expanded.add(TextSpan(current, wordIndex, isStressed))
                    }

                    // wordIndex advances once per subword that yields phones, so a word with
                    // several subwords uses several indices.
                    wordIndex++
                }
            }

            // A word with no trailing text is followed by a plain space span.
            val separator = if (trailing.isEmpty()) " " else trailing
            expanded.add(TextSpan(separator, -1, 0))
        }


        // Only a single trailing space is removed, and trailing punctuation stays.
        if (expanded.last().text == " ") {
            expanded.removeAt(expanded.size - 1)
        }

        expanded.add(TextSpan("$", -1, 0))
        // Spans are checked in a fixed order. The marker and space texts are tested before the
        // non-phone check, and any other non-phone text falls back to "," when punctuationMap has
        // no entry for it.
        for (span in expanded) {
            val token = when {
                span.text == "^" -> "<bos>"
                span.text == "$" -> "<eos>"
                span.text == " " -> "<sp>"
                span.wordIndex < 0 -> ArabicPhonetics.punctuationMap[span.text] ?: ","
                else -> span.text
            }

            // Punctuation right after punctuation is skipped, and its stress flag is skipped with
            // it, so only the first mark of a run remains.
            if (token in ArabicPhonetics.punctuation && tokensOutput.isNotEmpty()
                && tokensOutput.last() in ArabicPhonetics.punctuation) continue

            when {
                // A space just before punctuation is removed together with its stress flag, which
                // keeps tokensOutput and stressFlags the same length.
                token in ArabicPhonetics.punctuation && tokensOutput.isNotEmpty() && tokensOutput.last() == "<sp>" -> {
                    tokensOutput.removeAt(tokensOutput.size - 1)
                    stressFlags.removeAt(stressFlags.size - 1)
                }
                else -> {}
            }

            tokensOutput.add(token)
            stressFlags.add(span.stress)
        }

        // The batch must contain at least one real phoneme, because markers and punctuation alone
        // are rejected.
        if (tokensOutput.isEmpty() || tokensOutput.all { it !in ArabicPhonetics.phonemeSet }) {
            throw EmptyTextException()
        }
        // Every token must be a key of phonemeMap, otherwise the !! throws.
        val tokenIds = tokensOutput.map { ArabicPhonetics.phonemeMap[it]!! }

        return TokenBatch(tokensOutput, tokenIds, stressFlags, diacritized)
    }

    /**
     * Returns one diacritized string per input word, in the same order. A word is looked up in the
     * cache first, and the model runs only on a miss.
     */
    private fun process(words: List<String>): MutableList<String> {
        return words.map { text ->
            cache.getOrPut(text) {
                // harakat, alef wasla and tatweel are dropped; anything else that is no letter becomes a space
                val builder = StringBuilder(text.length)
                for (ch in text) {
                    if ((ch < '\u064b' || ch >= '\u0653') && ch != '\u0671' && ch != '\u0640') {
                        if (ch in '\u0621'..'\u063a' || ch in '\u0641'..'\u064a') {
                            builder.append(ch)
                        } else {
                            builder.append(' ')
                        }
                    }
                }
                // Splitting and rejoining collapses runs of spaces into a single space between the
                // letter groups.
                val joined = TextUtils.splitWords(builder.toString()).joinToString(" ")
                // Characters without an entry in arabicToBuckwalter pass through unchanged.
                val buckwalter = joined.map { ch -> ArabicFrontEnd.arabicToBuckwalter[ch] ?: ch }.joinToString("")
                if (buckwalter.isEmpty()) return@getOrPut ""

                // Tensor creation and both session runs happen while holding the lock on the
                // diacritizer, so callers sharing it run one at a time.
                val tags = synchronized(frontEnd) {
                    // Inputs longer than 1024 characters throw inside the lock, and nothing is
                    // cached for that word.
                    if (buckwalter.length > 1024) {
                        throw TtsStateException(
                            "CATT input has ${buckwalter.length} letters, the model takes at most 1024"
                        )
                    }
                    val seq = buckwalter.length
                    // Every character of buckwalter, including the space, must be in charToId, or the !!
                    // throws.
                    val ids = LongArray(seq) { i -> ArabicFrontEnd.charToId[buckwalter[i]]!!.toLong() }
                    val predictedTags = IntArray(seq)
                    val confid = FloatArray(seq)
                    // The input has shape [1, seq]. The mask has shape [1, 1, seq, seq] and is all
                    // true, so every position can see every other.
                    OnnxTensor.createTensor(
                        frontEnd.env,
                        LongBuffer.wrap(ids),
                        longArrayOf(1, seq.toLong())
                    ).use { inputTensor ->
                        val mask = arrayOf(arrayOf(Array(seq) { BooleanArray(seq) { true } }))
                        OnnxTensor.createTensor(
                            frontEnd.env,
                            mask
                        ).use { maskTensor ->
                            frontEnd.encoderSession.run(
                                mapOf(
                                    "src" to inputTensor,
                                    "src_mask" to maskTensor
                                )
                            ).use { encOut ->
                                val enc = encOut[0] as OnnxTensor
                                // The encoder output is used while encOut is still open. The
                                // second run must finish inside that use block, before the encoder
                                // tensor is closed.
                                frontEnd.decoderSession.run(mapOf("enc_src" to enc)).use { out ->
                                    val logits = (out[0] as OnnxTensor).floatBuffer
                                    // w is the number of classes per character, taken from the
                                    // flattened logits.
                                    val w = logits.remaining() / seq
                                    // Each character gets the index of its highest logit as its
                                    // tag, and the first maximum wins ties.
                                    repeat(seq) { i ->
                                        var best = logits.get(i * w)
                                        var bestClass = 0
                                        for (j in 1 until w) {
                                            val p = logits.get(
                                                i * w + j
                                            )
                                            if (p > best) {
                                                best = p; bestClass = j
                                            }
                                        }
                                        predictedTags[i] = bestClass
                                        var second = Float.NEGATIVE_INFINITY
                                        for (j in 0 until w) if (j != bestClass) second =
                                            maxOf(second, logits.get(i * w + j))
                                        confid[i] = best - second
                                    }
                                }
                            }

                        }

                    }
                    predictedTags

                }
                // Spaces are forced to tag 3, which below appends no mark.
                for (i in buckwalter.indices)
                    if (buckwalter[i] == ' ')
                        tags[i] = 3


                // A tag 1 is kept only at position 0 and a tag 2 only at the last position, and
                // both are then dropped along with tag 0. Other 1s and 2s become 3, so the list
                // can end up shorter than buckwalter.
                val keptTags = mutableListOf<Int>()
                for (i in buckwalter.indices) {
                    var tag = tags[i]
                    if (i != 0 && tag == 1) {
                        tag = 3
                    } else if (i != (buckwalter.length - 1) && tag == 2) {
                        tag = 3
                    }
                    if (tag != 1 && tag != 2 && tag != 0) {
                        keptTags.add(tag)
                    }
                }

                // The list is paired with buckwalter by list position, and the loop stops at the shorter
                // of the two lengths.
                val sb = StringBuilder(buckwalter.length * 2)
                for (i in 0 until minOf(buckwalter.length, keptTags.size)) {
                    sb.append(buckwalter[i])
                    // A symbol with an entry in specialReplacements is written as that
                    // replacement. Any other tag except 3 appends its symbol after the character.
                    val sym = ArabicFrontEnd.symbols[keptTags[i]]
                    val repl = ArabicFrontEnd.specialReplacements[sym]
                    when {
                        repl != null -> sb.append(repl)
                        keptTags[i] != 3 -> sb.append(sym)
                        else -> {}
                    }
                }
                // The text is converted back character by character, and characters that have no
                // mapping pass through unchanged.
                sb.map { ch ->
                    ArabicFrontEnd.buckwalterToArabic[ch] ?: ch }.joinToString("")
            }
        }.toMutableList()

    }

}

/** Passes each PCM chunk on to [writer] and raises [rejected] once the writer turns one down. */
fun trackRejectedChunks(writer: (ShortArray) -> Boolean, rejected: Ref.BooleanRef): (ShortArray) -> Boolean =
    { pcm ->
        val accepted = writer(pcm)
        if (!accepted) {
            // The flag is never reset to false, so one rejected chunk marks the whole stream even
            // if later chunks are accepted.
            rejected.element = true
        }
        accepted
    }
