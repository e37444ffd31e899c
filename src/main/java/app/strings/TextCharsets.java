/*
 * Static helpers of kotlin.text.Charsets (UTF_8), under the name the callers use.
 */
package app.strings;

import java.nio.charset.Charset;
import kotlin.text.Charsets;

public final class TextCharsets {
    public static final Charset b = Charsets.UTF_8;
}
