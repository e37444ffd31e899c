/*
 * Returns the sample_text string resource in the "sampleText" extra, then finishes immediately
 * without showing any UI.
 */
package com.cydero.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

public final class GetSampleTextActivity extends Activity {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent result = new Intent().putExtra("sampleText", getString(R.string.sample_text));
        setResult(TextToSpeech.LANG_AVAILABLE, result);
        finish();
    }
}
