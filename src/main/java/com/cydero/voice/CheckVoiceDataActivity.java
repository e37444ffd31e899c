/*
 * Answers the engine's voice-data check at once: it reports kur-IRQ as the only available voice,
 * gives an empty unavailable list, and finishes without showing any UI.
 */
package com.cydero.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class CheckVoiceDataActivity extends Activity {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ArrayList availableVoices = CollectionsKt.arrayListOf(new String[]{"kur-IRQ"});
        Intent result = new Intent().putStringArrayListExtra("availableVoices", availableVoices).putStringArrayListExtra("unavailableVoices", new ArrayList());
        setResult(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, result);
        finish();
    }
}
