/*
 * Aligns a word's letters to its phonemes: alignPhones strips trailing stress digits from each
 * phone, runs a dynamic program that gives each phone a run of 0 to 4 consecutive characters, and
 * then reads the best-scoring split back as one substring per phone. Scores come from data, which
 * is used as a HashMap from bare phone to a map from letter string to log score; pairs that are
 * not found get a length penalty instead. The class is also iterable, and its iterator depends on
 * mode.
 */
package app.normalize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.ranges.IntRange;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class GraphemeAligner implements Iterable {
    public final int mode;
    public final Object data;

    public GraphemeAligner(Iterable source) {
        // Fixing mode at 2 sends iterator() to its default branch.
        this.mode = 2;
        this.data = source;
    }

    public GraphemeAligner(int mode, Object data) {
        this.mode = mode;
        this.data = data;
    }

    public ArrayList alignPhones(String word, ArrayList phonesIn) {
        Intrinsics.checkNotNullParameter(word, "word");
        Intrinsics.checkNotNullParameter(phonesIn, "phonesIn");
        // Strip stress digits so alignment matches against bare phoneme forms.
        ArrayList bases = new ArrayList(CollectionsKt.collectionSizeOrDefault(phonesIn, 10));
        Iterator it = phonesIn.iterator();
        while (it.hasNext()) {
            String symbol = (String) it.next();
            Intrinsics.checkNotNullParameter(symbol, "symbol");
            int end = symbol.length();
            while (end > 0 && StringsKt.contains("012", symbol.charAt(end - 1), false)) {
                end--;
            }
            String substring = symbol.substring(0, end);
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
            bases.add(substring);
        }
        int graphemeCount = word.length();
        int phoneCount = bases.size();
        // Returns null when there are no phones, or when even 4 letters per phone cannot cover the
        // word; for example, 9 letters over 2 phones needs more than the maximum of 8.
        if (phoneCount == 0 || graphemeCount > phoneCount * 4) {
            return null;
        }
        // Dynamic-programming best alignment of `graphemeCount` graphemes
        // (0 to 4 per phone) onto `phoneCount` phonemes.
        double NEG = -1e18d;
        // best[p][q] is the top score for placing the first q letters on the first p phones; NEG
        // marks unreachable cells, and only best[0][0] starts out reachable.
        double[][] best = new double[phoneCount + 1][];
        int fillRow = 0;
        while (fillRow <= phoneCount) {
            double[] row = new double[graphemeCount + 1];
            for (int q = 0; q < graphemeCount + 1; q++) {
                row[q] = NEG;
            }
            best[fillRow] = row;
            fillRow++;
        }
        // backLen[p][q] records how many letters phone p took on that best path, for the
        // trace-back below.
        int[][] backLen = new int[phoneCount + 1][];
        for (int backRow = 0; backRow <= phoneCount; backRow++) {
            backLen[backRow] = new int[graphemeCount + 1];
        }
        best[0][0] = 0.0d;
        for (int p = 1; p <= phoneCount; p++) {
            String phone = (String) bases.get(p - 1);
            double[] prevRow = best[p - 1];
            double[] curRow = best[p];
            int[] curBack = backLen[p];
            for (int q = 0; q <= graphemeCount; q++) {
                // Capping len at q keeps q - len from going negative, and allowing len 0 lets a
                // phone take no letters at all.
                int maxLen = Math.min(4, q);
                for (int len = 0; len <= maxLen; len++) {
                    double prev = prevRow[q - len];
                    if (prev > NEG) {
                        // Score the segment from the map keyed by the phone, else a length penalty.
                        String segment = word.substring(q - len, q);
                        Intrinsics.checkNotNullExpressionValue(segment, "substring(...)");
                        Intrinsics.checkNotNullParameter(phone, "phone");
                        Map map = (Map) ((HashMap) this.data).get(phone);
                        Double log = map != null ? (Double) map.get(segment) : null;
                        // Example penalties: a 1-letter segment costs -14, an empty one -14 - 2 =
                        // -16, and a 3-letter one -14 - 4 = -18.
                        double score = log != null ? log : -14.0d - (Math.abs(segment.length() - 1) * 2.0d);
                        double candidate = prev + score;
                        // The strict comparison keeps the smallest len on ties, because len counts
                        // upward from 0.
                        if (candidate > curRow[q]) {
                            curRow[q] = candidate;
                            curBack[q] = len;
                        }
                    }
                }
            }
        }
        if (best[phoneCount][graphemeCount] <= NEG) {
            return null; // no alignment covers the whole word
        }
        ArrayList result = new ArrayList();
        int pos = graphemeCount;
        int remaining = phoneCount;
        // The walk starts from the full cell and steps back by each phone's recorded length, so
        // segments come out last phone first; the reverse restores phone order, with exactly one
        // entry per phone.
        while (remaining > 0) {
            int start = pos - backLen[remaining][pos];
            String segment = word.substring(start, pos);
            Intrinsics.checkNotNullExpressionValue(segment, "substring(...)");
            result.add(segment);
            remaining--;
            pos = start;
        }
        Collections.reverse(result);
        return result;
    }

    @Override
    public Iterator iterator() {
        // Mode 1 casts data to an IntRange and returns its iterator; every other mode iterates
        // data itself.
        switch (this.mode) {
            case 1:
                return ((IntRange) this.data).iterator();
            default:
                return ((Iterable) this.data).iterator();
        }
    }
}
