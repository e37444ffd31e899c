/*
 * Starts the program in its host here, Robolectric, the way the system does when the app is installed and used:
 * it asks the two small activities for their results, opens the settings screen and prints its texts, then
 * creates the TTS service, prints its language answers and voices, and asks it to speak the text given as
 * -Dtext=..., writing the audio to a WAV file or printing the error that the callback received.
 * Not part of the test run: README names the command that starts it.
 */
package com.cydero.voice.host;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.SynthesisRequest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydero.voice.BadiniTtsService;
import com.cydero.voice.CheckVoiceDataActivity;
import com.cydero.voice.GetSampleTextActivity;
import com.cydero.voice.SettingsActivity;
import com.cydero.voice.StandInVoice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Robolectric runner provides Android framework classes inside the JVM; this method prints
 * what it observes and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {

    @Test
    public void start() throws Exception {
        // Each activity receives the intent action the TTS framework sends, so it answers as it
        // would on a device.
        ask(CheckVoiceDataActivity.class, "android.speech.tts.engine.CHECK_TTS_DATA");
        ask(GetSampleTextActivity.class, "android.speech.tts.engine.GET_SAMPLE_TEXT");

        System.out.println("== SettingsActivity");
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Running queued main-looper work first lets anything posted during setup fill the views
        // before their texts are read.
        ShadowLooper.idleMainLooper();
        printTexts(settings.getWindow().getDecorView());

        System.out.println("== BadiniTtsService");
        // create() runs only onCreate; the service is never bound or started, and its callbacks
        // are called directly below.
        ServiceController<BadiniTtsService> controller = Robolectric.buildService(BadiniTtsService.class).create();
        BadiniTtsService service = controller.get();
        String[] language = service.onGetLanguage();
        System.out.println("onGetLanguage: " + String.join("-", language));
        System.out.println("onIsLanguageAvailable(kur, IRQ): " + service.onIsLanguageAvailable("kur", "IRQ", ""));
        System.out.println("onIsLanguageAvailable(eng, USA): " + service.onIsLanguageAvailable("eng", "USA", ""));
        System.out.println("onIsLanguageAvailable(fra, FRA): " + service.onIsLanguageAvailable("fra", "FRA", ""));
        // A failure in onGetVoices is printed rather than thrown, so the run still reaches
        // synthesis.
        try {
            System.out.println("onGetVoices: " + service.onGetVoices());
        } catch (Throwable e) {
            System.out.println("onGetVoices failed: " + e);
        }

        // Without -Dtext the empty string is synthesized.
        String text = System.getProperty("text", "");
        SynthesisRequest request = StandInVoice.request(text, "kur", "IRQ", null);
        StandInVoice.Collector callback = new StandInVoice.Collector();
        // The callback's fields are read as soon as this call returns, so only what the service
        // reported on this thread before returning is seen.
        service.onSynthesizeText(request, callback);
        if (callback.error != 0) {
            System.out.println("onSynthesizeText: error(" + callback.error + ")");
        } else {
            // The file is resolved against the working directory; if target/ is missing,
            // FileOutputStream throws and no WAV is written.
            File wav = new File("target/speech.wav").getAbsoluteFile();
            writeWav(wav, callback.pcm.toByteArray(), callback.sampleRate);
            // Dividing by 2 counts 16-bit mono samples: 48000 bytes give 24000 samples.
            System.out.println("onSynthesizeText: " + callback.pcm.size() / 2 + " samples at " + callback.sampleRate + " Hz, written to " + wav);
        }
        controller.destroy();
    }

    /**
     * setup() carries the activity through create, start and resume; the shadow then exposes
     * whatever it passed to setResult.
     */
    private static void ask(Class<? extends Activity> type, String action) {
        Activity activity = Robolectric.buildActivity(type, new Intent(action)).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent data = shadow.getResultIntent();
        // Extras are printed only when a result intent with extras exists; otherwise only the code
        // is shown.
        System.out.println("== " + type.getSimpleName() + " (" + action + "): result " + shadow.getResultCode()
            + (data == null || data.getExtras() == null ? "" : " " + data.getExtras()));
    }

    /**
     * Walks the view tree depth first; a view that is not VISIBLE (INVISIBLE or GONE) is skipped
     * together with all of its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /**
     * Writes the canonical 44-byte little-endian header for 16-bit mono PCM. The RIFF size is 36
     * plus the data length, which is the file length minus 8. The byte rate is rate × 2 and the
     * block align is 2. For example, 22050 Hz with 44100 data bytes gives a RIFF size of 44136 and
     * a byte rate of 44100.
     */
    private static void writeWav(File file, byte[] data, int rate) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVE".getBytes())
            .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
            .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
            .put("data".getBytes()).putInt(data.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(data);
        }
    }
}
