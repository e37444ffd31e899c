/*
 * Unchecked IllegalArgumentException subtype that always carries one fixed message.
 */
package app.arabic;

/** Thrown when the text has nothing to pronounce. */
public final class EmptyTextException extends IllegalArgumentException {
    public EmptyTextException() {
        super("the text has nothing to pronounce");
    }
}
