/*
 * Attached to one English voice option, it stores that option's name under english_voice when the
 * option becomes checked. It then speaks a fixed English sentence with the new setting. Being
 * unchecked writes nothing and speaks nothing.
 */
package app.speech;

import android.content.Context;
import android.widget.CompoundButton;

import com.cydero.voice.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class EnglishVoiceListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity activity;
    public final String voiceName;

    public EnglishVoiceListener(SettingsActivity activity, String voiceName) {
        this.activity = activity;
        this.voiceName = voiceName;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            SettingsActivity activity = this.activity;
            Intrinsics.checkNotNullParameter(activity, "c");
            String voiceName = this.voiceName;
            Intrinsics.checkNotNullParameter(voiceName, "v");
            // The key and file match VoiceSettings.getEnglishVoice, which falls back to M2 only
            // while nothing has been stored.
            activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("english_voice", voiceName).apply();
            activity.speakTestSentence("Hello! This is the English voice.");
        }
    }
}
