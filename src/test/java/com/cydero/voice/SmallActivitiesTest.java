/*
 * Starts each of the engine's two helper activities with the action the system sends, and checks
 * the result it sets before finishing. run builds the activity through setup, requires that it has
 * already called finish and returns its shadow so the result code and intent can be read.
 */
package com.cydero.voice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** A1 and A2: the two activities that the system starts for the engine's voice data and sample text. */
@RunWith(RobolectricTestRunner.class)
public class SmallActivitiesTest {

    private static ShadowActivity run(Class<? extends Activity> type, String action) {
        Activity activity = Robolectric.buildActivity(type, new Intent(action)).setup().get();
        assertEquals(true, activity.isFinishing());
        return Shadows.shadowOf(activity);
    }

    @Test
    public void checkVoiceDataReportsKurdishIraqAvailable() {
        ShadowActivity shadow = run(CheckVoiceDataActivity.class, "android.speech.tts.engine.CHECK_TTS_DATA");
        // 1 is TextToSpeech.Engine.CHECK_VOICE_DATA_PASS; kur-IRQ is the only voice reported
        // available, and the unavailable list is present but empty.
        assertEquals(1, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertEquals(new ArrayList<>(Collections.singletonList("kur-IRQ")), data.getStringArrayListExtra("availableVoices"));
        assertEquals(new ArrayList<String>(), data.getStringArrayListExtra("unavailableVoices"));
    }

    @Test
    public void getSampleTextReturnsTheSampleSentence() {
        ShadowActivity shadow = run(GetSampleTextActivity.class, "android.speech.tts.engine.GET_SAMPLE_TEXT");
        assertEquals(0, shadow.getResultCode());
        // This second instance is never started; it only supplies the string resource to compare
        // with.
        Activity activity = Robolectric.buildActivity(GetSampleTextActivity.class).get();
        assertEquals(activity.getString(R.string.sample_text), shadow.getResultIntent().getStringExtra("sampleText"));
    }
}
