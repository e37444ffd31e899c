package app.normalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.speech.PhonemizerAssets;
import app.speech.VoiceRepository;

import com.cydero.voice.BadiniTtsService;
import com.cydero.voice.StandInVoice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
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
 * Issue 7: normalize2 applies the text rules. Each sentence goes through the service to the
 * stand-in English model (each token a run of 240 samples at level 3 * id + stress + 1), and the
 * phonemes read back must be those of the same sentence written out in words.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishRulesTest {
    private static final int RUN = 240;

    @After
    public void clearStatics() {
        VoiceRepository.cachedVoice = null;
        VoiceRepository.loadError = null;
    }

    private static String spoken(String text) throws Exception {
        BadiniTtsService service = Robolectric.buildService(BadiniTtsService.class).create().get();
        StandInVoice.Collector callback = new StandInVoice.Collector();
        service.onSynthesizeText(StandInVoice.request(text, "eng", "USA", "en-US-woman"), callback);
        assertEquals(0, callback.error);
        assertTrue(callback.done);
        byte[] bytes = callback.pcm.toByteArray();
        short[] pcm = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
        Map<Integer, String> symbols = new HashMap<>();
        for (Map.Entry<String, Integer> e : PhonemeVocab.INSTANCE.getSYMBOL_TO_ID().entrySet()) {
            symbols.put(e.getValue(), e.getKey());
        }
        assertEquals(0, pcm.length % RUN);
        double unit = (Math.abs(pcm[0]) + 0.5) / 4; // <bos>: id 1, stress 0
        List<String> out = new ArrayList<>();
        for (int i = 0; i < pcm.length; i += RUN) {
            int code = (int) Math.round((Math.abs(pcm[i]) + 0.5) / unit);
            out.add(symbols.get((code - 1) / 3));
        }
        return String.join(" ", out);
    }

    @Test
    public void eachRuleFamilyReachesTheModelAsWords() throws Exception {
        StandInVoice.install(RuntimeEnvironment.getApplication());
        assertEquals("<bos> ɪ t <sp> k ɔː s t <sp> f aɪ v <sp> d ɑː l ɚ z <sp> ə n d <sp> f ɪ f t i <sp> s ɛ n t s . <eos>",
                spoken("It cost $5.50."));
        String[][] pairs = {
                {"It was May 5, 2024.", "It was May fifth twenty twenty four."},
                {"It is 9:30 pm.", "It is nine thirty PM."},
                {"It is 5 km.", "It is five kilometres."},
                {"Go to www.example.com.", "Go to example dot com."},
                {"It is 100%.", "It is one hundred percent."},
        };
        for (String[] pair : pairs) {
            assertEquals(pair[0], spoken(pair[1]), spoken(pair[0]));
        }
    }

    @Test
    public void textThatNoRuleMatchesPassesUnchanged() throws Exception {
        SpeechNormalizer normalizer = new SpeechNormalizer(
                new PhonemizerAssets(RuntimeEnvironment.getApplication().getAssets(), 1));
        String text = "Hello, how are you today? It is a good morning.";
        assertEquals(text, normalizer.rewrite(text));
    }
}
