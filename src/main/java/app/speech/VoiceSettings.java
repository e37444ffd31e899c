/*
 * Reads and writes the app's "settings" SharedPreferences: the chosen Badini and English voice
 * names, with defaults when unset, and the list of text replacements. Replacements are stored as a
 * JSON array of from/to objects. loadReplacements reparses that string only when it differs from
 * the last one seen, and keeps the parsed table in static fields guarded by the INSTANCE monitor.
 */
package app.speech;

import app.text.ReplacementTable;
import app.text.TokenUtils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.Iterator;

import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VoiceSettings {
    public static final VoiceSettings INSTANCE = new VoiceSettings();
    /**
     * Holds the raw JSON last parsed and starts null. An unset preference also reads as null, so
     * it matches and the initial empty table is returned without parsing.
     */
    public static String cachedReplacementsJson;
    public static ReplacementTable cachedReplacements = new ReplacementTable(EmptyList.INSTANCE);

    public static String getEnglishVoice(ContextWrapper base) {
        String voice = base.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("english_voice", "M2");
        if (voice == null) {
            return "M2";
        }
        return voice;
    }

    public static void saveReplacements(Context c, ReplacementTable tbl) {
        try {
            Intrinsics.checkNotNullParameter(c, "c");
            SharedPreferences.Editor edit = c.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
            JSONArray arr = new JSONArray();
            Iterator<Pair<String, String>> it = tbl.replacements.iterator();
            while (it.hasNext()) {
                Pair<String, String> next = it.next();
                String from = next.component1();
                String to = next.component2();
                arr.put(new JSONObject().put("from", from).put("to", to));
            }
            String json = arr.toString();
            Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
            // apply updates the in-memory preferences at once, so a later loadReplacements sees
            // the new string and reparses it. The cached table is not touched here.
            edit.putString("replacements", json).apply();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static String getVoice(Context base) {
        String voice = base.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("voice", "Flint");
        if (voice == null) {
            return "Flint";
        }
        return voice;
    }

    public final ReplacementTable loadReplacements(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        String json = c.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("replacements", null);
        ReplacementTable table;
        // The compare and both assignments sit under one lock, so two threads cannot pair one JSON
        // string with another string's parsed table.
        synchronized (this) {
            if (!Intrinsics.areEqual(json, cachedReplacementsJson)) {
                cachedReplacementsJson = json;
                cachedReplacements = TokenUtils.parseReplacements(json);
            }
            table = cachedReplacements;
        }
        return table;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
