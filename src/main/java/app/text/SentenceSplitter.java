/*
 * A zero-width split point right after ., !, ?, ؟ or newline.
 */
package app.text;

public abstract class SentenceSplitter {
    public static final r.j SENTENCE_BOUNDARY = new r.j("(?<=[.!?؟\\n])");
}
