/*
 * Marks the pieces that PhonemeVocab.encode turns into model ids: a run of pronounced words
 * (WordsPiece) or a punctuation mark (PunctPiece).
 */
package app.normalize;

/**
 * One piece of a phonemized clause.
 */
public interface PieceType {
}
