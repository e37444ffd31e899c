/*
 * The result of PhonemeVocab.encode for one clause: the symbols, their model ids and the stress
 * of each, three lists of equal length framed by <bos> and <eos>.
 */
package app.normalize

/**
 * One encoded clause, read by TtsEngine as the "tokens" and "stress" inputs of the model.
 */
class EncodedPhrase(val phonemes: List<String>, val ids: List<Int>, val stress: List<Int>)
