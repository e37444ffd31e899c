/*
 * Persists a switch's checked state as a boolean in the "settings" preferences, with mode choosing
 * the key. Mode 0 writes use_english, 1 writes read_latin, 2 writes use_kurmanji, and any other
 * value writes use_arabic. Each change is saved on the spot, so the stored value always follows
 * the last toggle.
 */
package app.speech;

import android.content.Context;
import android.widget.CompoundButton;

import com.cydero.voice.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final SettingsActivity activity;

    public ToggleListener(SettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The activity serves as the Context, so getSharedPreferences reaches the same "settings"
        // file that VoiceSettings reads.
        Context context = this.activity;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(context, "c");
                // apply commits to memory at once and to disk in the background, so readers in
                // this process see the new value right away.
                context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("use_english", isChecked).apply();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(context, "c");
                context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("read_latin", isChecked).apply();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(context, "c");
                context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("use_kurmanji", isChecked).apply();
                return;
            default:
                Intrinsics.checkNotNullParameter(context, "c");
                context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("use_arabic", isChecked).apply();
                return;
        }
    }
}
