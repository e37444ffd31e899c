/*
 * Implements an Android text-to-speech engine that offers Badini voices under the kur/IRQ locale,
 * plus two English voices. Voice lists, default names and validity checks all read the
 * SpeechSynthesizer that VoiceRepository returns. Loading of that synthesizer's model is started
 * on a background thread in onCreate. onSynthesizeText builds a SpeechOptions from the requested
 * voice, the saved settings and the request's rate and pitch, then runs the synthesizer on the
 * text after user replacements and streams audio back through the callback. onStop raises the
 * volatile stopped flag, and each new request clears it.
 */
package com.cydero.voice;

import app.normalize.DeferredValue;
import app.speech.AudioChunkWriter;
import app.speech.ModelLoadTask;
import app.speech.VoiceRepository;
import app.speech.VoiceSettings;
import app.text.VoiceProfile;
import app.text.ReplacementTable;
import app.text.SpeechOptions;
import app.text.SpeechSynthesizer;
import app.text.TextUtilsKt;
import app.text.TtsEngine;

import android.content.Context;
import android.media.AudioFormat;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeechService;
import android.speech.tts.Voice;
import android.util.Log;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.SetsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class BadiniTtsService extends TextToSpeechService {

    /**
     * Fixed English voice entries. The first string of each is the published voice name that
     * onGetDefaultVoiceNameFor and onSynthesizeText match against, and the second becomes its only
     * feature tag.
     */
    public static final List voices;

    /**
     * Written by onStop and by onSynthesizeText; volatile so that a write made on one thread is
     * seen on another.
     */
    public volatile boolean stopped;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Model loading runs on its own thread, so onCreate returns without waiting for it.
        new Thread(new ModelLoadTask(this), "voca-load").start();
    }

    @Override
    public final String onGetDefaultVoiceNameFor(String language, String country, String variant) {
        // A negative priority means the language/country pair is unsupported, so no default voice
        // is offered.
        if (TextUtilsKt.regionMatch(language, country) < 0) {
            return null;
        }
        // Non-English requests get the name of the Badini voice that findVoice returns for the
        // saved voice setting.
        if (!TextUtilsKt.isEnglish(language)) {
            SpeechSynthesizer synthesizer = VoiceRepository.INSTANCE.getVoice(this);
            return synthesizer.badiniVoice.findVoice(VoiceSettings.INSTANCE.getVoice(this)).getName();
        }
        // The saved English code is mapped back to a published name: "F2" gives en-US-woman and
        // any other value gives en-US-man. onSynthesizeText performs the reverse mapping.
        return VoiceSettings.INSTANCE.getEnglishVoice(this).equals("F2") ? "en-US-woman" : "en-US-man";
    }

    @Override
    public final String[] onGetLanguage() {
        // Three-letter ISO 639-2 language and ISO 3166 country codes with an empty variant, the
        // form the TTS framework uses for its Locale queries.
        return new String[]{"kur", "IRQ", ""};
    }

    @Override
    public final List onGetVoices() {
        SpeechSynthesizer synthesizer = VoiceRepository.INSTANCE.getVoice(this);
        Locale locale = new Locale("kur", "IRQ");
        ArrayList badiniVoices = synthesizer.badiniVoice.voices;
        ArrayList badiniResult = new ArrayList(CollectionsKt.collectionSizeOrDefault(badiniVoices, 10));
        Iterator it = badiniVoices.iterator();
        while (it.hasNext()) {
            VoiceProfile voice = (VoiceProfile) it.next();
            // Each Badini voice is reported with quality 400 and latency 200 (Voice.QUALITY_HIGH
            // and Voice.LATENCY_LOW), no network requirement, and its kind as its single
            // feature.
            badiniResult.add(new Voice(voice.getName(), locale, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, SetsKt.setOf(voice.kind)));
        }
        Iterable englishResult;
        // English voices are built only when the loaded synthesizer has an English voice. They use
        // the eng/USA locale rather than kur/IRQ.
        if (synthesizer.englishVoice != null) {
            Iterable englishEntries = voices;
            ArrayList englishVoices = new ArrayList(CollectionsKt.collectionSizeOrDefault(englishEntries, 10));
            Iterator entryIt = englishEntries.iterator();
            while (entryIt.hasNext()) {
                Pair pair = (Pair) entryIt.next();
                englishVoices.add(new Voice((String) pair.getFirst(), new Locale("eng", "USA"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, SetsKt.setOf((String) pair.getSecond())));
            }
            englishResult = englishVoices;
        } else {
            englishResult = CollectionsKt.emptyList();
        }
        return CollectionsKt.plus(badiniResult, englishResult);
    }

    @Override
    public final int onIsLanguageAvailable(String language, String country, String variant) {
        // Availability and loading both report the same region priority, so any non-negative value
        // counts as usable.
        return TextUtilsKt.regionMatch(language, country);
    }

    @Override
    public final int onIsValidVoiceName(String voiceName) {
        // Returns 0 (TextToSpeech.SUCCESS) on the first name match, checking Badini voices before
        // the fixed English names. For example, "en-US-man" finds no Badini match and then matches
        // the second English entry.
        ArrayList badiniVoices = VoiceRepository.INSTANCE.getVoice(this).badiniVoice.voices;
        if (badiniVoices == null || !badiniVoices.isEmpty()) {
            Iterator it = badiniVoices.iterator();
            while (it.hasNext()) {
                if (Intrinsics.areEqual(((VoiceProfile) it.next()).getName(), voiceName)) {
                    return TextToSpeech.SUCCESS;
                }
            }
        }
        List englishEntries = voices;
        if (englishEntries == null || !englishEntries.isEmpty()) {
            Iterator entryIt = englishEntries.iterator();
            while (entryIt.hasNext()) {
                if (Intrinsics.areEqual(((Pair) entryIt.next()).getFirst(), voiceName)) {
                    return TextToSpeech.SUCCESS;
                }
            }
        }
        return TextToSpeech.ERROR;
    }

    @Override
    public final int onLoadLanguage(String language, String country, String variant) {
        return TextUtilsKt.regionMatch(language, country);
    }

    @Override
    public final int onLoadVoice(String voiceName) {
        // A voice counts as loaded exactly when its name is known; nothing is loaded here.
        return onIsValidVoiceName(voiceName);
    }

    @Override
    public final void onStop() {
        // Only raises the flag; this method does nothing else to synthesis that is in progress.
        stopped = true;
    }

    @Override
    public final void onSynthesizeText(SynthesisRequest synthesisRequest, SynthesisCallback synthesisCallback) {
        // Cleared first, so a stop left over from an earlier request does not carry into this one.
        stopped = false;
        VoiceSettings voiceSettings = VoiceSettings.INSTANCE;
        SpeechSynthesizer synthesizer;
        try {
            // Any failure while getting the synthesizer, including a failed model load, ends the
            // request with an error before start() is called.
            synthesizer = VoiceRepository.INSTANCE.getVoice(this);
        } catch (Throwable th) {
            Log.e("CyderoVoice", "model load failed", th);
            synthesisCallback.error(TextToSpeech.ERROR_SYNTHESIS);
            return;
        }
        String voiceName = synthesisRequest.getVoiceName();
        TtsEngine badiniVoice = synthesizer.badiniVoice;
        // Use the requested voice only if it is one of the Badini voices; otherwise the saved choice
        String badiniVoiceName = null;
        if (voiceName != null && voiceName.length() != 0) {
            ArrayList badiniVoices = synthesizer.badiniVoice.voices;
            if (badiniVoices == null || !badiniVoices.isEmpty()) {
                Iterator it = badiniVoices.iterator();
                while (it.hasNext()) {
                    if (Intrinsics.areEqual(((VoiceProfile) it.next()).getName(), voiceName)) {
                        badiniVoiceName = voiceName;
                        break;
                    }
                }
            }
        }
        if (badiniVoiceName == null) {
            badiniVoiceName = voiceSettings.getVoice(this);
        }
        VoiceProfile selectedVoice = badiniVoice.findVoice(badiniVoiceName);
        String englishVoice;
        // Published English names select the matching code, the inverse of
        // onGetDefaultVoiceNameFor. Any other name, Badini ones included, falls back to the saved
        // English voice.
        if (Intrinsics.areEqual(voiceName, "en-US-woman")) {
            englishVoice = "F2";
        } else if (Intrinsics.areEqual(voiceName, "en-US-man")) {
            englishVoice = "M2";
        } else {
            englishVoice = voiceSettings.getEnglishVoice(this);
        }
        // A framework rate of 100 is normal speed, so 150 gives 1.5.
        float speechRate = synthesisRequest.getSpeechRate() / 100.0f;
        int pitch = synthesisRequest.getPitch();
        // Semitones are computed as 12 * log2(pitch / 100): 100 gives 0, 200 gives +12 and 50
        // gives -12. A pitch below 1 is clamped to 1 (about -79.7) so the log never sees zero.
        float semitones = (float) ((Math.log((pitch >= 1 ? pitch : 1) / 100.0d) * 12.0d) / Math.log(2.0d));
        // The toggles are reread from the "settings" preferences on every request, defaulting to
        // true, so changes made in SettingsActivity apply to the next utterance.
        boolean useEnglish = getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("use_english", true);
        boolean useArabic = getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("use_arabic", true);
        boolean useKurmanji = getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("use_kurmanji", true);
        boolean readLatin = getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("read_latin", true);
        boolean isEnglish = TextUtilsKt.isEnglish(synthesisRequest.getLanguage());
        SpeechOptions speechOptions = new SpeechOptions(selectedVoice, englishVoice, useEnglish, readLatin, isEnglish, useArabic, useKurmanji, speechRate, semitones);
        // The sample rate comes from the voice bank's sampleRate, and the output is 16-bit PCM
        // mono. If start() fails, the request ends without done() or error().
        if (synthesisCallback.start(synthesizer.badiniVoice.sampleRate, AudioFormat.ENCODING_PCM_16BIT, 1) != TextToSpeech.SUCCESS) {
            return;
        }
        int maxBufferSize = synthesisCallback.getMaxBufferSize();
        try {
            ReplacementTable replacements = voiceSettings.loadReplacements(this);
            CharSequence charSequenceText = synthesisRequest.getCharSequenceText();
            String input;
            // A missing text becomes "", which still passes through the replacements and speak.
            if (charSequenceText == null || (input = charSequenceText.toString()) == null) {
                input = "";
            }
            synthesizer.speak(replacements.applyReplacements(input), speechOptions, new DeferredValue(3, this), new AudioChunkWriter(this, synthesisCallback, maxBufferSize));
            // done() is reached only if speak returns normally; any exception instead reports a
            // synthesis error.
            synthesisCallback.done();
        } catch (Throwable th) {
            Log.e("CyderoVoice", "synthesis failed", th);
            synthesisCallback.error(TextToSpeech.ERROR_SYNTHESIS);
        }
    }

    static {
        voices = CollectionsKt.listOf(new Pair[]{new Pair("en-US-woman", "woman"), new Pair("en-US-man", "man")});
    }
}
