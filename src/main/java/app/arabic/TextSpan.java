/*
 * Immutable holder pairing text with a word index and a stress flag, stored as given without any checks.
 */
package app.arabic;

/** Text with the index of its word (start) and a stress flag. */
public final class TextSpan {
    public final String text;
    public final int start;
    public final int stress;

    public TextSpan(String text, int start, int stress) {
        this.text = text;
        this.start = start;
        this.stress = stress;
    }
}
