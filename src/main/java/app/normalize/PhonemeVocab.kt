/*
 * Assigns fixed ids to the model's symbols and encodes text and word pieces into parallel lists of
 * symbols, ids and stress values. Special tokens and punctuation take ids 0 to 16, consonants
 * start at 17 and vowels at 43, all in list order. encode frames its output with <bos> and <eos>.
 * It rejects input that has nothing to pronounce or that contains a symbol with no id.
 */
package app.normalize

/**
 * Phoneme vocabulary of the speech model and the encoding of text pieces
 * into symbols, token ids and stress values.
 */
object PhonemeVocab {
    // Special tokens and punctuation; their ids come first.
    private val SYMBOLS = listOf("<pad>", "<bos>", "<eos>", "<sp>", "<unk>", ",", ".", "?", "!", ";", ":", "\"", "'", "(", ")", "—", "…")
    private val CONSONANTS = listOf("p", "b", "t", "d", "k", "ɡ", "f", "v", "θ", "ð", "s", "z", "ʃ", "ʒ", "h", "m", "n", "ŋ", "l", "ɹ", "j", "w", "tʃ", "dʒ", "ɾ", "ʔ")
    val VOWELS = listOf("ə", "ɐ", "ɚ", "ᵻ", "ɪ", "i", "iː", "ɛ", "æ", "ʌ", "ɑː", "ɔ", "ɔː", "ʊ", "uː", "ɜː", "eɪ", "aɪ", "ɔɪ", "oʊ", "aʊ", "iə", "oː", "ɑːɹ", "ɔːɹ", "oːɹ", "ɪɹ", "ɛɹ", "ʊɹ", "aɪɚ", "aɪə", "əl", "n̩")
    val PHONEMES: List<String> = CONSONANTS + VOWELS
    /**
     * Example: "<bos>" is 1, "h" is 17 + 14 = 31 and "iː" is 43 + 6 = 49.
     */
    val SYMBOL_TO_ID = (SYMBOLS + CONSONANTS + VOWELS).withIndex().associate { (i, s) -> s to i }
    @JvmField val PHONEME_SET: HashSet<String> = PHONEMES.toHashSet()
    @JvmField val VOWEL_SET: HashSet<String> = VOWELS.toHashSet()

    fun encode(pieces: List<PieceType>): EncodedPhrase {
        val phonemes = arrayListOf("<bos>")
        val stress = arrayListOf(0)
        // Appending to both lists in one step keeps phonemes and stress the same length.
        fun emit(p: String, s: Int) { phonemes += p; stress += s }
        for (piece in pieces) {
            if (piece is PunctPiece) {
                // Punctuation carries no stress: force 0.
                if (phonemes.last() != piece.mark)
                    emit(piece.mark, 0)
            } else {
                piece as WordsPiece
                for (word in piece.words as List<List<Pair<String, Int>>>) {
                    // Separate the word from a preceding phoneme or unknown symbol.
                    if ((phonemes.last() in PHONEME_SET) || phonemes.last() == "<unk>") emit("<sp>", 0)
                    for ((phone, s) in word) {
                        if (phone in PHONEME_SET) emit(phone, s)
                        else emit("<unk>", 0)
                    }
                }
            }
        }
        emit("<eos>", 0)
        // Without a phoneme or an unknown symbol there is nothing to pronounce.
        require(phonemes.any { it in PHONEME_SET || it == "<unk>" }) {
            "the text has nothing to pronounce"
        }
        // A PunctPiece whose text is not a listed symbol fails only here, after the whole list has
        // been built.
        val ids = ArrayList<Int>(phonemes.size)
        for (symbol in phonemes) {
            ids += SYMBOL_TO_ID[symbol]
                ?: throw IllegalArgumentException("unknown symbol '$symbol'")
        }
        return EncodedPhrase(phonemes, ids, stress)
    }
}
