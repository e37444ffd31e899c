package app.normalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.res.AssetManager;

import app.speech.PhonemizerAssets;
import app.speech.ServiceHolder;
import app.speech.VoiceRepository;
import app.text.EmojiSearchIndex;
import app.text.LexiconLoader;
import app.text.SpeechSynthesizer;

import com.cydero.voice.BadiniTtsService;
import com.cydero.voice.StandInVoice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * S7: English pieces of a request go to the English voice (app.normalize.TtsEngine). The stand-in
 * en/model.onnx turns each token into a run of 240 equal samples whose level is 3 * id + stress + 1
 * (positive for F2, negative for M2), so the phonemes that reached the model can be read back from
 * the PCM the service hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishVoiceTest {
    private static final int RUN = 240;

    @After
    public void clearStatics() {
        // Without this reset, a voice cached by one test, including the one
        // englishModelThatCannotLoadLeavesBadiniSpeaking sets by hand, would serve the next test
        // and hide its preference or asset changes.
        VoiceRepository.cachedVoice = null;
        VoiceRepository.loadError = null;
    }

    static short[] speak(String text, String language, String country, String voiceName) throws Exception {
        BadiniTtsService service = Robolectric.buildService(BadiniTtsService.class).create().get();
        StandInVoice.Collector callback = new StandInVoice.Collector();
        service.onSynthesizeText(StandInVoice.request(text, language, country, voiceName), callback);
        // The callback must report error 0 and completion before its collected bytes are read as
        // finished audio.
        assertEquals(0, callback.error);
        assertTrue(callback.done);
        byte[] bytes = callback.pcm.toByteArray();
        // Two bytes make one sample; integer division drops an odd trailing byte.
        short[] pcm = new short[bytes.length / 2];
        // The callback's bytes are read as 16-bit little-endian samples; another byte order would
        // scramble every level.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
        return pcm;
    }

    /** Reads back the phonemes of one clause of English stand-in audio, starting with its <bos>. */
    static String phonemes(short[] pcm) {
        // Inverts SYMBOL_TO_ID so that an id recovered from a level maps back to its symbol.
        Map<Integer, String> symbols = new HashMap<>();
        for (Map.Entry<String, Integer> e : PhonemeVocab.INSTANCE.getSYMBOL_TO_ID().entrySet()) {
            symbols.put(e.getValue(), e.getKey());
        }
        assertEquals("the audio is whole runs of the English stand-in", 0, pcm.length % RUN);
        // The first run is <bos>, whose level is 3 * 1 + 0 + 1 = 4 units, so a quarter of its
        // magnitude gives the unit; abs lets M2's negative samples decode the same way, e.g.
        // pcm[0] = -400 gives unit 100.125.
        double unit = (Math.abs(pcm[0]) + 0.5) / 4; // <bos>: id 1, stress 0
        List<String> out = new ArrayList<>();
        for (int i = 0; i < pcm.length; i += RUN) {
            for (int k = i; k < i + RUN; k++) {
                // Every sample of a run must equal its first, or the runs are out of step with
                // RUN.
                assertEquals(pcm[i], pcm[k]);
            }
            // Dividing by the unit and rounding recovers 3 * id + stress + 1; with unit 100.125 a
            // sample of 700 gives code 7.
            int code = (int) Math.round((Math.abs(pcm[i]) + 0.5) / unit);
            // Integer division drops the stress as long as it stays below 3: code 7 and code 8
            // both give id 2.
            out.add(symbols.get((code - 1) / 3));
        }
        return String.join(" ", out);
    }

    /** Whether the audio holds a whole run of equal non-zero samples, which only the English stand-in makes. */
    private static boolean hasEnglishRun(short[] pcm) {
        int same = 1;
        for (int i = 1; i < pcm.length; i++) {
            // Counts equal consecutive non-zero samples; a zero or a change starts the count again
            // at 1.
            same = pcm[i] != 0 && pcm[i] == pcm[i - 1] ? same + 1 : 1;
            if (same >= RUN) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void englishRequestIsReadByTheEnglishVoiceWithAbbreviationAndNumberAsWords() throws Exception {
        StandInVoice.install(RuntimeEnvironment.getApplication());
        short[] pcm = speak("Dr. Smith paid 25 dollars.", "eng", "USA", "en-US-woman");
        assertEquals("<bos> d ɑː k t ɚ <sp> s m ɪ θ <sp> p eɪ d <sp> t w ɛ n t i <sp> f aɪ v <sp> d ɑː l ɚ z . <eos>",
                phonemes(pcm));
    }

    @Test
    public void homographReadTakesItsPastOrPresentSenseFromTheWordsAround() throws Exception {
        StandInVoice.install(RuntimeEnvironment.getApplication());
        // homograph_rules.txt: "yesterday" nearby picks the past sense, "will" before it the present.
        String past = phonemes(speak("I read it yesterday.", "eng", "USA", "en-US-woman"));
        String present = phonemes(speak("I will read it.", "eng", "USA", "en-US-woman"));
        assertEquals("ɹ ɛ d", past.split(" <sp> ")[1]);
        assertEquals("ɹ iː d", present.split(" <sp> ")[2]);
    }

    @Test
    public void voiceNamesPickF2AndM2() throws Exception {
        StandInVoice.install(RuntimeEnvironment.getApplication());
        short[] woman = speak("Hello!", "eng", "USA", "en-US-woman");
        short[] man = speak("Hello!", "eng", "USA", "en-US-man");
        assertEquals("<bos> h ə l oʊ ! <eos>", phonemes(woman));
        // Both voices must decode to the same phonemes; only the sign of the samples tells F2 from
        // M2.
        assertEquals(phonemes(woman), phonemes(man));
        for (int i = 0; i < woman.length; i++) {
            assertTrue("F2 gives positive samples", woman[i] > 0);
            assertTrue("M2 gives negative samples", man[i] < 0);
        }
    }

    @Test
    public void wordOutsideTheLexiconIsReadThroughG2p() throws Exception {
        StandInVoice.install(RuntimeEnvironment.getApplication());
        // zorbix is in no table: the stand-in G2P reads z o r b i x as Z AA1 R B IH1 K.
        short[] pcm = speak("Zorbix.", "eng", "USA", "en-US-man");
        assertEquals("<bos> z ɑːɹ b ɪ k . <eos>", phonemes(pcm));
    }

    @Test
    public void latinWordInBadiniRequestFollowsUseEnglish() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StandInVoice.install(app);
        String text = "ئەز دچم hello";
        short[] withEnglish = speak(text, "kur", "IRQ", null);
        assertTrue("the English voice read the Latin word", hasEnglishRun(withEnglish));

        // The preference is committed before the second request, which must then carry no English
        // run.
        app.getSharedPreferences("settings", 0).edit().putBoolean("use_english", false).commit();
        short[] withoutEnglish = speak(text, "kur", "IRQ", null);
        assertFalse("no English audio with use_english off", hasEnglishRun(withoutEnglish));
        assertTrue("the Badini engine read the whole text", withoutEnglish.length > 0);
    }

    @Test
    public void englishModelThatCannotLoadLeavesBadiniSpeaking() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AssetManager assets = app.getAssets();
        try {
            // These bytes are not a model, so building the engine must throw; any Throwable with a
            // message passes.
            new TtsEngine(new PhonemizerAssets(assets, 1), "not a model".getBytes());
            fail("a broken en/model.onnx must not load");
        } catch (Throwable expected) {
            assertNotNull(expected.getMessage());
        }
        // What VoiceRepository.createVoice builds when the English engine failed: no English voice.
        app.text.TtsEngine badini = new app.text.TtsEngine(VoiceRepository.readAssetText(assets, "badini_rules.json"),
                VoiceRepository.readAssetText(assets, "badini_lexicon.json"),
                VoiceRepository.readAssetText(assets, "model_meta.json"),
                VoiceRepository.readAssetText(assets, "voices.json"),
                Files.readAllBytes(Paths.get("stubs/badini/model.onnx")));
        // Null stands where the English engine goes, so the "Hello!" request below must come back
        // as audio with no English run.
        VoiceRepository.cachedVoice = new SpeechSynthesizer(badini, null,
                new EmojiSearchIndex(VoiceRepository.readAssetText(assets, "badini_emoji_symbols.tsv")),
                new ServiceHolder(assets, badini, app),
                new LexiconLoader(VoiceRepository.readAssetText(assets, "badini_letter_names.tsv")));
        short[] pcm = speak("Hello!", "eng", "USA", "en-US-woman");
        assertTrue(pcm.length > 0);
        assertFalse(hasEnglishRun(pcm));
    }

    @Test
    public void pythonPatternsAndPythonStringsTranslate() {
        // \b, \w, \d, \s, a {m,} quantifier and a (?P=name) back-reference, as the rules write them
        PythonRegex words = new PythonRegex("\\b(?P<w>\\w+)\\s(?P=w)\\b", false);
        // The back-reference needs the same word twice; in "la lab" the \b after it fails because
        // "b" follows.
        assertEquals("la la", words.search("tra la la!").matchResult.group(0));
        assertNull(words.search("la lab"));
        assertEquals("2024", new PythonRegex("\\d{2,}", false).search("in 2024").matchResult.group(0));
        // "{x}" is not a quantifier, so it matches as literal text.
        assertEquals("a{x}", new PythonRegex("a{x}", false).search("ba{x}").matchResult.group(0));
        // Python's whitespace splits and trims; re.escape escapes metacharacters
        assertEquals("twenty first", NumberSpeller.ordinal(21));
        // The non-breaking space is trimmed along with the ordinary space, tab and newline.
        assertEquals("a b", StringUtilsKt.trimStart(StringUtilsKt.trimEnd("\u00a0 a b\t\n")));
        assertEquals("km\\.h\\+", StringUtilsKt.escape("km.h+"));
    }

    @Test
    public void frontEndReadsCommaGroupedNumbersFromTheirDigits() throws Exception {
        SpeechNormalizer front = new SpeechNormalizer(new PhonemizerAssets(RuntimeEnvironment.getApplication().getAssets(), 1));
        // "1,200" is read as one number through numberPattern's comma groups, giving "one thousand
        // two hundred" rather than "one" and "two hundred".
        assertEquals("[<bos>, ɪ, t, <sp>, k, ɔː, s, t, <sp>, w, ʌ, n, <sp>, θ, aʊ, z, ə, n, d, <sp>, t, uː, <sp>, "
                + "h, ʌ, n, d, ɹ, ə, d, <sp>, d, ɑː, l, ɚ, z, ., <eos>]",
                front.normalize("It cost 1,200 dollars.").getPhonemes().toString());
    }
}
