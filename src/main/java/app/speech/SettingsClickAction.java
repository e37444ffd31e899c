/*
 * Maps a small integer id to one settings-screen action, so one class can serve as the handler for
 * several buttons. Ids 0 and 1 open the system text-to-speech settings, falling back to the
 * general settings screen when that intent is not started. Id 2 opens accessibility settings, id 3
 * opens a web page and id 4 speaks the text in the test field. Any other id stops the activity's
 * TextToSpeech instance.
 */
package app.speech;

import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import com.cydero.voice.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsClickAction implements Function0 {
    public final int actionId;
    public final SettingsActivity activity;

    public SettingsClickAction(SettingsActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        SettingsActivity activity = this.activity;
        switch (actionId) {
            case 0: 
                activity.getClass();
                Intent ttsSettings = new Intent("com.android.settings.TTS_SETTINGS");
                // A false result from startActivitySafely is what triggers the fallback to the
                // general settings screen.
                if (!activity.startActivitySafely(ttsSettings)) {
                    activity.startActivitySafely(new Intent("android.settings.SETTINGS"));
                }
                return Unit.INSTANCE;
            case 1: 
                activity.getClass();
                Intent moreTtsSettings = new Intent("com.android.settings.TTS_SETTINGS");
                if (!activity.startActivitySafely(moreTtsSettings)) {
                    activity.startActivitySafely(new Intent("android.settings.SETTINGS"));
                }
                return Unit.INSTANCE;
            case 2: 
                activity.startActivitySafely(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                return Unit.INSTANCE;
            case 3: 
                activity.startActivitySafely(new Intent("android.intent.action.VIEW", Uri.parse("https://speechapp.example")));
                return Unit.INSTANCE;
            case 4: 
                EditText editText = activity.testInput;
                // If testInput is still null, the Kotlin uninitialized-property exception is thrown
                // instead of speaking.
                if (editText != null) {
                    activity.speakTestSentence(editText.getText().toString());
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("testInput");
                throw null;
            default: 
                TextToSpeech textToSpeech = activity.tts;
                // A null tts means there is nothing to stop, so the call is skipped.
                if (textToSpeech != null) {
                    textToSpeech.stop();
                }
                return Unit.INSTANCE;
        }
    }
}
