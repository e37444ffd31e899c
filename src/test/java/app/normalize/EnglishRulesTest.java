package app.normalize;

import static org.junit.Assert.assertEquals;

import app.speech.PhonemizerAssets;
import app.speech.VoiceRepository;

import com.cydero.voice.StandInVoice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 7: normalize applies the text rules. Each sentence goes through the service to the
 * stand-in English model (each token a run of 240 samples at level 3 * id + stress + 1), and the
 * phonemes read back must be those of the same sentence written out in words.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishRulesTest {
    @After
    public void clearStatics() {
        VoiceRepository.cachedVoice = null;
        VoiceRepository.loadError = null;
    }

    private static String spoken(String text) throws Exception {
        return EnglishVoiceTest.phonemes(EnglishVoiceTest.speak(text, "eng", "USA", "en-US-woman"));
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

    /** Issue 12: decimals, signs, ordinals, decades, ranges and chat words with digits. */
    @Test
    public void numbersWithPointsSignsEndingsAndRangesAreReadAsWords() throws Exception {
        StandInVoice.install(RuntimeEnvironment.getApplication());
        assertEquals(spoken("Pi is three point one four, it was minus five."), spoken("Pi is 3.14, it was -5."));
        assertEquals(spoken("She came second in the nineteen nineties."), spoken("She came 2nd in the 1990s."));
        assertEquals(spoken("Read pages five to ten, great."), spoken("Read pages 5-10, gr8."));
    }

    @Test
    public void textThatNoRuleMatchesPassesUnchanged() throws Exception {
        SpeechNormalizer normalizer = new SpeechNormalizer(
                new PhonemizerAssets(RuntimeEnvironment.getApplication().getAssets(), 1));
        String text = "Hello, how are you today? It is a good morning.";
        assertEquals(text, normalizer.rewrite(text));
    }
}
