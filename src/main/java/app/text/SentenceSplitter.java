/*
 * A zero-width split point right after ., !, ?, ؟ or newline.
 */
package app.text;

public abstract class SentenceSplitter {
    public static final kotlin.text.Regex SENTENCE_BOUNDARY = new kotlin.text.Regex("(?<=[.!?؟\\n])");
}
