/*
 * Saves the voice picked in a radio group and plays the test text with it. The checked id is
 * looked up in the activity's voiceIds map, and an id with no entry is ignored. A known id is
 * stored under "voice", the key VoiceSettings.getVoice reads, and the current test text is spoken.
 */
package app.speech;

import android.content.Context;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.cydero.voice.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class VoiceRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingsActivity activity;

    public VoiceRadioListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        SettingsActivity activity = this.activity;
        String name = (String) activity.voiceIds.get(checkedId);
        if (name != null) {
            activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("voice", name).apply();
            EditText editText = activity.testInput;
            if (editText != null) {
                activity.speakTestSentence(editText.getText().toString());
            } else {
                // A null testInput throws the Kotlin uninitialized-property exception after the
                // voice has already been saved.
                Intrinsics.throwUninitializedPropertyAccessException("testInput");
                throw null;
            }
        }
    }
}
