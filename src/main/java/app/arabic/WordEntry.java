/*
 * Immutable record of a word, its gloss, a part-of-speech string and a long offset; offset comes
 * first in the constructor's argument list.
 */
package app.arabic;

public final class WordEntry {
    public final String gloss;
    public final long offset;
    public final String partOfSpeech;
    public final String word;

    public WordEntry(long offset, String word, String gloss, String partOfSpeech) {
        this.offset = offset;
        this.word = word;
        this.gloss = gloss;
        this.partOfSpeech = partOfSpeech;
    }
}
