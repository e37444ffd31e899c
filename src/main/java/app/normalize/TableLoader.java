/*
 * Loads named tables from the phonemizer assets, parsing each file once and keeping the parsed
 * rows in a cache keyed by table name. loadTable builds on readTable to turn rows into a map from
 * first column to second.
 */
package app.normalize;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.Pair;
import kotlin.text.Regex;
import app.speech.PhonemizerAssets;

/** Reads the phonemizer's tables and caches the parsed rows by table name. */
public final class TableLoader {
    /**
     * Columns split on one or more tabs or on two or more spaces, so a single space stays inside a
     * column.
     */
    public static final Regex COLUMN_SEPARATOR = new Regex("\t+| {2,}");
    public static final Set MARKERS = SetsKt.setOf(new String[]{"u", "uf", "ur", "s", "ss", "si", "pf", "p"});

    public TableLoader(PhonemizerAssets assets) {
        this.assets = assets;
        this.cache = new HashMap();
    }

    /** Maps each row's first column to its second, or to "" when the row has one column. */
    public final LinkedHashMap loadTable(String name) {
        LinkedHashMap table = new LinkedHashMap();
        // Each row is a Pair whose second element is the column list; the first element is not
        // used here.
        List<Pair> rows = readTable(name);
        int size = rows.size();
        int i = 0;
        while (i < size) {
            Pair row = rows.get(i);
            List columns = (List) row.getSecond();
            // A repeated key overwrites the earlier value but keeps its first position, as
            // LinkedHashMap does.
            table.put(columns.get(0), columns.size() > 1 ? (String) columns.get(1) : "");
            i++;
        }
        return table;
    }

    public final List readTable(String name) {
        List rows;
        // The lock covers both the check and the parse, so concurrent requests for one table parse
        // it once; requests for other tables wait meanwhile.
        synchronized (this.cache) {
            Object cached = this.cache.get(name);
            if (cached == null) {
                // The asset path is tables/ plus the name, e.g. letters.txt reads
                // tables/letters.txt.
                cached = LexiconParser.parseEntries(this.assets.readPhonemizerAsset("tables/".concat(name)));
                this.cache.put(name, cached);
            }
            // All callers share this cached list instance.
            rows = (List) cached;
        }
        return rows;
    }

    public final PhonemizerAssets assets;
    public final HashMap cache;
}
