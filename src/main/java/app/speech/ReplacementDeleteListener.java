/*
 * Deletes a text replacement on click. It reloads the current table, keeps every pair whose first
 * element differs from key and saves the rest. It then asks the activity to redraw its list
 * and shows a short toast. Every pair with that key is removed, so duplicates go together. A key
 * that matches nothing still rewrites the same list and shows the toast.
 */
package app.speech;

import app.text.ReplacementTable;

import android.view.View;
import android.widget.Toast;

import com.cydero.voice.R;
import com.cydero.voice.SettingsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class ReplacementDeleteListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final String key;

    public ReplacementDeleteListener(SettingsActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void onClick(View view) {
        SettingsActivity activity = this.activity;
        // Reading through loadReplacements, not a copy kept from drawing, means the latest saved
        // list is what gets filtered.
        Iterable replacements = VoiceSettings.INSTANCE.loadReplacements(activity).replacements;
        List kept = new ArrayList();
        Iterator it = replacements.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            Pair pair = (Pair) next;
            if (!Intrinsics.areEqual(pair.getFirst(), key)) {
                kept.add(next);
            }
        }
        VoiceSettings.saveReplacements(activity, new ReplacementTable(kept));
        activity.refreshReplacements();
        Toast.makeText(activity, R.string.repl_deleted, Toast.LENGTH_SHORT).show();
    }
}
