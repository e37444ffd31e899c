/*
 * Unchecked IllegalStateException subtype that only forwards its message to the superclass.
 */
package app.arabic;

/** TTS used in an invalid state. */
public final class TtsStateException extends IllegalStateException {
    /** @param message human-readable explanation. */
    public TtsStateException(String message) {
        super(message);
    }
}
