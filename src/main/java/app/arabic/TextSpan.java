/*
 * Immutable holder pairing text with two int positions, stored as given without any checks.
 */
package app.arabic;

/** Text with a start and an end position. */
public final class TextSpan {
    public final String text;
    public final int start;
    public final int end;

    public TextSpan(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
    }
}
