/*
 * Builds a string-to-string table from text content in the constructor, keeping only lines that
 * yield a non-empty key and a second part. The public entries map is filled once there and can
 * still be changed afterwards.
 */
package app.text;

import kotlin.text.StringsKt;
import java.util.HashMap;
import java.util.List;

public final class LexiconLoader {
    /**
     * A later line with the same key overwrites the earlier value, because put replaces it.
     */
    public final HashMap entries = new HashMap<>();

    // Parses tab-separated "key<TAB>value" lines, skipping blank lines and '#' comments.
    public LexiconLoader(String content) {
        for (String line : StringsKt.lines(content)) {
            if (!StringsKt.isBlank(line) && !StringsKt.startsWith(line, "#", false)) {
                List<String> parts = StringsKt.split(line, new String[]{"\t"}, false, 0);
                // Lines with fewer than two parts are dropped, and any parts after the second are
                // ignored.
                if (parts.size() >= 2) {
                    if (parts.get(0).length() > 0) {
                        if (!StringsKt.isBlank(parts.get(1))) {
                            this.entries.put(StringsKt.trim(parts.get(0)).toString(), StringsKt.trim(parts.get(1)).toString());
                        }
                    }
                }
            }
        }
    }
}
