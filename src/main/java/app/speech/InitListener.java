/*
 * Records whether the activity's TextToSpeech started. onInit status 0 is TextToSpeech.SUCCESS, so
 * ttsReady is true only then and false on any error code.
 */
package app.speech;

import android.speech.tts.TextToSpeech;

import com.cydero.voice.SettingsActivity;

public final class InitListener implements TextToSpeech.OnInitListener {
    public final SettingsActivity activity;

    public InitListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInit(int code) {
        this.activity.ttsReady = code == TextToSpeech.SUCCESS;
    }
}
