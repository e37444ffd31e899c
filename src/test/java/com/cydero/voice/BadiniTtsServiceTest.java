/*
 * Exercises BadiniTtsService through the callbacks the Android TTS framework calls: language and
 * voice queries, default voice lookup, synthesis and stop. start installs StandInVoice and builds
 * the service. speak sends one kur/IRQ request, with an optional voice name, into a Collector that
 * gathers PCM, sample rate, done and error. Settings are written to the "settings"
 * SharedPreferences between calls to show that later requests follow them. Many checks compare
 * audio byte for byte, so two texts meant to be read alike must give identical PCM.
 */
package com.cydero.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.speech.tts.Voice;

import app.speech.VoiceRepository;
import app.speech.VoiceSettings;
import app.text.ReplacementTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The Badini engine as the system drives it: S1-S6 and S9-S11 of JOBS.md. */
@RunWith(RobolectricTestRunner.class)
public class BadiniTtsServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetVoice() {
        // Static across tests; the last test asserts it stays null, which only holds if no earlier
        // test's voice is left behind.
        VoiceRepository.cachedVoice = null;
    }

    private BadiniTtsService start() throws Exception {
        StandInVoice.install(app);
        return Robolectric.buildService(BadiniTtsService.class).create().get();
    }

    private static StandInVoice.Collector speak(BadiniTtsService service, String text, String voiceName) throws Exception {
        StandInVoice.Collector callback = new StandInVoice.Collector();
        service.onSynthesizeText(StandInVoice.request(text, "kur", "IRQ", voiceName), callback);
        return callback;
    }

    private void save(String key, String value) {
        // commit is synchronous, so the value is stored before the next synthesis or lookup reads
        // it.
        app.getSharedPreferences("settings", 0).edit().putString(key, value).commit();
    }

    @Test
    public void languagesAreKurdishIraqAndUsEnglish() throws Exception {
        BadiniTtsService service = start();
        assertArrayEquals(new String[]{"kur", "IRQ", ""}, service.onGetLanguage());
        // 1, 0 and -2 are TextToSpeech.LANG_COUNTRY_AVAILABLE, LANG_AVAILABLE and
        // LANG_NOT_SUPPORTED: ku/IQ counts the same as kur/IRQ, ckb/IRN and en/GB match only at
        // language level, and French is unsupported.
        assertEquals(1, service.onIsLanguageAvailable("kur", "IRQ", ""));
        assertEquals(1, service.onIsLanguageAvailable("ku", "IQ", ""));
        assertEquals(0, service.onIsLanguageAvailable("ckb", "IRN", ""));
        assertEquals(1, service.onIsLanguageAvailable("eng", "USA", ""));
        assertEquals(0, service.onIsLanguageAvailable("en", "GB", ""));
        assertEquals(-2, service.onIsLanguageAvailable("fra", "FRA", ""));
        assertEquals(1, service.onLoadLanguage("kur", "IRQ", ""));
    }

    @Test
    public void voicesAreTheBadiniProfilesAndTheLoadedEnglishVoices() throws Exception {
        BadiniTtsService service = start();
        List<String> names = new ArrayList<>();
        for (Object item : service.onGetVoices()) {
            Voice voice = (Voice) item;
            // Name, locale and feature set are joined into one string, so the order, locale and
            // features of every voice are all compared.
            names.add(voice.getName() + " " + voice.getLocale() + " " + voice.getFeatures());
        }
        List<String> expected = new ArrayList<>(Arrays.asList("ku-IQ-flint kur_IRQ [man]",
                "ku-IQ-soz kur_IRQ [woman]", "ku-IQ-bilbil kur_IRQ [character]"));
        // The English voices are expected only when the installed voice has an English part.
        if (VoiceRepository.cachedVoice.englishVoice != null) {
            expected.addAll(Arrays.asList("en-US-woman eng_USA [woman]", "en-US-man eng_USA [man]"));
        }
        assertEquals(expected, names);
    }

    @Test
    public void defaultVoiceIsTheSavedOne() throws Exception {
        BadiniTtsService service = start();
        // With nothing saved, Kurdish defaults to Flint and English to the man voice; an
        // unsupported language gets null.
        assertEquals("ku-IQ-flint", service.onGetDefaultVoiceNameFor("kur", "IRQ", ""));
        assertEquals("en-US-man", service.onGetDefaultVoiceNameFor("eng", "USA", ""));
        assertNull(service.onGetDefaultVoiceNameFor("fra", "FRA", ""));
        // Settings store profile and model names (Soz, F2), which map back to the published voice
        // names.
        save("voice", "Soz");
        save("english_voice", "F2");
        assertEquals("ku-IQ-soz", service.onGetDefaultVoiceNameFor("kur", "IRQ", ""));
        assertEquals("en-US-woman", service.onGetDefaultVoiceNameFor("eng", "USA", ""));
    }

    @Test
    public void voiceNamesAreCheckedAndTheRequestedVoiceSpeaks() throws Exception {
        BadiniTtsService service = start();
        // 0 and -1 are TextToSpeech.SUCCESS and ERROR.
        assertEquals(0, service.onIsValidVoiceName("ku-IQ-bilbil"));
        assertEquals(0, service.onIsValidVoiceName("en-US-man"));
        assertEquals(-1, service.onIsValidVoiceName("Nobody"));
        assertEquals(0, service.onLoadVoice("ku-IQ-soz"));
        assertEquals(-1, service.onLoadVoice("ku-IQ-nobody"));

        byte[] flint = speak(service, "سلاڤ", null).pcm.toByteArray();
        byte[] bilbil = speak(service, "سلاڤ", "ku-IQ-bilbil").pcm.toByteArray();
        // The two voices must differ, otherwise the equality check below would prove nothing.
        assertFalse(Arrays.equals(flint, bilbil));
        save("voice", "Bilbil");
        // An unknown requested name falls back to the saved voice, so after saving Bilbil it
        // sounds exactly like the explicit Bilbil request.
        assertArrayEquals(bilbil, speak(service, "سلاڤ", "ku-IQ-nobody").pcm.toByteArray());
    }

    @Test
    public void badiniSentenceWithNumberAndUserReplacement() throws Exception {
        BadiniTtsService service = start();
        StandInVoice.Collector spoken = speak(service, "ئەز 25 سالی مە.", null);
        assertEquals(24000, spoken.sampleRate);
        assertTrue(spoken.done);
        assertEquals(0, spoken.error);
        assertTrue(spoken.pcm.size() > 0);
        // The digits are expanded to words before synthesis, so the sentence with 25 and the one
        // with the number written out must give identical PCM.
        assertArrayEquals(speak(service, "ئەز بیست و پێنج سالی مە.", null).pcm.toByteArray(), spoken.pcm.toByteArray());

        // A replacement saved while the service runs applies to the next request, which must then
        // match the sentence with the replacement already written in.
        VoiceSettings.saveReplacements(app, new ReplacementTable(Collections.singletonList(new Pair<>("ئەز", "تو"))));
        byte[] replaced = speak(service, "ئەز 25 سالی مە.", null).pcm.toByteArray();
        assertFalse(Arrays.equals(spoken.pcm.toByteArray(), replaced));
        assertArrayEquals(speak(service, "تو بیست و پێنج سالی مە.", null).pcm.toByteArray(), replaced);
    }

    @Test
    public void emojiIsNamedAndALoneLetterIsReadByItsName() throws Exception {
        BadiniTtsService service = start();
        // The emoji must sound exactly like the Kurdish phrase, and a lone vowelled letter with
        // spaces around it like its written name.
        assertArrayEquals(speak(service, "دەموچاڤێ کەنی", null).pcm.toByteArray(),
                speak(service, "😀", null).pcm.toByteArray());
        assertArrayEquals(speak(service, "بێ", null).pcm.toByteArray(), speak(service, " بَ ", null).pcm.toByteArray());
    }

    @Test
    public void stopEndsALongTextEarly() throws Exception {
        BadiniTtsService service = start();
        StringBuilder text = new StringBuilder();
        // Ten repetitions make more audio than one buffer, which the size comparisons below rely
        // on.
        for (int i = 0; i < 10; i++) {
            text.append("ئەز دچمە مالێ و تو دێیە ڤێرێ. ");
        }
        int whole = speak(service, text.toString(), null).pcm.size();
        StandInVoice.Collector stopped = new StandInVoice.Collector();
        // onStop is called from the Collector's audio hook while synthesis is still running; the
        // assertion then requires that exactly one buffer of getMaxBufferSize bytes was kept.
        stopped.onAudio = service::onStop;
        service.onSynthesizeText(StandInVoice.request(text.toString(), "kur", "IRQ", null), stopped);
        assertEquals(stopped.getMaxBufferSize(), stopped.pcm.size());
        assertTrue(stopped.pcm.size() < whole);
        // the next request starts afresh
        assertEquals(whole, speak(service, text.toString(), null).pcm.size());
    }

    @Test
    public void withoutTheSignedModelTheLoadFailsAndRequestsEndInError() throws Exception {
        // StandInVoice is not installed here, so the service loads without the voice the other
        // tests provide.
        BadiniTtsService service = Robolectric.buildService(BadiniTtsService.class).create().get();
        // Joins the background thread named voca-load so that the load has finished and logged
        // before the log is checked.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("voca-load")) {
                thread.join();
            }
        }
        assertTrue(ShadowLog.getLogsForTag("SpeechApp").stream().anyMatch(log -> log.msg.equals("model load failed")));
        StandInVoice.Collector callback = speak(service, "سلاڤ", null);
        // -3 is TextToSpeech.ERROR_SYNTHESIS; the failed load also leaves cachedVoice null.
        assertEquals(-3, callback.error);
        assertEquals(-1, callback.sampleRate);
        assertNull(VoiceRepository.cachedVoice);
    }
}
