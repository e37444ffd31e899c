/*
 * Drives BadiniTtsService.onSynthesizeText with Arabic text and checks the audio by decoding it
 * back into tokens. StandInVoice.install sets up the voice for each test. speak runs one request
 * on a freshly built service, and arabicChunks turns the collected PCM into one token string per
 * chunk, or null when the audio does not have that shape. The last test switches the use_arabic
 * setting and then replaces VoiceRepository.cachedVoice with a synthesizer whose Arabic holder
 * cannot load.
 */
package com.cydero.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import app.arabic.ArabicPhonetics;
import app.speech.ServiceHolder;
import app.speech.VoiceRepository;
import app.text.SpeechSynthesizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Arabic text through the service: S8 of JOBS.md. */
@RunWith(RobolectricTestRunner.class)
public class ArabicVoiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetVoice() {
        // cachedVoice is static, so without this reset the voice built or replaced by one test
        // would be reused by the next.
        VoiceRepository.cachedVoice = null;
    }

    /**
     * Each call builds a new service and sends a kur/IRQ request with no voice name; the done and
     * error checks make a test fail here if synthesis did not finish cleanly, before its audio is
     * inspected.
     */
    private static StandInVoice.Collector speak(String text) throws Exception {
        BadiniTtsService service = Robolectric.buildService(BadiniTtsService.class).create().get();
        StandInVoice.Collector callback = new StandInVoice.Collector();
        service.onSynthesizeText(StandInVoice.request(text, "kur", "IRQ", null), callback);
        assertTrue(callback.done);
        assertEquals(0, callback.error);
        return callback;
    }

    /**
     * The stand-in Arabic model (stubs/ar/make_models.py) plays each token as 240 equal samples of
     * (2 * id + stress) / 128, and AudioChunkTask puts 2880 zero samples between chunks. Returns the
     * chunks as their tokens (stressed ones marked ˈ), or null for audio that is not made so.
     */
    private static List<String> arabicChunks(byte[] pcm) {
        // Samples are 16-bit little-endian, so each short is one sample; an empty buffer or a
        // length that is not a whole number of 240-sample tokens cannot be token audio, hence
        // null.
        ShortBuffer samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        if (samples.remaining() == 0 || samples.remaining() % 240 != 0) return null;
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = null;
        for (int i = 0; i < samples.remaining(); i += 240) {
            short level = samples.get(i);
            // Every sample of a 240-sample block must equal the first one, otherwise the block is
            // not a single token level.
            for (int j = 1; j < 240; j++) if (samples.get(i + j) != level) return null;
            // Undoes the level scale, giving code = 2 * id + stress; for example a stored level of
            // 2816 gives 2816 * 128 / 32767 ≈ 11.0003, which rounds to 11: id 5, stressed.
            int code = Math.round(level * 128f / 32767f);
            // A negative code or an id past the vocabulary means the audio was not made this way.
            if (code < 0 || code / 2 >= ArabicPhonetics.vocabulary.size()) return null;
            // A zero block closes the current chunk; the 2880-sample gap is 12 such blocks, and
            // the ones after the first add nothing because chunk is then null.
            if (code == 0) {
                if (chunk != null) chunks.add(chunk.toString().trim());
                chunk = null;
                continue;
            }
            if (chunk == null) chunk = new StringBuilder();
            // An odd code marks stress and prefixes the token with ˈ; tokens are joined with
            // spaces, and the leading space is trimmed when the chunk closes.
            chunk.append(' ').append(code % 2 == 1 ? "ˈ" : "").append(ArabicPhonetics.vocabulary.get(code / 2));
        }
        // Audio that does not end in a gap still yields its last chunk.
        if (chunk != null) chunks.add(chunk.toString().trim());
        return chunks;
    }

    @Test
    public void arabicSentenceWithANumberIsDiacritizedAndSpoken() throws Exception {
        StandInVoice.install(app);
        // 3 is read as ثلاثة, and the stand-in diacritizer puts a fatha on every letter.
        assertEquals(Collections.singletonList("<bos> f ˈa j a <sp> l ɣ ɑ r ˈɑ f a t a <sp> θ a l ˈaː θ a t a <sp> k ˈa t a b . <eos>"),
                arabicChunks(speak("في الغرفة 3 كتب").pcm.toByteArray()));
    }

    @Test
    public void phraseTooLongForTheModelsIsSplitAndStillSpoken() throws Exception {
        StandInVoice.install(app);
        // 1400 letters: over the diacritizer's 1024, and its tokens over the model's max_tokens
        StringBuilder text = new StringBuilder();
        // Each repetition holds one word that decodes as "k a t a b" once stress marks are
        // removed, so the count over all chunks must come back to 100.
        for (int i = 0; i < 100; i++) text.append("في الغرفة كتب ");
        List<String> chunks = arabicChunks(speak(text.toString()).pcm.toByteArray());
        assertTrue(chunks.size() > 1);
        int words = 0;
        for (String chunk : chunks) {
            assertTrue(chunk, chunk.startsWith("<bos> ") && chunk.endsWith(" <eos>"));
            // The space-separated tokens of a chunk, <bos> and <eos> included, must fit within the
            // loaded model's maxTokens.
            assertTrue(chunk.split(" ").length <= VoiceRepository.cachedVoice.arabicVoice.model.maxTokens);
            // With limit -1, split keeps trailing empty strings, so n occurrences always give n +
            // 1 pieces, even when a chunk ends with the pattern.
            words += chunk.replace("ˈ", "").split("k a t a b", -1).length - 1;
        }
        assertEquals(100, words);
    }

    @Test
    public void badiniVoiceReadsArabicWhenUseArabicIsOffOrTheArabicModelCannotLoad() throws Exception {
        SpeechSynthesizer voice = StandInVoice.install(app);
        // commit writes synchronously, so the speak call that follows already runs with use_arabic
        // off.
        app.getSharedPreferences("settings", 0).edit().putBoolean("use_arabic", false).commit();
        byte[] off = speak("في الغرفة 3 كتب").pcm.toByteArray();
        assertTrue(off.length > 0);
        assertNull(arabicChunks(off));
        // The model being null shows that the Arabic model was not loaded while the setting was
        // off.
        assertNull(voice.arabicVoice.model);

        app.getSharedPreferences("settings", 0).edit().putBoolean("use_arabic", true).commit();
        // assets without ar/: the Arabic model fails to load
        ServiceHolder noArabic = new ServiceHolder(Resources.getSystem().getAssets(), voice.badiniVoice, app);
        // Keeps every other part of the installed voice and swaps in only the Arabic holder that
        // fails to load.
        VoiceRepository.cachedVoice = new SpeechSynthesizer(voice.badiniVoice, voice.englishVoice, voice.dictionary,
                noArabic, voice.pronunciations);
        byte[] fallback = speak("في الغرفة 3 كتب").pcm.toByteArray();
        // loadFailed shows that the Arabic path was tried; the non-empty audio that is not token
        // audio shows the text was still read by another voice.
        assertTrue(noArabic.loadFailed);
        assertTrue(fallback.length > 0);
        assertNull(arabicChunks(fallback));
    }
}
