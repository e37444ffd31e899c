/*
 * Builds a working SpeechSynthesizer for tests from the app's assets and a model file read from
 * disk, then stores it in the static field VoiceRepository.cachedVoice. It also supplies the two
 * objects a synthesis call takes: a SynthesisRequest whose hidden setters are filled through
 * reflection, and a SynthesisCallback that records everything written to it. Call install before
 * requesting speech, so the cached voice exists when the service is asked to synthesize.
 */
package com.cydero.voice;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;

import app.speech.PhonemizerAssets;
import app.speech.ServiceHolder;
import app.speech.VoiceRepository;
import app.text.EmojiSearchIndex;
import app.text.LexiconLoader;
import app.text.SpeechSynthesizer;
import app.text.TtsEngine;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Test helper. voice.bin only decrypts under the app's signing certificate, so tests start behind
 * that check: install builds the engines as VoiceRepository.createVoice does after decryption, with
 * the stand-in model stubs/badini/model.onnx in place of the decrypted bytes, and caches the result.
 */
public final class StandInVoice {
    private StandInVoice() {
    }

    public static SpeechSynthesizer install(Context context) throws Exception {
        AssetManager assets = context.getAssets();
        // The model path is relative to the working directory, so running the tests from another
        // directory makes Files.readAllBytes throw NoSuchFileException and install fails.
        TtsEngine engine = new TtsEngine(VoiceRepository.readAssetText(assets, "badini_rules.json"),
                VoiceRepository.readAssetText(assets, "badini_lexicon.json"),
                VoiceRepository.readAssetText(assets, "model_meta.json"),
                VoiceRepository.readAssetText(assets, "voices.json"),
                Files.readAllBytes(Paths.get("stubs/badini/model.onnx")));
        app.normalize.TtsEngine english;
        // Catching Throwable rather than Exception also absorbs Errors, such as a failed native
        // link, so the Badini voice still builds and SpeechSynthesizer receives a null English
        // engine.
        try {
            english = new app.normalize.TtsEngine(new PhonemizerAssets(assets, 1), VoiceRepository.readAssetBytes(assets, "en/model.onnx"));
        } catch (Throwable e) {
            english = null; // optional, as in createVoice
        }
        SpeechSynthesizer voice = new SpeechSynthesizer(engine, english,
                new EmojiSearchIndex(VoiceRepository.readAssetText(assets, "badini_emoji_symbols.tsv")),
                new ServiceHolder(assets, engine, context),
                new LexiconLoader(VoiceRepository.readAssetText(assets, "badini_letter_names.tsv")));
        // Each install overwrites the shared static field, so within one JVM the last built voice
        // is the one left there.
        VoiceRepository.cachedVoice = voice;
        return voice;
    }

    /** A request as the framework fills it: language and country, voice name, rate and pitch 100. */
    public static SynthesisRequest request(String text, String language, String country, String voiceName) throws Exception {
        SynthesisRequest request = new SynthesisRequest(text, new Bundle());
        // The variant is passed as an empty string; only language and country vary between
        // requests.
        call(request, "setLanguage", new Class<?>[]{String.class, String.class, String.class}, language, country, "");
        call(request, "setVoiceName", new Class<?>[]{String.class}, voiceName);
        call(request, "setSpeechRate", new Class<?>[]{int.class}, 100);
        call(request, "setPitch", new Class<?>[]{int.class}, 100);
        return request;
    }

    /**
     * The method is looked up on SynthesisRequest itself, not on the target's class, because
     * getDeclaredMethod finds non-public methods only on the class that declares them;
     * setAccessible lifts the access check. A wrong name throws NoSuchMethodException, and an
     * exception from the setter arrives wrapped in InvocationTargetException.
     */
    private static void call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        Method method = SynthesisRequest.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        method.invoke(target, args);
    }

    /** Collects what the service hands to the framework. onAudio, if set, runs after each chunk. */
    public static final class Collector implements SynthesisCallback {
        /**
         * Chunks are appended in arrival order, so the stream holds the whole utterance as one
         * contiguous buffer.
         */
        public final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        /**
         * -1 marks that start was never called; hasStarted tests rate > 0, so a start with rate 0
         * also counts as not started.
         */
        public int sampleRate = -1;
        /**
         * 0 means no error; the no-argument error() stores -1, so any error call makes hasFinished
         * true, except an explicit error(0).
         */
        public int error = 0;
        public boolean done;
        public Runnable onAudio;

        @Override public int getMaxBufferSize() { return 8192; }
        @Override public int start(int rate, int format, int channels) { sampleRate = rate; return 0; }
        @Override public int audioAvailable(byte[] buffer, int offset, int length) {
            pcm.write(buffer, offset, length);
            // The hook runs after the bytes are written, so it already sees the latest chunk in
            // pcm.
            if (onAudio != null) onAudio.run();
            return 0;
        }
        @Override public int done() { done = true; return 0; }
        @Override public void error() { error(-1); }
        @Override public void error(int code) { error = code; }
        @Override public boolean hasStarted() { return sampleRate > 0; }
        @Override public boolean hasFinished() { return done || error != 0; }
    }
}
