/*
 * Deletes a text replacement on click. It reloads the current table, keeps every pair whose first
 * element differs from voiceKey and saves the rest. It then asks the activity to redraw its list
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
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class ReplacementDeleteListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final String voiceKey;

    public ReplacementDeleteListener(SettingsActivity activity, String voiceKey) {
        this.activity = activity;
        this.voiceKey = voiceKey;
    }

    @Override
    public final void onClick(View view) {
        int none = SettingsActivity.NONE;
        VoiceSettings voiceSettings = VoiceSettings.INSTANCE;
        SettingsActivity activity = this.activity;
        // Reading through loadReplacements, not a copy kept from drawing, means the latest saved
        // list is what gets filtered.
        Iterable collection = voiceSettings.loadReplacements(activity).replacements;
        Collection collection2 = new ArrayList();
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            Pair pair = (Pair) next;
            if (!Intrinsics.areEqual(pair.getFirst(), voiceKey)) {
                collection2.add(next);
            }
        }
        VoiceSettings.saveReplacements(activity, new ReplacementTable((List) collection2));
        activity.refreshReplacements();
        Toast.makeText(activity, R.string.repl_deleted, Toast.LENGTH_SHORT).show();
    }
}
