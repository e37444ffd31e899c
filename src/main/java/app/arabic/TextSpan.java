/*
 * Immutable holder pairing text with a word index and a stress flag, stored as given without any checks.
 */
package app.arabic;

/** Text with the index of its word (wordIndex) and a stress flag. */
public final class TextSpan {
    public final String text;
    public final int wordIndex;
    public final int stress;

    public TextSpan(String text, int wordIndex, int stress) {
        this.text = text;
        this.wordIndex = wordIndex;
        this.stress = stress;
    }
}
