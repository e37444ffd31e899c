/*
 * Marks the items of the token stream that SpeechNormalizer builds from a clause: words (EnWord)
 * and punctuation marks (PunctuationToken).
 */
package app.normalize;

/**
 * One token of a normalized English clause.
 */
public interface SpeechToken {
}
